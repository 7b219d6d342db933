package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.storage.DataStorageHolder;
import com.fenvonex.saturn.registry.SaturnAttachments;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

/**
 * Shared accessor for storage conditions: the storages declared on the ability definition
 * and the storages held in the entity's ability attachment, if it has one.
 */
record AbilityStorageReading(Holder<Ability> ability, Optional<DataStorageHolder<Holder<Ability>>> holder,
                             Ability definition) {
    static AbilityStorageReading of(Entity entity, Holder<Ability> ability) {
        // Only reads an attachment that already exists, so holder is empty for entities without
        // one.
        return new AbilityStorageReading(ability, entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).map(AbilityAttachment::storage), ability.value());
    }

    <T extends DataStorage> Optional<T> declared(Class<T> kind) {
        // Returns the first declared storage of the requested kind; later ones of the same kind
        // are ignored.
        return this.definition.storages().stream().filter(kind::isInstance).map(kind::cast).findFirst();
    }

    <T extends DataStorage> Optional<T> stored(Class<T> kind) {
        // Empty when the entity has no attachment or holds nothing of that kind for this ability.
        return this.holder.flatMap(storage -> storage.get(this.ability, kind));
    }
}
