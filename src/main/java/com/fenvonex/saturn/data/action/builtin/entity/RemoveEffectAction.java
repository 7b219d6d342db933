/*
 * Removes each mob effect in a fixed list from a living entity, only on the server.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * execute calls removeEffect for every listed effect in list order, whether or not the entity
 * currently has it.
 */
public record RemoveEffectAction(List<Holder<MobEffect>> effects) implements EntityAction {
    public static final MapCodec<RemoveEffectAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            MiscCodecs.combineCodec(MobEffect.CODEC).fieldOf("effects").forGetter(RemoveEffectAction::effects)
    ).apply(i, RemoveEffectAction::new));

    public RemoveEffectAction {
        // An immutable copy keeps the record's list fixed after construction. List.copyOf also
        // throws on a null element.
        effects = List.copyOf(effects);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Non-living entities are skipped because only a LivingEntity has removeEffect. Clients
        // are skipped so removal happens only on the server.
        if (!ctx.entity().level().isClientSide() && ctx.entity() instanceof LivingEntity living)
            this.effects.forEach(living::removeEffect);
    }

    @Override
    public @NonNull MapCodec<RemoveEffectAction> codec() {
        return CODEC;
    }
}
