// Stand-in for the Create mod's AllFanProcessingTypes (not the real class): the splashing (washing) fan
// type, whose effect on an entity in the air stream puts out fire.
package com.simibubi.create.content.kinetics.fan.processing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class AllFanProcessingTypes {
    public static final SplashingType SPLASHING = new SplashingType();

    public static class SplashingType {
        public void affectEntity(Entity entity, Level level) {
            if (level.m_5776_()) return;
            entity.remainingFireTicks = 0;
        }
    }
}
