// Stand-in for Minecraft 1.20.1's SimplePreparableReloadListener (not the real class): prepare, then apply.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public final void reload(ResourceManager manager) {
        m_5787_(m_5944_(manager, ProfilerFiller.EMPTY), manager, ProfilerFiller.EMPTY);
    }
}
