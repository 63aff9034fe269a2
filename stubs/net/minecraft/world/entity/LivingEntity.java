// Stand-in for Minecraft 1.20.1's LivingEntity (not the real class): health, body rotation, and damage
// that posts Forge's LivingDamageEvent on the server.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

public abstract class LivingEntity extends Entity {
    public float maxHealth = 20.0f;
    public float health = 20.0f;
    public float f_20883_;
    public float f_20884_;
    public boolean sleeping;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float m_21233_() { return maxHealth; }

    public float m_21223_() { return health; }

    public boolean m_5803_() { return sleeping; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override
    protected void m_7840_(double yDifference, boolean onGround, BlockState state, BlockPos pos) {
        super.m_7840_(yDifference, onGround, state, pos);
    }

    @Override
    protected void causeFallDamage(float distance) {
        // Damage is ceil(distance - 3), so a 5.5 fall gives 3; the real method also posts Forge's
        // LivingFallEvent and applies jump boost.
        int damage = (int) Math.ceil(distance - 3.0f);
        if (damage > 0) hurt(new DamageSource(DamageTypes.FALL), damage);
    }

    /** Applies damage on the server: Forge's LivingDamageEvent first, then the health loss. */
    public void hurt(DamageSource source, float amount) {
        if (level.m_5776_() || !m_6084_()) return;
        // No armor, absorption or LivingHurtEvent comes first, unlike the real hurt.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(event);
        health = Math.max(0.0f, health - event.getAmount());
    }
}
