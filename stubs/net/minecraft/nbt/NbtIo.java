// Stand-in for Minecraft's NbtIo (binary NBT: type byte, optional root name, payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NbtIo {
    /** Reads a root written without a name. */
    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        return type == Tag.TAG_END ? EndTag.INSTANCE : readPayload(in, type, 0);
    }

    /** Reads a root that carries a name, which is skipped. */
    public static Tag readUnnamedTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        if (type == Tag.TAG_END) return EndTag.INSTANCE;
        in.readUTF();
        return readPayload(in, type, 0);
    }

    /** Writes the root with an empty name. */
    public static void writeUnnamedTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() == Tag.TAG_END) return;
        out.writeUTF("");
        writePayload(tag, out);
    }

    private static Tag readPayload(DataInput in, byte type, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested too deeply");
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_BYTE_ARRAY, Tag.TAG_INT_ARRAY, Tag.TAG_LONG_ARRAY: {
                // Arrays come back as lists of numbers: the stand-in has no array tags.
                int size = in.readInt();
                byte element = type == Tag.TAG_BYTE_ARRAY ? Tag.TAG_BYTE : type == Tag.TAG_INT_ARRAY ? Tag.TAG_INT : Tag.TAG_LONG;
                return readList(in, element, size, depth);
            }
            case Tag.TAG_LIST: {
                byte element = in.readByte();
                return readList(in, element, in.readInt(), depth);
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte child = in.readByte(); child != Tag.TAG_END; child = in.readByte())
                    compound.put(in.readUTF(), readPayload(in, child, depth + 1));
                return compound;
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }

    private static ListTag readList(DataInput in, byte element, int size, int depth) throws IOException {
        if (size < 0) throw new IOException("Negative NBT list size");
        List<Tag> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Tag tag = readPayload(in, element, depth + 1);
            // Mixed lists are stored as compounds holding one unnamed entry.
            list.add(tag instanceof CompoundTag c && c.size() == 1 && c.get("") != null ? c.get("") : tag);
        }
        return new ListTag(list);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag) {
            case ByteTag(byte v) -> out.writeByte(v);
            case ShortTag(short v) -> out.writeShort(v);
            case IntTag(int v) -> out.writeInt(v);
            case LongTag(long v) -> out.writeLong(v);
            case FloatTag(float v) -> out.writeFloat(v);
            case DoubleTag(double v) -> out.writeDouble(v);
            case StringTag(String v) -> out.writeUTF(v);
            case ListTag list -> {
                byte type = list.isEmpty() ? Tag.TAG_END : list.getFirst().getId();
                boolean mixed = list.stream().anyMatch(t -> t.getId() != type);
                out.writeByte(mixed ? Tag.TAG_COMPOUND : type);
                out.writeInt(list.size());
                for (Tag element : list) {
                    // A compound element is written bare even when it holds one entry under the
                    // empty key, so readList unwraps it on the way back. Minecraft also wraps such
                    // a compound, so it survives the round trip.
                    if (mixed && !(element instanceof CompoundTag)) {
                        CompoundTag wrapper = new CompoundTag();
                        wrapper.put("", element);
                        element = wrapper;
                    }
                    writePayload(element, out);
                }
            }
            case CompoundTag compound -> {
                for (String key : compound.keySet()) {
                    Tag child = compound.get(key);
                    out.writeByte(child.getId());
                    out.writeUTF(key);
                    writePayload(child, out);
                }
                out.writeByte(Tag.TAG_END);
            }
            case EndTag end -> {
            }
        }
    }
}
