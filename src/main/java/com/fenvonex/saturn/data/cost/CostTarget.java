package com.fenvonex.saturn.data.cost;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.fenvonex.saturn.util.matcher.builtin.ItemEntry;
import com.fenvonex.saturn.util.matcher.builtin.TagEntry;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * What a transaction draws from.
 *
 * <p>Its {@link #guard()} is the key used to refuse re-entry into the same
 * source while a transaction against it is running on this thread.</p>
 */
public interface CostTarget {
    String label();

    /**
     * The default display is the label followed by " × " and the amount, for example "x × 2".
     */
    default CostDisplay display(double amount) {
        return CostDisplay.text(Component.literal(label() + " × " + CostDisplay.number(amount)));
    }

    /**
     * What a transaction guards against re-entry by. By default the target
     * itself; a script uses its payer and script id instead.
     */
    default Object guard() {
        // Guards are compared with equals, so two record targets with equal components share a
        // guard and refuse each other's re-entry on the same thread.
        return this;
    }

    /**
     * A resource balance on an account, which may be absent.
     */
    record Account(@Nullable ResourceHolderAttachment account, Holder<Resource> resource) implements CostTarget {
        @Override
        public String label() {
            return HolderHelper.id(this.resource).toString();
        }

        @Override
        public CostDisplay display(double amount) {
            // The translated resource name, falling back to its id.
            return CostDisplay.text(Component.translatableWithFallback(DefinitionText.key(this.resource), this.label())
                    .append(" × " + CostDisplay.number(amount)));
        }
    }

    /**
     * Items matched by any of the entries, taken from a container that may be
     * absent.
     */
    record Items(@Nullable Container container, List<ItemMatcher.Entry> entries) implements CostTarget {
        /**
         * The entries are copied so that later changes to the caller's list cannot alter this
         * target's equality or its guard.
         */
        public Items {
            entries = List.copyOf(entries);
        }

        @Override
        public String label() {
            return "an item demand";
        }

        @Override
        public CostDisplay display(double amount) {
            // The shown count is rounded up, so 2.3 is shown as 3.
            double count = Math.ceil(amount);
            // Only a lone item entry has a stack to show; anything else is
            // listed as alternatives.
            if (this.entries.size() == 1 && this.entries.getFirst() instanceof ItemEntry(Item item))
                return CostDisplay.item(new ItemStackTemplate(item), count);
            MutableComponent alternatives = Component.empty();
            for (ItemMatcher.Entry entry : this.entries) {
                // The separator goes in only once something has been appended, so it never comes
                // before the first alternative.
                if (!alternatives.getSiblings().isEmpty()) alternatives.append(" / ");
                alternatives.append(describe(entry));
            }
            return CostDisplay.text(Component.translatable("saturn.cost.any_of", alternatives).append(" × " + CostDisplay.number(count)));
        }

        private static Component describe(ItemMatcher.Entry entry) {
            return switch (entry) {
                case ItemEntry(Item item) -> new ItemStackTemplate(item).create().getHoverName();
                case TagEntry(TagKey<Item> tag) -> Component.literal("#" + tag.location());
                // Other entry types show the registry key of their codec, and a key that is not
                // found prints as "null".
                default ->
                        Component.translatable("saturn.cost.custom_item", String.valueOf(SaturnRegistries.ITEM_MATCHER_ENTRY_TYPE.getKey(entry.codec())));
            };
        }
    }

    /**
     * A charge run by a script. Its guard is scoped to the payer and script id,
     * so the same script cannot re-enter itself for the same payer.
     */
    record Script(String id, long entry, @Nullable UUID payer) implements CostTarget {
        @Override
        public String label() {
            return "script " + this.id;
        }

        @Override
        public Object guard() {
            // The entry number is left out of the scope, so two charges of one script for one
            // payer share a guard even though their targets differ.
            return new Scope(this.payer, this.id);
        }

        /**
         * A null payer is a valid key, so it is shared by every payer-less charge of the same
         * script.
         */
        public record Scope(@Nullable UUID payer, String id) {
        }
    }
}
