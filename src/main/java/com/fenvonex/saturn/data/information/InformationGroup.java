/*
 * Data-driven definition of a titled group of information rows, where each entry is either a
 * direct row holder or a row tag. CODEC refers to registered groups by id, DIRECT_CODEC parses the
 * definition itself, and STREAM_CODEC sends group holders over the network by registry id. ORDER
 * gives the sort used when groups are listed. The title passes through ViewComponents.copy both on
 * construction and in its accessor.
 */
package com.fenvonex.saturn.data.information;

import com.fenvonex.saturn.data.information.model.ViewComponents;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.tags.TagKey;

public record InformationGroup(Component title, int order, List<Either<Holder<InformationRow>, TagKey<InformationRow>>> rows) {
    public static final Codec<Holder<InformationGroup>> CODEC = RegistryFixedCodec.create(SaturnResourceKeys.INFORMATION_GROUP);
    /**
     * The title field is required, order defaults to 0, and rows is a required list in which each
     * element is a holder or a tag.
     */
    public static final Codec<InformationGroup> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
        MiscCodecs.TRANSLATABLE_COMPONENT.fieldOf("title").forGetter(InformationGroup::title),
        Codec.INT.optionalFieldOf("order", 0).forGetter(InformationGroup::order),
        RegistryCodecs.holderOrTag(SaturnResourceKeys.INFORMATION_ROW).listOf().fieldOf("rows").forGetter(InformationGroup::rows)
    ).apply(i, InformationGroup::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, Holder<InformationGroup>> STREAM_CODEC =
        ByteBufCodecs.holderRegistry(SaturnResourceKeys.INFORMATION_GROUP);
    /**
     * Groups sort by ascending order, with ties broken by registry id. For example, two groups
     * with order 0 fall back to alphabetical id. orElseThrow means a holder without a registry key
     * throws here.
     */
    public static final Comparator<Holder<InformationGroup>> ORDER = Comparator
        .<Holder<InformationGroup>>comparingInt(group -> group.value().order())
        .thenComparing(group -> group.unwrapKey().orElseThrow().identifier());

    public InformationGroup {
        title = ViewComponents.copy(title);
        // distinct keeps the first occurrence of a repeated entry, so a row or tag listed twice
        // appears once. The resulting list is unmodifiable.
        rows = rows.stream().distinct().toList();
    }

    @Override
    public Component title() {
        return ViewComponents.copy(this.title);
    }
}
