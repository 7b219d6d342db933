// Stand-in for Minecraft's Mob (a living entity that can have a target; no AI here, so none).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /**
     * Always null here; the game returns the mob's current target.
     */
    public @Nullable LivingEntity getTarget() {
        return null;
    }
}
