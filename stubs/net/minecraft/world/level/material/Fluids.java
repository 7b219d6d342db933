// Stand-in for Minecraft's Fluids (the vanilla fluids, registered on first use).
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Minecraft also registers flowing_water and flowing_lava, with flowing fluid classes.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");
    public static final Fluid LAVA = register("lava");

    private static Fluid register(String name) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), new Fluid());
    }

    public static void bootstrap() {
    }
}
