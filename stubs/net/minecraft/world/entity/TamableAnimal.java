// Stand-in for Minecraft's TamableAnimal (an animal a player can tame and own).
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class TamableAnimal extends Animal implements OwnableEntity {
    private @Nullable EntityReference<LivingEntity> owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void tame(Player player) {
        setOwner(player);
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner == null ? null : EntityReference.of(owner);
    }

    /** A tame animal is allied to its owner, as well as to its team. */
    @Override
    public boolean isAlliedTo(Entity other) {
        // Unlike the game, entities allied to the owner do not count here; only the owner's own
        // UUID does.
        return this.owner != null && this.owner.getUUID().equals(other.getUUID()) || super.isAlliedTo(other);
    }

    @Override
    public @Nullable EntityReference<LivingEntity> getOwnerReference() {
        return this.owner;
    }
}
