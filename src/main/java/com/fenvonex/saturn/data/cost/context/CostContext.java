/*
 * Immutable bundle of everything needed to charge a cost: the optional paying entity, its formula
 * context, an origin tag, an optional explicit resource account, an optional item container and a
 * free-form key/value map. The static factories build the common shapes. The with* methods return
 * a copy that differs in one field, leaving the original untouched. resourceTarget decides where
 * resources are drawn from, preferring the explicit account over the payer's attachment.
 */
package com.fenvonex.saturn.data.cost.context;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public record CostContext(@Nullable LivingEntity payer, FormulaContext formula, String origin,
                          @Nullable ResourceHolderAttachment account, @Nullable Container itemTarget, Map<String, Object> data) {
    public CostContext {
        // Map.copyOf makes the stored map unmodifiable and throws NullPointerException on a null
        // key or value, so with(key, null) fails here.
        data = Map.copyOf(data);
    }

    public HolderLookup.Provider registries() {
        return this.formula.registries();
    }

    public static CostContext of(@Nullable LivingEntity payer, FormulaContext formula, String origin) {
        return new CostContext(payer, formula, origin, null, null, Map.of());
    }

    public static CostContext of(@Nullable LivingEntity payer, String origin) {
        // A null payer gets FormulaContext.EMPTY instead of a payer-bound formula context.
        return of(payer, payer == null ? FormulaContext.EMPTY : FormulaContext.of(payer), origin);
    }

    public static CostContext account(@Nullable ResourceHolderAttachment account, @Nullable LivingEntity payer, FormulaContext formula, String origin) {
        return new CostContext(payer, formula, origin, account, null, Map.of());
    }

    public CostContext withPayer(@Nullable LivingEntity payer) {
        return new CostContext(payer, this.formula, this.origin, this.account, this.itemTarget, this.data);
    }

    public CostContext withFormula(FormulaContext formula) {
        return new CostContext(this.payer, formula, this.origin, this.account, this.itemTarget, this.data);
    }

    public CostContext withItemTarget(Container itemTarget) {
        return new CostContext(this.payer, this.formula, this.origin, this.account, itemTarget, this.data);
    }

    /**
     * Putting an existing key replaces its old value in the copy. Iteration order is not kept,
     * because the constructor copies the map again through Map.copyOf.
     */
    public CostContext with(String key, Object value) {
        Map<String, Object> extended = new LinkedHashMap<>(this.data);
        extended.put(key, value);
        return new CostContext(this.payer, this.formula, this.origin, this.account, this.itemTarget, extended);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(String key) {
        // The cast is unchecked, so asking for the wrong T only fails with ClassCastException
        // where the value is used. An absent key yields Optional.empty().
        return Optional.ofNullable((T) this.data.get(key));
    }

    public @Nullable Player player() {
        // Non-player payers and a null payer both give null.
        return this.payer instanceof Player player ? player : null;
    }

    public @Nullable ResourceHolderAttachment resourceTarget() {
        // An explicit account wins. Otherwise the payer's RESOURCE_HOLDER attachment is used, and
        // null is returned when there is neither.
        if (this.account != null) return this.account;
        return this.payer == null ? null : this.payer.getData(SaturnAttachments.RESOURCE_HOLDER);
    }
}
