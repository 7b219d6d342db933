/*
 * Displays the name of a registry entry. The child expression yields an identifier, which is
 * looked up in the named registry when the context's ops are RegistryOps. Found entries of five
 * common kinds use their own description key, and other found entries use a key from
 * DefinitionText. Unresolved ids show the id text itself. Getters come only from the child.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.fenvonex.saturn.util.DefinitionText;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public record RegistryNameExpression(Identifier registry, InformationExpression value) implements InformationExpression {
    public static final MapCodec<RegistryNameExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("registry").forGetter(RegistryNameExpression::registry),
            InformationExpression.CODEC.fieldOf("value").forGetter(RegistryNameExpression::value)
    ).apply(i, RegistryNameExpression::new));

    @Override
    public MapCodec<RegistryNameExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // The child value must decode as an Identifier, for example minecraft:stone.
        Identifier id = context.evaluate(this.value).decode(Identifier.CODEC);
        // Typing the key to Object lets any registry be queried, with its entries matched by
        // runtime type below.
        ResourceKey<Registry<Object>> registryKey = ResourceKey.createRegistryKey(this.registry);
        // Without RegistryOps there is no registry access and the entry is null; a registry or
        // entry that is not found also gives null.
        Object entry = context.ops() instanceof RegistryOps<?> registryOps
                ? registryOps.getter(registryKey)
                .flatMap(getter -> getter.get(ResourceKey.create(registryKey, id)))
                .map(Holder.Reference::value).orElse(null)
                : null;
        Component name;
        if (entry == null)
            name = Component.literal(id.toString());
        else {
            // The pattern switch takes the entry's own description id for these five types; the
            // final Object case makes the switch exhaustive for everything else.
            String translation = switch (entry) {
                case Attribute attribute -> attribute.getDescriptionId();
                case MobEffect effect -> effect.getDescriptionId();
                case Item item -> item.getDescriptionId();
                case Block block -> block.getDescriptionId();
                case EntityType<?> entityType -> entityType.getDescriptionId();
                // For other registries the key is built from the registry id and the entry id by
                // DefinitionText.
                case Object ignored -> DefinitionText.key(this.registry, id);
            };
            // The id string is the text shown when the translation key has no entry in the current
            // language.
            name = Component.translatableWithFallback(translation, id.toString());
        }
        return new ExpressionValue.Display(new InformationValue.Text(name));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return this.value.getters();
    }
}
