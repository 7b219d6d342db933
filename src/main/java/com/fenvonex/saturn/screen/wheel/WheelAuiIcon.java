/*
 * Keeps one sector's item, texture and name elements in step with the icon reference given to show
 * on each frame. Visibility classes and sources are rewritten only when that reference differs
 * from the last one applied.
 */
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.data.IconReference;
import com.sighs.apricityui.element.Item;
import com.sighs.apricityui.init.Element;

import java.util.Objects;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;

import org.jspecify.annotations.Nullable;

/** Shows an icon reference as an item, a texture or a text label, touching the elements only when the icon changes. */
public final class WheelAuiIcon {
    private final Item item;
    private final Element texture;
    private final Element name;
    /**
     * Last icon applied. It starts null, so a first call with a null icon changes no visibility
     * classes and only writes the label.
     */
    private @Nullable IconReference shown;

    public WheelAuiIcon(Item item, Element texture, Element name) {
        this.item = item;
        this.texture = texture;
        this.name = name;
    }

    public void show(@Nullable IconReference icon, String label) {
        if (!Objects.equals(this.shown, icon)) {
            this.shown = icon;
            // An icon that has both an item and a texture shows both elements.
            if (icon != null && icon.item().isPresent()) {
                this.item.setIngredientStack(icon.item().orElseThrow().create());
                WheelAuiScreen.flag(this.item, "hidden", false);
            } else {
                this.item.clearDrivenState(Item.Source.INGREDIENT);
                WheelAuiScreen.flag(this.item, "hidden", true);
            }
            if (icon != null && icon.texture().isPresent()) {
                this.texture.setAttribute("src", icon.texture().orElseThrow().toString());
                WheelAuiScreen.flag(this.texture, "hidden", false);
            } else {
                this.texture.removeAttribute("src");
                WheelAuiScreen.flag(this.texture, "hidden", true);
            }
            // The name is hidden for any non-null icon, even one that has neither an item nor a
            // texture.
            WheelAuiScreen.flag(this.name, "hidden", icon != null);
        }
        // The label is written on every call, because it can change while the icon stays the same;
        // text skips identical values.
        WheelAuiScreen.text(this.name, label);
    }
}
