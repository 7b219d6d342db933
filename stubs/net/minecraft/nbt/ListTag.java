// Stand-in for Minecraft's ListTag (an NBT list; element types may mix, as in recent versions).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() {
        this(new ArrayList<>());
    }

    ListTag(List<Tag> list) {
        this.list = list;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        this.list.forEach(tag -> copy.add(tag.copy()));
        return new ListTag(copy);
    }

    @Override
    public Tag get(int index) {
        return this.list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return this.list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        this.list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return this.list.remove(index);
    }

    @Override
    public int size() {
        return this.list.size();
    }

    private Optional<Tag> at(int index) {
        return index >= 0 && index < this.list.size() ? Optional.of(this.list.get(index)) : Optional.empty();
    }

    public Optional<Double> getDouble(int index) {
        return at(index).flatMap(Tag::asNumber).map(Number::doubleValue);
    }

    @Override
    public String toString() {
        // Prints each element's record form through List.toString, unlike Minecraft's ListTag,
        // which prints SNBT.
        return this.list.toString();
    }
}
