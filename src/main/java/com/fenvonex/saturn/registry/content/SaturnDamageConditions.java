/*
 * Registers the damage-condition codecs under the "saturn" namespace in a deferred register tied
 * to the damage-condition type registry. Like the block version, every entry is a supplier
 * returning a condition class's CODEC, and the entries are added in a static initializer that runs
 * when the class first loads. No inline predicates are used here. The "js" entry is added only
 * when the kubejs mod is loaded. The names "constant", "always", "never", "and", "or", "not",
 * "chance" and "js" are also used in the block-condition register, but they belong to a separate
 * registry.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.compat.kubejs.type.condition.JsDamageCondition;
import com.fenvonex.saturn.data.condition.AlwaysCondition;
import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.condition.NeverCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.AmountCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.AttackerCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.DamageAmountRangeCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.DamageTypeCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.DamageTypeTagCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.DirectDamageCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.FireDamageCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.MagicDamageCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.ProjectileDamageCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.meta.AndDamageCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.meta.ChanceDamageCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.meta.ConstantCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.meta.NotDamageCondition;
import com.fenvonex.saturn.data.condition.builtin.damage.meta.OrDamageCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnDamageConditions {
    /**
     * The registry key differs from the block-condition one, so ids such as "saturn:and" can exist
     * in both without clashing.
     */
    public static final DeferredRegister<MapCodec<? extends DamageCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.DAMAGE_CONDITION_TYPE, "saturn");

    static {
        // This ConstantCondition is the one from the damage meta package, not the block
        // ConstantCondition.
        REGISTRY.register("constant", () -> ConstantCondition.CODEC);
        REGISTRY.register("attacker", () -> AttackerCondition.CODEC);
        REGISTRY.register("amount", () -> AmountCondition.CODEC);
        REGISTRY.register("always", () -> AlwaysCondition.CODEC);
        REGISTRY.register("never", () -> NeverCondition.CODEC);
        REGISTRY.register("and", () -> AndDamageCondition.CODEC);
        REGISTRY.register("or", () -> OrDamageCondition.CODEC);
        REGISTRY.register("not", () -> NotDamageCondition.CODEC);
        REGISTRY.register("chance", () -> ChanceDamageCondition.CODEC);
        // The kubejs check runs once, when the static initializer runs. Loading kubejs later does
        // not add the entry.
        if (ModList.get().isLoaded("kubejs"))
            REGISTRY.register("js", () -> JsDamageCondition.CODEC);
        // The entries after the conditional are registered whether or not kubejs is present.
        REGISTRY.register("amount_range", () -> DamageAmountRangeCondition.CODEC);
        REGISTRY.register("directness", () -> DirectDamageCondition.CODEC);
        REGISTRY.register("damage_type", () -> DamageTypeCondition.CODEC);
        REGISTRY.register("damage_type_tag", () -> DamageTypeTagCondition.CODEC);
        REGISTRY.register("fire", () -> FireDamageCondition.CODEC);
        REGISTRY.register("magic", () -> MagicDamageCondition.CODEC);
        REGISTRY.register("projectile", () -> ProjectileDamageCondition.CODEC);
    }

    /**
     * No instances; the class only holds the static register.
     */
    private SaturnDamageConditions() {
    }
}
