/*
 * Decodes a list of mob effect instances through MiscCodecs.combineCodec and, on the server, adds
 * a fresh copy of each one to a living entity. Non-living entities and client-side calls are
 * ignored.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

public record ApplyEffectAction(List<MobEffectInstance> effects) implements EntityAction {
    public static final MapCodec<ApplyEffectAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            MiscCodecs.combineCodec(MobEffectInstance.CODEC).fieldOf("effects").forGetter(ApplyEffectAction::effects)
    ).apply(i, ApplyEffectAction::new));

    public ApplyEffectAction {
        // The immutable copy keeps the stored templates fixed, and execute never hands the
        // templates themselves to the entity.
        effects = List.copyOf(effects);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Each run applies copies, as the entity counts an instance's duration down in place.
        if (!ctx.entity().level().isClientSide() && ctx.entity() instanceof LivingEntity living)
            for (MobEffectInstance effect : this.effects)
                living.addEffect(new MobEffectInstance(effect));
    }

    @Override
    public @NonNull MapCodec<ApplyEffectAction> codec() {
        return CODEC;
    }
}
