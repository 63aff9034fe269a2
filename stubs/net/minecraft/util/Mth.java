// Stand-in for Minecraft 1.20.1's Mth (not the real class): the two lerp helpers.
package net.minecraft.util;

public class Mth {
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    public static float m_14189_(float delta, float start, float end) { return start + delta * (end - start); }
}
