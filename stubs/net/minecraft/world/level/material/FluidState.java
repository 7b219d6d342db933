// Stand-in for Minecraft's FluidState (the fluid in a block space).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public record FluidState(Fluid getType) {
    public boolean is(Fluid fluid) {
        return this.getType == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return this.getType.is(tag);
    }
}
