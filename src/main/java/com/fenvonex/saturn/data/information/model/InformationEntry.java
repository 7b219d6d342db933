/*
 * Models one evaluated row and builds it from a row definition. collect checks enabled and
 * visibility, evaluates the value, applies the hide-on-missing policy, then resolves label and
 * tooltip from expressions with static fallbacks. Order, importance, tone, source fields and id
 * are read from the definition holder each time rather than stored. Two comparators sort entries
 * either by row order or by group first. Label and tooltip go through ViewComponents.copy both
 * when stored and when read.
 */
package com.fenvonex.saturn.data.information.model;

import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.InformationRow;
import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** One captured row; the row definition supplies its id and ordering. */
public record InformationEntry(Holder<InformationRow> row, Set<Holder<InformationGroup>> groups,
                               Component label, InformationValue value, Optional<Component> tooltip) {
    public static final Codec<InformationEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            InformationRow.CODEC.fieldOf("row").forGetter(InformationEntry::row),
            CollectionCodecs.set(InformationGroup.CODEC).optionalFieldOf("groups", Set.of()).forGetter(InformationEntry::groups),
            ComponentSerialization.CODEC.fieldOf("label").forGetter(InformationEntry::label),
            InformationValue.CODEC.fieldOf("value").forGetter(InformationEntry::value),
            ComponentSerialization.CODEC.optionalFieldOf("tooltip").forGetter(InformationEntry::tooltip)
    ).apply(instance, InformationEntry::new));
    /**
     * Sorts by the definition's order, with ties broken by row id; because id() is used, sorting
     * throws for a holder without a key.
     */
    public static final Comparator<InformationEntry> ORDER = Comparator.comparingInt(InformationEntry::order)
            .thenComparing(InformationEntry::id);
    /**
     * Entries with at least one group come first, since false sorts before true. Among those, each
     * entry is ranked by its lowest group under InformationGroup.ORDER; the zero branch only
     * applies when both are ungrouped, because mixed pairs were already split. Remaining ties fall
     * to ORDER.
     */
    public static final Comparator<InformationEntry> GROUP_ORDER = Comparator.comparing((InformationEntry entry) -> entry.groups.isEmpty())
            .thenComparing((left, right) -> left.groups.isEmpty() || right.groups.isEmpty()
                    ? 0
                    : InformationGroup.ORDER.compare(
                    left.groups.stream().min(InformationGroup.ORDER).orElseThrow(),
                    right.groups.stream().min(InformationGroup.ORDER).orElseThrow()))
            .thenComparing(InformationEntry.ORDER);

    public InformationEntry {
        Objects.requireNonNull(row);
        // Set.copyOf throws on a null group and collapses duplicates.
        groups = Set.copyOf(groups);
        label = ViewComponents.copy(label);
        Objects.requireNonNull(value);
        tooltip = tooltip.map(ViewComponents::copy);
    }

    public Identifier id() {
        // Requires a registry-backed holder; a direct holder has no key, and this throws.
        return this.row.unwrapKey().orElseThrow().identifier();
    }

    public int order() {
        return this.row.value().order();
    }

    public int importance() {
        return this.row.value().importance();
    }

    public InformationRow.Tone tone() {
        return this.row.value().tone();
    }

    public Set<Identifier> sourceFields() {
        return this.row.value().sourceFields();
    }

    @Override
    public Component label() {
        return ViewComponents.copy(this.label);
    }

    @Override
    public Optional<Component> tooltip() {
        return this.tooltip.map(ViewComponents::copy);
    }

    /// Evaluates a row definition; empty when it is disabled, not visible, or missing under the HIDE policy.
    public static Optional<InformationEntry> collect(Holder<InformationRow> row, Set<Holder<InformationGroup>> groups,
                                                     InformationEvaluation context) {
        InformationRow definition = row.value();
        if (!definition.enabled()) return Optional.empty();
        // A visibility expression that cannot be evaluated hides the row, the same as a false
        // result.
        if (definition.visible().isPresent()) try {
            if (!context.evaluate(definition.visible().get()).flag()) return Optional.empty();
        } catch (ExpressionValue.Unavailable unavailable) {
            return Optional.empty();
        }
        // Unlike visibility, label and tooltip, the value needs no catch here: evaluate and
        // information() turn an Unavailable into Missing.
        InformationValue value = context.evaluate(definition.value()).information();
        // Under any other policy a Missing value is kept and the entry is still built.
        if (definition.missing() == InformationRow.MissingPolicy.HIDE && value instanceof InformationValue.Missing) return Optional.empty();
        // A failing label expression falls back to the static label; the tooltip likewise falls
        // back to the static tooltip, which may itself be empty.
        Component label = definition.labelExpression().flatMap(expression -> text(context, expression)).orElseGet(definition::label);
        Optional<Component> tooltip = definition.tooltipExpression()
                .flatMap(expression -> text(context, expression))
                .or(definition::tooltip);
        return Optional.of(new InformationEntry(row, groups, label, value, tooltip));
    }

    /**
     * Turns Unavailable into empty so callers can chain a fallback with orElseGet or or.
     */
    private static Optional<Component> text(InformationEvaluation context, InformationExpression expression) {
        try {
            return Optional.of(context.evaluate(expression).text());
        } catch (ExpressionValue.Unavailable unavailable) {
            return Optional.empty();
        }
    }
}
