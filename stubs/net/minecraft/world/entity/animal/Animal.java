// Stand-in for Minecraft's Animal (a mob that can be bred; nothing here reads its love mode).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Animal extends Mob {
    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /**
     * Empty; vanilla starts love mode, remembering the player.
     */
    public void setInLove(@Nullable Player player) {
    }
}
