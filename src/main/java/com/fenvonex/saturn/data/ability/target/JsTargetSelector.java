/*
 * Delegates target selection to a script: the codec reads a callback id and optional params, and
 * select returns whatever entities SaturnJsSelectorCallbacks.select gives for the actor.
 */
package com.fenvonex.saturn.data.ability.target;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsSelectorCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * The entities the script selector registered under {@code id} returns for the actor and
 * {@code params}.
 */
public record JsTargetSelector(String id, JsonObject params) implements TargetSelector {
    /**
     * Omitting params decodes to a new empty JsonObject, so the script always receives an object
     * when this record comes from the codec.
     */
    public static final MapCodec<JsTargetSelector> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(JsTargetSelector::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsTargetSelector::params)
    ).apply(i, JsTargetSelector::new));

    @Override
    public Stream<Entity> select(Entity actor, FormulaContext context, @Nullable Vec3 origin) {
        // Only the id, actor and params reach the script; the formula context and origin are not
        // passed on, and the returned collection gets no living-entity or condition filter here.
        return SaturnJsSelectorCallbacks.select(this.id, actor, this.params).stream();
    }

    @Override
    public @NonNull MapCodec<JsTargetSelector> codec() {
        return CODEC;
    }
}
