// Stand-in for Minecraft's DamageTypeTags (the damage type tags the mod tests).
package net.minecraft.tags;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_fire"));
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_projectile"));

    private DamageTypeTags() {
    }

    /** Hands a host the vanilla members of these tags, to bind on its damage type registry. */
    public static void bootstrap(BiConsumer<TagKey<DamageType>, ResourceKey<DamageType>> member) {
        List.of("in_fire", "on_fire", "lava", "fireball").forEach(id -> member.accept(IS_FIRE, ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(id))));
        List.of("arrow", "trident", "thrown", "fireball").forEach(id -> member.accept(IS_PROJECTILE, ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(id))));
    }
}
