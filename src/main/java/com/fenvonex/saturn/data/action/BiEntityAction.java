/*
 * Defines actions that act on two entities at once, an actor and a target. Definitions are decoded
 * by registry type name. Callers either pass a ready BiEntityActionContext, or pass the two
 * entities plus a parent context, which builds a child context and funnels into the same abstract
 * execute.
 */
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

public interface BiEntityAction {
    /**
     * The "type" key names a registry entry, and the remaining fields of the map are decoded by
     * the MapCodec registered under that name.
     */
    Codec<BiEntityAction> CODEC = SaturnRegistries.BI_ENTITY_ACTION_TYPE.byNameCodec().dispatch("type", BiEntityAction::codec, Function.identity());

    /**
     * A missing field does nothing.
     */
    static MapCodec<BiEntityAction> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, NoOpAction.INSTANCE);
    }

    /**
     * The one method implementations supply; every convenience overload ends here.
     */
    void execute(@NonNull BiEntityActionContext ctx);

    /**
     * Runs in a child context: the parent's formula and a copy of its data.
     */
    default void execute(Entity actor, Entity target, Context parent) {
        // A fresh context is built for the two entities with the parent's formula, then the
        // parent's data is copied onto it before running.
        this.execute(parent.copyTo(new BiEntityActionContext(actor, target, parent.formula())));
    }

    @NonNull MapCodec<? extends BiEntityAction> codec();
}
