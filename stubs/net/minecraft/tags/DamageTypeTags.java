// Stand-in for Minecraft's DamageTypeTags (the damage type tags the mod tests).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_fire"));
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_projectile"));
}
