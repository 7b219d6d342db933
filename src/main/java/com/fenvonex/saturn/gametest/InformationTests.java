/*
 * Registers and runs in-game tests for the player information system, built on snapshots of player
 * view data that are evaluated into documents of rows and then asserted on. register wires eight
 * named test functions into the test function registry and the RegisterGameTestsEvent, each under
 * the path "information/<name>" in the saturn namespace. Every test starts from the shared builder
 * helper, so snapshots differ only by the values each test puts. The row, group and id helpers
 * resolve evaluated entries, world-registered groups and saturn identifiers for the assertions.
 * The cases cover builtin rows loaded from data, expression codecs and evaluation, custom registry
 * contexts, group selection and the entry and document codecs.
 */
package com.fenvonex.saturn.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.InformationRow;
import com.fenvonex.saturn.data.information.PlayerInformation;
import com.fenvonex.saturn.data.information.PlayerViewSnapshot;
import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetters;
import com.fenvonex.saturn.data.information.getter.builtin.ExperienceGetter;
import com.fenvonex.saturn.data.information.model.InformationContext;
import com.fenvonex.saturn.data.information.model.InformationDocument;
import com.fenvonex.saturn.data.information.model.InformationEntry;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewData;
import com.fenvonex.saturn.data.information.model.PlayerViewItem;
import com.fenvonex.saturn.data.information.model.PlayerViewMeta;
import com.fenvonex.saturn.data.information.model.PlayerViewRef;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.gametest.GameTestHooks;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static holder for the test registration and test bodies; the private constructor keeps it from
 * being instantiated.
 */
public final class InformationTests {
    private InformationTests() {
    }

    /**
     * Does nothing unless gametests are enabled, so normal runs register no test functions or
     * tests. EntityValueGetterTests is registered first because three of the map's entries point
     * at its methods.
     */
    public static void register(IEventBus bus) {
        if (!GameTestHooks.isGametestEnabled()) return;
        EntityValueGetterTests.register(bus);
        // Map.of throws on duplicate keys and gives no iteration order, so each name must be
        // unique and registration order is not fixed. Each name becomes the path suffix of both
        // the function id and the test id.
        Map<String, Consumer<GameTestHelper>> tests = Map.of(
                "builtins", InformationTests::builtins,
                "expressions", InformationTests::expressions,
                "contexts", InformationTests::contexts,
                "document_codec", InformationTests::documentCodec,
                "group_selections", InformationTests::groupSelections,
                "field_registry", EntityValueGetterTests::registry,
                "live_fields", EntityValueGetterTests::live,
                "saved_fields", EntityValueGetterTests::saved
        );
        // Each consumer is registered as a test function at "information/<name>"; the supplier
        // returns the same consumer instance every time.
        DeferredRegister<Consumer<GameTestHelper>> functions = DeferredRegister.create(Registries.TEST_FUNCTION, "saturn");
        tests.forEach((name, test) -> functions.register("information/" + name, () -> test));
        // The deferred register must be attached to the bus, or the function entries are never
        // created and the test instances below would point at keys that do not exist.
        functions.register(bus);
        // For each name, registers one environment and one test. The test refers to its function
        // through a ResourceKey built from the same id used at registration, so the two paths must
        // stay identical.
        bus.addListener((RegisterGameTestsEvent event) -> tests.forEach((name, test) -> {
            Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(id("information/" + name), new TestEnvironmentDefinition.AllOf(List.of()));
            // Every test shares the same empty structure and the same numeric timing values in its
            // TestData.
            event.registerTest(id("information/" + name), new FunctionGameTestInstance(ResourceKey.create(Registries.TEST_FUNCTION, id("information/" + name)), new TestData(environment, id("gametest/empty"), 200, 0, true)));
        }));
    }

    /**
     * Builds a fresh snapshot builder with fixed metadata (current ref of UUID(0,1), UUID(0,2),
     * archive source) so tests are reproducible. The NBT serialization context comes from the
     * level's registries, which lets the snapshot encode registry-bound values such as item
     * stacks.
     */
    private static PlayerViewSnapshot.Builder builder(GameTestHelper helper) {
        PlayerViewMeta meta = new PlayerViewMeta(PlayerViewRef.current(new UUID(0, 1)), new UUID(0, 2), PlayerViewMeta.SourceKind.ARCHIVE, Optional.of(100L), Optional.empty(), 200L);
        return PlayerViewSnapshot.builder(meta, helper.getLevel().registryAccess().createSerializationContext(NbtOps.INSTANCE));
    }

