// Stand-in for Minecraft 1.20.1's DamageTypes (not the real interface): damage type keys by vanilla id.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    ResourceKey<DamageType> f_268515_ = of("magic");
    ResourceKey<DamageType> f_268441_ = of("starve");
    ResourceKey<DamageType> f_268722_ = of("drown");
    ResourceKey<DamageType> f_268444_ = of("freeze");
    ResourceKey<DamageType> FALL = of("fall");

    /** The key of the damage type with this id ("minecraft" when no namespace is given). */
    static ResourceKey<DamageType> of(String id) {
        return ResourceKey.of("damage_type", id);
    }
}
