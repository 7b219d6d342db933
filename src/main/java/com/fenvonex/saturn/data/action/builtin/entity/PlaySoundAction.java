/*
 * Plays a sound event named by identifier at the action context's position, with category, volume
 * and pitch from data. It plays only from the server.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * Plays a sound at the context position for everyone near it, the entity included.
 */
public record PlaySoundAction(Identifier sound, SoundSource category, NumberProvider volume, NumberProvider pitch) implements EntityAction {
    /**
     * category defaults to PLAYERS, and volume and pitch default to a constant 1. Being lenient,
     * each field also falls back to its default when present but invalid.
     */
    public static final MapCodec<PlaySoundAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("sound").forGetter(PlaySoundAction::sound),
            ExtraEnumCodecs.enumCodec(SoundSource.class).lenientOptionalFieldOf("category", SoundSource.PLAYERS).forGetter(PlaySoundAction::category),
            NumberProvider.CODEC.lenientOptionalFieldOf("volume", new Constant(1)).forGetter(PlaySoundAction::volume),
            NumberProvider.CODEC.lenientOptionalFieldOf("pitch", new Constant(1)).forGetter(PlaySoundAction::pitch)
    ).apply(i, PlaySoundAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Clients return early, because the server call below is the one that sends the sound out
        // to nearby players.
        if (ctx.entity().level().isClientSide())
            return;
        Vec3 at = ctx.position();
        // A null player as the first argument excludes no one, so the acting entity hears the
        // sound too. createVariableRangeEvent builds the event from the identifier alone, so its
        // audible range grows with volume. Volume and pitch each pass through MiscUtil.positive
        // before the float cast.
        ctx.entity().level().playSound(null, at.x, at.y, at.z, SoundEvent.createVariableRangeEvent(this.sound), this.category,
                (float) MiscUtil.positive(this.volume.evaluate(ctx.formula())), (float) MiscUtil.positive(this.pitch.evaluate(ctx.formula())));
    }

    @Override
    public @NonNull MapCodec<PlaySoundAction> codec() {
        return CODEC;
    }
}
