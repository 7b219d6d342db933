/*
 * Decodes a game event by its registry name and, on the server, has the entity emit it from its
 * own position.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jspecify.annotations.NonNull;

/**
 * Emits a game event from the entity, as if it had done what the event names (sculk sensors hear
 * it).
 */
public record EmitGameEventAction(Holder<GameEvent> event) implements EntityAction {
    /**
     * The event is looked up by name in the built-in game event registry, so only a registered
     * event decodes.
     */
    public static final MapCodec<EmitGameEventAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.GAME_EVENT.holderByNameCodec().fieldOf("event").forGetter(EmitGameEventAction::event)
    ).apply(i, EmitGameEventAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Client-side calls do nothing, and the event is emitted only on the server.
        if (!ctx.entity().level().isClientSide())
            ctx.entity().gameEvent(this.event);
    }

    @Override
    public @NonNull MapCodec<EmitGameEventAction> codec() {
        return CODEC;
    }
}
