// Stand-in for Mojang's NativeImage (not the real class): RGBA pixels held as Minecraft does, packed
// ABGR (alpha in the top byte, red in the low byte).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not a PNG image");
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight());
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                int argb = image.getRGB(x, y);
                int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
                out.pixels[y * out.width + x] = abgr;
            }
        }
        return out;
    }

    /**
     * Every image here holds four channels, so this never refuses one for its format; Minecraft's
     * NativeImage throws for images not in RGBA format.
     */
    public int m_84985_(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        }
        return pixels[y * width + x];
    }
}
