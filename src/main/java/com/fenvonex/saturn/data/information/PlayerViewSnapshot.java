/*
 * Holds an immutable set of per-entity values, each stored as an NBT compound envelope. The
 * envelope carries a schema number, a KNOWN or MISSING state, and either an encoded value with its
 * origin or a missing reason. Unit getters are stored by their type id in one map and all other
 * getters by their full key in a second map. Builder writes both maps, and the constructor copies
 * every tag. read finds a getter the same way and decodes its envelope back into a ViewValue,
 * while CODEC wraps both maps in a version-1 document for any DynamicOps format.
 */
package com.fenvonex.saturn.data.information;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.api.playerview.PlayerView;
import com.fenvonex.saturn.api.playerview.PlayerViewWriter;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.getter.EntityValueKey;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewMeta;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

public final class PlayerViewSnapshot implements PlayerView {
    /**
     * Serializes one non-unit entry as its full key plus the untouched envelope, since such
     * entries are written as a list rather than as a map keyed by type id.
     */
    private static final Codec<Query> QUERY_CODEC = RecordCodecBuilder.create(i -> i.group(
            EntityValueKey.CODEC.fieldOf("getter").forGetter(Query::getter),
            Codec.PASSTHROUGH.fieldOf("data").forGetter(Query::data)
    ).apply(i, Query::new));
    /**
     * intRange(1, 1) makes decoding fail for any version other than 1, and an absent queries field
     * decodes as an empty list.
     */
    private static final Codec<Envelope> ENVELOPE_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(1, 1).fieldOf("version").forGetter(Envelope::version),
            PlayerViewMeta.CODEC.fieldOf("meta").forGetter(Envelope::meta),
            Codec.unboundedMap(Identifier.CODEC, Codec.PASSTHROUGH).fieldOf("fields").forGetter(Envelope::fields),
            PlayerViewSnapshot.QUERY_CODEC.listOf().optionalFieldOf("queries", List.of()).forGetter(Envelope::queries)
    ).apply(i, Envelope::new));
    public static final Codec<PlayerViewSnapshot> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<PlayerViewSnapshot, T>> decode(DynamicOps<T> ops, T input) {
            // Field and query data arrive in the caller's format and are converted into NBT tags
            // here; the snapshot keeps NBT ops derived from the caller's ops, so RegistryOps
            // context carries over to read.
            return ENVELOPE_CODEC.decode(ops, input).map(pair -> {
                Envelope envelope = pair.getFirst();
                Map<Identifier, Tag> fields = new LinkedHashMap<>();
                envelope.fields().forEach((id, value) -> fields.put(id, value.convert(NbtOps.INSTANCE).getValue()));
                Map<EntityValueKey, Tag> queries = new LinkedHashMap<>();
                envelope.queries().forEach(query -> queries.put(query.getter(), query.data().convert(NbtOps.INSTANCE).getValue()));
                return Pair.of(new PlayerViewSnapshot(envelope.meta(), fields, queries, PlayerViewSnapshot.nbtOps(ops)), pair.getSecond());
            });
        }

        @Override
        public <T> DataResult<T> encode(PlayerViewSnapshot input, DynamicOps<T> ops, T prefix) {
            // Tags are copied and wrapped as NBT Dynamics, which the passthrough codec converts
            // into the target format; the version is always written as 1.
            Map<Identifier, Dynamic<?>> fields = new LinkedHashMap<>();
            input.fields.forEach((id, value) -> fields.put(id, new Dynamic<>(NbtOps.INSTANCE, value.copy())));
            List<Query> queries = input.queries.entrySet().stream()
                    .map(entry -> new Query(entry.getKey(), new Dynamic<>(NbtOps.INSTANCE, entry.getValue().copy())))
                    .toList();
            return ENVELOPE_CODEC.encode(new Envelope(1, input.meta, fields, queries), ops, prefix);
        }
    };
    private final PlayerViewMeta meta;
    private final Map<Identifier, Tag> fields;
    private final Map<EntityValueKey, Tag> queries;
    private final DynamicOps<Tag> ops;

    private PlayerViewSnapshot(PlayerViewMeta meta, Map<Identifier, Tag> fields, Map<EntityValueKey, Tag> queries, DynamicOps<Tag> ops) {
        this.meta = Objects.requireNonNull(meta);
        // Copying both maps detaches the snapshot from the builder or filter that supplied them,
        // so later puts on a builder leave an already built snapshot unchanged.
        this.fields = copy(fields);
        this.queries = copy(queries);
        this.ops = Objects.requireNonNull(ops);
    }

    /**
     * Copies each tag, keeps insertion order through LinkedHashMap, and wraps the result
     * read-only.
     */
    private static <K> Map<K, Tag> copy(Map<K, Tag> values) {
        Map<K, Tag> result = new LinkedHashMap<>();
        values.forEach((id, value) -> result.put(id, value.copy()));
        return Collections.unmodifiableMap(result);
    }

    @Override
    public PlayerViewMeta meta() {
        return this.meta;
    }

    @Override
    public DynamicOps<JsonElement> serializationOps() {
        // Builder.key derives its JSON ops the same way, so the key read computes for a getter
        // equals the key it was stored under.
        return this.ops instanceof RegistryOps<?> ops ? ops.withParent(JsonOps.INSTANCE) : JsonOps.INSTANCE;
    }

    @Override
    public <T> ViewValue<T> read(EntityValueGetter<T> getter) {
        try {
            EntityValueKey key = EntityValueKey.of(getter, this.serializationOps());
            // Unit keys are looked up by type id in fields and all others by full key in queries,
            // mirroring Builder.store.
            Tag raw = key.isUnit() ? this.fields.get(key.type().orElseThrow()) : this.queries.get(key);
            // An absent entry is left to the getter's fallback; a null fallback throws and becomes
            // INVALID through the catch below.
            if (raw == null) return Objects.requireNonNull(getter.fallback(this));
            if (!(raw instanceof CompoundTag envelope)) return ViewValue.missing(MissingReason.INVALID);
            // A missing schema reads as -1, and any schema other than the getter's current version
            // gives UNSUPPORTED without attempting a decode.
            if (envelope.getInt("schema").orElse(-1) != getter.schemaVersion())
                return ViewValue.missing(MissingReason.UNSUPPORTED);
            // An unreadable state becomes empty, fails both checks below and ends as INVALID.
            var state = PlayerViewSnapshot.State.CODEC.parse(this.ops, envelope.get("state")).result();
            if (state.orElse(null) == PlayerViewSnapshot.State.MISSING)
                return MissingReason.CODEC.parse(this.ops, envelope.get("reason")).result()
                        .map(ViewValue::<T>missing)
                        .orElseGet(() -> ViewValue.missing(MissingReason.INVALID));
            if (state.orElse(null) != PlayerViewSnapshot.State.KNOWN || !envelope.contains("value"))
                return ViewValue.missing(MissingReason.INVALID);
            var origin = ValueOrigin.CODEC.parse(this.ops, envelope.get("origin")).result();
            // Origin and value must both parse or the result is INVALID; the value codec works on
            // a copy of the stored tag.
            return origin.map(source -> getter.valueCodec().parse(this.ops, envelope.get("value").copy()).result()
                            .map(value -> ViewValue.known(value, source))
                            .orElseGet(() -> ViewValue.missing(MissingReason.INVALID)))
                    .orElseGet(() -> ViewValue.missing(MissingReason.INVALID));
        } catch (RuntimeException ignored) {
            // Failures from key creation, a fallback or a codec are reported as INVALID instead of
            // propagating.
            return ViewValue.missing(MissingReason.INVALID);
        }
    }

    /**
     * Every field id, plus the type of each query key that has one; the set drops duplicates when
     * several entries share a type.
     */
    public Set<Identifier> getterIds() {
        Set<Identifier> result = new LinkedHashSet<>(this.fields.keySet());
        this.queries.keySet().forEach(key -> key.type().ifPresent(result::add));
        return Collections.unmodifiableSet(result);
    }

    /**
     * A query key without a type is always dropped. The constructor copies the kept tags, so the
     * result shares none with this snapshot.
     */
    public PlayerViewSnapshot filter(Predicate<Identifier> allowed) {
        Map<Identifier, Tag> fields = new LinkedHashMap<>();
        this.fields.forEach((id, value) -> {
            if (allowed.test(id)) fields.put(id, value);
        });
        Map<EntityValueKey, Tag> queries = new LinkedHashMap<>();
        this.queries.forEach((key, value) -> {
            if (key.type().filter(allowed).isPresent()) queries.put(key, value);
        });
        return new PlayerViewSnapshot(this.meta, fields, queries, this.ops);
    }

    /**
     * Accepts ops of any format but keeps only their registry context, since envelopes are always
     * built as NBT.
     */
    public static Builder builder(PlayerViewMeta meta, DynamicOps<?> ops) {
        return new Builder(meta, nbtOps(ops));
    }

    /**
     * Starts from copies of this snapshot's entries, so puts on the builder replace or add entries
     * without touching this snapshot.
     */
    public Builder toBuilder() {
        Builder result = new Builder(this.meta, this.ops);
        this.fields.forEach((id, value) -> result.fields.put(id, value.copy()));
        this.queries.forEach((id, value) -> result.queries.put(id, value.copy()));
        return result;
    }

    private static DynamicOps<Tag> nbtOps(DynamicOps<?> ops) {
        // Re-parenting RegistryOps onto NbtOps keeps registry lookups available to value codecs;
        // other ops fall back to plain NbtOps.
        return ops instanceof RegistryOps<?> registries ? registries.withParent(NbtOps.INSTANCE) : NbtOps.INSTANCE;
    }

    /**
     * Writing the same key again replaces the earlier envelope, and build can be called repeatedly
     * because each build copies the maps.
     */
    public static final class Builder implements PlayerViewWriter {
        private final PlayerViewMeta meta;
        private final DynamicOps<Tag> ops;
        private final Map<Identifier, Tag> fields = new LinkedHashMap<>();
        private final Map<EntityValueKey, Tag> queries = new LinkedHashMap<>();

        private Builder(PlayerViewMeta meta, DynamicOps<Tag> ops) {
            this.meta = Objects.requireNonNull(meta);
            this.ops = ops;
        }

        private EntityValueKey key(EntityValueGetter<?> getter) {
            DynamicOps<JsonElement> jsonOps = this.ops instanceof RegistryOps<?> ops ? ops.withParent(JsonOps.INSTANCE) : JsonOps.INSTANCE;
            return EntityValueKey.of(getter, jsonOps);
        }

        @Override
        public <T> void put(EntityValueGetter<T> getter, T value, ValueOrigin origin) {
            EntityValueKey key = this.key(getter);
            CompoundTag envelope = envelope(getter, PlayerViewSnapshot.State.KNOWN);
            // A null value or a failed encode throws before store runs, so nothing is recorded for
            // the key.
            envelope.put("value", getter.valueCodec().encodeStart(this.ops, Objects.requireNonNull(value)).getOrThrow().copy());
            envelope.put("origin", ValueOrigin.CODEC.encodeStart(this.ops, origin).getOrThrow());
            this.store(key, envelope);
        }

        @Override
        public void missing(EntityValueGetter<?> getter, MissingReason reason) {
            EntityValueKey key = this.key(getter);
            CompoundTag envelope = envelope(getter, PlayerViewSnapshot.State.MISSING);
            envelope.put("reason", MissingReason.CODEC.encodeStart(this.ops, reason).getOrThrow());
            this.store(key, envelope);
        }

        private void store(EntityValueKey key, CompoundTag envelope) {
            // Unit keys collapse to their type id, so all unit getters of one type share a single
            // slot.
            if (key.isUnit()) this.fields.put(key.type().orElseThrow(), envelope);
            else this.queries.put(key, envelope);
        }

        @Override
        public boolean contains(EntityValueGetter<?> getter) {
            EntityValueKey key = this.key(getter);
            return key.isUnit() ? this.fields.containsKey(key.type().orElseThrow()) : this.queries.containsKey(key);
        }

        public PlayerViewSnapshot build() {
            return new PlayerViewSnapshot(this.meta, this.fields, this.queries, this.ops);
        }

        /**
         * Writes the parts shared by both states; put adds value and origin, missing adds the
         * reason.
         */
        private static CompoundTag envelope(EntityValueGetter<?> getter, State state) {
            CompoundTag envelope = new CompoundTag();
            envelope.putInt("schema", getter.schemaVersion());
            envelope.put("state", PlayerViewSnapshot.State.CODEC.encodeStart(NbtOps.INSTANCE, state).getOrThrow());
            return envelope;
        }
    }

    private record Query(EntityValueKey getter, Dynamic<?> data) {
    }

    private record Envelope(int version, PlayerViewMeta meta, Map<Identifier, Dynamic<?>> fields, List<Query> queries) {
    }

    /**
     * KNOWN envelopes hold a value and origin; MISSING envelopes hold a reason.
     */
    private enum State {
        KNOWN, MISSING;

        private static final Codec<State> CODEC = ExtraEnumCodecs.enumCodec(State.class);
    }
}
