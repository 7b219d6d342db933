// Stand-in for Minecraft's ItemStack (an item, a count and data components).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public final class ItemStack {
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = Codec.unboundedMap(DataComponentType.CODEC, Codec.PASSTHROUGH)
            .xmap(ItemStack::readComponents, ItemStack::writeComponents);
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(stack -> stack.components)
    ).apply(i, (item, count, components) -> {
        ItemStack stack = new ItemStack(item, count);
        stack.components.putAll(components);
        return stack;
    }));
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(@Nullable Item item) {
        this(item, 1);
    }

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    private static Map<DataComponentType<?>, Object> readComponents(Map<DataComponentType<?>, Dynamic<?>> raw) {
        Map<DataComponentType<?>, Object> result = new LinkedHashMap<>();
        raw.forEach((type, value) -> result.put(type, parse(type.codecOrThrow(), value)));
        return result;
    }

    private static <T, V> T parse(Codec<T> codec, Dynamic<V> value) {
        return codec.parse(value.getOps(), value.getValue()).getOrThrow();
    }

    @SuppressWarnings("unchecked")
    private static Map<DataComponentType<?>, Dynamic<?>> writeComponents(Map<DataComponentType<?>, Object> components) {
        Map<DataComponentType<?>, Dynamic<?>> result = new LinkedHashMap<>();
        components.forEach((type, value) -> {
            if (type.codec() != null)
                result.put(type, new Dynamic<>(JsonOps.INSTANCE, ((Codec<Object>) type.codec()).encodeStart(JsonOps.INSTANCE, value).getOrThrow()));
        });
        return result;
    }

    public boolean isEmpty() {
        return this == EMPTY || this.item == null || this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : this.item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(this.count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        // Ignores any max stack size component on the stack, unlike vanilla.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(this.item, count);
        copy.components.putAll(this.components);
        return copy;
    }

    public boolean has(DataComponentType<?> type) {
        return this.components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are seen; vanilla also falls back to the item's
        // default components.
        return (T) this.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        return (T) (value == null ? this.components.remove(type) : this.components.put(type, value));
    }

    public Component getHoverName() {
        // Ignores any custom name on the stack; vanilla shows it in place of the item's name.
        return getItem().getName();
    }

    public int getUseDuration(LivingEntity entity) {
        return Item.woven.getUseDuration(this, entity, getItem().getUseDuration(this, entity));
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return Item.woven.use(this, level, player, hand, () -> getItem().use(level, player, hand));
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return Item.woven.finishUsingItem(this, level, entity, () -> getItem().finishUsingItem(this, level, entity));
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
