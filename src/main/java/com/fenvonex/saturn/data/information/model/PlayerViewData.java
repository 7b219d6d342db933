/*
 * Groups plain serialisable records for parts of a player: profile, experience, food, location,
 * resources, effects and attributes. Each record pairs its fields with a codec. Only Profile adds
 * constructor work, copying its display name and properties. The other records hold whatever
 * values they are built with and are constrained only by their codecs on decode.
 */
package com.fenvonex.saturn.data.information.model;

import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

/// Serialisable records describing parts of a player.
public final class PlayerViewData {
    /**
     * Holder for the nested types only; it is never instantiated.
     */
    private PlayerViewData() {
    }

    public record Profile(String name, Component displayName, Map<String, String> properties) {
        /**
         * Properties may be absent from the data and then decode as an empty map; an empty map is
         * omitted again on encode.
         */
        public static final Codec<Profile> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("name").forGetter(Profile::name),
                ComponentSerialization.CODEC.fieldOf("display_name").forGetter(Profile::displayName),
                Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("properties", Map.of()).forGetter(Profile::properties)
        ).apply(instance, Profile::new));

        public Profile {
            displayName = ViewComponents.copy(displayName);
            // Map.copyOf makes the properties immutable and throws on null keys or values.
            properties = Map.copyOf(properties);
        }

        @Override
        public Component displayName() {
            return ViewComponents.copy(this.displayName);
        }
    }

    public record Experience(int level, int total, double progress) {
        /**
         * Decoding limits level and total to zero or more and progress to 0..1. The constructor
         * does not check these limits, so values built in code are not held to them.
         */
        public static final Codec<Experience> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(0, Integer.MAX_VALUE).fieldOf("level").forGetter(Experience::level),
                Codec.intRange(0, Integer.MAX_VALUE).fieldOf("total").forGetter(Experience::total),
                Codec.doubleRange(0.0, 1.0).fieldOf("progress").forGetter(Experience::progress)
        ).apply(instance, Experience::new));
    }

    public record Food(int level, double saturation, double exhaustion) {
        /**
         * Level accepts any int, while saturation and exhaustion go through MiscCodecs.FINITE.
         */
        public static final Codec<Food> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("level").forGetter(Food::level),
                MiscCodecs.FINITE.fieldOf("saturation").forGetter(Food::saturation),
                MiscCodecs.FINITE.fieldOf("exhaustion").forGetter(Food::exhaustion)
        ).apply(instance, Food::new));
    }

    /**
     * Position in the named dimension plus yaw and pitch; every field is required on decode.
     */
    public record Location(Identifier dimension, double x, double y, double z, double yaw, double pitch) {
        public static final Codec<Location> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("dimension").forGetter(Location::dimension),
                MiscCodecs.FINITE.fieldOf("x").forGetter(Location::x),
                MiscCodecs.FINITE.fieldOf("y").forGetter(Location::y),
                MiscCodecs.FINITE.fieldOf("z").forGetter(Location::z),
                MiscCodecs.FINITE.fieldOf("yaw").forGetter(Location::yaw),
                MiscCodecs.FINITE.fieldOf("pitch").forGetter(Location::pitch)
        ).apply(instance, Location::new));
    }

    public record Resource(Identifier id, double value, Optional<Double> minimum, Optional<Double> maximum, long changedAt) {
        /**
         * Min and max are optional and independent, so a resource may have one bound, both or
         * none. A missing changed_at decodes as -1, and encoding omits the field when it equals
         * -1.
         */
        public static final Codec<Resource> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("id").forGetter(Resource::id),
                MiscCodecs.FINITE.fieldOf("value").forGetter(Resource::value),
                MiscCodecs.FINITE.optionalFieldOf("min").forGetter(Resource::minimum),
                MiscCodecs.FINITE.optionalFieldOf("max").forGetter(Resource::maximum),
                Codec.LONG.optionalFieldOf("changed_at", -1L).forGetter(Resource::changedAt)
        ).apply(instance, Resource::new));
    }

    /**
     * Every field is required when decoding; the codec does not limit the range of amplifier or
     * duration.
     */
    public record Effect(Identifier id, int amplifier, int duration, boolean ambient, boolean visible) {
        public static final Codec<Effect> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("id").forGetter(Effect::id),
                Codec.INT.fieldOf("amplifier").forGetter(Effect::amplifier),
                Codec.INT.fieldOf("duration").forGetter(Effect::duration),
                Codec.BOOL.fieldOf("ambient").forGetter(Effect::ambient),
                Codec.BOOL.fieldOf("visible").forGetter(Effect::visible)
        ).apply(instance, Effect::new));
    }

    public record Attribute(Identifier id, double base, Optional<Double> effective) {
        /**
         * Effective is optional, so an attribute can carry only its base value.
         */
        public static final Codec<Attribute> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("id").forGetter(Attribute::id),
                MiscCodecs.FINITE.fieldOf("base").forGetter(Attribute::base),
                MiscCodecs.FINITE.optionalFieldOf("effective").forGetter(Attribute::effective)
        ).apply(instance, Attribute::new));
    }
}
