/*
 * Creates the mod's own registries as static fields and registers them with NeoForge when the
 * new-registry event fires. Each field is built by one of two factories, and both append the new
 * registry to a shared list. The event handler then hands that whole list to the event, in field
 * declaration order. Most registries hold codecs keyed by type id and fall back to a named default
 * entry under the saturn namespace. The three built with NeoForge's builder have no default entry
 * and carry an explicit client-sync flag instead.
 */
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.resource.ResourceValueProvider;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.ResourceBarRenderData;
import com.fenvonex.saturn.data.resourcebar.ResourceBarVisibility;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.timeline.TimelineEntry;
import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.profiling.ProfilerSource;
import com.fenvonex.saturn.screen.opener.OpenScreenData;
import com.fenvonex.saturn.util.formula.FormulaVariable;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.Lifecycle;
import com.mojang.serialization.MapCodec;

import java.util.LinkedList;
import java.util.List;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegistryBuilder;
import net.objecthunter.exp4j.function.Function;

@EventBusSubscriber
public final class SaturnRegistries {
    /**
     * This must stay declared above the registry fields. Static initializers run in textual order,
     * so if it were declared later it would still be null when the create calls below try to
     * append to it.
     */
    private static final List<Registry<?>> REGISTRIES = new LinkedList<>();

    /**
     * Returns an unmodifiable snapshot, so callers cannot add or remove entries in the list that
     * newRegistries later passes to the event.
     */
    public static List<Registry<?>> all() {
        return List.copyOf(REGISTRIES);
    }

    /**
     * The first two registries are created with sync on, so their contents must match on server
     * and client. The entity value getter registry below is created with sync off.
     */
    public static final Registry<StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData>> OPEN_SCREEN_DATA = create(SaturnResourceKeys.OPEN_SCREEN_DATA, true);
    public static final Registry<ProfilerSource> PROFILER_SOURCE = create(SaturnResourceKeys.PROFILER_SOURCE, true);
    public static final Registry<MapCodec<? extends EntityValueGetter<?>>> ENTITY_VALUE_GETTER = create(SaturnResourceKeys.ENTITY_VALUE_GETTER, false);
    /**
     * Each first argument is a path under the saturn namespace, e.g. "constant" becomes
     * saturn:constant. A defaulted registry answers lookups of an unknown key with that entry, so
     * the fallback only works once an entry with that id is actually registered.
     */
    public static final DefaultedRegistry<MapCodec<? extends InformationExpression>> INFORMATION_EXPRESSION_TYPE = create("constant", SaturnResourceKeys.INFORMATION_EXPRESSION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends AbilityType>> ABILITY_TYPE = create("empty", SaturnResourceKeys.ABILITY_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends TargetSelector>> ABILITY_TARGET_SELECTOR_TYPE = create("self", SaturnResourceKeys.ABILITY_TARGET_SELECTOR_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends Cost>> COST_TYPE = create("resource", SaturnResourceKeys.COST_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends DataStorage>> DATA_STORAGE_TYPE = create("empty", SaturnResourceKeys.DATA_STORAGE_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends Trigger>> TRIGGER_TYPE = create("tick", SaturnResourceKeys.TRIGGER_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends NumberProvider>> NUMBER_PROVIDER_TYPE = create("constant", SaturnResourceKeys.NUMBER_PROVIDER_TYPE);
    public static final DefaultedRegistry<Function> FORMULA_FUNCTION = create("round", SaturnResourceKeys.FORMULA_FUNCTION);
    public static final DefaultedRegistry<FormulaVariable> FORMULA_VARIABLE = create("zero", SaturnResourceKeys.FORMULA_VARIABLE);
    public static final DefaultedRegistry<MapCodec<? extends ResourceValueProvider>> RESOURCE_VALUE_PROVIDER_TYPE = create("current", SaturnResourceKeys.RESOURCE_VALUE_PROVIDER_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends EntityAction>> ENTITY_ACTION_TYPE = create("no_op", SaturnResourceKeys.ENTITY_ACTION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends BiEntityAction>> BI_ENTITY_ACTION_TYPE = create("no_op", SaturnResourceKeys.BI_ENTITY_ACTION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends BlockAction>> BLOCK_ACTION_TYPE = create("no_op", SaturnResourceKeys.BLOCK_ACTION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends ItemAction>> ITEM_ACTION_TYPE = create("no_op", SaturnResourceKeys.ITEM_ACTION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends EntityCondition>> ENTITY_CONDITION_TYPE = create("always", SaturnResourceKeys.ENTITY_CONDITION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends BiEntityCondition>> BI_ENTITY_CONDITION_TYPE = create("always", SaturnResourceKeys.BI_ENTITY_CONDITION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends BlockCondition>> BLOCK_CONDITION_TYPE = create("always", SaturnResourceKeys.BLOCK_CONDITION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends ItemCondition>> ITEM_CONDITION_TYPE = create("always", SaturnResourceKeys.ITEM_CONDITION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends DamageCondition>> DAMAGE_CONDITION_TYPE = create("always", SaturnResourceKeys.DAMAGE_CONDITION_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends ResourceBarRenderData>> RESOURCE_BAR_RENDER_DATA_TYPE = create("missing", SaturnResourceKeys.RESOURCE_BAR_RENDER_DATA_TYPE);
    public static final DefaultedRegistry<ResourceBarContext> RESOURCE_BAR_CONTEXT = create("self_hud", SaturnResourceKeys.RESOURCE_BAR_CONTEXT);
    public static final DefaultedRegistry<MapCodec<? extends ResourceBarVisibility>> RESOURCE_BAR_VISIBILITY_TYPE = create("always", SaturnResourceKeys.RESOURCE_BAR_VISIBILITY_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends ItemMatcher.Entry>> ITEM_MATCHER_ENTRY_TYPE = create("item", SaturnResourceKeys.ITEM_MATCHER_ENTRY_TYPE);
    public static final DefaultedRegistry<MapCodec<? extends TimelineEntry>> TIMELINE_ENTRY_TYPE = create("idle", SaturnResourceKeys.TIMELINE_ENTRY_TYPE);

    /**
     * Builds a vanilla defaulted registry directly rather than through NeoForge's builder. It gets
     * a stable lifecycle and intrusive holders turned off, so entries are bound by key at
     * registration and do not carry holders created when the value is constructed.
     */
    private static <T> DefaultedRegistry<T> create(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        DefaultedRegistry<T> registry = new DefaultedMappedRegistry<>("saturn:" + defaultKey, key, Lifecycle.stable(), false);
        REGISTRIES.add(registry);
        return registry;
    }

    /**
     * Goes through NeoForge's builder so the sync flag can be set. The result has no default
     * entry, so lookups by an unknown key find nothing.
     */
    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key, boolean sync) {
        Registry<T> registry = new RegistryBuilder<>(key).sync(sync).create();
        REGISTRIES.add(registry);
        return registry;
    }

    @SubscribeEvent
    public static void newRegistries(NewRegistryEvent event) {
        // Registers every entry in list order, which matches field declaration order; a registry
        // that never went through a create method is not passed to the event.
        REGISTRIES.forEach(event::register);
    }
}
