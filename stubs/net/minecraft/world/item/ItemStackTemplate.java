// Stand-in for Minecraft's ItemStackTemplate (an item, count and components from which stacks are
// made).
package net.minecraft.world.item;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public record ItemStackTemplate(Item item, int count, ItemEnchantments enchantments) {
    // Of the components a stack can be given, the stand-in knows the enchantments.
    private static final Codec<ItemEnchantments> COMPONENTS = ItemEnchantments.CODEC
            .optionalFieldOf("minecraft:enchantments", ItemEnchantments.EMPTY).codec();
    private static final Codec<ItemStackTemplate> FULL_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStackTemplate::item),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count),
            COMPONENTS.optionalFieldOf("components", ItemEnchantments.EMPTY).forGetter(ItemStackTemplate::enchantments)
    ).apply(i, ItemStackTemplate::new));
    public static final Codec<ItemStackTemplate> CODEC = Codec.either(BuiltInRegistries.ITEM.byNameCodec(), FULL_CODEC)
            .xmap(either -> either.map(ItemStackTemplate::new, template -> template),
                    template -> template.count == 1 && template.enchantments.levels().isEmpty()
                            ? Either.left(template.item) : Either.right(template));

    public ItemStackTemplate(Item item) {
        this(item, 1, ItemEnchantments.EMPTY);
    }

    /**
     * Sets only the count and enchantments; Minecraft's template applies its full component patch
     * to the new stack.
     */
    public ItemStack create() {
        ItemStack stack = new ItemStack(this.item, this.count);
        if (!this.enchantments.levels().isEmpty()) stack.set(DataComponents.ENCHANTMENTS, this.enchantments);
        return stack;
    }
}
