/*
 * Reads and writes per-ability entries in the ability attachment's storage, at most one entry per
 * ability and storage class. value, put, onCooldown, castDue and clearCast prune first; get,
 * hasCast and toggled do not, and startCooldown writes or removes the cooldown without pruning.
 * Cast deadlines, toggles and charges live beside the cooldown under the same ability key.
 */
package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.storage.builtin.ChargesDataStorage;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.data.storage.builtin.ToggleDataStorage;
import com.fenvonex.saturn.data.storage.runtime.CastDeadline;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.util.OptionalBoolean;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

/**
 * Per-ability storage in the ability attachment: cooldowns, charges, pending casts, toggles. Calls
 * that take the game time also drop the ability's cooldown once it has run out, so only running
 * cooldowns are kept (and counted by {@code /saturn attachment status}).
 */
public final class AbilityStorage {
    private AbilityStorage() {
    }

    public static <T extends DataStorage> Optional<T> get(AbilityAttachment abilities, Holder<Ability> ability, Class<T> kind) {
        return abilities.storage().get(ability, kind);
    }

    /**
     * The stored {@code kind} of {@code ability}, storing {@code initial} first when there is none.
     */
    public static <T extends DataStorage> T value(AbilityAttachment abilities, Holder<Ability> ability, Class<T> kind, T initial, long gameTime) {
        // Pruning first means a run-out cooldown is never handed back as the current value.
        prune(abilities, ability, gameTime);
        // initial is stored only when nothing of this kind exists; otherwise the stored entry is
        // returned and initial is dropped.
        return get(abilities, ability, kind).orElseGet(() -> abilities.storage().put(ability, initial));
    }

    /** Stores {@code storage}, replacing the ability's one of the same kind. */
    public static <T extends DataStorage> T put(AbilityAttachment abilities, Holder<Ability> ability, T storage, long gameTime) {
        prune(abilities, ability, gameTime);
        return abilities.storage().put(ability, storage);
    }

    public static boolean onCooldown(AbilityAttachment abilities, Holder<Ability> ability, long gameTime) {
        prune(abilities, ability, gameTime);
        return get(abilities, ability, CooldownDataStorage.class).isPresent();
    }

    /** Starts a cooldown of {@code ticks}; 0 or less clears it. */
    public static void startCooldown(AbilityAttachment abilities, Holder<Ability> ability, double ticks, long gameTime) {
        // A zero, negative or NaN count removes any cooldown, since NaN > 0 is false.
        if (ticks > 0) abilities.storage().put(ability, new CooldownDataStorage(OptionalDouble.of(ticks), gameTime));
        else abilities.storage().remove(ability, CooldownDataStorage.class);
    }

    /** The ability's charge state, started from {@code declaration} (full) when none is stored. */
    public static ChargesDataStorage charges(AbilityAttachment abilities, Holder<Ability> ability, ChargesDataStorage declaration, long gameTime) {
        // The new storage takes the declaration's maximum and recharge, an empty third value and
        // gameTime, and is stored only when no charge state exists yet.
        return value(abilities, ability, ChargesDataStorage.class, new ChargesDataStorage(declaration.maximum(), declaration.recharge(), OptionalDouble.empty(), gameTime), gameTime);
    }

    public static boolean hasCast(AbilityAttachment abilities, Holder<Ability> ability) {
        // Does not prune, so it reads without touching storage.
        return get(abilities, ability, CastDeadline.class).isPresent();
    }

    /** Also drops a run-out cooldown; the cast stage asks this of each stored ability each tick. */
    public static boolean castDue(AbilityAttachment abilities, Holder<Ability> ability, long gameTime) {
        prune(abilities, ability, gameTime);
        // A cast is due once its deadline is at or before the game time: a deadline of 500 is due
        // at 500 and after.
        return get(abilities, ability, CastDeadline.class).filter(cast -> cast.deadline() <= gameTime).isPresent();
    }

    public static void clearCast(AbilityAttachment abilities, Holder<Ability> ability, long gameTime) {
        prune(abilities, ability, gameTime);
        abilities.storage().remove(ability, CastDeadline.class);
    }

    /**
     * The stored toggle state, else the default of the first declared toggle storage, else off.
     * Reads only, so the client can ask.
     */
    public static boolean toggled(Entity holder, Holder<Ability> ability) {
        // getExistingData keeps this read-only, so an entity without an attachment never gets one.
        OptionalBoolean state = holder.getExistingData(SaturnAttachments.ABILITY_HOLDER)
                .flatMap(abilities -> get(abilities, ability, ToggleDataStorage.class))
                .map(ToggleDataStorage::state).orElseGet(OptionalBoolean::empty);
        // A stored but empty state falls through to the declared default just as a missing one
        // does.
        return state.orElse(ability.value().storages().stream().filter(ToggleDataStorage.class::isInstance)
                .map(ToggleDataStorage.class::cast).findFirst().map(ToggleDataStorage::defaultValue).orElse(false));
    }

    public static void setToggled(AbilityAttachment abilities, Holder<Ability> ability, boolean on, long gameTime) {
        // Writes an explicit state through put, so later calls to toggled read it instead of the
        // declared default.
        put(abilities, ability, new ToggleDataStorage(OptionalBoolean.of(on), false), gameTime);
    }

    private static void prune(AbilityAttachment abilities, Holder<Ability> ability, long gameTime) {
        // Only cooldowns are pruned; every other kind stays until its own call removes it.
        if (get(abilities, ability, CooldownDataStorage.class).filter(cooldown -> cooldown.remaining(gameTime) <= 0).isPresent())
            abilities.storage().remove(ability, CooldownDataStorage.class);
    }
}
