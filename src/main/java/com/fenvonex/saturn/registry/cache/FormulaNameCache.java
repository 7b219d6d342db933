/*
 * Maps formula-usable names to the holders of one registry, rebuilt from the registry contents.
 * Each entry gets an exact hex-based name and a readable flattened alias. An alias shared by two
 * or more ids is removed and logged, while every exact name stays. The kind string is part of each
 * exact name and of the log text.
 */
package com.fenvonex.saturn.registry.cache;

import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaVariables;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

public class FormulaNameCache<T> extends RegistryCache<Map<String, Holder<T>>> {
    private final ResourceKey<Registry<T>> registry;
    private final String kind;
    private final Map<String, Holder<T>> data = new LinkedHashMap<>();

    public FormulaNameCache(ResourceKey<Registry<T>> registry, String kind) {
        this.registry = registry;
        this.kind = kind;
    }

    @Override
    protected void build(RegistryAccess access) {
        Map<String, List<Identifier>> aliases = new LinkedHashMap<>();
        access.lookupOrThrow(this.registry).listElements().forEach(holder -> {
            Identifier id = HolderHelper.id(holder);
            // The exact name encodes every UTF-8 byte of the full id string as two lowercase hex
            // digits after ID_ plus the kind, so distinct ids always get distinct names.
            this.data.put(this.exactName(id), holder);
            String alias = flatten(id);
            aliases.computeIfAbsent(alias, ignored -> new ArrayList<>()).add(id);
            // putIfAbsent keeps only the first holder seen for an alias; the loop below then
            // deletes any alias that more than one id produced.
            this.data.putIfAbsent(alias, holder);
        });
        aliases.forEach((alias, ids) -> {
            // An alias with exactly one id stays usable.
            if (ids.size() == 1) return;
            this.data.remove(alias);
            FormulaVariables.LOGGER.log("Ambiguous formula " + this.kind + " name '" + alias + "' for " + ids
                    + "; use exact names " + ids.stream().map(id -> "caster_" + this.exactName(id)).toList());
        });
    }

    @Override
    protected void clear() {
        this.data.clear();
    }

    @Override
    public Map<String, Holder<T>> get() {
        return this.data;
    }

    @Nullable
    public Holder<T> get(String key) {
        return this.data.get(key);
    }

    public String exactName(Identifier id) {
        return "ID_" + this.kind + "_" + HexFormat.of().formatHex(id.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static String flatten(Identifier id) {
        // For example, namespace saturn with path fire/mana.max-x flattens to
        // saturn_fire_mana_max_x, so the paths fire/mana and fire.mana collide.
        return (id.getNamespace() + "_" + id.getPath()).replace('/', '_').replace('.', '_').replace('-', '_');
    }
}
