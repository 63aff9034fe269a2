// Stand-in for Minecraft 1.20.1's HttpTexture (not the real class): a downloaded skin; here the
// "download" reads the cache file, a local PNG, and hands the image to the load callback.
package net.minecraft.client.renderer.texture;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class HttpTexture {
    private final File file;
    private final Runnable onDownloaded;

    public HttpTexture(File cacheFile, String url, ResourceLocation location, boolean processLegacySkin, Runnable onDownloaded) {
        this.file = cacheFile;
        this.onDownloaded = onDownloaded;
    }

    /** Loads the skin: reads the image and passes it to the load callback. */
    public void load() throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            m_118010_(NativeImage.read(in));
        }
    }

    private void m_118010_(NativeImage image) {
        if (onDownloaded != null) onDownloaded.run();
    }
}
