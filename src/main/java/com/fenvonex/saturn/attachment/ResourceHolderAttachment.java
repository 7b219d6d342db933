/*
 * Stores one double per resource for an entity and, beside it, an audit of the bounds the last
 * audited write was checked against, its game tick and a reason. The plain set changes only the
 * value, so a resource's audit can describe an earlier write; audit(resource) returns NONE when
 * nothing was ever recorded. Both maps keep insertion order, and the codec reads and writes them
 * directly.
 */
package com.fenvonex.saturn.attachment;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.util.codec.TolerantMapCodec;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.Object2DoubleLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2DoubleMap;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

import org.jspecify.annotations.NonNull;

/** Resource values of one entity, with the bounds and tick of each value's last audited change. */
public final class ResourceHolderAttachment {
    /**
     * values is required when decoding, while a missing audit decodes as empty.
     */
    public static final Codec<ResourceHolderAttachment> CODEC = RecordCodecBuilder.create(i -> i.group(
            TolerantMapCodec.create(Resource.CODEC, Codec.DOUBLE).fieldOf("values").forGetter(a -> a.values),
            TolerantMapCodec.create(Resource.CODEC, Audit.CODEC).optionalFieldOf("audit", Map.of()).forGetter(a -> a.audit)
    ).apply(i, ResourceHolderAttachment::new));

    private final Object2DoubleMap<Holder<Resource>> values = new Object2DoubleLinkedOpenHashMap<>();
    private final Map<Holder<Resource>, Audit> audit = new LinkedHashMap<>();

    public ResourceHolderAttachment() {
    }

    private ResourceHolderAttachment(Map<Holder<Resource>, Double> values, Map<Holder<Resource>, Audit> audit) {
        this.values.putAll(values);
        this.audit.putAll(audit);
    }

    public double get(Holder<Resource> resource) {
        // A missing resource reads as the map's default return value, 0 unless changed; contains
        // tells 0 apart from absent.
        return this.values.getDouble(resource);
    }

    public boolean contains(Holder<Resource> resource) {
        return this.values.containsKey(resource);
    }

    /** Writes a value and keeps the resource's audit as it was. */
    public void set(Holder<Resource> resource, double value) {
        this.values.put(resource, value);
    }

    /** Writes a value with the bounds it was checked against and the tick of the change. */
    public void set(Holder<Resource> resource, double value, double minSnapshot, double maxSnapshot, long tick, @NonNull String reason) {
        this.values.put(resource, value);
        this.audit.put(resource, new Audit(minSnapshot, maxSnapshot, tick, reason));
    }

    /** A detached copy, e.g. for a dry run that must leave this one untouched. */
    public ResourceHolderAttachment copy() {
        // The private constructor copies both maps into new ones, so writes to the copy leave this
        // one alone; the immutable Audit records and the resource holders are shared.
        return new ResourceHolderAttachment(this.values, this.audit);
    }

    public Object2DoubleMap<Holder<Resource>> values() {
        // The live map, not a copy: writes through it bypass the audit.
        return this.values;
    }

    public Map<Holder<Resource>, Audit> audit() {
        return this.audit;
    }

    public Audit audit(Holder<Resource> resource) {
        return this.audit.getOrDefault(resource, Audit.NONE);
    }

    public record Audit(double minSnapshot, double maxSnapshot, long lastChangedTick, String reason) {
        /**
         * lastChangedTick -1 marks a resource with no audited change; the bounds are zero and the
         * reason empty.
         */
        public static final Audit NONE = new Audit(0, 0, -1L, "");
        /**
         * reason defaults to empty when absent, so data without it still decodes.
         */
        public static final Codec<Audit> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.DOUBLE.fieldOf("min_snapshot").forGetter(Audit::minSnapshot),
                Codec.DOUBLE.fieldOf("max_snapshot").forGetter(Audit::maxSnapshot),
                Codec.LONG.fieldOf("last_changed_tick").forGetter(Audit::lastChangedTick),
                Codec.STRING.optionalFieldOf("reason", "").forGetter(Audit::reason)
        ).apply(i, Audit::new));
    }
}
