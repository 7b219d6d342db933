/*
 * Writes resource values held in a ResourceHolderAttachment. Each write first evaluates the
 * resource's min and max formulas against the given context through resolveBounds. It then clamps
 * the value into those bounds and passes the value, the bounds, the game tick and a reason string
 * to the holder's set. initialize and rebind go through write, which stores a non-finite value as
 * the minimum. change adds a delta and reports through Change whether the bounds could be
 * resolved.
 */
package com.fenvonex.saturn.runtime.resource;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaContexts;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Writes resource values: always clamped to the resource's bounds and audited with them. */
public final class ResourceService {
    private ResourceService() {
    }

    /** The entity as caster, with the resource's stored value readable as {@code value}. */
    public static FormulaContext formulaContext(LivingEntity entity, Holder<Resource> resource, FormulaContext base) {
        // getExistingData keeps building a context from creating the attachment.
        double value = entity.getExistingData(SaturnAttachments.RESOURCE_HOLDER).map(holder -> holder.get(resource)).orElse(0.0);
        // An entity without the resource-holder attachment reads value as 0.0.
        return FormulaContexts.forEntity(entity, base).with("value", value);
    }

    /** Empty when a bound is not a finite number; a min above the max is lowered to it. */
    public static Optional<Bounds> resolveBounds(Resource resource, FormulaContext context) {
        double min = resource.min().evaluate(context);
        double max = resource.max().evaluate(context);
        if (!Double.isFinite(min) || !Double.isFinite(max)) return Optional.empty();
        // Example: min 10 and max 5 give Bounds(5, 5); a NaN or infinite min gives empty.
        return Optional.of(new Bounds(Math.min(min, max), max));
    }

    /** Seeds the resource with its start value. */
    public static void initialize(ResourceHolderAttachment holder, Holder<Resource> resource, FormulaContext context) {
        // A start that evaluates to a non-finite number is stored as the minimum by write.
        write(holder, resource, resource.value().start().evaluate(context), context, "initialize");
    }

    /** Binds a value the holder already has again, so it fits the resource's present bounds. */
    public static void rebind(ResourceHolderAttachment holder, Holder<Resource> resource, FormulaContext context) {
        write(holder, resource, resource.value().rebind().value(holder, resource, context), context, "rebind");
    }

    /**
     * Adds {@code delta} (either sign), clamped. A delta of 0 writes nothing and only tells whether
     * the resource can be changed at all.
     */
    public static Change change(ResourceHolderAttachment holder, Holder<Resource> resource, double delta, FormulaContext context) {
        try (ProfilerScope scope = ServerProfiling.scope(SaturnProfilerSources.RESOURCE)) {
            Optional<Bounds> bounds = resolveBounds(resource.value(), context);
            // Unresolvable bounds, or a NaN or infinite delta, are rejected without writing
            // anything.
            if (bounds.isEmpty() || !Double.isFinite(delta)) return new Change(false);
            if (delta == 0) return new Change(true);
            // Example: stored 8, bounds 0 to 10 and delta 5 give 13, clamped to 10; delta -20
            // gives 0.
            double after = bounds.get().clamp(holder.get(resource) + delta);
            holder.set(resource, after, bounds.get().min(), bounds.get().max(), tick(context), "change");
            return new Change(true);
        }
    }

    private static void write(ResourceHolderAttachment holder, Holder<Resource> resource, double value, FormulaContext context, String reason) {
        // try-with-resources closes the profiler scope on every exit, including early returns.
        try (ProfilerScope scope = ServerProfiling.scope(SaturnProfilerSources.RESOURCE)) {
            // A resource whose bounds do not evaluate is left as it is.
            resolveBounds(resource.value(), context).ifPresent(bounds ->
                    holder.set(resource, Double.isFinite(value) ? bounds.clamp(value) : bounds.min(), bounds.min(), bounds.max(), tick(context), reason));
        }
    }

    private static long tick(FormulaContext context) {
        // -1 stands for no caster, so the holder still gets a tick when the context has no entity.
        return context.caster() == null ? -1L : context.caster().level().getGameTime();
    }

    public record Bounds(double min, double max) {
        /**
         * Mth.clamp returns min for values below it and max for values above it.
         */
        public double clamp(double value) {
            return Mth.clamp(value, this.min, this.max);
        }
    }

    /** Whether the change was allowed. */
    public record Change(boolean valid) {
    }
}
