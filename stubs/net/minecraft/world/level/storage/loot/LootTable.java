// Stand-in for Minecraft's LootTable (pools of item entries rolled into stacks; whole-number rolls
// only).
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public record LootTable(List<Pool> pools, List<LootItemFunction> functions) {
    private static final Codec<List<LootItemFunction>> FUNCTIONS = BuiltInRegistries.LOOT_FUNCTION_TYPE.byNameCodec()
            .<LootItemFunction>dispatch("function", LootItemFunction::codec, codec -> codec).listOf();
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Pool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(LootTable::pools),
            FUNCTIONS.optionalFieldOf("functions", List.of()).forGetter(LootTable::functions)
    ).apply(i, LootTable::new));

    public List<ItemStack> getRandomItems(LootParams params) {
        LootContext context = new LootContext.Builder(params).create(Optional.empty());
        List<ItemStack> stacks = new ArrayList<>();
        for (Pool pool : this.pools) {
            if (pool.entries.isEmpty() || !pool.conditions.stream().allMatch(c -> c.test(context))) continue;
            for (int roll = 0; roll < pool.rolls; roll++) {
                // Each roll picks one entry uniformly, so entries carry no weight or quality as
                // they do in Minecraft, and pools have no bonus rolls or functions of their own.
                Entry entry = pool.entries.get(context.getRandom().nextInt(pool.entries.size()));
                ItemStack stack = new ItemStack(entry.name);
                for (LootItemFunction function : entry.functions) stack = function.apply(stack, context);
                for (LootItemFunction function : this.functions) stack = function.apply(stack, context);
                // Stacks are kept as built, whereas Minecraft splits any stack above its item's
                // maximum stack size into several stacks.
                if (!stack.isEmpty()) stacks.add(stack);
            }
        }
        return stacks;
    }

    public record Pool(int rolls, List<Entry> entries, List<LootItemCondition> conditions) {
        static final Codec<Pool> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("rolls").forGetter(Pool::rolls),
                Entry.CODEC.listOf().fieldOf("entries").forGetter(Pool::entries),
                LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(Pool::conditions)
        ).apply(i, Pool::new));
    }

    public record Entry(Identifier type, Item name, List<LootItemFunction> functions) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.validate(id -> id.getPath().equals("item") ? DataResult.success(id)
                        : DataResult.error(() -> "Only item entries are served here, not " + id)).fieldOf("type").forGetter(Entry::type),
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(Entry::name),
                FUNCTIONS.optionalFieldOf("functions", List.of()).forGetter(Entry::functions)
        ).apply(i, Entry::new));
    }
}
