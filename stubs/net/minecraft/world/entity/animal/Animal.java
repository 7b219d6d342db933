// Stand-in for Minecraft's Animal (a mob that can be bred: love mode and its cause).
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Animal extends Mob {
    private int inLove;
    private @Nullable UUID loveCause;

    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public void setInLove(@Nullable Player player) {
        this.inLove = 600;
        this.loveCause = player == null ? null : player.getUUID();
    }

    @Override
    public void tick() {
        super.tick();
        if (this.inLove > 0) this.inLove--;
    }
}
