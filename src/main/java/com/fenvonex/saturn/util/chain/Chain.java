/*
 * Wraps an ordered list of registry holders as a chain and answers questions about positions in
 * it: index lookup, neighbours, checks on adjacent pairs, and a one-line display. Each lookup
 * scans the list in order and uses the first equal holder, so a holder listed twice is always
 * found at its first position.
 */
package com.fenvonex.saturn.util.chain;

import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.HolderHelper;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;

public record Chain<T>(List<Holder<T>> nodes) {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static <T> Chain<T> empty() {
        return new Chain<>(List.of());
    }

    public int size() {
        return this.nodes.size();
    }

    /**
     * Throws on an empty chain, as last() does. Use at for a checked lookup.
     */
    public Holder<T> first() {
        return this.nodes.getFirst();
    }

    public Holder<T> last() {
        return this.nodes.getLast();
    }

    public Optional<Holder<T>> at(int index) {
        return index >= 0 && index < this.nodes.size() ? Optional.of(this.nodes.get(index)) : Optional.empty();
    }

    public int indexOf(Holder<T> node) {
        for (int i = 0; i < this.nodes.size(); i++)
            if (Objects.equals(this.nodes.get(i), node))
                return i;
        return -1;
    }

    public boolean contains(Holder<T> node) {
        return this.indexOf(node) >= 0;
    }

    public Optional<Holder<T>> next(Holder<T> node) {
        int index = this.indexOf(node);
        // A node that is not in the chain gives -1 and is caught here. For the last node, at(size)
        // returns empty.
        return index < 0 ? Optional.empty() : this.at(index + 1);
    }

    public Optional<Holder<T>> previous(Holder<T> node) {
        int index = this.indexOf(node);
        // Index 0 and index -1 both yield empty, because the first node has no predecessor.
        return index <= 0 ? Optional.empty() : this.at(index - 1);
    }

    public List<Identifier> ids() {
        return this.nodes.stream().map(HolderHelper::id).toList();
    }

    /**
     * Checks every adjacent pair and logs each failure instead of stopping at the first one.
     * Chains with fewer than two nodes always pass.
     */
    public boolean validate(BiPredicate<T, T> predicate) {
        boolean whole = true;
        for (int i = 1; i < this.nodes.size(); i++)
            if (!predicate.test(this.nodes.get(i - 1).value(), this.nodes.get(i).value())) {
                LOGGER.error("Chain {} is failed validation at {} and {}.", this.ids(), HolderHelper.id(this.nodes.get(i - 1)), HolderHelper.id(this.nodes.get(i)));
                whole = false;
            }
        return whole;
    }

    public Component buildText(Holder<T> current) {
        List<? extends Component> entries = this.nodes().stream().map(DefinitionText::nameOrId).toList();
        int currentIndex = this.indexOf(current);
        MutableComponent text = Component.empty();
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) text.append(Component.literal(" → ").withStyle(ChatFormatting.DARK_GRAY));
            // Nodes before current are gray, current is green and later ones are white. If current
            // is absent its index is -1, so every node is white. The copy keeps the style off the
            // component that nameOrId returned.
            text.append(entries.get(i).copy().withStyle(i == currentIndex ? ChatFormatting.GREEN : i < currentIndex ? ChatFormatting.GRAY : ChatFormatting.WHITE));
        }
        return text;
    }
}
