/*
 * Builds one host's frozen registry access. load puts the vanilla datapack registries ahead of the
 * mod's and creates an empty registry for each, with damage types pre-filled by the game's
 * bootstrap. fill then parses every entry file into those registries, and tags with resolve binds
 * tags for the static and new registries alike. advancements is a separate pass that needs a live
 * advancement manager, so it runs once a server exists. All reading goes through files, which
 * sorts entries by id and keeps one file per id, the last pack's, so packs must come lowest
 * priority first.
 */
package com.fenvonex.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.damagesource.DamageTypes;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * Loads datapacks as the game does on world load: each datapack registry's JSON files through its
 * codec with registry ops, then the tags of every registry. A pack is a folder holding
 * {@code data/}.
 */
final class Datapacks {
    /**
     * Static helpers only; never instantiated.
     */
    private Datapacks() {
    }

    /**
     * Entries live in data/<ns>/<dir>/..., where a modded registry's dir is prefixed by its
     * namespace.
     */
    static String dir(ResourceKey<? extends Registry<?>> key) {
        // minecraft:enchantment gives "enchantment"; a key with namespace x and path y gives
        // "x/y", so its entries sit in data/<ns>/x/y/.
        Identifier id = key.identifier();
        return id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    /** The game's own datapack registries, loaded before the mods'. */
    static final List<DataPackRegistryEvent.DataPackRegistryData<?>> VANILLA = List.of(
            new DataPackRegistryEvent.DataPackRegistryData<>(Registries.DAMAGE_TYPE, DamageType.DIRECT_CODEC),
            new DataPackRegistryEvent.DataPackRegistryData<>(Registries.ENCHANTMENT, Enchantment.DIRECT_CODEC),
            new DataPackRegistryEvent.DataPackRegistryData<>(Registries.PREDICATE, LootItemCondition.DIRECT_CODEC),
            new DataPackRegistryEvent.DataPackRegistryData<>(Registries.LOOT_TABLE, LootTable.DIRECT_CODEC));

    /**
     * Makes the datapack registries, fills them from {@code packs} (data folders, later ones win)
     * and binds tags.
     */
    @SuppressWarnings("unchecked")
    static RegistryAccess.Frozen load(List<Registry<?>> staticRegistries, List<DataPackRegistryEvent.DataPackRegistryData<?>> datapack,
            List<Path> packs, Consumer<String> log) throws IOException {
        // Starts from the static registries so codecs can resolve ids in them through the same
        // ops.
        List<Registry<?>> all = new ArrayList<>(staticRegistries);
        List<MappedRegistry<?>> loaded = new ArrayList<>();
        // Copied so that the prepend below leaves the caller's list, which may be immutable,
        // unchanged.
        datapack = new ArrayList<>(datapack);
        // Vanilla registries are filled first, and index i of datapack keeps matching index i of
        // loaded.
        datapack.addAll(0, VANILLA);
        for (var data : datapack) {
            MappedRegistry<?> registry = new MappedRegistry<>(data.key(), Lifecycle.stable());
            // The game's built-in pack gives its own datapack registries their vanilla entries.
            if (data.key().equals(Registries.DAMAGE_TYPE)) DamageTypes.bootstrap(((MappedRegistry<DamageType>) registry)::register);
            loaded.add(registry);
            all.add(registry);
        }
        // Built over the still-empty registries, because the ops made from it are how codecs
        // resolve references into them.
        RegistryAccess.ImmutableRegistryAccess access = new RegistryAccess.ImmutableRegistryAccess(all);
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
        for (int i = 0; i < datapack.size(); i++)
            fill(loaded.get(i), datapack.get(i).codec(), ops, packs, log);
        // Tags come after every registry is filled, since tag values must name registered entries;
        // static registries get their tags here too.
        for (Registry<?> registry : all) tags(registry, packs, log);
        return access.freeze();
    }

    /**
     * The cast holds because target was created from the same DataPackRegistryData as codec.
     */
    @SuppressWarnings("unchecked")
    private static <T> void fill(MappedRegistry<?> target, Codec<T> codec, RegistryOps<JsonElement> ops, List<Path> packs, Consumer<String> log) throws IOException {
        MappedRegistry<T> registry = (MappedRegistry<T>) target;
        Map<Identifier, JsonElement> pending = new LinkedHashMap<>();
        files(packs, dir(registry.key()), pending::put);
        // An entry may name itself or a later one of the same registry; the game binds those late.
        pending.keySet().forEach(id -> registry.reference(ResourceKey.create(registry.key(), id)));
        // One pass only: an entry is removed once it has been parsed and registered, and a failing
        // one stays behind for the log.
        pending.entrySet().removeIf(entry -> codec.parse(ops, entry.getValue()).ifSuccess(value ->
                registry.register(ResourceKey.create(registry.key(), entry.getKey()), value)).isSuccess());
        // Parses a failing entry again only to get its message; orElseThrow relies on it failing
        // as it did above.
        pending.forEach((id, json) -> log.accept("Failed to load " + registry.key().identifier() + " entry " + id + ": "
                + codec.parse(ops, json).error().orElseThrow().message()));
    }

    /** Adds the packs' data/<ns>/advancement/ files (parent and criteria names), parents first. */
    static void advancements(List<Path> packs, ServerAdvancementManager manager, Consumer<String> log) throws IOException {
        Map<Identifier, JsonObject> pending = new LinkedHashMap<>();
        // getAsJsonObject throws if a file's top level is not an object.
        files(packs, "advancement", (id, json) -> pending.put(id, json.getAsJsonObject()));
        // Repeats passes until one adds nothing; before starts at -1 so at least one pass always
        // runs. Example: child a with parent b sorts before b, so pass one adds b, pass two adds
        // a, and pass three adds nothing and ends the loop.
        for (int before = -1; before != pending.size(); ) {
            before = pending.size();
            pending.entrySet().removeIf(entry -> {
                Optional<Identifier> parent = Optional.ofNullable(entry.getValue().get("parent")).map(p -> Identifier.parse(p.getAsString()));
                // Entries without criteria never qualify; those whose parent the manager lacks
                // wait for a later pass.
                if (!entry.getValue().has("criteria") || parent.isPresent() && manager.get(parent.get()) == null) return false;
                // Only the criteria names are kept; their contents are not read.
                manager.add(new AdvancementHolder(entry.getKey(), new Advancement(parent, Set.copyOf(entry.getValue().getAsJsonObject("criteria").keySet()))));
                return true;
            });
        }
        // Leftovers either lack criteria or have a parent that was never added, including parents
        // that wait on each other.
        pending.keySet().forEach(id -> log.accept("Failed to load advancement " + id + ": it has no criteria or an unknown parent"));
    }

    /**
     * Reads tags/<dir>/ of every pack: "replace" drops what earlier packs said; "#tag" pulls in
     * another tag.
     */
    @SuppressWarnings("unchecked")
    private static <T> void tags(Registry<T> registry, List<Path> packs, Consumer<String> log) throws IOException {
        Map<Identifier, List<JsonElement>> raw = new LinkedHashMap<>();
        // The game's built-in pack tags its own fluids, which the fluid conditions name.
        if (registry.key().equals(Registries.FLUID)) for (String fluid : List.of("minecraft:water", "minecraft:lava"))
            raw.put(Identifier.parse(fluid), new ArrayList<>(List.of(new JsonPrimitive(fluid))));
        // files calls this once per tag id, with the last pack's file.
        files(packs, "tags/" + dir(registry.key()), (id, json) -> {
            JsonObject object = json.getAsJsonObject();
            List<JsonElement> values = raw.computeIfAbsent(id, k -> new ArrayList<>());
            // A replace of true empties what was gathered for this id so far, such as a seeded
            // fluid value.
            if (object.has("replace") && object.get("replace").getAsBoolean()) values.clear();
            // A file without a values array fails here with a NullPointerException.
            object.getAsJsonArray("values").forEach(values::add);
        });
        if (raw.isEmpty()) return;
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        // Each tag gets its own seen set, so a nested tag is expanded anew for every tag that
        // names it.
        raw.keySet().forEach(id -> tags.put(TagKey.create(registry.key(), id), resolve(registry, id, raw, new HashSet<>(), log)));
        registry.bindTags(tags);
    }

    /**
     * Flattens one tag into distinct holders in first-seen order, expanding "#" references
     * depth-first and logging required values that match nothing.
     */
    private static <T> List<Holder<T>> resolve(Registry<T> registry, Identifier tag, Map<Identifier, List<JsonElement>> raw, Set<Identifier> seen, Consumer<String> log) {
        List<Holder<T>> members = new ArrayList<>();
        // A tag already visited in this resolution adds nothing, which ends cycles: if a names #b
        // and b names #a, resolving a expands b, and b's #a comes back empty.
        if (!seen.add(tag)) return members;
        for (JsonElement value : raw.getOrDefault(tag, List.of())) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            // A value is required unless it is an object that sets "required": false.
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required") || value.getAsJsonObject().get("required").getAsBoolean();
            if (entry.startsWith("#")) {
                Identifier inner = Identifier.parse(entry.substring(1));
                if (raw.containsKey(inner)) resolve(registry, inner, raw, seen, log).stream().filter(h -> !members.contains(h)).forEach(members::add);
                else if (required) log.accept("Tag " + tag + " names unknown tag " + entry);
            } else {
                var holder = registry.get(Identifier.parse(entry));
                if (holder.isPresent()) {
                    if (!members.contains(holder.get())) members.add(holder.get());
                } else if (required) log.accept("Tag " + tag + " names unknown entry " + entry);
            }
        }
        return members;
    }

