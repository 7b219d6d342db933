/*
 * Bi-entity action decoded from a datapack that keeps a script id and its params and passes the
 * context to SaturnJsActionCallbacks when executed. The id is resolved only at execution, so the
 * action decodes even when no script has registered that id yet. An unknown id or a failing script
 * is reported and skipped, never thrown.
 */
package com.fenvonex.saturn.compat.kubejs.type.action;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsActionCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Hands the bi-entity action to the script callback registered under {@code id}, with
 * {@code params}.
 */
public record JsBiEntityAction(String id, JsonObject params) implements BiEntityAction {
    /**
     * id is required. A missing params field decodes to the single JsonObject created with this
     * codec, shared by every such action, and it stays unchanged because scripts always receive a
     * copy.
     */
    public static final MapCodec<JsBiEntityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(JsBiEntityAction::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsBiEntityAction::params)
    ).apply(i, JsBiEntityAction::new));

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        SaturnJsActionCallbacks.executeBiEntity(this.id, ctx, this.params);
    }

    @Override
    public @NonNull MapCodec<JsBiEntityAction> codec() {
        return CODEC;
    }
}
