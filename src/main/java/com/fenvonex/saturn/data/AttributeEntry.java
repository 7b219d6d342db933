/*
 * Holds one attribute change read from data and turns it into a vanilla AttributeModifier once the
 * caller supplies the identifier.
 */
package com.fenvonex.saturn.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** One attribute modifier, without its id (the service that applies it names it). */
public record AttributeEntry(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
    /**
     * Only attribute and amount are required; operation falls back to ADD_VALUE, so {"attribute":
     * ..., "amount": 2} adds 2 to the attribute's value.
     */
    public static final Codec<AttributeEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Attribute.CODEC.fieldOf("attribute").forGetter(AttributeEntry::attribute),
            Codec.DOUBLE.fieldOf("amount").forGetter(AttributeEntry::amount),
            AttributeModifier.Operation.CODEC.optionalFieldOf("operation", AttributeModifier.Operation.ADD_VALUE).forGetter(AttributeEntry::operation)
    ).apply(i, AttributeEntry::new));

    public AttributeModifier modifier(Identifier id) {
        // Amount and operation are copied from this entry; the id comes solely from the caller.
        return new AttributeModifier(id, this.amount, this.operation);
    }
}
