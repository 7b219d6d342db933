/*
 * Rebuilds a formula context with a living entity as its caster.
 */
package com.fenvonex.saturn.util.formula;

import net.minecraft.world.entity.LivingEntity;

public final class FormulaContexts {
    /**
     * Makes the entity the caster that caster_ variables read, keeping the context's values and
     * target.
     */
    public static FormulaContext forEntity(LivingEntity entity, FormulaContext context) {
        // Existing registries win; the entity's registry access fills them only when the context
        // has none, as withTarget does for a target.
        return new FormulaContext(entity, context.target(), context.registries() != null ? context.registries() : entity.registryAccess(), context.values());
    }

    private FormulaContexts() {
    }
}
