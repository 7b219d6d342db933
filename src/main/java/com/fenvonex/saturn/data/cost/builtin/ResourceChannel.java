/*
 * Builds resource-balance transactions against the context's resource account. evaluate computes
 * an amount from a formula. transaction wraps an amount in a transaction whose perform hands it to
 * ResourceTransactions.tryConsume. Failures from the consume are reported as insufficient
 * resource, keeping the failing resource id when one is given.
 */
package com.fenvonex.saturn.data.cost.builtin;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.cost.CostTarget;
import com.fenvonex.saturn.data.cost.CostTransaction;
import com.fenvonex.saturn.data.cost.Debit;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.runtime.resource.ResourceTransactions;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Resource costs, drawn from the context's resource account.
 */
public final class ResourceChannel {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ResourceChannel() {
    }

    static double evaluate(CostContext context, Holder<Resource> resource, NumberProvider amount) {
        // With a payer, the formula context is built by ResourceService from the payer and
        // resource on top of the context's own formula; without one, the context's formula is used
        // as is.
        FormulaContext formula = context.payer() == null ? context.formula() : ResourceService.formulaContext(context.payer(), resource, context.formula());
        return MiscUtil.positive(amount.evaluate(formula));
    }

    public static CostTransaction transaction(CostContext context, Holder<Resource> resource, double amount) {
        // The account may be null here; that is only reported as NO_CHANNEL when the transaction
        // performs.
        return new ResourceTransaction(context, context.resourceTarget(), resource, amount);
    }

    private static final class ResourceTransaction extends CostTransaction {
        private final CostContext context;
        @Nullable
        private final ResourceHolderAttachment account;
        private final Holder<Resource> resource;

        private ResourceTransaction(CostContext context, @Nullable ResourceHolderAttachment account,
                                    Holder<Resource> resource, double amount) {
            super(new CostTarget.Account(account, resource), amount);
            this.context = context;
            this.account = account;
            this.resource = resource;
        }

        @Override
        protected Result<List<Debit>> perform(boolean simulate) {
            if (this.account == null) return refused(CostFailure.NO_CHANNEL);
            LivingEntity payer = this.context.payer();
            // A simulation consumes from a copy, so the account is left untouched.
            Result<Map<Identifier, Double>> result = ResourceTransactions.tryConsume(payer, simulate ? this.account.copy() : this.account,
                    new ResourceTransactions.Evaluation(Map.of(this.resource, this.amount())));
            // Any failure is replaced by INSUFFICIENT_RESOURCE, carrying over the resource id of
            // the original failure if it had one.
            if (result instanceof Result.FailureResult)
                return refused(Failures.INSUFFICIENT_RESOURCE, result.getFailure().flatMap(Failure::resource).orElse(null));
            if (simulate) return took(List.of());
            // The debit records the amount as given, without rounding.
            return took(Debit.of(this.target(), this.amount()));
        }

        @Override
        protected CostTransaction replacing(double amount) {
            // The replacement shares the same context, account and resource; only the amount
            // differs.
            return new ResourceTransaction(this.context, this.account, this.resource, amount);
        }
    }
}
