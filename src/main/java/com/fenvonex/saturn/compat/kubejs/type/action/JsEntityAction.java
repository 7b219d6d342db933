/*
 * Entity action decoded from a datapack that keeps a script id and params and forwards the entity
 * context to SaturnJsActionCallbacks on execution. The id is resolved then, not at decode time, so
 * a datapack may name a script that registers later. A missing or throwing script is reported and
 * the action does nothing.
 */
package com.fenvonex.saturn.compat.kubejs.type.action;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsActionCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Hands the entity action to the script callback registered under {@code id}, with {@code params}.
 */
public record JsEntityAction(String id, JsonObject params) implements EntityAction {
    /**
     * id must be present, while params defaults to a single empty JsonObject shared by every
     * action that omits it. That object stays empty because each execution passes scripts a deep
     * copy.
     */
    public static final MapCodec<JsEntityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(JsEntityAction::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsEntityAction::params)
    ).apply(i, JsEntityAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        SaturnJsActionCallbacks.executeEntity(this.id, ctx, this.params);
    }

    @Override
    public @NonNull MapCodec<JsEntityAction> codec() {
        return CODEC;
    }
}