    /**
     * Calls {@code action} with each data/<ns>/<dir>/<path>.json of the packs, by id; a later
     * pack's file wins.
     */
    private static void files(List<Path> packs, String dir, FileAction action) throws IOException {
        // Keying the TreeMap by the id's string sorts the calls to action and lets a later pack's
        // file replace an earlier one with the same id.
        Map<String, Map.Entry<Identifier, Path>> found = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path folder = ns.resolve(dir);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> walk = Files.walk(folder)) {
                        // Subfolders are walked too, so nested files get slashes in their id
                        // paths.
                        for (Path file : walk.filter(p -> p.toString().endsWith(".json")).toList()) {
                            // Example: folder data/ns/loot_table and file
                            // data/ns/loot_table/chests/x.json give "chests/x.json", with platform
                            // separators turned into '/'.
                            String path = folder.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            // The last five characters, ".json", are cut off, giving ns:chests/x;
                            // any '/' left in the namespace folder's name is removed.
                            Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5));
                            found.put(id.toString(), Map.entry(id, file));
                        }
                    }
                }
            }
        }
        // Reading waits until every pack has been scanned, so overridden files are never parsed.
        for (var entry : found.values()) {
            try (Reader reader = Files.newBufferedReader(entry.getValue())) {
                // Malformed JSON makes JsonParser throw, which stops the whole load.
                action.accept(entry.getKey(), JsonParser.parseReader(reader));
            }
        }
    }

    /**
     * Works like BiConsumer but may throw IOException, which files passes on.
     */
    @FunctionalInterface
    private interface FileAction {
        void accept(Identifier id, JsonElement json) throws IOException;
    }
}