    /**
     * Fills every getter that the builtin rows read, so the assertion loop can require that none
     * of the 16 rows evaluates to Missing.
     */
    private static void builtins(GameTestHelper helper) {
        RegistryAccess registries = helper.getLevel().registryAccess();
        // These counts are tied to the builtin data files: adding or removing a builtin row or
        // group JSON requires updating 16 and 3 here and at 127.
        helper.assertValueEqual(registries.lookupOrThrow(SaturnResourceKeys.INFORMATION_ROW).listElements().count(), 16L, "all builtin rows loaded from JSON");
        helper.assertValueEqual(registries.lookupOrThrow(SaturnResourceKeys.INFORMATION_GROUP).listElements().count(), 3L, "builtin groups loaded");
        PlayerViewSnapshot.Builder builder = builder(helper);
        // The literal colour 0x123456 is checked at 132 to prove that component styling survives
        // evaluation.
        builder.put(EntityValueGetters.PROFILE, new PlayerViewData.Profile("A", Component.literal("Styled").withColor(0x123456), Map.of()));
        builder.put(EntityValueGetters.HEALTH, 7.0D);
        builder.put(EntityValueGetters.MAX_HEALTH, 20.0D);
        builder.put(EntityValueGetters.FOOD, new PlayerViewData.Food(12, 2.0D, 0.0D));
        builder.put(EntityValueGetters.EXPERIENCE, new PlayerViewData.Experience(3, 27, 0.2D));
        builder.put(EntityValueGetters.LOCATION, new PlayerViewData.Location(id("dimension"), 0D, 0D, 0D, 0D, 0D));
        builder.put(EntityValueGetters.GAME_MODE, "survival");
        builder.put(EntityValueGetters.ABSORPTION, 0.0D);
        builder.put(EntityValueGetters.AIR, 300);
        // A single speed effect with amplifier 0 and duration 100 is enough for the effects row to
        // evaluate.
        builder.put(EntityValueGetters.EFFECTS, List.of(new PlayerViewData.Effect(Identifier.parse("minecraft:speed"), 0, 100, false, true)));
        // Two attributes: one installed vanilla attribute, and one saturn id that is not
        // registered as an attribute, so the table must handle both kinds.
        builder.put(EntityValueGetters.ATTRIBUTES, List.of(
                new PlayerViewData.Attribute(Identifier.parse("minecraft:max_health"), 20.0D, Optional.of(24.0D)),
                new PlayerViewData.Attribute(id("attribute"), 2.0D, Optional.of(4.0D))
        ));
        // The resource id saturn:resource is the value expected as the table row id at 133.
        builder.put(EntityValueGetters.RESOURCES, List.of(new PlayerViewData.Resource(id("resource"), 3.0D, Optional.of(0.0D), Optional.of(10.0D), 0L)));
        builder.put(EntityValueGetters.ABILITIES, List.of(id("ability")));
        // One map with slot key "0" holding two diamonds is shared by equipment and inventory; the
        // count of 2 is read back at 139.
        Map<String, PlayerViewItem> items = Map.of("0", PlayerViewItem.capture(new ItemStack(Items.DIAMOND, 2), registries));
        builder.put(EntityValueGetters.EQUIPMENT, items);
        builder.put(EntityValueGetters.INVENTORY, items);
        // Ender chest and carried item are empty maps, not missing values, so their rows still
        // evaluate as known.
        builder.put(EntityValueGetters.ENDER_CHEST, Map.of());
        builder.put(EntityValueGetters.CARRIED_ITEM, Map.of());
        // The view is built here, before the builder is changed at 143, so the view used at 126
        // and 145 still holds max health.
        PlayerViewSnapshot view = builder.build();
        InformationDocument document = PlayerInformation.collectAll(view);
        helper.assertValueEqual(document.rows().size(), 16, "all 16 definitions evaluated");
        for (InformationEntry row : document.rows())
            helper.assertTrue(!(row.value() instanceof InformationValue.Missing), "builtin must evaluate: " + row.id());
        // The health meter's value is 7 from HEALTH; max health 20 only bounds the meter, so the
        // value must not be the maximum.
        helper.assertValueEqual(((InformationValue.Meter) row(document, "health").value()).value(), 7.0D, "meter reads multiple fields");
        // Both health and max_health must stay in sourceFields even though the meter could fall
        // back to a plain number without max health.
        helper.assertTrue(row(document, "health").sourceFields().containsAll(Set.of(id("health"), id("max_health"))), "fallback dependencies retained");
        helper.assertValueEqual(((InformationValue.Text) row(document, "name").value()).text().getStyle().getColor().getValue(), 0x123456, "component style retained");
        helper.assertValueEqual(((InformationValue.Table) row(document, "resources").value()).rowIds(), List.of("saturn:resource"), "table row ids come from local scope");
        InformationValue.Table attributes = (InformationValue.Table) row(document, "attributes").value();
        // First row, first column of the attributes table is the name of minecraft:max_health,
        // which must be a translatable component carrying the vanilla attribute's own description
        // key.
        Component attributeName = ((InformationValue.Text) attributes.rows().getFirst().getFirst()).text();
        helper.assertValueEqual(((TranslatableContents) attributeName.getContents()).getKey(), Attributes.MAX_HEALTH.value().getDescriptionId(), "attribute table keeps the native translation key for the client");
        // The second row's attribute is not installed, so its name is the recorded id string
        // instead of a translation.
        helper.assertValueEqual(((InformationValue.Text) attributes.rows().get(1).getFirst()).text().getString(), "saturn:attribute", "uninstalled attributes keep their recorded id");
        // Column 2 of the first row must hold 24, the recorded effective value, not the base value
        // 20.
        helper.assertValueEqual(((InformationValue.Number) attributes.rows().getFirst().get(2)).value(), 24.0D, "translating names preserves the recorded effective attribute value");
        helper.assertValueEqual(((InformationValue.Items) row(document, "inventory").value()).items().get("0").count(), 2, "item codec keeps structured data");
        helper.assertValueEqual(row(document, "game_mode").importance(), 40, "game mode importance");
        helper.assertValueEqual(row(document, "abilities").importance(), 70, "ability importance");
        helper.assertValueEqual(row(document, "resources").importance(), 30, "resource importance");
        // Reuses the same builder: marking MAX_HEALTH missing with NOT_CAPTURED changes the health
        // row from a Meter to a plain Number, showing the fallback path.
        builder.missing(EntityValueGetters.MAX_HEALTH, MissingReason.NOT_CAPTURED);
        helper.assertTrue(row(PlayerInformation.collectAll(builder.build()), "health").value() instanceof InformationValue.Number, "missing max health falls back to number");
        // Collecting only the basic group must give the same rows, in the same order, as asking
        // the full document for that group's rows.
        helper.assertValueEqual(PlayerInformation.collect(view, group(helper, "basic")).rows(), document.rows(group(helper, "basic")), "group collection retains order");
        helper.succeed();
    }

