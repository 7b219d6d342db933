/*
 * Pairs a trigger with the entity action it fires; DIRECT_CODEC requires both "trigger" and
 * "action", and a missing field or an unknown type fails the whole rule.
 */
package com.fenvonex.saturn.data.trigger;

import com.fenvonex.saturn.data.action.EntityAction;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A datapack rule: when {@code trigger} matches a published signal, {@code action} runs on
 * its actor.
 */
public record TriggerRule(Trigger trigger, EntityAction action) {
    public static final Codec<TriggerRule> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Trigger.CODEC.fieldOf("trigger").forGetter(TriggerRule::trigger),
            EntityAction.CODEC.fieldOf("action").forGetter(TriggerRule::action)
    ).apply(i, TriggerRule::new));
}
