/*
 * Builds PlayerViewSnapshots either from a live entity or from saved data. Both paths first plan
 * the getters to fill: defaults, then caller requests, then getters of enabled information rows,
 * each followed by its dependencies and deduplicated by key. Each planned getter then writes into
 * a snapshot builder, with thrown errors recorded as INVALID entries. The saved path can start
 * from a recorded snapshot and reads only getters it does not already hold.
 */
package com.fenvonex.saturn.data.information;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.getter.EntityValueGetters;
import com.fenvonex.saturn.data.information.getter.EntityValueKey;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewMeta;
import com.fenvonex.saturn.data.information.model.PlayerViewRef;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class PlayerViews {
    private PlayerViews() {
    }

    public static PlayerViewSnapshot parse(Entity player) {
        long now = System.currentTimeMillis();
        // One wall-clock reading fills both time fields, alongside a fresh random id and the
        // level's current game time.
        return parse(player, new PlayerViewMeta(PlayerViewRef.current(player.getUUID()), UUID.randomUUID(),
                PlayerViewMeta.SourceKind.LIVE, Optional.of(now), Optional.of(player.level().getGameTime()), now));
    }

    public static PlayerViewSnapshot parse(Entity player, PlayerViewMeta meta) {
        return parse(player, meta, List.of());
    }

    public static PlayerViewSnapshot parse(Entity entity, PlayerViewMeta meta, Collection<? extends EntityValueGetter<?>> requested) {
        // Live capture of a server entity must run on the server thread; entities in other levels
        // skip this check.
        if (entity.level() instanceof ServerLevel level && !level.getServer().isSameThread())
            throw new IllegalStateException("Parse a server entity on the server thread");
        // The metadata must name this entity's account, so a view made for one account cannot be
        // filled from another.
        if (!meta.ref().accountId().equals(entity.getUUID()))
            throw new IllegalArgumentException("Entity view identity mismatch");
        var registries = entity.registryAccess();
        var builder = PlayerViewSnapshot.builder(meta, registries.createSerializationContext(NbtOps.INSTANCE));
        for (var getter : plan(registries, requested)) capture(builder, getter, entity);
        return builder.build();
    }

    public static PlayerViewSnapshot parse(SavedPlayerViewContext context) {
        return parse(context, Optional.empty());
    }

    public static PlayerViewSnapshot parse(SavedPlayerViewContext context, Optional<PlayerViewSnapshot> recorded) {
        return parse(context, recorded, List.of());
    }

    public static PlayerViewSnapshot parse(SavedPlayerViewContext context, Optional<PlayerViewSnapshot> recorded, Collection<? extends EntityValueGetter<?>> requested) {
        // The recorded snapshot must share the context's reference, since its entries are reused
        // and planned getters already present keep their recorded values.
        recorded.ifPresent(view -> {
            if (!view.meta().ref().equals(context.meta().ref()))
                throw new IllegalArgumentException("Recorded player view reference mismatch");
        });
        var builder = recorded.map(PlayerViewSnapshot::toBuilder).orElseGet(() -> PlayerViewSnapshot.builder(context.meta(), context.registries().createSerializationContext(NbtOps.INSTANCE)));
        for (var getter : plan(context.registries(), requested))
            if (!builder.contains(getter)) readSaved(builder, getter, context);
        return builder.build();
    }

    /**
     * Keys use registry-aware JSON ops; the first getter seen for a key wins, and each getter
     * precedes the dependencies it newly adds.
     */
    private static List<EntityValueGetter<?>> plan(HolderLookup.Provider registries, Collection<? extends EntityValueGetter<?>> requested) {
        var ops = registries.createSerializationContext(JsonOps.INSTANCE);
        Map<EntityValueKey, EntityValueGetter<?>> result = new LinkedHashMap<>();
        EntityValueGetters.defaults(ops).forEach(getter -> add(result, getter, ops, 0));
        requested.forEach(getter -> add(result, getter, ops, 0));
        registries.lookup(SaturnResourceKeys.INFORMATION_ROW).ifPresent(rows -> rows.listElements().forEach(row -> {
            if (row.value().enabled()) row.value().getters().forEach(getter -> add(result, getter, ops, 0));
        }));
        return List.copyOf(result.values());
    }

    private static void add(Map<EntityValueKey, EntityValueGetter<?>> queries, EntityValueGetter<?> getter, DynamicOps<JsonElement> ops, int depth) {
        // A repeated key returns before recursing, which also ends dependency cycles; the depth
        // cap only bounds long chains, allowing depths 0 through 64.
        if (depth > 64) throw new IllegalArgumentException("Entity getter dependencies are too deep");
        if (queries.putIfAbsent(EntityValueKey.of(getter, ops), getter) != null) return;
        getter.dependencies().forEach(dependency -> add(queries, dependency, ops, depth + 1));
    }

    private static <T> void capture(PlayerViewSnapshot.Builder builder, EntityValueGetter<T> getter, Entity entity) {
        parseValue(builder, getter, () -> getter.capture(entity), false);
    }

    private static <T> void readSaved(PlayerViewSnapshot.Builder builder, EntityValueGetter<T> getter, SavedPlayerViewContext context) {
        parseValue(builder, getter, () -> getter.readSaved(context), true);
    }

    /**
     * In saved mode a NOT_CAPTURED result is not stored, so read later uses the getter's fallback;
     * live mode stores every missing reason. A throwing getter, a null result or a failed encode
     * in put all end as a logged INVALID entry.
     */
    private static <T> void parseValue(PlayerViewSnapshot.Builder builder, EntityValueGetter<T> getter, Supplier<ViewValue<T>> parse, boolean saved) {
        try {
            var value = Objects.requireNonNull(parse.get(), "Entity value getter returned null");
            if (value.isKnown()) builder.put(getter, value.value().orElseThrow(), value.origin());
            else if (!saved || value.missingReason().orElseThrow() != MissingReason.NOT_CAPTURED)
                builder.missing(getter, value.missingReason().orElseThrow());
        } catch (RuntimeException failure) {
            builder.missing(getter, MissingReason.INVALID);
            Saturn.LOGGER.warn("Failed to parse entity value getter {}", getter.type(), failure);
        }
    }
}
