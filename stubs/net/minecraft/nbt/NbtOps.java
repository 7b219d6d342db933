// Stand-in for Minecraft's NbtOps (DynamicOps over NBT tags).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number n) {
        // Minecraft's NbtOps makes a DoubleTag from every number here. This stub keeps the boxed
        // type, and for untyped numbers 3.0 gives IntTag 3 and 5e9 gives LongTag 5000000000.
        return switch (n) {
            case Byte b -> ByteTag.valueOf(b);
            case Short s -> ShortTag.valueOf(s);
            case Integer i -> IntTag.valueOf(i);
            case Long l -> LongTag.valueOf(l);
            case Float f -> FloatTag.valueOf(f);
            case Double d -> DoubleTag.valueOf(d);
            default -> {
                // Parsed JSON numbers carry no type: whole ones become ints or longs.
                double d = n.doubleValue();
                yield d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? IntTag.valueOf((int) d)
                        : d == Math.rint(d) && Math.abs(d) < 9.0E18 ? LongTag.valueOf(n.longValue()) : DoubleTag.valueOf(d);
            }
        };
    }

    @Override
    public Tag createString(String s) {
        return StringTag.valueOf(s);
    }

    @Override
    public Tag createBoolean(boolean b) {
        return ByteTag.valueOf((byte) (b ? 1 : 0));
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        return new ListTag(values.collect(Collectors.toCollection(ArrayList::new)));
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        Map<String, Tag> map = new LinkedHashMap<>();
        entries.forEach(pair -> map.put(pair.getFirst().asString().orElseGet(() -> String.valueOf(pair.getFirst())), pair.getSecond()));
        return new CompoundTag(map);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag(String value) ? DataResult.success(value) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag list ? DataResult.success(list.stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        return input instanceof CompoundTag compound
                ? DataResult.success(compound.keySet().stream().map(key -> Pair.of((Tag) StringTag.valueOf(key), compound.get(key))))
                : DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
