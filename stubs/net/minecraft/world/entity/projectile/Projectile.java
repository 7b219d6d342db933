// Stand-in for Minecraft's Projectile (it does not fly here, nor keep its owner).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Projectile extends Entity {
    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /**
     * Empty; vanilla records the owner here.
     */
    public void setOwner(@Nullable Entity owner) {
    }
}
