/*
 * Supplies a bar's figures, its label and its default placement. Values packs the current, minimum
 * and maximum numbers and turns them into a fill share.
 */
package com.fenvonex.saturn.data.resourcebar;

import com.fenvonex.saturn.data.resource.Resource;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * Where a resource bar reads its numbers and name, and where its HUD entry sits by default.
 * Registered as instances, one HUD entry per context.
 */
public interface ResourceBarContext {
    /** Empty when the entity has nothing to show for the resource. */
    Optional<Values> extract(LivingEntity entity, Holder<Resource> resource);

    Component name(Holder<Resource> resource);

    Layout layout();

    record Values(double value, double min, double max) {
        /** The filled share, 0 to 1; 0 when the range is empty. */
        public double fraction() {
            // For value 30 in 10 to 60: (30 - 10) / 50 = 0.4. A value of 70 clamps to 1.0, and max
            // equal to min gives 0, so nothing divides by zero.
            return this.max > this.min ? Math.clamp((this.value - this.min) / (this.max - this.min), 0.0, 1.0) : 0.0;
        }
    }

    /**
     * The default top-left corner of the entry, each bar's size and the gap between stacked bars.
     */
    record Layout(int x, int y, int width, int height, int spacing) {
    }
}
