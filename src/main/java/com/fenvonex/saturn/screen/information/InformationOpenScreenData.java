/*
 * Carries an information document and the selected group set as screen-opening data over the
 * network. The codec writes the document through its registry-aware codec, then the groups as a
 * set of group holders, and reads them back in the same order into the record.
 */
package com.fenvonex.saturn.screen.information;

import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.model.InformationDocument;
import com.fenvonex.saturn.screen.opener.OpenScreenData;
import com.fenvonex.saturn.util.codec.MiscStreamCodecs;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record InformationOpenScreenData(InformationDocument document, Set<Holder<InformationGroup>> selectedGroups) implements OpenScreenData {
    public static final StreamCodec<RegistryFriendlyByteBuf, InformationOpenScreenData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.fromCodecWithRegistries(InformationDocument.CODEC), InformationOpenScreenData::document,
            InformationGroup.STREAM_CODEC.apply(MiscStreamCodecs.set()), InformationOpenScreenData::selectedGroups,
            InformationOpenScreenData::new
    );

    /**
     * Returns the shared codec so the opener can encode and decode this data without knowing its
     * type.
     */
    @Override
    public StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData> streamCodec() {
        return STREAM_CODEC;
    }
}
