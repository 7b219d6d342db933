/*
 * Game tests for the entity value getter system, using a test-only parameterized getter registered
 * under the saturn namespace. register must run on the mod event bus before registries freeze,
 * because registry later expects a late registration to throw. live builds a ServerPlayer,
 * captures a PlayerViewSnapshot with PlayerViews.parse and checks that reads stay fixed after the
 * player changes. saved does the same from a hand-built NBT compound, then merges it with a
 * recorded snapshot and roundtrips it through the snapshot codec. Each test calls succeed only
 * after all its assertions pass.
 */
package com.fenvonex.saturn.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.information.PlayerViewSnapshot;
import com.fenvonex.saturn.data.information.PlayerViews;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.getter.EntityValueGetters;
import com.fenvonex.saturn.data.information.getter.builtin.AttributeGetter;
import com.fenvonex.saturn.data.information.model.InformationContext;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewItem;
import com.fenvonex.saturn.data.information.model.PlayerViewMeta;
import com.fenvonex.saturn.data.information.model.PlayerViewRef;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.content.SaturnEntityValueGetters;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

final class EntityValueGetterTests {
    /**
     * CUSTOM and OTHER differ only in amount, so reading both from one snapshot shows that entries
     * are keyed by the getter's parameters as well as its type.
     */
    private static final TestGetter CUSTOM = new TestGetter(42, Mode.NORMAL);
    private static final TestGetter OTHER = new TestGetter(13, Mode.NORMAL);
    /**
     * FAIL makes both capture and readSaved throw, so this getter checks that one failing getter
     * becomes a MissingReason.INVALID entry instead of aborting the whole parse.
     */
    private static final TestGetter BROKEN = new TestGetter(0, Mode.FAIL);

    private EntityValueGetterTests() {
    }

    /**
     * Adds TestGetter's codec to the getter type registry as saturn:gametest/custom. This must
     * happen through the event bus before the registry freezes, which is the state that registry
     * checks with its late registration attempt.
     */
    static void register(IEventBus bus) {
        DeferredRegister<MapCodec<? extends EntityValueGetter<?>>> getters =
                DeferredRegister.create(SaturnRegistries.ENTITY_VALUE_GETTER, "saturn");
        getters.register("gametest/custom", () -> TestGetter.CODEC);
        getters.register(bus);
    }

    static void registry(GameTestHelper helper) {
        // The expected total is fixed, so adding or removing a built-in getter type means updating
        // this number.
        helper.assertValueEqual(SaturnEntityValueGetters.REGISTRY.getEntries().size(),
                26, "22 unit getters and 4 parameterized getters registered");
        RegistryOps<JsonElement> ops = helper.getLevel().registryAccess().createSerializationContext(JsonOps.INSTANCE);
        AttributeGetter query = new AttributeGetter(Identifier.parse("minecraft:max_health"),
                AttributeGetter.Value.BASE);
        // Encodes the query to JSON and parses it back through the type-dispatching codec. The
        // result must equal the original query, so the attribute id and the BASE value must both
        // survive the dispatch.
        helper.assertValueEqual(EntityValueGetter.CODEC.parse(ops,
                        EntityValueGetter.CODEC.encodeStart(ops, query).getOrThrow()).getOrThrow(),
                query, "getter parameters survive dispatch codec");
        helper.assertTrue(EntityValueGetter.CODEC.parse(ops, JsonParser.parseString("{\"type\":\"absent:getter\"}")).isError(),
                "unknown getter type is a codec error");
        // The type is valid but "wrong" is not an AttributeGetter.Value name, so only the enum
        // field's decoding can fail here.
        helper.assertTrue(EntityValueGetter.CODEC.parse(ops, JsonParser.parseString(
                "{\"type\":\"saturn:attribute\",\"attribute\":\"minecraft:max_health\",\"value\":\"wrong\"}")).isError(),
                "invalid enum value is a codec error");
        helper.assertTrue(EntityValueGetter.CODEC.parse(ops, JsonParser.parseString(
                "{\"type\":\"saturn:attribute\"}")).isError(), "required getter argument enforced");
        // Getters that take arguments have no default form, so the default set must contain
        // neither AttributeGetter nor TestGetter. They are only captured when passed in
        // explicitly, as live and saved do.
        helper.assertTrue(EntityValueGetters.defaults(ops).stream().noneMatch(getter ->
                        getter instanceof AttributeGetter || getter instanceof TestGetter),
                "parameterized getters are captured when configured");
        // Registering after the freeze is expected to throw IllegalStateException. If the call
        // succeeds, frozen stays false and the assertion fails.
        boolean frozen = false;
        try {
            Registry.register(SaturnRegistries.ENTITY_VALUE_GETTER, Identifier.parse("saturn:gametest/late"), TestGetter.CODEC);
        } catch (IllegalStateException expected) {
            frozen = true;
        }
        helper.assertTrue(frozen, "getter types follow native registry freeze lifecycle");
        helper.succeed();
    }

