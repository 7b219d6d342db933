package com.fenvonex.saturn.data.cost;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.cost.builtin.ResourceChannel;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;
import com.fenvonex.saturn.util.HolderHelper;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A bill of cost transactions, priced with {@link #price} and settled once with {@link #settle}.
 *
 * <p>Settling first dry-runs the planned transactions summed per target, so a bill that cannot be
 * afforded as a whole changes nothing. It then deducts the transactions in order; a deduction that
 * fails or throws is recorded as a {@link DeductionIssue} and the remaining deductions still run.
 * Nothing is rolled back.
 *
 * <p>Before settling, {@link #replaceResourceAmounts} and {@link #scale} may edit the priced amounts.
 */
public final class CostPayment {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final LoggerDispatcher DUPLICATE_TARGET = LoggerDispatcher.of(LOGGER);

    /** The root context; the fallback for resources added when no account entry exists. */
    private final CostContext context;
    /** The priced transactions, each with the context it was priced against. */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Once this is set, test and settle report it instead of paying.
     */
    private @Nullable Failure failure;
    private @Nullable Identifier failedResource;
    /**
     * Set when payment starts. From then on, price, scale and replaceResourceAmounts refuse with
     * BILL_CLOSED.
     */
    private boolean closed;
    /**
     * Set only while deductions run, so a transaction that calls settle again gets REENTRANT.
     */
    private boolean paying;
    /**
     * Stays true only if execute exits abruptly mid-deduction. Every later settle then reports
     * UNCERTAIN instead of paying again.
     */
    private boolean uncertain;
    /**
     * The first real outcome, which settle returns from then on.
     */
    private @Nullable Result<Settlement> settled;
    /**
     * Cached only when pay's settle returned the stored outcome. A REENTRANT result is never kept.
     */
    private @Nullable Result<List<Debit>> taken;

    private CostPayment(CostContext context) {
        this.context = context;
    }

    public static CostPayment of(CostContext context) {
        return new CostPayment(context);
    }

    /** Prices and settles the costs at once, returning the debits. */
    public static Result<List<Debit>> pay(List<Cost> costs, CostContext context) {
        return settle(costs, context).mapData(Settlement::debits);
    }

    /** Prices and closes a complete charge list in one preflight/finalize pass. */
    public static Result<Settlement> settle(List<Cost> costs, CostContext context) {
        try (ProfilerScope profiling = ServerProfiling.scope(SaturnProfilerSources.COST)) {
            CostPayment payment = CostPayment.of(context);
            Optional<Failure> preparationFailure = payment.price(costs);
            // A pricing failure is returned as is, and nothing is settled or deducted.
            return preparationFailure.<Result<Settlement>>map(Result::failure).orElseGet(payment::settle);
        }
    }

    /** Prices the costs against this bill's root context. */
    public Optional<Failure> price(List<Cost> costs) {
        try (ProfilerScope profiling = ServerProfiling.scope(SaturnProfilerSources.COST)) {
            return this.price(costs, this.context);
        }
    }

    /** Prices the costs against the given context, remembering the first failure on this bill. */
    public Optional<Failure> price(List<Cost> costs, CostContext context) {
        try (ProfilerScope profiling = ServerProfiling.scope(SaturnProfilerSources.COST)) {
            if (this.closed) return Optional.of(CostFailure.BILL_CLOSED);
            for (Cost cost : costs) {
                Result<Cost.Transaction> prepared = cost.prepare(context);
                // Costs priced earlier in this call stay on the bill, and the failure is recorded
                // so a later settle fails.
                if (prepared instanceof Result.FailureResult) {
                    return this.broken(prepared.getFailure().orElseThrow(), null);
                }
                this.entries.add(new Entry(context, prepared.getData().orElseThrow()));
            }
            return Optional.empty();
        }
    }

    /**
     * Would the priced bill pay, without paying it?
     *
     * <p>Dry-runs the planned transactions, summed per target, and returns the first failure. The
     * balance may still
     * change before {@link #settle}.
     */
    public Optional<Failure> test() {
        try (ProfilerScope profiling = ServerProfiling.scope(SaturnProfilerSources.COST)) {
            // After settling, test reports the settled outcome and does not dry-run again.
            if (this.settled != null) return this.settled.getFailure();
            if (this.failure != null) return Optional.of(this.failure);
            List<Entry> planned = this.plan();
            if (planned == null) return Optional.of(CostFailure.INVALID_AMOUNT);
            for (Cost.Transaction transaction : dryRuns(planned)) {
                Result<List<Debit>> simulated = transaction.execute(true);
                if (simulated instanceof Result.FailureResult) return simulated.getFailure();
            }
            return Optional.empty();
        }
    }

    /** Pays the priced bill exactly once, retaining its outcome for any aliasing stage. */
    public Result<List<Debit>> pay() {
        if (this.taken != null) return this.taken;
        Result<Settlement> settlement = this.settle();
        Result<List<Debit>> debits = settlement.mapData(Settlement::debits);
        // The identity check skips caching for the uncached REENTRANT result.
        if (settlement == this.settled) this.taken = debits;
        return debits;
    }

    /** Closes the bill and returns either its priced failure or the resulting ledger. */
    public Result<Settlement> settle() {
        try (ProfilerScope profiling = ServerProfiling.scope(SaturnProfilerSources.COST)) {
            if (this.settled != null) return this.settled;
            // Checked after settled, so the outer call still stores its real outcome.
            if (this.paying) return Result.failure(CostFailure.REENTRANT);
            if (this.uncertain) return this.settled = Result.failure(CostFailure.UNCERTAIN);
            if (this.failure != null) return this.settled = Result.failure(this.failure, this.failedResource);
            List<Entry> planned = this.plan();
            if (planned == null) return this.settled = Result.failure(CostFailure.INVALID_AMOUNT);
            // Closed before any transaction runs, so nothing can edit the bill while it is being
            // paid. The bill stays closed even if the dry run fails.
            this.closed = true;
            this.paying = true;
            try {
                return this.settled = this.execute(planned);
            } finally {
                this.paying = false;
            }
        }
    }

    /** Dry-runs the whole plan, then deducts each entry, recording failed deductions and going on. */
    private Result<Settlement> execute(List<Entry> planned) {
        // Each target's summed entries are dry-run before any deduction, so a bill that cannot be
        // afforded as a whole changes nothing.
        for (Cost.Transaction transaction : dryRuns(planned)) {
            Result<List<Debit>> simulated = transaction.execute(true);
            if (simulated instanceof Result.FailureResult) {
                return Result.failure(simulated.getFailure().orElseThrow());
            }
        }
        List<Debit> debits = new ArrayList<>(planned.size());
        List<DeductionIssue> issues = new ArrayList<>(planned.size());
        this.uncertain = true;
        for (Entry entry : planned) {
            try {
                Result<List<Debit>> result = entry.transaction().execute(false);
                // A failed deduction still contributes whatever debits it reports.
                debits.addAll(result.getData().orElse(List.of()));
                if (result instanceof Result.FailureResult(Failure reason)) {
                    issues.add(new DeductionIssue(entry.transaction().target().label(), reason));
                    LOGGER.warn(
                            "Cost deduction failed for {} (origin {}, reason {}, resource {}); continuing payment",
                            entry.transaction().target().label(),
                            entry.context().origin(),
                            reason,
                            reason.resource().orElse(null)
                    );
                }
            } catch (RuntimeException e) {
                // A throwing deduction's debits are unknown and are not counted.
                issues.add(new DeductionIssue(entry.transaction().target().label(), CostFailure.UNCERTAIN));
                LOGGER.warn(
                        "Cost deduction threw for {} (origin {}); continuing payment with known debits only",
                        entry.transaction().target().label(),
                        entry.context().origin(),
                        e
                );
            }
        }
        this.uncertain = false;
        // Succeeds even when issues were recorded, so callers must inspect issues.
        return Result.success(new Settlement(debits, issues));
    }

    public record Settlement(List<Debit> debits, List<DeductionIssue> issues) {
        public Settlement {
            debits = List.copyOf(debits);
            issues = List.copyOf(issues);
        }

        public Map<Identifier, Double> resources() {
            return Collections.unmodifiableMap(CostPayment.resources(this.debits));
        }
    }

    public record DeductionIssue(String target, Failure failure) {
    }

    /** The bill's resource amounts, merged by resource identifier. */
    public Map<Identifier, Double> resources() {
        Map<Identifier, Double> totals = new LinkedHashMap<>();
        // Holders that share one identifier are summed together.
        this.resourceAmounts().forEach((resource, amount) -> totals.merge(HolderHelper.id(resource), amount, Double::sum));
        return totals;
    }

    /** The amount charged per resource across all account entries. */
    public Map<Holder<Resource>, Double> resourceAmounts() {
        Map<Holder<Resource>, Double> totals = new LinkedHashMap<>();
        for (Entry entry : this.entries) {
            if (entry.transaction().target() instanceof CostTarget.Account account) {
                totals.merge(account.resource(), entry.transaction().amount(), Double::sum);
            }
        }
        return totals;
    }

    /** Whether the bill charges items or scripts besides resource accounts. */
    public boolean beyondResources() {
        for (Entry entry : this.entries) {
            if (entry.transaction().target() instanceof CostTarget.Items
                    || entry.transaction().target() instanceof CostTarget.Script) return true;
        }
        return false;
    }

    /**
     * Replaces the bill's resource amounts before deduction. A resource absent from {@code amounts}
     * or at zero is removed; a new one is charged in the context of the first account entry.
     */
    public Optional<Failure> replaceResourceAmounts(Map<Identifier, Double> amounts) {
        if (this.closed) return Optional.of(CostFailure.BILL_CLOSED);
        // Exact double comparison. A map equal to the current totals is a no-op. A key set to 0.0
        // is not equal to an absent key, so it takes the resolving path.
        if (!this.resources().equals(amounts)) {
            return this.replaceResourceAmountsResolved(amounts);
        }
        return Optional.empty();
    }

    /** Whether every account entry draws from the same holder attachment. */
    public boolean samePayer() {
        // Payers are compared by reference. A bill with no account entries counts as one payer.
        ResourceHolderAttachment payer = null;
        boolean sawAccount = false;
        for (Entry entry : this.entries) {
            if (!(entry.transaction().target() instanceof CostTarget.Account account)) continue;
            if (sawAccount && payer != account.account()) return false;
            payer = account.account();
            sawAccount = true;
        }
        return true;
    }

    private Optional<Failure> replaceResourceAmountsResolved(Map<Identifier, Double> amounts) {
        if (!this.samePayer()) return Optional.of(CostFailure.AMBIGUOUS_PAYER);
        HolderLookup.Provider registries = this.context.formula().registries();
        if (registries == null) return Optional.of(Failures.INVALID_VALUE);
        Map<Holder<Resource>, Double> requested = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Double> entry : amounts.entrySet()) {
            Identifier id = entry.getKey();
            Double amount = entry.getValue();
            // Any bad key or amount rejects the whole call before the bill changes.
            if (id == null || amount == null || !Double.isFinite(amount) || amount < 0.0) {
                return Optional.of(CostFailure.INVALID_AMOUNT);
            }
            if (amount <= 0.0) continue;
            Holder<Resource> resource = SaturnDatapackRegistries.holder(registries, SaturnResourceKeys.RESOURCE, id).orElse(null);
            if (resource == null) return Optional.of(Failures.INVALID_VALUE);
            // Two identifiers that resolve to one holder are summed.
            requested.merge(resource, amount, Double::sum);
        }
        Map<Holder<Resource>, Double> current = this.resourceAmounts();
        if (current.values().stream().anyMatch(amount -> !Double.isFinite(amount) || amount < 0.0)) {
            return Optional.of(CostFailure.INVALID_AMOUNT);
        }
        // Counts account entries per resource so the last one can be recognised below.
        Map<Holder<Resource>, Integer> entryCounts = new HashMap<>();
        for (Entry entry : this.entries) {
            if (entry.transaction().target() instanceof CostTarget.Account account) {
                entryCounts.merge(account.resource(), 1, Integer::sum);
            }
        }
        Map<Holder<Resource>, Double> remainingRequest = new HashMap<>(requested);
        List<Entry> replacement = new ArrayList<>(this.entries.size());
        for (Entry entry : this.entries) {
            Cost.Transaction transaction = entry.transaction();
            if (!(transaction.target() instanceof CostTarget.Account account)) {
                replacement.add(entry);
                continue;
            }
            Holder<Resource> resource = account.resource();
            double target = requested.getOrDefault(resource, 0.0);
            // Always present, because current is summed from these same entries.
            double old = current.get(resource);
            if (target == old) {
                replacement.add(entry);
                continue;
            }
            // A target of zero drops every entry of that resource.
            if (target == 0.0) continue;
            double remaining = remainingRequest.get(resource);
            // The last entry of a resource takes whatever is left, absorbing rounding residue
            boolean last = entryCounts.merge(resource, -1, Integer::sum) == 0;
            // Non-last entries keep their share of the old total, and the last takes the
            // remainder. Example: entries 3 and 7 (old 10) with target 20 give min(20, 20*0.3)=6
            // and then 14, which sums to 20.
            double amount = last ? remaining : old == 0.0
                    ? 0.0
                    : Math.min(remaining, target * (transaction.amount() / old));
            remainingRequest.put(resource, remaining - amount);
            // Entries whose amount works out to zero are dropped.
            if (amount > 0.0) replacement.add(new Entry(entry.context(), transaction.withAmount(amount)));
        }
        // Resources not yet charged are appended after the existing entries, in map order. They
        // are priced in the context of the first account entry, or the root context if there is
        // none.
        CostContext resourceContext = this.resourceContext();
        requested.forEach((resource, amount) -> {
            if (current.containsKey(resource)) return;
            replacement.add(new Entry(resourceContext, ResourceChannel.transaction(resourceContext, resource, amount)));
        });
        // Entries change only here, after every check has passed, so a failure leaves the bill
        // untouched.
        this.entries.clear();
        this.entries.addAll(replacement);
        return Optional.empty();
    }

    /** Multiplies the amount of every selected transaction by {@code scale}. */
    public Optional<Failure> scale(Predicate<Cost.Transaction> selector, double scale) {
        return this.scale(selector, transaction -> scale);
    }

    /** Multiplies each selected transaction's amount by its own factor; a zero result drops it. */
    public Optional<Failure> scale(Predicate<Cost.Transaction> selector, ToDoubleFunction<Cost.Transaction> scale) {
        if (this.closed) return Optional.of(CostFailure.BILL_CLOSED);
        List<Entry> scaled = new ArrayList<>(this.entries.size());
        for (Entry entry : this.entries) {
            Cost.Transaction transaction = entry.transaction();
            if (!selector.test(transaction)) {
                scaled.add(entry);
                continue;
            }
            double factor = scale.applyAsDouble(transaction);
            // Validation happens before anything is replaced, so one bad factor leaves the bill
            // unchanged. Example: 4 scaled by 0.5 gives 2, and a factor of 0 drops the entry.
            if (!Double.isFinite(factor) || factor < 0.0) return Optional.of(CostFailure.INVALID_AMOUNT);
            double amount = transaction.amount() * factor;
            // Catches overflow, for example 1e308 scaled by 10.
            if (!Double.isFinite(amount)) return Optional.of(CostFailure.INVALID_AMOUNT);
            if (amount <= 0.0) continue;
            scaled.add(new Entry(entry.context(), transaction.withAmount(amount)));
        }
        this.entries.clear();
        this.entries.addAll(scaled);
        return Optional.empty();
    }

    /** The failure recorded while pricing, if any. */
    public Optional<Failure> failure() {
        return Optional.ofNullable(this.failure);
    }

    /** The resource tied to the recorded failure, if known. */
    public Optional<Identifier> failedResource() {
        return Optional.ofNullable(this.failedResource);
    }

    /** Validates the bill's amounts in order and drops zero ones; null when any amount is invalid.
     *  Duplicate targets are logged once and kept as separate entries. */
    private @Nullable List<Entry> plan() {
        List<Entry> planned = new ArrayList<>(this.entries.size());
        Set<Object> targets = new HashSet<>();
        Set<Object> warned = new HashSet<>();
        for (Entry entry : this.entries) {
            Cost.Transaction transaction = entry.transaction();
            // One invalid amount voids the whole plan, which callers report as INVALID_AMOUNT.
            if (!Double.isFinite(transaction.amount()) || transaction.amount() < 0.0) return null;
            if (transaction.amount() == 0.0) continue;
            CostTarget target = transaction.target();
            // Script targets are keyed by payer and id, so one script charged to two payers is not
            // a duplicate.
            Object key = target instanceof CostTarget.Script script
                    ? new ScriptTarget(entry.context().payer(), script.id())
                    : target;
            // Warns once per key per plan. Duplicates are still charged separately.
            if (!targets.add(key) && warned.add(key)) {
                DUPLICATE_TARGET.log(
                        "A costs array charges {} more than once (origin {}); use one entry per target; entries remain separate and run in order",
                        target.label(),
                        entry.context().origin()
                );
            }
            planned.add(entry);
        }
        return List.copyOf(planned);
    }

    /**
     * One dry run per target for the sum of its entries, so costs that fit alone but not
     * together fail.
     */
    private static Collection<Cost.Transaction> dryRuns(List<Entry> planned) {
        Map<CostTarget, Cost.Transaction> merged = new LinkedHashMap<>();
        for (Entry entry : planned)
            merged.merge(entry.transaction().target(), entry.transaction(), (a, b) -> a.withAmount(a.amount() + b.amount()));
        return merged.values();
    }

    private CostContext resourceContext() {
        for (Entry entry : this.entries) {
            if (entry.transaction().target() instanceof CostTarget.Account) return entry.context();
        }
        return this.context;
    }

    /**
     * A null resource keeps any earlier failedResource.
     */
    private Optional<Failure> broken(Failure failure, @Nullable Identifier resource) {
        this.failure = failure;
        if (resource != null) {
            this.failedResource = resource;
        }
        return Optional.of(failure);
    }

    private record Entry(CostContext context, Cost.Transaction transaction) {
    }

    private record ScriptTarget(@Nullable Object payer, String id) {
        public @Nullable Object payer() {
            return this.payer;
        }
    }

    /**
     * Only account debits are counted. Item and script debits are skipped.
     */
    public static Map<Identifier, Double> resources(List<Debit> debits) {
        Map<Identifier, Double> totals = new LinkedHashMap<>();
        for (Debit debit : debits) {
            if (debit.target() instanceof CostTarget.Account account) {
                totals.merge(HolderHelper.id(account.resource()), debit.amount(), Double::sum);
            }
        }
        return totals;
    }
}
