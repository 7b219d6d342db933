// Stand-in for Minecraft's DamageType (a datapack-defined kind of damage).
package net.minecraft.world.damagesource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;

/**
 * Lacks the scaling, effects and death message type that Minecraft's DamageType has.
 */
public record DamageType(String msgId, float exhaustion) {
    public static final Codec<DamageType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
            Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion)
    ).apply(i, DamageType::new));
    public static final Codec<Holder<DamageType>> CODEC = RegistryFileCodec.create(Registries.DAMAGE_TYPE, DIRECT_CODEC);
}
