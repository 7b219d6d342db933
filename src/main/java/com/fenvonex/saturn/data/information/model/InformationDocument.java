/*
 * Holds an immutable list of captured entries, with a codec for it, and derives views from it. It
 * can give the entries of one group in display order or the distinct groups present. It can also
 * build new documents narrowed by importance or by allowed source fields. Each narrowing returns a
 * fresh document and leaves this one unchanged.
 */
package com.fenvonex.saturn.data.information.model;

import com.fenvonex.saturn.data.information.InformationGroup;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** An immutable list of captured rows. */
public record InformationDocument(List<InformationEntry> rows) {
    public static final Codec<InformationDocument> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            InformationEntry.CODEC.listOf().fieldOf("rows").forGetter(InformationDocument::rows)
    ).apply(instance, InformationDocument::new));

    public InformationDocument {
        rows = List.copyOf(rows);
    }

    /**
     * An entry can sit in several groups, so it may appear under each of them; results sort by row
     * order, then by row id.
     */
    public List<InformationEntry> rows(Holder<InformationGroup> group) {
        return this.rows.stream()
                .filter(entry -> entry.groups().contains(group))
                .sorted(InformationEntry.ORDER)
                .toList();
    }

    public List<Holder<InformationGroup>> groups() {
        return this.rows.stream().flatMap(entry -> entry.groups().stream()).distinct().sorted(InformationGroup.ORDER).toList();
    }

    /**
     * The bound is inclusive: with minimum 2, importance 2 is kept and 1 is dropped.
     */
    public InformationDocument withMinimumImportance(int minimum) {
        return new InformationDocument(this.rows.stream().filter(entry -> entry.importance() >= minimum).toList());
    }

    /** Keeps only rows whose source fields are all allowed. */
    public InformationDocument filter(Predicate<Identifier> allowedField) {
        // An entry with no source fields always passes, since allMatch on an empty stream is true.
        return new InformationDocument(this.rows.stream()
                .filter(entry -> entry.sourceFields().stream().allMatch(allowedField))
                .toList());
    }
}
