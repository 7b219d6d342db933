/*
 * Checks the shared codecs and helpers without a host, by decoding JSON straight through JsonOps.
 * The covered cases are comparison operators, lower-case enum names, lists that drop bad entries,
 * the four multimap kinds, ids mixed with tags in a tiny registry, and the block counts of shapes.
 */
package com.fenvonex.saturn.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.fenvonex.saturn.util.codec.TolerantListCodec;
import com.fenvonex.saturn.util.math.Comparison;
import com.fenvonex.saturn.util.math.Shape;
import com.google.common.collect.Multimap;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.junit.jupiter.api.Test;

class CoreCodecRulesTest {
    /**
     * A two-value enum used only to exercise enumCodec.
     */
    enum Mode { ADD, DIVIDE }

    /**
     * Throws on a decode error. Cases that are meant to fail call codec.parse directly and check
     * isError.
     */
    private static <T> T parse(Codec<T> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    @Test
    void comparisonsReadTheirOperator() {
        // Comparison.CODEC is a map codec, so .codec() is needed to decode a whole object. With >=
        // 3, the value 3 passes and 2.9 does not.
        Comparison atLeast = parse(Comparison.CODEC.codec(), "{\"comparison\": \">=\", \"compare_to\": 3}");
        assertTrue(atLeast.compare(3));
        assertFalse(atLeast.compare(2.9));
        assertFalse(parse(Comparison.CODEC.codec(), "{\"comparison\": \"!=\", \"compare_to\": 1}").compare(1));
        // An unknown operator fails to decode.
        assertTrue(Comparison.CODEC.codec().parse(JsonOps.INSTANCE, JsonParser.parseString("{\"comparison\": \"~\", \"compare_to\": 1}")).isError());
    }

    @Test
    void enumNamesAreLowerCaseAndUnknownOnesFail() {
        Codec<Mode> codec = ExtraEnumCodecs.enumCodec(Mode.class);
        assertEquals(Mode.DIVIDE, parse(codec, "\"divide\""));
        // Only the lower-case name decodes. Upper case and unknown names are errors.
        assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString("\"DIVIDE\"")).isError());
        assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString("\"multiply\"")).isError());
    }

    @Test
    void tolerantListKeepsTheGoodEntries() {
        // The entry "a" is dropped and the good entries keep their order. Input that is not a list
        // is still an error.
        assertEquals(List.of(1, 3), parse(TolerantListCodec.create(Codec.INT), "[1, \"a\", 3]"));
        assertTrue(TolerantListCodec.create(Codec.INT).parse(JsonOps.INSTANCE, JsonParser.parseString("\"x\"")).isError());
    }

    @Test
    void multimapsDecodeTheirEntries() {
        String json = "{\"a\": [2, 1, 2], \"b\": [3]}";
        Codec<Multimap<String, Integer>> multimap = CollectionCodecs.multimap(Codec.STRING, Codec.INT);
        Multimap<String, Integer> decoded = parse(multimap, json);
        // The default and list multimaps keep duplicates and their order. The set multimap keeps
        // the first occurrence of each value, giving [2, 1]. The sorted set gives [1, 2].
        assertEquals(List.of(2, 1, 2), decoded.get("a"));
        assertEquals(List.of(2, 1, 2), parse(CollectionCodecs.listMultimap(Codec.STRING, Codec.INT), json).get("a"));
        assertEquals(List.of(2, 1), List.copyOf(parse(CollectionCodecs.setMultimap(Codec.STRING, Codec.INT), json).get("a")));
        assertEquals(List.of(1, 2), List.copyOf(parse(CollectionCodecs.sortedSetMultimap(Codec.STRING, Codec.INT), json).get("a")));
        // Encoding the decoded default multimap gives back the original JSON.
        assertEquals(JsonParser.parseString(json), multimap.encodeStart(JsonOps.INSTANCE, decoded).getOrThrow());
    }

    @Test
    void holderOrTagDecodesIdsAndTags() {
        ResourceKey<Registry<String>> key = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("test", "words"));
        MappedRegistry<String> registry = new MappedRegistry<>(key, Lifecycle.stable());
        var alpha = registry.register(ResourceKey.create(key, Identifier.parse("test:alpha")), "alpha");
        registry.register(ResourceKey.create(key, Identifier.parse("test:beta")), "beta");
        TagKey<String> tag = TagKey.create(key, Identifier.parse("test:greek"));
        // The tag greek holds only alpha. #test:none is never bound.
        registry.bindTags(Map.of(tag, List.of(alpha)));
        RegistryOps<com.google.gson.JsonElement> ops = HolderLookup.Provider.create(Stream.of(registry)).createSerializationContext(JsonOps.INSTANCE);
        var codec = RegistryCodecs.holderOrTag(key).listOf();

        // An unbound tag still decodes. Only unknown plain ids fail, as test:gamma shows below.
        var values = codec.parse(ops, JsonParser.parseString("[\"test:beta\", \"#test:greek\", \"#test:none\"]")).getOrThrow();
        // resolve expands the id to beta and the tag to alpha, while the unbound tag adds nothing.
        assertEquals(List.of("beta", "alpha"), RegistryCodecs.resolve(values, registry).stream().map(holder -> holder.value()).toList());
        // Encoding keeps the ids and tags as written, the unbound one included.
        assertEquals(JsonParser.parseString("[\"test:beta\", \"#test:greek\", \"#test:none\"]"), codec.encodeStart(ops, values).getOrThrow());
        assertTrue(codec.parse(ops, JsonParser.parseString("[\"test:gamma\"]")).isError());
    }

    @Test
    void shapesCoverTheirRegion() {
        // A cube of radius 1 spans 3 × 3 × 3 = 27 blocks. A sphere of radius 1 holds the centre
        // plus its six face neighbours, 7 blocks.
        assertEquals(27, Shape.CUBE.blocks(new BlockPos(0, 0, 0), 1).count());
        assertEquals(7, Shape.SPHERE.blocks(new BlockPos(0, 0, 0), 1).count());
    }
}