    /**
     * Parses the JSON, encodes it back and parses it again, so every case also checks that the
     * expression codec round-trips. The snapshot has no values put, so any getter read inside the
     * expression evaluates as Missing under the default context.
     */
    private static ExpressionValue evaluate(GameTestHelper helper, String json) {
        PlayerViewSnapshot view = builder(helper).build();
        DynamicOps<JsonElement> ops = view.serializationOps();
        InformationExpression expression = InformationExpression.CODEC.parse(ops, JsonParser.parseString(json)).getOrThrow();
        JsonElement encoded = InformationExpression.CODEC.encodeStart(ops, expression).getOrThrow();
        expression = InformationExpression.CODEC.parse(ops, encoded).getOrThrow();
        return new InformationEvaluation(view, InformationContext.DEFAULT).evaluate(expression);
    }

    private static void expressions(GameTestHelper helper) {
        // Literals decode directly from JSON primitives: a bare 0 is a number and a bare false is
        // a flag.
        helper.assertValueEqual(evaluate(helper, "0").number(), 0.0D, "zero literal");
        helper.assertTrue(!evaluate(helper, "false").flag(), "false literal");
        helper.assertValueEqual(evaluate(helper, """
                {"type":"saturn:arithmetic","operation":"add","left":2,"right":3}
                """).number(), 5.0D, "nested typed codec roundtrip");
        // 1 divided by 0 gives an infinite double, which must become Missing rather than a number.
        helper.assertTrue(evaluate(helper, """
                {"type":"saturn:arithmetic","operation":"divide","left":1,"right":0}
                """) instanceof ExpressionValue.Missing, "nonfinite rejected");
        // max_health is absent from the empty snapshot, so coalesce skips the Missing getter and
        // returns the next value, 0.
        helper.assertValueEqual(evaluate(helper, """
                {"type":"saturn:coalesce","values":[{"type":"saturn:getter","getter":{"type":"saturn:max_health"}},0]}
                """).number(), 0.0D, "unknown mod field can fall back to zero");
        // The condition is true, so only the "then" branch is evaluated; the Missing getter in
        // "else" must not make the result Missing.
        helper.assertValueEqual(evaluate(helper, """
                {"type":"saturn:if","condition":true,"then":"yes","else":{"type":"saturn:getter","getter":{"type":"saturn:max_health"}}}
                """).text().getString(), "yes", "unused branch not evaluated");
        // The string "wrong" where a number is required must give Missing, not an error or a
        // coerced value.
        helper.assertTrue(evaluate(helper, """
                {"type":"saturn:number","value":"wrong"}
                """) instanceof ExpressionValue.Missing, "wrong operand type stays missing");
        // Mapping over an empty constant list must give a known Values with zero elements rather
        // than Missing.
        helper.assertValueEqual(((InformationValue.Values) evaluate(helper, """
                {"type":"saturn:list","source":{"type":"saturn:constant","value":[]},"element":{"type":"saturn:local"}}
                """).information()).values().size(), 0, "empty list remains known");
        // The argument 3 reaches the formatter as a number, so "%.1f" gives "3.0"; a string
        // argument would not fit that format.
        helper.assertValueEqual(evaluate(helper, """
                {"type":"saturn:format","format":"%.1f","arguments":[3]}
                """).text().getString(), "3.0", "format receives numeric arguments");
        // Parsed with plain JsonOps because the registry_name expression only names the registry
        // and value; the lookup happens at evaluation through the context.
        InformationExpression attributeName = InformationExpression.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("""
                {"type":"saturn:registry_name","registry":"minecraft:attribute","value":"saturn:custom_attribute"}
                """)).getOrThrow();
        // A standalone attribute registry whose single entry has a description id unrelated to its
        // registry id. It is frozen before being wrapped in the HolderLookup provider used by the
        // context.
        MappedRegistry<Attribute> attributes = new MappedRegistry<>(Registries.ATTRIBUTE, Lifecycle.stable());
        Registry.register(attributes, id("custom_attribute"), new RangedAttribute("external.custom.translation", 1.0D, 0.0D, 100.0D));
        attributes.freeze();
        InformationContext names = new InformationContext("en_us", HolderLookup.Provider.create(Stream.of(attributes)));
        // Evaluated against an empty snapshot but with the custom context, so the name comes from
        // the registered attribute, not the world's registries.
        Component customName = new InformationEvaluation(builder(helper).build(), names).evaluate(attributeName).text();
        // The key must be the attribute's real description id, external.custom.translation, not
        // one derived from saturn:custom_attribute.
        helper.assertValueEqual(((TranslatableContents) customName.getContents()).getKey(), "external.custom.translation", "custom attributes use their actual description id instead of deriving a key from their registry id");
        // With no translation loaded, getString falls back to the attribute id as the text.
        helper.assertValueEqual(customName.getString(), "saturn:custom_attribute", "missing client translations fall back to the attribute id");
        // "invalid id" contains a space and is not a valid identifier, so evaluation gives Missing
        // instead of throwing.
        helper.assertTrue(evaluate(helper, """
                {"type":"saturn:registry_name","registry":"minecraft:attribute","value":"invalid id"}
                """) instanceof ExpressionValue.Missing, "invalid name input remains missing");
        // Registry-aware ops for the parse failures below; each case must return an error
        // DataResult instead of throwing.
        RegistryOps<JsonElement> ops = helper.getLevel().registryAccess().createSerializationContext(JsonOps.INSTANCE);
        helper.assertTrue(InformationExpression.CODEC.parse(ops, JsonParser.parseString("""
                {"type":"absent:expression"}
                """)).isError(), "unknown expression rejected");
        helper.assertTrue(InformationExpression.CODEC.parse(ops, JsonParser.parseString("""
                {"value":0}
                """)).isError(), "typed objects require explicit type");
        // "not" takes a single operand, so an empty "values" list is a shape error caught at
        // decode time.
        helper.assertTrue(InformationExpression.CODEC.parse(ops, JsonParser.parseString("""
                {"type":"saturn:logic","operation":"not","values":[]}
                """)).isError(), "invalid operation shape rejected");
        // Getter member paths: "level" selects a field of the Experience value through its codec
        // (5), and an unknown member gives Missing.
        ExperienceGetter field = EntityValueGetters.EXPERIENCE;
        PlayerViewSnapshot.Builder builder = builder(helper);
        builder.put(field, new PlayerViewData.Experience(5, 0, 0.0D));
        InformationEvaluation evaluation = new InformationEvaluation(builder.build(), InformationContext.DEFAULT);
        helper.assertValueEqual(evaluation.getter(field, List.of("level")).number(), 5.0D, "field codec member path");
        helper.assertTrue(evaluation.getter(field, List.of("absent")) instanceof ExpressionValue.Missing, "absent member is missing");
        PlayerViewSnapshot.Builder componentView = builder(helper);
        // With two abilities, path "1" selects the second element, decoded as the string
        // "saturn:second", and "2" is out of range and gives Missing.
        componentView.put(EntityValueGetters.ABILITIES, List.of(id("first"), id("second")));
        helper.assertValueEqual(new InformationEvaluation(componentView.build(), InformationContext.DEFAULT).getter(EntityValueGetters.ABILITIES, List.of("1")).decode(Codec.STRING), "saturn:second", "array path index");
        helper.assertTrue(new InformationEvaluation(componentView.build(), InformationContext.DEFAULT).getter(EntityValueGetters.ABILITIES, List.of("2")) instanceof ExpressionValue.Missing, "array bounds become missing");
        // Two source rows share the row id "same"; duplicate row ids make the whole table Missing
        // rather than dropping one row.
        ExpressionValue table = evaluate(helper, """
                {"type":"saturn:table","source":{"type":"saturn:constant","value":[{"id":"same"},{"id":"same"}]},
                 "row_id":{"type":"saturn:local","path":["id"]},"columns":[]}
                """);
        helper.assertTrue(table instanceof ExpressionValue.Missing, "duplicate table rows rejected");
        // The evaluation view at 208 holds only experience, so the max_health getter is Missing
        // and the "hide" policy makes collect return an empty Optional.
        InformationRow hidden = definition(helper, """
                {"label":"Missing","missing":"hide","value":{"type":"saturn:getter","getter":{"type":"saturn:max_health"}}}
                """);
        helper.assertTrue(InformationEntry.collect(Holder.direct(hidden), Set.of(), evaluation).isEmpty(), "row missing policy hides unknown data");
        // The "else" branch is never evaluated, yet its statistics getter must still appear in
        // sourceFields, so dependencies come from the whole expression tree, not from the
        // evaluated path.
        InformationRow provenance = definition(helper, """
                {"label":"X","value":{"type":"saturn:if","condition":true,"then":0,
                 "else":{"type":"saturn:getter","getter":{"type":"saturn:statistics"}}}}
                """);
        helper.assertTrue(provenance.sourceFields().contains(Identifier.parse("saturn:statistics")), "unused branch dependencies remain declared");
        // The label expression reads team, which is absent from the view, so the static label
        // "Fallback" is used, while the constant tooltip expression is shown on its own.
        InformationEntry captions = InformationEntry.collect(Holder.direct(definition(helper, """
                {"label":"Fallback","value":0,
                 "label_expression":{"type":"saturn:getter","getter":{"type":"saturn:team"}},"tooltip_expression":"Available tooltip"}
                """)), Set.of(), evaluation).orElseThrow();
        helper.assertValueEqual(captions.label().getString(), "Fallback", "missing label preserves static fallback");
        helper.assertValueEqual(captions.tooltip().orElseThrow().getString(), "Available tooltip", "tooltip independent of missing label");
        helper.succeed();
    }

    /**
     * Decodes a row definition from JSON with the world's registry ops; getOrThrow makes a
     * malformed definition fail the calling test at once.
     */
    private static InformationRow definition(GameTestHelper helper, String json) {
        return InformationRow.DIRECT_CODEC.parse(helper.getLevel().registryAccess().createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json)).getOrThrow();
    }

    /**
     * Builds private row and group registries and evaluates through a context that points only at
     * them, to check that queries use the given context and not the world's definitions.
     */
    private static void contexts(GameTestHelper helper) {
        MappedRegistry<InformationRow> rows = new MappedRegistry<>(SaturnResourceKeys.INFORMATION_ROW, Lifecycle.stable());
        // The shared row shows health, is visible only while max_health is known, and takes its
        // tooltip from air, so its dependencies span value, visibility and tooltip; 281 and 282
        // check the last two.
        Registry.register(rows, id("shared"), definition(helper, """
                {"importance":90,"label":"Shared","value":{"type":"saturn:getter","getter":{"type":"saturn:health"}},
                 "visible":{"type":"saturn:is_known","value":{"type":"saturn:getter","getter":{"type":"saturn:max_health"}}},
                 "tooltip_expression":{"type":"saturn:text","value":{"type":"saturn:getter","getter":{"type":"saturn:air"}}}}
                """));
        // A disabled row must be skipped entirely, which is why four registered rows yield three
        // evaluated rows.
        Registry.register(rows, id("disabled"), definition(helper, """
                {"enabled":false,"label":"Disabled","value":0}
                """));
        // late_shared has order 100 and early_single keeps the default, so inside the "later"
        // group the expected order is early_single then late_shared.
        Registry.register(rows, id("late_shared"), definition(helper, """
                {"order":100,"label":"Late","value":1}
                """));
        Registry.register(rows, id("early_single"), definition(helper, """
                {"label":"Early","value":1}
                """));
        // Both registries are frozen before holders are read and before they are wrapped in the
        // provider.
        rows.freeze();
        Holder.Reference<InformationRow> late = rows.get(ResourceKey.create(SaturnResourceKeys.INFORMATION_ROW, id("late_shared"))).orElseThrow();
        Holder.Reference<InformationRow> early = rows.get(ResourceKey.create(SaturnResourceKeys.INFORMATION_ROW, id("early_single"))).orElseThrow();
        Holder.Reference<InformationRow> shared = rows.get(ResourceKey.create(SaturnResourceKeys.INFORMATION_ROW, id("shared"))).orElseThrow();
        Holder.Reference<InformationRow> disabled = rows.get(ResourceKey.create(SaturnResourceKeys.INFORMATION_ROW, id("disabled"))).orElseThrow();
        MappedRegistry<InformationGroup> groups = new MappedRegistry<>(SaturnResourceKeys.INFORMATION_GROUP, Lifecycle.stable());
        // The basic group here holds the shared row and the disabled row; the title and order
        // differ from the world's basic group.
        Registry.register(groups, id("basic"), new InformationGroup(Component.literal("Changed"), 0, List.of(Either.left(shared), Either.left(disabled))));
        Registry.register(groups, id("extra"), new InformationGroup(Component.literal("Extra"), 10, List.of(Either.left(shared))));
        // late_shared also belongs to "earlier" (order -10), which must not pull it ahead of
        // early_single when only "later" is collected at 290.
        Registry.register(groups, id("earlier"), new InformationGroup(Component.literal("Earlier"), -10, List.of(Either.left(late))));
        Registry.register(groups, id("later"), new InformationGroup(Component.literal("Later"), 20, List.of(Either.left(late), Either.left(early))));
        groups.freeze();
        HolderLookup.Provider provider = HolderLookup.Provider.create(Stream.of(groups, rows));
        InformationContext context = new InformationContext("en_us", provider);
        PlayerViewSnapshot.Builder builder = builder(helper);
        builder.put(EntityValueGetters.HEALTH, 8.0D);
        builder.put(EntityValueGetters.MAX_HEALTH, 20.0D);
        builder.put(EntityValueGetters.AIR, 100);
        PlayerViewSnapshot view = builder.build();
        InformationDocument all = PlayerInformation.collectAll(view, context);
        helper.assertValueEqual(all.rows().size(), 3, "only enabled registry rows are evaluated");
        helper.assertValueEqual(((InformationValue.Number) row(all, "shared").value()).value(), 8.0D, "registry expression reads supplied view");
        helper.assertValueEqual(all.groups().size(), 4, "multi group metadata comes from registry");
        // Collecting all four groups must give 3 rows: shared (in basic and extra) and late_shared
        // (in earlier and later) appear once each, and the disabled row stays out.
        helper.assertValueEqual(PlayerInformation.collect(view, context, Set.copyOf(all.groups())).rows().size(), 3, "union deduplicated");
        // filter keeps rows whose every source field passes the predicate; dropping max_health
        // removes shared because its visibility reads that field.
        helper.assertTrue(all.filter(id -> !id.equals(id("max_health"))).rows().stream().noneMatch(row -> row.id().equals(id("shared"))), "visibility dependencies filtered");
        helper.assertTrue(all.filter(id -> !id.equals(id("air"))).rows().stream().noneMatch(row -> row.id().equals(id("shared"))), "tooltip dependencies filtered");
        // A snapshot with no values makes is_known on max_health false, so shared is hidden and
        // only the two constant rows remain.
        helper.assertValueEqual(PlayerInformation.collectAll(builder(helper).build(), context).rows().size(), 2, "unknown visibility hides row");
        // An empty registry context must yield no rows and no groups, even though the view carries
        // the world's registries.
        InformationContext empty = new InformationContext("en_us", RegistryAccess.EMPTY);
        helper.assertTrue(PlayerInformation.collectAll(view, empty).rows().isEmpty(), "explicit empty context does not borrow view registries");
        helper.assertTrue(PlayerInformation.groups(view, empty).isEmpty(), "no code group defaults without registries");
        // Without a context, collectAll falls back to the view's own world definitions, giving the
        // 16 builtin rows again.
        helper.assertValueEqual(PlayerInformation.collectAll(view).rows().size(), 16, "view retains its original world definitions");
        // Collecting again with the custom context after other queries must equal the first
        // result, so no context state carries over between calls.
        helper.assertValueEqual(PlayerInformation.collectAll(view, context), all, "contexts do not leak between queries");
        Holder<InformationGroup> later = groups.get(ResourceKey.create(SaturnResourceKeys.INFORMATION_GROUP, id("later"))).orElseThrow();
        InformationDocument sorted = PlayerInformation.collect(view, context, later);
        helper.assertValueEqual(sorted.rows().stream().map(InformationEntry::id).toList(), List.of(id("early_single"), id("late_shared")), "single group order independent of other memberships");
        helper.assertValueEqual(sorted.rows(), all.rows(later), "document group ordering matches direct collection");
        helper.succeed();
    }

    /**
     * Uses the world's row registry but a fresh group registry, so group listing and membership
     * come only from the three groups registered here.
     */
    private static void groupSelections(GameTestHelper helper) {
        Registry<InformationRow> rows = helper.getLevel().registryAccess().lookupOrThrow(SaturnResourceKeys.INFORMATION_ROW);
        MappedRegistry<InformationGroup> groups = new MappedRegistry<>(SaturnResourceKeys.INFORMATION_GROUP, Lifecycle.stable());
        HolderLookup.Provider provider = HolderLookup.Provider.create(Stream.of(rows, groups));
        RegistryOps<JsonElement> ops = provider.createSerializationContext(JsonOps.INSTANCE);
        // Mixes a direct row, a row tag, a repeated direct row and an undefined tag, to test
        // decoding, deduplication and empty tags in one group.
        InformationGroup mixed = InformationGroup.DIRECT_CODEC.parse(ops, JsonParser.parseString("""
                {"title":"Mixed","order":0,"rows":["saturn:health","#saturn:basic","saturn:health","#saturn:not_defined"]}
                """)).getOrThrow();
        Registry.register(groups, id("basic"), mixed);
        Registry.register(groups, id("extra"), InformationGroup.DIRECT_CODEC.parse(ops, JsonParser.parseString("""
                {"title":"Extra","order":10,"rows":["saturn:health"]}
                """)).getOrThrow());
        Registry.register(groups, id("empty"), new InformationGroup(Component.literal("Empty"), 20, List.of()));
        groups.freeze();
        // The first reference decodes as the Either's left side (a holder) and the second as its
        // right side (a tag).
        helper.assertTrue(mixed.rows().getFirst().left().isPresent() && mixed.rows().get(1).right().isPresent(), "references decode as Either Holder or Tag");
        JsonElement json = InformationGroup.DIRECT_CODEC.encodeStart(ops, mixed).getOrThrow();
        // Encoding must write the tag back in its "#namespace:path" form so the group definition
        // round-trips.
        helper.assertTrue(json.getAsJsonObject().getAsJsonArray("rows").asList().stream().anyMatch(value -> value.getAsString().equals("#saturn:basic")), "group codec preserves tag references");
        // An unknown direct row id is a decode error, unlike the undefined tag above, which is
        // accepted.
        helper.assertTrue(InformationGroup.DIRECT_CODEC.parse(ops, JsonParser.parseString("""
                {"title":"Bad","rows":["absent:row"]}
                """)).isError(), "unresolved direct row rejected");
        Holder<InformationGroup> basic = groups.get(ResourceKey.create(SaturnResourceKeys.INFORMATION_GROUP, id("basic"))).orElseThrow();
        PlayerViewSnapshot view = builder(helper).build();
        InformationContext context = new InformationContext("en_us", provider);
        InformationDocument all = PlayerInformation.collectAll(view, context);
        // collectAll evaluates every registered row, including rows no group selects.
        helper.assertValueEqual(all.rows().size(), 16, "all includes rows not selected by any group");
        InformationDocument selected = PlayerInformation.collect(view, context, basic);
        // The basic group must give 6 rows: health appears directly twice and possibly through the
        // tag but counts once, and the undefined tag adds nothing.
        helper.assertValueEqual(selected.rows().size(), 6, "direct and tag overlap deduplicated; unknown tag empty");
        // Groups are listed from the registry, so the empty group counts, making 3.
        helper.assertValueEqual(PlayerInformation.groups(view, context).size(), 3, "registry listing includes empty groups");
        // health is selected by basic and extra, so its entry reports both groups.
        helper.assertValueEqual(row(all, "health").groups().size(), 2, "same row selected by multiple groups");
        // abilities is in no group of this context, so its entry's groups are empty.
        helper.assertTrue(row(all, "abilities").groups().isEmpty(), "unselected data row has no computed groups");
        // extra adds only health, which basic already covers, so the union stays at 6.
        helper.assertValueEqual(PlayerInformation.collect(view, context, Set.of(basic, groups.get(ResourceKey.create(SaturnResourceKeys.INFORMATION_GROUP, id("extra"))).orElseThrow())).rows().size(), 6, "union deduplicates shared row");
        helper.assertTrue(PlayerInformation.collect(view, context, groups.get(ResourceKey.create(SaturnResourceKeys.INFORMATION_GROUP, id("empty"))).orElseThrow()).rows().isEmpty(), "explicit empty group");
        // An empty selection means no rows, not every row.
        helper.assertTrue(PlayerInformation.collect(view, context, Set.of()).rows().isEmpty(), "empty group selection still means none");
        // Filtering out the health field removes the health row even though several groups select
        // it.
        helper.assertTrue(PlayerInformation.collectAll(view, context).filter(field -> !field.equals(id("health"))).rows().stream().noneMatch(row -> row.id().equals(id("health"))), "shared row field filtering preserved");
        helper.succeed();
    }

    /**
     * Builds an entry by hand around the world's saturn:health holder and checks that entry and
     * document codecs store references, not copies of the definition.
     */
    private static void documentCodec(GameTestHelper helper) {
        RegistryOps<JsonElement> ops = helper.getLevel().registryAccess().createSerializationContext(JsonOps.INSTANCE);
        // InformationRow.CODEC decodes the bare id string into the registered holder, failing if
        // the id is not registered.
        InformationEntry row = new InformationEntry(
                InformationRow.CODEC.parse(ops, new JsonPrimitive("saturn:health")).getOrThrow(),
                Set.of(group(helper, "basic"), group(helper, "status")),
                Component.literal("Label"),
                new InformationValue.Number(3),
                Optional.of(Component.literal("Tooltip")));
        JsonElement json = InformationEntry.CODEC.encodeStart(ops, row).getOrThrow();
        helper.assertValueEqual(json.getAsJsonObject().get("row").getAsString(), "saturn:health", "entry refers to the registered row by id");
        // The encoded entry carries no order, importance or nested content; those are read from
        // the referenced definition.
        helper.assertTrue(!json.getAsJsonObject().has("order") && !json.getAsJsonObject().has("importance") && !json.getAsJsonObject().has("content"), "entry does not duplicate definition metadata or nest content");
        InformationEntry decoded = InformationEntry.CODEC.parse(ops, json).getOrThrow();
        helper.assertValueEqual(decoded, row, "flat entry JSON roundtrip");
        // Reference identity: decoding must return the same holder object from the registry, not
        // an equal copy.
        helper.assertTrue(decoded.row() == row.row(), "entry codec resolves the original registry holder");
        helper.assertValueEqual(decoded.importance(), row.row().value().importance(), "importance read from the registered definition");
        // Each variant works on a deep copy so the original json stays intact for the next case.
        JsonObject ungrouped = json.deepCopy().getAsJsonObject();
        ungrouped.remove("groups");
        helper.assertTrue(InformationEntry.CODEC.parse(ops, ungrouped).getOrThrow().groups().isEmpty(), "ungrouped entries default to an empty set");
        // Replacing the row id with an unregistered one must fail decoding instead of producing a
        // detached entry.
        JsonObject unknown = json.deepCopy().getAsJsonObject();
        unknown.addProperty("row", "absent:row");
        helper.assertTrue(InformationEntry.CODEC.parse(ops, unknown).isError(), "unregistered row references are rejected");
        helper.assertValueEqual(InformationRow.DIRECT_CODEC.parse(ops, JsonParser.parseString("""
                {"label":"X","value":0}
                """)).getOrThrow().importance(), 0, "row definition importance defaults to zero");
        // Round-trips a one-entry document through NBT with registry ops; both groups, basic and
        // status, must survive.
        InformationDocument document = new InformationDocument(List.of(row));
        Tag tag = InformationDocument.CODEC.encodeStart(helper.getLevel().registryAccess().createSerializationContext(NbtOps.INSTANCE), document).getOrThrow();
        helper.assertValueEqual(InformationDocument.CODEC.parse(helper.getLevel().registryAccess().createSerializationContext(NbtOps.INSTANCE), tag).getOrThrow().rows().getFirst().groups().size(), 2, "NBT document roundtrip");
        helper.succeed();
    }

    /**
     * Looks up a group in the world's registry by saturn path; orElseThrow fails the calling test
     * if the group is not loaded.
     */
    static Holder<InformationGroup> group(GameTestHelper helper, String path) {
        return helper.getLevel().registryAccess().lookupOrThrow(SaturnResourceKeys.INFORMATION_GROUP).get(ResourceKey.create(SaturnResourceKeys.INFORMATION_GROUP, id(path))).orElseThrow();
    }

    /**
     * Returns the first entry with id saturn:<name>; a missing row throws and fails the calling
     * test.
     */
    private static InformationEntry row(InformationDocument document, String name) {
        return document.rows().stream().filter(row -> row.id().equals(id(name))).findFirst().orElseThrow();
    }

    /**
     * Every id the tests build or compare is in the saturn namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("saturn", path);
    }
}