    static void live(GameTestHelper helper) {
        // The player is built directly from the test level's server with a random profile id, so
        // each run starts from fresh entity state.
        ServerPlayer player = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(),
                new GameProfile(UUID.randomUUID(), "SaturnGetterTest"), ClientInformation.createDefault());
        player.setHealth(7);
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));
        Optional<ResourceHolderAttachment> resources = player.getExistingData(SaturnAttachments.RESOURCE_HOLDER);
        Optional<AbilityAttachment> abilities = player.getExistingData(SaturnAttachments.ABILITY_HOLDER);
        AttributeInstance attribute = Objects.requireNonNull(player.getAttribute(Attributes.MAX_HEALTH));
        attribute.setBaseValue(20);
        // ADD_VALUE adds 4 to the base of 20, so the effective max health becomes 24 while the
        // base stays 20.
        attribute.addPermanentModifier(new AttributeModifier(Identifier.parse("saturn:gametest/bonus"), 4,
                AttributeModifier.Operation.ADD_VALUE));
        PlayerViewMeta meta = meta(player.getUUID());
        // Besides the default getters, the three test getters are requested explicitly. BROKEN
        // throws during capture, and the parse must still finish.
        PlayerViewSnapshot view = PlayerViews.parse(player, meta, List.of(CUSTOM, OTHER, BROKEN));

        helper.assertValueEqual(view.read(EntityValueGetters.HEALTH).value().orElseThrow(), 7.0, "live health getter");
        // Inventory values are keyed by slot as a string, so slot 0 is read as "0" and must hold
        // the 3 diamonds set above.
        helper.assertValueEqual(view.read(EntityValueGetters.INVENTORY).value().orElseThrow().get("0").count(),
                3, "live inventory getter");
        helper.assertTrue(view.read(EntityValueGetters.GAME_MODE).isKnown() && view.read(EntityValueGetters.PROFILE).isKnown(),
                "other getters survive one failure");
        helper.assertValueEqual(view.read(CUSTOM).value().orElseThrow(), 42, "requested parameter query captured");
        helper.assertValueEqual(view.read(OTHER).value().orElseThrow(), 13, "different parameters do not share snapshot entry");
        helper.assertValueEqual(view.read(BROKEN).missingReason().orElseThrow(), MissingReason.INVALID, "getter failure isolated");
        AttributeGetter base = new AttributeGetter(Identifier.parse("minecraft:max_health"), AttributeGetter.Value.BASE);
        AttributeGetter effective = new AttributeGetter(Identifier.parse("minecraft:max_health"), AttributeGetter.Value.EFFECTIVE);
        // AttributeGetter is not in the extra list, yet it resolves from the snapshot: base 20 and
        // effective 20 + 4 = 24, both found by the attribute id.
        helper.assertValueEqual(view.read(base).value().orElseThrow(), 20.0, "attribute query projects base from saved complete attributes");
        helper.assertValueEqual(view.read(effective).value().orElseThrow(), 24.0, "attribute query projects effective value by id");
        helper.assertValueEqual(player.getExistingData(SaturnAttachments.RESOURCE_HOLDER), resources, "reading resources does not create attachment");
        helper.assertValueEqual(player.getExistingData(SaturnAttachments.ABILITY_HOLDER), abilities, "reading abilities does not create attachment");

        // The player is changed after capture (health 7→15, base 20→100, stack 3→1). The next
        // reads must still return the captured 7.0, 20.0 and 3, which shows that the snapshot
        // holds its own copies, including of the mutable ItemStack.
        player.setHealth(15);
        attribute.setBaseValue(100);
        player.getInventory().getItem(0).setCount(1);
        helper.assertValueEqual(view.read(base).value().orElseThrow(), 20.0, "attribute query never borrows current entity");
        helper.assertValueEqual(view.read(EntityValueGetters.HEALTH).value().orElseThrow(), 7.0, "captured health detached");
        helper.assertValueEqual(view.read(EntityValueGetters.INVENTORY).value().orElseThrow().get("0").count(),
                3, "mutable item detached");

        InformationEvaluation evaluation = new InformationEvaluation(view, InformationContext.DEFAULT);
        // Evaluation turns the Integer value into a number, so 42 reads as 42.0. OTHER then giving
        // 13.0 shows that its cache key includes the amount.
        helper.assertValueEqual(evaluation.getter(CUSTOM, List.of()).number(), 42.0, "parameter query evaluation");
        helper.assertValueEqual(evaluation.getter(OTHER, List.of()).number(), 13.0, "cache includes getter parameters");
        helper.succeed();
    }

    static void saved(GameTestHelper helper) {
        CompoundTag data = new CompoundTag();
        data.putFloat("Health", 6);
        // foodLevel is written as a string where a number is expected. FOOD must report INVALID
        // while the other saved values still read.
        data.putString("foodLevel", "broken");
        data.putInt("custom", 9);
        data.put("Inventory", new ListTag());
        CompoundTag attribute = new CompoundTag();
        // Only the base of max_health is saved, with no modifiers. Base can therefore be read
        // (30.0), while the effective value must stay NOT_CAPTURED rather than be computed.
        attribute.putString("id", "minecraft:max_health");
        attribute.putDouble("base", 30);
        ListTag attributes = new ListTag();
        attributes.add(attribute);
        data.put("attributes", attributes);
        // Both trailing optionals are empty, so every value here comes from the NBT compound
        // alone.
        SavedPlayerViewContext context = new SavedPlayerViewContext(meta(new UUID(0, 1)),
                helper.getLevel().registryAccess(), data, Optional.empty(), Optional.empty());
        // No recorded snapshot is passed, so each requested getter falls back to its readSaved.
        PlayerViewSnapshot view = PlayerViews.parse(context, Optional.empty(), List.of(CUSTOM, BROKEN));

        helper.assertValueEqual(view.read(EntityValueGetters.HEALTH).value().orElseThrow(), 6.0, "builtin saved getter");
        // TestGetter.readSaved adds the saved "custom" 9 to amount 42, giving 51. That proves the
        // saved path ran, not capture.
        helper.assertValueEqual(view.read(CUSTOM).value().orElseThrow(), 51, "parameterized getter supplies saved reader");
        helper.assertValueEqual(view.read(CUSTOM).origin(), ValueOrigin.SAVED, "saved origin preserved");
        helper.assertValueEqual(view.read(BROKEN).missingReason().orElseThrow(), MissingReason.INVALID, "saved callback failure isolated");
        helper.assertValueEqual(view.read(EntityValueGetters.FOOD).missingReason().orElseThrow(), MissingReason.INVALID, "bad saved payload isolated");
        // PROFILE has no saved reading, so it is left out of getterIds entirely rather than stored
        // as a missing value.
        helper.assertTrue(!view.getterIds().contains(EntityValueGetters.PROFILE.type()), "host may supplement absent saved values");
        AttributeGetter base = new AttributeGetter(Identifier.parse("minecraft:max_health"), AttributeGetter.Value.BASE);
        AttributeGetter effective = new AttributeGetter(Identifier.parse("minecraft:max_health"), AttributeGetter.Value.EFFECTIVE);
        helper.assertValueEqual(view.read(base).value().orElseThrow(), 30.0, "attribute id query works on supplied NBT");
        helper.assertValueEqual(view.read(effective).missingReason().orElseThrow(), MissingReason.NOT_CAPTURED, "historical effective value not invented");

        RegistryOps<Tag> ops = context.registries().createSerializationContext(NbtOps.INSTANCE);
        // Builds a recorded snapshot whose only entry marks CUSTOM as REDACTED.
        PlayerViewSnapshot.Builder recorded = PlayerViewSnapshot.builder(context.meta(), ops);
        recorded.missing(CUSTOM, MissingReason.REDACTED);
        // When merging, a recorded entry wins even if it is missing: CUSTOM stays REDACTED instead
        // of being refilled with the saved 51. HEALTH, which has no recorded entry, is still
        // filled from the saved data.
        PlayerViewSnapshot merged = PlayerViews.parse(context, Optional.of(recorded.build()), List.of(CUSTOM));
        helper.assertValueEqual(merged.read(CUSTOM).missingReason().orElseThrow(), MissingReason.REDACTED,
                "recorded missing query remains authoritative");
        helper.assertTrue(merged.read(EntityValueGetters.HEALTH).isKnown(), "absent recorded values receive saved fallback");
        // Roundtrips the unmerged view through NBT with registry-aware ops. The CUSTOM entry must
        // decode back to 51, so its key must keep the getter's parameters.
        helper.assertValueEqual(PlayerViewSnapshot.CODEC.parse(ops, PlayerViewSnapshot.CODEC.encodeStart(ops, view).getOrThrow())
                .getOrThrow().read(CUSTOM).value().orElseThrow(), 51, "parameterized snapshot NBT roundtrip");
        helper.succeed();
    }

    /**
     * Builds minimal metadata for the given account, with an ARCHIVE source and empty optionals. A
     * fresh random UUID is generated on each call.
     */
    private static PlayerViewMeta meta(UUID account) {
        return new PlayerViewMeta(PlayerViewRef.current(account), UUID.randomUUID(), PlayerViewMeta.SourceKind.ARCHIVE,
                Optional.empty(), Optional.empty(), 1L);
    }

    private enum Mode {
        NORMAL,
        FAIL;

        /**
         * Gives Mode a codec so that the getter's mode field can be encoded and decoded.
         */
        private static final Codec<Mode> CODEC = ExtraEnumCodecs.enumCodec(Mode.class);
    }

    // Parameterized getter for the tests; FAIL mode throws from both capture and saved reads.
    private record TestGetter(int amount, Mode mode) implements EntityValueGetter<Integer> {
        /**
         * amount is required, while mode is optional and defaults to NORMAL. JSON with only an
         * amount therefore decodes to a working getter.
         */
        private static final MapCodec<TestGetter> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.fieldOf("amount").forGetter(TestGetter::amount),
                Mode.CODEC.optionalFieldOf("mode", Mode.NORMAL).forGetter(TestGetter::mode)
        ).apply(i, TestGetter::new));

        @Override
        public MapCodec<TestGetter> codec() {
            return CODEC;
        }

        @Override
        public Codec<Integer> valueCodec() {
            // Values are stored as plain ints, which is what the NBT roundtrip in saved relies on.
            return Codec.INT;
        }

        @Override
        public ViewValue<Integer> capture(Entity entity) {
            if (mode == Mode.FAIL) throw new IllegalStateException("Expected getter failure");
            // CAPTURED marks live values, as opposed to SAVED ones from readSaved.
            return ViewValue.known(this.amount, ValueOrigin.CAPTURED);
        }

        @Override
        public ViewValue<Integer> readSaved(SavedPlayerViewContext context) {
            if (this.mode == Mode.FAIL) throw new IllegalStateException("Expected saved getter failure");
            // If the saved compound has no integer "custom" entry, the result is NOT_CAPTURED
            // rather than just the amount.
            return context.player().getInt("custom")
                    .map(value -> ViewValue.known(value + this.amount, ValueOrigin.SAVED))
                    .orElseGet(() -> ViewValue.missing(MissingReason.NOT_CAPTURED));
        }
    }
}
