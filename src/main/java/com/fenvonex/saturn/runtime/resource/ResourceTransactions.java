package com.fenvonex.saturn.runtime.resource;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.HolderHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** Atomic transaction helpers for resource costs. */
public final class ResourceTransactions {
    private ResourceTransactions() {
    }

    /**
     * Checks and atomically consumes multiple resources.
     *
     * @param holder holder to mutate
     * @param evaluation pre-resolved costs
     * @return committed amounts, or a uniform rejection if any resource cannot be paid
     */
    public static Result<Map<Identifier, Double>> tryConsume(ResourceHolderAttachment holder, Evaluation evaluation) {
        // Delegates with a null entity.
        return tryConsume(null, holder, evaluation);
    }

    /**
     * Checks and atomically consumes multiple resources.
     *
     * @param entity acting entity, or {@code null} when none is available
     * @param holder holder to mutate
     * @param evaluation pre-resolved costs
     */
    public static Result<Map<Identifier, Double>> tryConsume(@Nullable LivingEntity entity, ResourceHolderAttachment holder, Evaluation evaluation) {
        // The first pass only checks and writes nothing, so one unpayable cost rejects the whole
        // evaluation and leaves every balance as it was.
        for (Map.Entry<Holder<Resource>, Double> entry : evaluation.amounts.entrySet()) {
            Holder<Resource> resource = entry.getKey();
            double amount = entry.getValue();
            double current = holder.get(resource);
            // Rejects costs that are non-finite, zero or negative, and balances that are
            // non-finite or below the cost; the failure is INSUFFICIENT_RESOURCE with the resource
            // id attached.
            if (!Double.isFinite(amount) || amount <= 0.0 || !Double.isFinite(current) || current < amount || current - amount < 0.0)
                return rejected(resource);
        }
        // The second pass runs only after every check passed. It subtracts each cost, keeps the
        // previous audit snapshots and tick, and tags the change "cost", e.g. balance 10, cost 3
        // gives 7.
        evaluation.amounts.forEach((resource, amount) -> {
            ResourceHolderAttachment.Audit previous = holder.audit(resource);
            holder.set(resource, holder.get(resource) - amount, previous.minSnapshot(), previous.maxSnapshot(), previous.lastChangedTick(), "cost");
        });
        return committed(evaluation.amounts);
    }

    /** Cost-only evaluation. */
    public record Evaluation(Map<Holder<Resource>, Double> amounts) {
        public Evaluation {
            // Copying into a LinkedHashMap keeps the caller's iteration order and keeps later
            // edits to the caller's map out of this evaluation.
            amounts = new LinkedHashMap<>(amounts);
        }

        public static Evaluation of(Map<Holder<Resource>, Double> amounts) {
            return new Evaluation(amounts);
        }

        public static Evaluation of(HolderLookup.Provider access, Map<Identifier, Double> amounts) {
            Map<Holder<Resource>, Double> resolved = new LinkedHashMap<>();
            // Ids with no registered resource are dropped. Amounts for ids that resolve to the
            // same holder are summed, e.g. 2.0 and 3.0 become 5.0.
            amounts.forEach((id, amount) -> SaturnDatapackRegistries.holder(access, SaturnResourceKeys.RESOURCE, id)
                    .ifPresent(resource -> resolved.merge(resource, amount, Double::sum)));
            return new Evaluation(resolved);
        }
    }

    private static Result<Map<Identifier, Double>> committed(Map<Holder<Resource>, Double> amounts) {
        Map<Identifier, Double> reported = new LinkedHashMap<>();
        // Merging by id keeps one reported entry per id, summing amounts if two holders share an
        // id.
        amounts.forEach((resource, amount) -> reported.merge(HolderHelper.id(resource), amount, Double::sum));
        return Result.success(reported);
    }

    private static Result<Map<Identifier, Double>> rejected(Holder<Resource> resource) {
        return Result.failure(Failures.INSUFFICIENT_RESOURCE, HolderHelper.id(resource));
    }
}
