// Stand-in for ApricityUI's Item element: shows an item stack set by code.
package com.sighs.apricityui.element;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class Item extends Element {
    private final Map<Source, ItemStack> driven = new EnumMap<>(Source.class);

    public Item(Document document) {
        super(document, "item");
    }

    public void setIngredientStack(ItemStack stack) {
        this.driven.put(Source.INGREDIENT, stack);
    }

    public void clearDrivenState(Source source) {
        this.driven.remove(source);
    }

    public @Nullable ItemStack getStack() {
        return this.driven.get(Source.INGREDIENT);
    }

    /** Who set the shown stack. */
    public enum Source {
        INGREDIENT
    }
}
