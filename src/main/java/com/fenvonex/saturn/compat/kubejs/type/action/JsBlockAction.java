/*
 * Block action decoded from a datapack that keeps a script id and params and forwards the block
 * context to SaturnJsActionCallbacks when executed. The id is looked up only at that moment, so
 * the action can decode before any script registers it. A missing or throwing script is reported
 * and the action does nothing.
 */
package com.fenvonex.saturn.compat.kubejs.type.action;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsActionCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Hands the block action to the script callback registered under {@code id}, with {@code params}.
 */
public record JsBlockAction(String id, JsonObject params) implements BlockAction {
    /**
     * A missing params field yields one empty JsonObject created with this codec and shared by all
     * such actions. Scripts never alter it, since the callbacks hand each call a deep copy.
     */
    public static final MapCodec<JsBlockAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(JsBlockAction::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsBlockAction::params)
    ).apply(i, JsBlockAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        SaturnJsActionCallbacks.executeBlock(this.id, ctx, this.params);
    }

    @Override
    public @NonNull MapCodec<JsBlockAction> codec() {
        return CODEC;
    }
}
