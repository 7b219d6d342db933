/*
 * Snapshots an item stack as id, count, name and full NBT data, and converts in both directions.
 * capture encodes a live stack with registry-aware NBT ops, and stack decodes the stored data back
 * into a stack. saved builds a snapshot from raw saved data by reading only a few fields. The data
 * tag is copied on the way in, on every read and before decoding, so the stored tag is never
 * handed out.
 */
package com.fenvonex.saturn.data.information.model;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** An immutable item snapshot: id, count, display name and encoded data. */
public record PlayerViewItem(Identifier id, int count, Component name, CompoundTag data) {
    public static final Codec<PlayerViewItem> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("id").forGetter(PlayerViewItem::id),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("count").forGetter(PlayerViewItem::count),
            ComponentSerialization.CODEC.fieldOf("name").forGetter(PlayerViewItem::name),
            CompoundTag.CODEC.fieldOf("data").forGetter(PlayerViewItem::data)
    ).apply(instance, PlayerViewItem::new));

    public PlayerViewItem {
        // Zero is allowed; a negative count, including one read by saved, throws here.
        if (count < 0) throw new IllegalArgumentException("Negative item count");
        name = ViewComponents.copy(name);
        data = data.copy();
    }

    @Override
    public Component name() {
        return ViewComponents.copy(this.name);
    }

    @Override
    public CompoundTag data() {
        return this.data.copy();
    }

    /// Decodes the stored data back into a stack, if it parses.
    public Optional<ItemStack> stack(HolderLookup.Provider registries) {
        // result() drops the parse error, so data that fails to parse gives empty.
        return ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), this.data.copy()).result();
    }

    /// Encodes the stack into a snapshot; throws if the stack cannot be encoded.
    public static PlayerViewItem capture(ItemStack stack, HolderLookup.Provider registries) {
        // The cast expects a compound tag; the id is then read back from the encoded id field, and
        // this throws if that field is absent.
        CompoundTag data = (CompoundTag) ItemStack.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), stack).getOrThrow();
        return new PlayerViewItem(
                Identifier.parse(data.getString("id").orElseThrow()),
                stack.getCount(),
                stack.getHoverName(),
                data);
    }

    /// Reads id, count and custom name from saved item data without decoding a full stack.
    public static Optional<PlayerViewItem> saved(CompoundTag data, HolderLookup.Provider registries) {
        // tryParse yields null for a malformed id, which map turns into empty, so malformed and
        // absent ids both give no snapshot.
        Optional<Identifier> id = data.getString("id").map(Identifier::tryParse);
        if (id.isEmpty()) return Optional.empty();
        // get returns null when no custom name is stored, which map turns into empty; a name that
        // fails to parse is also empty.
        Optional<Component> customName = data.getCompound("components")
                .map(components -> components.get("minecraft:custom_name"))
                .flatMap(raw -> {
                    return ComponentSerialization.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), raw).result();
                });
        // The count is read from count, then from Count, and defaults to 1. Without a custom name,
        // the display name is the literal id, such as minecraft:stone.
        return Optional.of(new PlayerViewItem(
                id.get(),
                data.getInt("count").orElseGet(() -> data.getInt("Count").orElse(1)),
                customName.orElseGet(() -> Component.literal(id.get().toString())),
                data));
    }
}
