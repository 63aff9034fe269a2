// Stand-in for Minecraft 1.20.1's ProfilerFiller (not the real interface): nothing is profiled here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
