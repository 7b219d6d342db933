// Stand-in for Minecraft's AreaEffectCloud (a lingering cloud; nothing here reads its size or
// effects).
package net.minecraft.world.entity;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

/**
 * The setters and addEffect do nothing here, unlike Minecraft's cloud.
 */
public class AreaEffectCloud extends Entity {
    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public void setRadius(float radius) {
    }

    public void setRadiusOnUse(float radiusOnUse) {
    }

    public void setWaitTime(int waitTime) {
    }

    public void addEffect(MobEffectInstance effect) {
    }
}
