/*
 * Defines actions that act on a single entity. They are decoded by registry type name, and a
 * helper overload builds a child EntityActionContext from an entity and a parent context.
 */
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

public interface EntityAction {
    /**
     * The "type" key selects the registered codec, which decodes the remaining fields.
     */
    Codec<EntityAction> CODEC = SaturnRegistries.ENTITY_ACTION_TYPE.byNameCodec().dispatch("type", EntityAction::codec, Function.identity());

    /**
     * A missing field does nothing.
     */
    static MapCodec<EntityAction> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, NoOpAction.INSTANCE);
    }

    /**
     * The method each implementation supplies. The overload below only builds a context and calls
     * this.
     */
    void execute(@NonNull EntityActionContext ctx);

    /**
     * Runs in a child context: the parent's formula and a copy of its data.
     */
    default void execute(Entity entity, Context parent) {
        this.execute(parent.copyTo(new EntityActionContext(entity, parent.formula())));
    }

    @NonNull MapCodec<? extends EntityAction> codec();
}
