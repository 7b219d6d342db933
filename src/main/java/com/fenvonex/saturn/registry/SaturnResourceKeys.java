/*
 * Names every Saturn registry with a key under the saturn namespace, made through key(). The keys
 * fall into two groups. The first are registries filled from code with type codecs, stream codecs
 * or plain objects. After the marked comment come the datapack registries, whose entries are read
 * from JSON. The path string given to key() is the registry's identity; the Java field name plays
 * no part in it.
 */
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.data.ability.Ability;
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
import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.InformationRow;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.item.IncompleteMarker;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resource.ResourceValueProvider;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.ResourceBarRenderData;
import com.fenvonex.saturn.data.resourcebar.ResourceBarVisibility;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.timeline.TimelineEntry;
import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.profiling.ProfilerSource;
import com.fenvonex.saturn.screen.opener.OpenScreenData;
import com.fenvonex.saturn.util.formula.FormulaVariable;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.objecthunter.exp4j.function.Function;

/**
 * Registry keys, all in the saturn namespace. A datapack registry's id also names its data folder
 * and the failure translation keys of its FailureSource.
 */
public final class SaturnResourceKeys {
    /**
     * Unlike most type registries, this one holds StreamCodecs over RegistryFriendlyByteBuf, so
     * its entries encode to a network buffer and not to JSON.
     */
    public static final ResourceKey<Registry<StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData>>> OPEN_SCREEN_DATA = key("open_screen_data");
    public static final ResourceKey<Registry<ProfilerSource>> PROFILER_SOURCE = key("profiler_source");
    /**
     * The path is entity_value_getter, without the _type suffix that the other codec registries
     * carry, although it too holds MapCodecs.
     */
    public static final ResourceKey<Registry<MapCodec<? extends EntityValueGetter<?>>>> ENTITY_VALUE_GETTER = key("entity_value_getter");
    public static final ResourceKey<Registry<MapCodec<? extends InformationExpression>>> INFORMATION_EXPRESSION_TYPE = key("information_expression_type");
    public static final ResourceKey<Registry<MapCodec<? extends AbilityType>>> ABILITY_TYPE = key("ability_type");
    public static final ResourceKey<Registry<MapCodec<? extends TargetSelector>>> ABILITY_TARGET_SELECTOR_TYPE = key("ability_target_selector_type");
    public static final ResourceKey<Registry<MapCodec<? extends Cost>>> COST_TYPE = key("cost_type");
    /**
     * Holds the MapCodec of each storage kind; SaturnDataStorages registers into a registry of
     * this same element type, under ids such as saturn:cooldown.
     */
    public static final ResourceKey<Registry<MapCodec<? extends DataStorage>>> DATA_STORAGE_TYPE = key("data_storage_type");
    /**
     * TRIGGER_TYPE holds the codecs of trigger kinds, while TRIGGER further down holds the
     * TriggerRule entries that datapacks define; the two are easy to mix up.
     */
    public static final ResourceKey<Registry<MapCodec<? extends Trigger>>> TRIGGER_TYPE = key("trigger_type");
    public static final ResourceKey<Registry<MapCodec<? extends NumberProvider>>> NUMBER_PROVIDER_TYPE = key("number_provider_type");
    /**
     * Holds exp4j Function objects themselves, not codecs; SaturnFormulaFunctions adds round, and
     * formulas call it by its exp4j name.
     */
    public static final ResourceKey<Registry<Function>> FORMULA_FUNCTION = key("formula_function");
    public static final ResourceKey<Registry<FormulaVariable>> FORMULA_VARIABLE = key("formula_variable");
    public static final ResourceKey<Registry<MapCodec<? extends ResourceValueProvider>>> RESOURCE_VALUE_PROVIDER_TYPE = key("resource_value_provider_type");
    public static final ResourceKey<Registry<MapCodec<? extends EntityAction>>> ENTITY_ACTION_TYPE = key("entity_action_type");
    /**
     * The path is bientity_action_type, written as one word, while the field says BI_ENTITY;
     * bientity_condition_type works the same way. Editing the string renames the registry, but
     * renaming the field does not.
     */
    public static final ResourceKey<Registry<MapCodec<? extends BiEntityAction>>> BI_ENTITY_ACTION_TYPE = key("bientity_action_type");
    public static final ResourceKey<Registry<MapCodec<? extends BlockAction>>> BLOCK_ACTION_TYPE = key("block_action_type");
    public static final ResourceKey<Registry<MapCodec<? extends ItemAction>>> ITEM_ACTION_TYPE = key("item_action_type");
    public static final ResourceKey<Registry<MapCodec<? extends EntityCondition>>> ENTITY_CONDITION_TYPE = key("entity_condition_type");
    public static final ResourceKey<Registry<MapCodec<? extends BiEntityCondition>>> BI_ENTITY_CONDITION_TYPE = key("bientity_condition_type");
    public static final ResourceKey<Registry<MapCodec<? extends BlockCondition>>> BLOCK_CONDITION_TYPE = key("block_condition_type");
    public static final ResourceKey<Registry<MapCodec<? extends ItemCondition>>> ITEM_CONDITION_TYPE = key("item_condition_type");
    public static final ResourceKey<Registry<MapCodec<? extends DamageCondition>>> DAMAGE_CONDITION_TYPE = key("damage_condition_type");
    public static final ResourceKey<Registry<MapCodec<? extends ResourceBarRenderData>>> RESOURCE_BAR_RENDER_DATA_TYPE = key("resource_bar_render_data_type");
    /**
     * Holds ResourceBarContext objects directly rather than codecs, as PROFILER_SOURCE and
     * FORMULA_VARIABLE hold their objects.
     */
    public static final ResourceKey<Registry<ResourceBarContext>> RESOURCE_BAR_CONTEXT = key("resource_bar_context");
    public static final ResourceKey<Registry<MapCodec<? extends ResourceBarVisibility>>> RESOURCE_BAR_VISIBILITY_TYPE = key("resource_bar_visibility_type");
    public static final ResourceKey<Registry<MapCodec<? extends ItemMatcher.Entry>>> ITEM_MATCHER_ENTRY_TYPE = key("item_matcher_entry_type");
    /**
     * This is the last of the code-filled registries; TimelineEntry.CODEC dispatches through a
     * registry of this element type in SaturnRegistries.
     */
    public static final ResourceKey<Registry<MapCodec<? extends TimelineEntry>>> TIMELINE_ENTRY_TYPE = key("timeline_entry_type");
    // Datapack registries: data/<namespace>/saturn/<path>/<id>.json
    public static final ResourceKey<Registry<InformationRow>> INFORMATION_ROW = key("information_row");
    /**
     * By the same path rule, information groups and rows are read from the
     * saturn/information_group and saturn/information_row folders.
     */
    public static final ResourceKey<Registry<InformationGroup>> INFORMATION_GROUP = key("information_group");
    public static final ResourceKey<Registry<Resource>> RESOURCE = key("resource");
    /**
     * By the folder rule above, an ability with id example:fireball is read from
     * data/example/saturn/ability/fireball.json.
     */
    public static final ResourceKey<Registry<Ability>> ABILITY = key("ability");
    /**
     * Entries are TriggerRule objects decoded from data/<namespace>/saturn/trigger/.
     */
    public static final ResourceKey<Registry<TriggerRule>> TRIGGER = key("trigger");
    /**
     * IncompleteMarker entries come from the saturn/incomplete folder, by the same rule.
     */
    public static final ResourceKey<Registry<IncompleteMarker>> INCOMPLETE = key("incomplete");

    /**
     * Every key gets the namespace saturn and the given path, so key("ability") yields the
     * registry id saturn:ability.
     */
    private static <T> ResourceKey<Registry<T>> key(String path) {
        return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("saturn", path));
    }

    /**
     * The constructor is private because the class only holds constants.
     */
    private SaturnResourceKeys() {
    }
}
