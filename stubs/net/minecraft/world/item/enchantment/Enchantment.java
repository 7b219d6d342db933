// Stand-in for Minecraft's Enchantment (a datapack-defined enchantment; only its maximum level
// here).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * Reads only an optional top-level max_level; Minecraft requires it inside definition.
 */
public record Enchantment(int maxLevel) {
    public static final Codec<Enchantment> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(1, 255).optionalFieldOf("max_level", 1).forGetter(Enchantment::maxLevel)
    ).apply(i, Enchantment::new));
    public static final Codec<Holder<Enchantment>> CODEC = RegistryFixedCodec.create(Registries.ENCHANTMENT);
}
