/*
 * Builds and recognises grant source ids: one fixed EQUIPPED id, one id per equipment slot and
 * item, and an enum naming what declared a passive entry.
 */
package com.fenvonex.saturn.runtime;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Ids of the sources that grant abilities or declare passive attributes. */
public final class Sources {
    /** Grants from the items AbilityHooks reports as equipped. */
    public static final Identifier EQUIPPED = Identifier.fromNamespaceAndPath("saturn", "equipped");
    private static final String EQUIPMENT = "equipment/";

    private Sources() {
    }

    /**
     * Grants from the stack in one equipment slot,
     * e.g. saturn:equipment/mainhand/minecraft/diamond_sword.
     */
    public static Identifier equipment(EquipmentSlot slot, ItemStack stack) {
        // Built from the item's registry key, so two stacks of the same item in one slot share a
        // source.
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return Identifier.fromNamespaceAndPath("saturn", EQUIPMENT + slot.getName() + "/" + item.getNamespace() + "/" + item.getPath());
    }

    /**
     * Whether the grant event manages this source (equipment), so grant reconciliation may
     * revoke it.
     */
    public static boolean isGranted(Identifier source) {
        // && binds tighter than ||, so this is EQUIPPED or any saturn path under equipment/; other
        // namespaces never match.
        return source.equals(EQUIPPED) || source.getNamespace().equals("saturn") && source.getPath().startsWith(EQUIPMENT);
    }

    /** What declared a passive entry; part of the attribute modifier's id. */
    public enum Declaration {
        ABILITY, ITEM;

        public String id() {
            // ABILITY gives ability and ITEM gives item; Locale.ROOT keeps the lowercasing the
            // same in every locale.
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
