package com.example.weathering;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.minecraft.world.entity.LivingEntity;

import standin.Console;
import standin.Host;

/** Test helpers, used inside the game: console lines, summoned mobs and skin files. */
final class Play {
    private Play() {}

    /** Runs one console line and joins what it printed. */
    static String run(String line) { return String.join("\n", Console.run(line)); }

    /** Summons a mob from the console ("zombie", "husk 3 64 3", ...) and returns the server's entity. */
    static LivingEntity summon(String mob) {
        String out = run("summon " + mob);
        return (LivingEntity) Host.level.m_6815_(Integer.parseInt(out.replaceAll("(?s).*Summoned \\S+ #(\\d+).*", "$1")));
    }

    /** Writes a 64x64 skin PNG, the 8x8 face at (8, 8) in one ARGB colour, the rest in another; returns the console line that loads it. */
    static String skin(File file, int face, int rest) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, x >= 8 && x < 16 && y >= 8 && y < 16 ? face : rest);
        }
        ImageIO.write(image, "png", file);
        return "skin " + file.getPath();
    }
}
