/*
 * Definition of one information row: a label and a required value expression, optional expressions
 * for the label, tooltip and visibility, and display settings for order, importance, tone and how
 * a missing value is handled. DIRECT_CODEC decodes a definition and fills in defaults. CODEC
 * refers to rows registered under INFORMATION_ROW by id. getters and sourceFields gather what
 * every expression of the row references, so callers can see what data evaluating the row touches.
 */
package com.fenvonex.saturn.data.information;

import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.ViewComponents;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryFixedCodec;

public record InformationRow(int order, int importance, boolean enabled, Component label, Optional<InformationExpression> labelExpression,
                             InformationExpression value, Optional<Component> tooltip, Optional<InformationExpression> tooltipExpression,
                             Tone tone, Optional<InformationExpression> visible, MissingPolicy missing) {
    public static final Codec<Holder<InformationRow>> CODEC = RegistryFixedCodec.create(SaturnResourceKeys.INFORMATION_ROW);
    /**
     * Defaults when omitted are order 0, importance 0, enabled true, tone NORMAL and missing SHOW.
     * label and value must be present.
     */
    public static final Codec<InformationRow> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.INT.optionalFieldOf("order", 0).forGetter(InformationRow::order),
        Codec.INT.optionalFieldOf("importance", 0).forGetter(InformationRow::importance),
        Codec.BOOL.optionalFieldOf("enabled", true).forGetter(InformationRow::enabled),
        ComponentSerialization.CODEC.fieldOf("label").forGetter(InformationRow::label),
        InformationExpression.CODEC.optionalFieldOf("label_expression").forGetter(InformationRow::labelExpression),
        InformationExpression.CODEC.fieldOf("value").forGetter(InformationRow::value),
        ComponentSerialization.CODEC.optionalFieldOf("tooltip").forGetter(InformationRow::tooltip),
        InformationExpression.CODEC.optionalFieldOf("tooltip_expression").forGetter(InformationRow::tooltipExpression),
        Tone.CODEC.optionalFieldOf("tone", Tone.NORMAL).forGetter(InformationRow::tone),
        InformationExpression.CODEC.optionalFieldOf("visible").forGetter(InformationRow::visible),
        MissingPolicy.CODEC.optionalFieldOf("missing", MissingPolicy.SHOW).forGetter(InformationRow::missing)
    ).apply(i, InformationRow::new));

    public InformationRow {
        // Label and tooltip pass through ViewComponents.copy here and again in the accessors
        // below, matching InformationGroup's title handling.
        label = ViewComponents.copy(label);
        tooltip = tooltip.map(ViewComponents::copy);
    }

    @Override
    public Component label() {
        return ViewComponents.copy(this.label);
    }

    @Override
    public Optional<Component> tooltip() {
        return this.tooltip.map(ViewComponents::copy);
    }

    /**
     * The result is the union of the value expression's getters and those of each present optional
     * expression. An absent expression adds nothing, and a getter used by several expressions
     * appears once. Set.copyOf returns an unmodifiable set.
     */
    public Set<EntityValueGetter<?>> getters() {
        Set<EntityValueGetter<?>> result = new HashSet<>(this.value.getters());
        this.visible.ifPresent(expression -> result.addAll(expression.getters()));
        this.labelExpression.ifPresent(expression -> result.addAll(expression.getters()));
        this.tooltipExpression.ifPresent(expression -> result.addAll(expression.getters()));
        return Set.copyOf(result);
    }

    /**
     * Uses the same union rule as getters, over the source field identifiers: value first, then
     * each present optional expression, with duplicates collapsed.
     */
    public Set<Identifier> sourceFields() {
        Set<Identifier> result = new HashSet<>(this.value.sourceFields());
        this.visible.ifPresent(expression -> result.addAll(expression.sourceFields()));
        this.labelExpression.ifPresent(expression -> result.addAll(expression.sourceFields()));
        this.tooltipExpression.ifPresent(expression -> result.addAll(expression.sourceFields()));
        return Set.copyOf(result);
    }

    /**
     * Display tone of the row, decoded through ExtraEnumCodecs.enumCodec. NORMAL is the codec
     * default.
     */
    public enum Tone {
        NORMAL, POSITIVE, WARNING;
        public static final Codec<Tone> CODEC = ExtraEnumCodecs.enumCodec(Tone.class);
    }

    /**
     * Missing-value policy, SHOW or HIDE, decoded the same way. SHOW is the codec default.
     */
    public enum MissingPolicy {
        SHOW, HIDE;
        public static final Codec<MissingPolicy> CODEC = ExtraEnumCodecs.enumCodec(MissingPolicy.class);
    }
}
