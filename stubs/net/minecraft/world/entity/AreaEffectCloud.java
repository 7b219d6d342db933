// Stand-in for Minecraft's AreaEffectCloud (a lingering cloud that holds effects; it does not spread them here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private float radius = 3.0F;
    private float radiusOnUse;
    private int waitTime = 10;
    private int duration = 600;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRadiusOnUse(float radiusOnUse) {
        this.radiusOnUse = radiusOnUse;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void addEffect(MobEffectInstance effect) {
        this.effects.add(effect);
    }
}
