package com.fenvonex.saturn.data.trigger;

import net.minecraft.resources.Identifier;

/** One published signal: its type, what it carries, and the game time it was published at. */
public record TriggerSignal(Identifier type, TriggerContext context, long gameTime) {
}
