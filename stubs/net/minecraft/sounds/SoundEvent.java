// Stand-in for Minecraft's SoundEvent (a sound's id; nothing is played here).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Keeps only the id, while Minecraft's SoundEvent also holds an optional fixed range.
 */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
