// Stand-in for Minecraft's MobEffectInstance (an active effect: kind, duration, amplifier, flags).
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    public static final Codec<MobEffectInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
            MobEffect.CODEC.fieldOf("id").forGetter(MobEffectInstance::getEffect),
            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(MobEffectInstance::getAmplifier),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(MobEffectInstance::getDuration),
            Codec.BOOL.optionalFieldOf("ambient", false).forGetter(MobEffectInstance::isAmbient),
            Codec.BOOL.optionalFieldOf("show_particles", true).forGetter(MobEffectInstance::isVisible),
            Codec.BOOL.optionalFieldOf("show_icon", true).forGetter(MobEffectInstance::showIcon)
    ).apply(i, (effect, amplifier, duration, ambient, visible, icon) -> new MobEffectInstance(effect, duration, amplifier, ambient, visible, icon)));
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.clamp(amplifier, 0, 255);
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return this.effect;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getAmplifier() {
        return this.amplifier;
    }

    public boolean isAmbient() {
        return this.ambient;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean showIcon() {
        return this.showIcon;
    }

    public boolean isInfiniteDuration() {
        return this.duration == INFINITE_DURATION;
    }

    /** Keeps the stronger amplifier and the longer duration; true when this changed. */
    public boolean update(MobEffectInstance other) {
        // A weaker effect with a longer duration is dropped here, while Minecraft's update keeps
        // it as a hidden effect that takes over when this one runs out and also copies the
        // ambient, particle and icon flags.
        boolean changed = false;
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (other.amplifier == this.amplifier && !isInfiniteDuration() && (other.isInfiniteDuration() || other.duration > this.duration)) {
            this.duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        // Only counts down here, while Minecraft's effect ticking also applies the effect to the
        // entity.
        if (isInfiniteDuration()) return true;
        return --this.duration > 0;
    }

    @Override
    public String toString() {
        return this.effect.getRegisteredName() + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
    }
}
