// Stand-in for Minecraft's SlotRanges (slot names such as "hotbar.0" or "armor.*" and their ids).
package net.minecraft.world.inventory;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public final class SlotRanges {
    private static final Map<String, SlotRange> RANGES = new LinkedHashMap<>();
    public static final Codec<SlotRange> CODEC = Codec.STRING.comapFlatMap(name -> {
        SlotRange range = nameToIds(name);
        return range == null ? DataResult.error(() -> "Unknown slot range: " + name) : DataResult.success(range);
    }, SlotRange::getSerializedName);

    static {
        group("container", 0, 54);
        group("hotbar", 0, 9);
        group("inventory", 9, 27);
        group("enderchest", 200, 27);
        group("mob.inventory", 300, 8);
        group("horse", 500, 15);
        single("weapon", 98);
        single("weapon.mainhand", 98);
        single("weapon.offhand", 99);
        range("weapon.*", IntList.of(98, 99));
        single("armor.feet", 100);
        single("armor.legs", 101);
        single("armor.chest", 102);
        single("armor.head", 103);
        single("armor.body", 105);
        range("armor.*", IntList.of(100, 101, 102, 103));
        single("saddle", 106);
        single("player.cursor", 499);
    }

    private static void group(String prefix, int first, int count) {
        IntList all = new IntArrayList();
        for (int i = 0; i < count; i++) {
            single(prefix + "." + i, first + i);
            all.add(first + i);
        }
        range(prefix + ".*", all);
    }

    private static void single(String name, int id) {
        range(name, IntList.of(id));
    }

    private static void range(String name, IntList slots) {
        RANGES.put(name, new SlotRange() {
            @Override
            public IntList slots() {
                return slots;
            }

            @Override
            public String getSerializedName() {
                return name;
            }
        });
    }

    public static @Nullable SlotRange nameToIds(String name) {
        return RANGES.get(name);
    }
}
