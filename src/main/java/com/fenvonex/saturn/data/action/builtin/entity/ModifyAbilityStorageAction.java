/*
 * Edits one kind of stored ability state in the entity's ability attachment. It reads the current
 * value, works out the new one with next (replace, or add when add is set), and writes it back
 * through AbilityStorage along with the current game time. Kind selects the branch of the switch
 * in execute. Everything happens only on the server and only after the formula value comes out
 * finite.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.storage.builtin.ChargesDataStorage;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.data.storage.builtin.ResourceDataStorage;
import com.fenvonex.saturn.data.storage.builtin.TargetLockDataStorage;
import com.fenvonex.saturn.data.storage.builtin.TimerDataStorage;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityStorage;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Sets (or, with add, changes by) one of an ability's stored values: cooldown and timer in ticks
 * left, charges left (0 to the maximum), the resource amount, the toggle (0 off, else on), or the
 * target lock (0 clears it, else locks onto the partner: the other entity of the formula context's
 * caster and target pair).
 */
public record ModifyAbilityStorageAction(Holder<Ability> ability, Kind storage, NumberProvider value, boolean add) implements EntityAction {
    /**
     * add defaults to false, so by default the evaluated value replaces what is stored rather than
     * adding to it.
     */
    public static final MapCodec<ModifyAbilityStorageAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(ModifyAbilityStorageAction::ability),
            ExtraEnumCodecs.enumCodec(Kind.class).fieldOf("storage").forGetter(ModifyAbilityStorageAction::storage),
            NumberProvider.CODEC.fieldOf("value").forGetter(ModifyAbilityStorageAction::value),
            Codec.BOOL.lenientOptionalFieldOf("add", false).forGetter(ModifyAbilityStorageAction::add)
    ).apply(i, ModifyAbilityStorageAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity entity = ctx.entity();
        // A NaN or infinite value stops every kind, so no storage is ever written with a
        // non-finite number.
        double value = this.value.evaluate(ctx.formula());
        if (entity.level().isClientSide() || !Double.isFinite(value))
            return;
        AbilityAttachment abilities = entity.getData(SaturnAttachments.ABILITY_HOLDER);
        // now is the game time in ticks. It turns stored end times into time left and is passed to
        // AbilityStorage as the write time.
        long now = entity.level().getGameTime();
        switch (this.storage) {
            // The current cooldown is its remaining ticks at now, or 0 when none is stored. With
            // add, 40 left and value 20 restart it at 60; without add, it restarts at exactly
            // value.
            case COOLDOWN -> AbilityStorage.startCooldown(abilities, this.ability, this.next(AbilityStorage.get(abilities, this.ability, CooldownDataStorage.class)
                    .map(cooldown -> cooldown.remaining(now)).orElse(0.0), value), now);
            case CHARGES -> {
                // Uses the ability's declared charge settings when it has them, otherwise
                // ChargesDataStorage.INSTANCE.
                ChargesDataStorage declared = this.ability.value().charges().map(ChargesDataStorage.Settings::declared).orElse(ChargesDataStorage.INSTANCE);
                ChargesDataStorage charges = AbilityStorage.charges(abilities, this.ability, declared, now);
                double maximum = charges.maximum().evaluate(ctx.formula());
                // A missing remaining count counts as full, and the result is clamped to 0 through
                // the evaluated maximum. For maximum 3 with 1 left, add with value 5 gives min(3,
                // 6) = 3, and value -2 without add gives 0.
                charges.setRemaining(Math.max(0, Math.min(maximum, this.next(charges.remaining().orElse(maximum), value))), now);
            }
            case RESOURCE -> {
                // A missing storage and an empty amount both count as 0. The new amount is written
                // with no bounds.
                double amount = AbilityStorage.get(abilities, this.ability, ResourceDataStorage.class).map(ResourceDataStorage::amount).orElseGet(OptionalDouble::empty).orElse(0);
                AbilityStorage.put(abilities, this.ability, new ResourceDataStorage(OptionalDouble.of(this.next(amount, value))), now);
            }
            case TIMER -> {
                // The timer stores an absolute end tick. A missing or empty one counts as ending
                // now, which means 0 ticks left.
                double endsAt = AbilityStorage.get(abilities, this.ability, TimerDataStorage.class).map(TimerDataStorage::endsAt).orElseGet(OptionalDouble::empty).orElse(now);
                // Both the current time left and the result are floored at 0, so an expired timer
                // starts over from 0. For example, now 100, endsAt 90 and add with value 30 give
                // 30 ticks left and endsAt 130.
                double left = Math.max(0, this.next(Math.max(0, endsAt - now), value));
                AbilityStorage.put(abilities, this.ability, new TimerDataStorage(OptionalDouble.of(now + left)), now);
            }
            // The toggle is read as 1 or 0, and any non-zero result means on. With add, value -1
            // turns an on toggle off, while value 1 on an on toggle gives 2 and stays on.
            case TOGGLE -> AbilityStorage.setToggled(abilities, this.ability, this.next(AbilityStorage.toggled(entity, this.ability) ? 1 : 0, value) != 0, now);
            case TARGET_LOCK -> {
                // Entities are compared by reference. The partner is the caster when this entity
                // is the formula target; otherwise it is the target, even when the entity is
                // neither.
                Entity partner = entity == ctx.formula().target() ? ctx.formula().caster() : ctx.formula().target();
                // add has no effect here, since only whether value is zero matters. Zero stores an
                // empty lock; otherwise the partner's string UUID is stored, and a null partner
                // also leaves the lock empty.
                AbilityStorage.put(abilities, this.ability, new TargetLockDataStorage(Optional.ofNullable(value != 0 ? partner : null).map(Entity::getStringUUID)), now);
            }
        }
    }

    /**
     * Replace-or-add rule shared by every kind except TARGET_LOCK. For example, current 5 and
     * value 3 give 8 with add and 3 without.
     */
    private double next(double current, double value) {
        return this.add ? current + value : value;
    }

    @Override
    public @NonNull MapCodec<ModifyAbilityStorageAction> codec() {
        return CODEC;
    }

    /**
     * Decoded for the storage field through ExtraEnumCodecs.enumCodec. Each constant selects one
     * branch of the switch in execute.
     */
    public enum Kind {
        COOLDOWN, CHARGES, RESOURCE, TIMER, TOGGLE, TARGET_LOCK
    }
}
