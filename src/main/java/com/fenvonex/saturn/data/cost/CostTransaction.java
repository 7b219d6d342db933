package com.fenvonex.saturn.data.cost;

import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * One transaction against one target for a fixed amount.
 *
 * <p>{@link #execute(boolean)} runs the real transaction at most once and
 * remembers its result; later calls return that result, and simulations after
 * it report success without debits. Re-entry into a target whose guard is
 * already in use on the current thread is refused.</p>
 */
public abstract class CostTransaction implements Cost.Transaction {
    /**
     * The guards of the targets this thread is currently executing against.
     */
    private static final ThreadLocal<Set<Object>> WRITING = ThreadLocal.withInitial(HashSet::new);

    private final CostTarget target;
    private final double amount;
    /**
     * The result of the first real execution, reused on every later call.
     */
    @Nullable
    private Result<List<Debit>> taken;
    /**
     * Set while a real execution is running; if it never finished, what was
     * taken is unknown and it is not retried.
     */
    private boolean writing;

    protected CostTransaction(CostTarget target, double amount) {
        this.target = target;
        this.amount = amount;
    }

    @Override
    public final CostTarget target() {
        return this.target;
    }

    @Override
    public final double amount() {
        return this.amount;
    }

    @Override
    public final Result<List<Debit>> execute(boolean simulate) {
        // A simulation after a real run keeps a failure as a failure, but turns a success into a
        // success with no debits.
        if (this.taken != null) return simulate ? withoutDebits(this.taken) : this.taken;
        // The flag is not cleared when perform throws, so a transaction whose real run was cut
        // short gives UNCERTAIN instead of running again.
        if (this.writing) return Result.failure(CostFailure.UNCERTAIN);
        Object guard = this.target.guard();
        Set<Object> writing = WRITING.get();
        // Re-entering a guard already in use on this thread is refused.
        if (!writing.add(guard)) return Result.failure(CostFailure.REENTRANT);
        try {
            // Only real runs set the flag and store a result; simulations leave this transaction
            // unchanged.
            if (!simulate) this.writing = true;
            Result<List<Debit>> result = this.perform(simulate);
            if (!simulate) {
                this.writing = false;
                this.taken = result;
            }
            return result;
        } finally {
            // The guard is released even if perform throws, and the set is dropped once empty so
            // that no empty set stays on the thread.
            writing.remove(guard);
            if (writing.isEmpty()) WRITING.remove();
        }
    }

    private static Result<List<Debit>> withoutDebits(Result<List<Debit>> taken) {
        return taken instanceof Result.FailureResult ? taken : Result.success(List.of());
    }

    @Override
    public final Cost.Transaction withAmount(double amount) {
        // The new transaction starts fresh, so it does not carry over this one's stored result.
        return this.replacing(amount);
    }

    /**
     * Checks the target and, unless simulating, takes the amount from it.
     */
    protected abstract Result<List<Debit>> perform(boolean simulate);

    /**
     * A new transaction against the same target for another amount.
     */
    protected abstract CostTransaction replacing(double amount);

    protected static Result<List<Debit>> took(Debit debit) {
        return Result.success(List.of(debit));
    }

    protected static Result<List<Debit>> took(List<Debit> debits) {
        return Result.success(debits);
    }

    protected static Result<List<Debit>> refused(Failure failure) {
        return Result.failure(failure);
    }

    protected static Result<List<Debit>> refused(Failure failure, @Nullable Identifier resource) {
        // With a null resource, the failure is reported without a resource id.
        return resource == null ? Result.failure(failure) : Result.failure(failure, resource);
    }
}
