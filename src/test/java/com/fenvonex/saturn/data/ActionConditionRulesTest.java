/*
 * Runs datapack formulas, item matchers, actions and conditions against a live host's player and
 * level. Each test gets a fresh host, with the player at (0.5, 64, 0.5). JSON is written with
 * single quotes and decoded through the server's registries, so pack ids such as r:keen and
 * #r:rods resolve. Conditions are checked through the test overloads, which pick the codec and
 * build the context from their arguments. Abilities defined in the rules pack are granted and used
 * through chat commands.
 */
package com.fenvonex.saturn.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.NumberRange;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Issues 3-5: the shared rules of formulas, matchers, actions and conditions, run in the host
 * against its player and level.
 */
class ActionConditionRulesTest {
    /**
     * Condition fragments in single-quote JSON, spliced into larger conditions. parse turns every
     * single quote into a double quote, so these strings cannot hold a literal apostrophe.
     */
    private static final String STONE = "{'type': 'saturn:block_id', 'block': 'minecraft:stone'}";
    private static final String ZOMBIE = "{'type': 'saturn:entity_type', 'entity_type': 'minecraft:zombie'}";
    /**
     * Replaced before every test, so blocks, entities, effects and inventory from one test never
     * reach another.
     */
    private Host host;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        this.host = Host.start("--datapack", "src/test/resources/packs/rules");
        this.player = this.host.player();
        // Block (0, 63, 0) is under the player's feet, and (0, 64, 0) and (0, 65, 0) hold its
        // body. Several tests place blocks there relying on this position.
        this.player.setPos(0.5, 64, 0.5);
    }

    @AfterEach
    void close() {
        this.host.close();
    }

    private <T> DataResult<T> parse(Codec<T> codec, String json) {
        JsonElement element = JsonParser.parseString(json.replace('\'', '"'));
        // Registry-aware ops let ids, tags and enchantments decode against the server's
        // registries, including those added by the rules pack.
        return codec.parse(this.host.server().registryAccess().createSerializationContext(JsonOps.INSTANCE), element);
    }

    private <T> T decode(Codec<T> codec, String json) {
        // Throws on a decode error and so fails the test. Cases that are meant to fail call parse
        // and check isError instead.
        return parse(codec, json).getOrThrow();
    }

    private String use(String ability) {
        // Grants and then uses the ability, joining both outputs. Callers look for "Used <id>"
        // anywhere in the joined text.
        return this.host.run("/saturn ability grant @s " + ability) + this.host.run("/saturn ability use @s " + ability);
    }

    private Entity spawn(EntityType<?> type, double x, double z) {
        // Spawned at y 64, level with the player, so horizontal distances alone decide radius
        // checks.
        Entity entity = type.create(this.host.level(), EntitySpawnReason.COMMAND);
        entity.setPos(x, 64, z);
        this.host.level().addFreshEntity(entity);
        return entity;
    }

    private boolean test(String json) {
        return decode(EntityCondition.CODEC, json).test(new EntityConditionContext(this.player, FormulaContext.of(this.player)));
    }

    private boolean test(String json, Entity actor, Entity target) {
        return decode(BiEntityCondition.CODEC, json).test(new BiEntityConditionContext(actor, target, FormulaContext.of(actor)));
    }

    private boolean test(String json, BlockPos pos) {
        // Block checks run with FormulaContext.EMPTY, so no caster values exist in their formulas.
        return decode(BlockCondition.CODEC, json).test(new BlockConditionContext(this.host.level(), pos, FormulaContext.EMPTY));
    }

    private boolean test(String json, DamageSource source) {
        // The damage amount is always 3 and the player is the one hit.
        return decode(DamageCondition.CODEC, json).test(new DamageConditionContext(source, 3, this.player, FormulaContext.of(this.player)));
    }

    private int count(Item item) {
        // Sums stack sizes of the item over every inventory slot, not just the hotbar.
        int count = 0;
        for (int slot = 0; slot < this.player.getInventory().getContainerSize(); slot++)
            if (this.player.getInventory().getItem(slot).is(item)) count += this.player.getInventory().getItem(slot).getCount();
        return count;
    }

    @Test
    void formulasRangesAndItemMatchersReadTheirContext() {
        FormulaContext context = FormulaContext.of(this.player).with("x", 1);
        // A player's default maximum health is 20, so the formula is round(20 / 3) + 1 = 7 + 1 =
        // 8.
        assertEquals(8, decode(NumberProvider.CODEC, "'round(caster_minecraft_max_health / 3) + x'").evaluate(context), 1e-9);
        // An unknown function name is rejected when the formula is decoded, not when it is
        // evaluated.
        assertTrue(parse(NumberProvider.CODEC, "'nope(1)'").isError());
        NumberRange range = decode(NumberRange.CODEC, "{'min': 2, 'max': 'caster_minecraft_max_health'}");
        // The maximum is evaluated to 20 and is inclusive. So 20 passes, 20.5 is above the range
        // and 1 is below the minimum of 2.
        assertTrue(range.test(20, context));
        assertFalse(range.test(20.5, context));
        assertFalse(range.test(1, context));

        List<ItemMatcher.Entry> entries = decode(ItemMatcher.ENTRIES_CODEC, "['#r:rods', 'minecraft:apple']");
        // ItemMatcher is implemented here with a lambda that returns the decoded entries.
        ItemMatcher matcher = () -> entries;
        // The stick passes only through the pack's #r:rods tag. The apple passes through its plain
        // id.
        for (Item item : List.of(Items.STICK, Items.APPLE)) assertTrue(ItemMatcher.matches(matcher, new ItemStack(item)), item.toString());
        assertFalse(ItemMatcher.matches(matcher, new ItemStack(Items.BREAD)));
        assertFalse(ItemMatcher.matches(matcher, ItemStack.EMPTY));
        // An item id missing from the registry fails the whole list.
        assertTrue(parse(ItemMatcher.ENTRIES_CODEC, "['minecraft:nothing']").isError());
    }

    @Test
    void nestedActionsSeeTheirParentsFormulaAndData() {
        // The parent context carries bonus = 5 and an origin away from the player. The nested
        // actions must read both.
        EntityActionContext context = new EntityActionContext(this.player, FormulaContext.of(this.player).with("bonus", 5));
        context.origin(new Vec3(30.5, 64, 30.5));
        decode(EntityAction.CODEC, "{'type': 'saturn:self_bientity_action', 'bientity_action': {'type': 'saturn:target_action', 'action': {'type': 'saturn:sequence', 'actions': ["
                + "{'type': 'saturn:add_experience', 'levels': 'bonus'}, {'type': 'saturn:spawn_entity', 'entity_type': 'minecraft:pig'}]}}}").execute(context);
        assertEquals(5, this.player.experienceLevel);
        List<Vec3> pigs = new ArrayList<>();
        for (Entity entity : this.host.level().getAllEntities()) if (entity.getType() == EntityType.PIG) pigs.add(entity.position());
        // Exactly one pig exists, and it stands at the origin rather than at the player, so the
        // spawn position was passed down through all the nesting.
        assertEquals(List.of(new Vec3(30.5, 64, 30.5)), pigs);
    }

    @Test
    void metaActionsAndConditionsPickTheirBranchesInAnAbility() {
        // Health and food are fixed before r:combo runs, so the pack's conditions choose the same
        // branches every run. The asserted fire, items, food and effect are what those branches
        // produce.
        this.player.setHealth(10);
        this.player.getFoodData().setFoodLevel(10);
        String out = use("r:combo");
        assertTrue(out.contains("Used r:combo"), out);
        assertEquals(60, this.player.getRemainingFireTicks());
        assertEquals(2, count(Items.APPLE));
        assertEquals(0, count(Items.DIAMOND));
        assertEquals(14, this.player.getFoodData().getFoodLevel());
        assertTrue(this.player.hasEffect(MobEffects.SPEED));
    }

    @Test
    void soundsParticlesAndGameEventsArePrinted() {
        // The host prints sounds, particles and game events with a position. Here that position is
        // the player's starting point.
        String at = " at (0.5, 64.0, 0.5)\n";
        String out = use("r:show");
        assertTrue(out.contains("[sound] minecraft:entity.blaze.shoot" + at + "[particles] 5 minecraft:flame" + at + "[game event] minecraft:entity_action" + at), out);
    }

    @Test
    void comparisonsReadTheEntitysValues() {
        this.player.setHealth(10);
        this.player.getFoodData().setFoodLevel(6);
        // Health 10 of a maximum of 20 gives a relative health of exactly 0.5.
        assertTrue(test("{'type': 'saturn:relative_health', 'comparison': '==', 'compare_to': 0.5}"));
        assertFalse(test("{'type': 'saturn:health', 'comparison': '>', 'compare_to': 10}"));
        assertTrue(test("{'type': 'saturn:food_level', 'comparison': '<=', 'compare_to': 6}"));
        // A JSON array of conditions holds only when all of them hold. Health >= 10 is true but
        // food > 6 is false, so the result is false.
        assertFalse(test("[{'type': 'saturn:health', 'comparison': '>=', 'compare_to': 10}, {'type': 'saturn:food_level', 'comparison': '>', 'compare_to': 6}]"));
        // A pig has no luck attribute, so the condition fails on it instead of throwing.
        String lucky = "{'type': 'saturn:target_condition', 'condition': {'type': 'saturn:attribute', 'attribute': 'minecraft:luck', 'comparison': '>=', 'compare_to': 0}}";
        assertTrue(test(lucky, this.player, this.player));
        assertFalse(test(lucky, this.player, spawn(EntityType.PIG, 2.5, 0.5)));
    }

    @Test
    void packEnchantmentIsReadOffTheHeldStack() {
        String keen = "{'type': 'saturn:enchantment', 'enchantment': 'r:keen', 'comparison': '>=', 'compare_to': 2}";
        this.host.run("hold minecraft:diamond_sword");
        // A plain diamond sword carries no r:keen enchantment.
        assertFalse(test(keen));
        // The hand is emptied first so the given sword can become the held stack, as the next
        // assertion expects.
        this.host.run("hold minecraft:air");
        decode(EntityAction.CODEC, "{'type': 'saturn:give_item', 'stack': {'id': 'minecraft:diamond_sword', 'components': {'minecraft:enchantments': {'r:keen': 2}}}}")
                .execute(new EntityActionContext(this.player, FormulaContext.of(this.player)));
        assertTrue(test(keen));
    }

    @Test
    void groundFluidsGlowAndInvisibilityComeFromBlocksAndEffects() {
        String onStone = "{'type': 'saturn:on_block', 'block_condition': " + STONE + "}";
        this.host.level().setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(test(onStone));
        // The condition fails right after the stone is placed. It holds only after the host ticks.
        this.host.run("tick");
        assertTrue(test(onStone));
        String deep = "{'type': 'saturn:fluid_height', 'fluid': 'minecraft:water', 'comparison': '>', 'compare_to': 1}";
        String under = "{'type': 'saturn:submerged_in', 'fluid': 'minecraft:water'}";
        this.host.level().setBlock(new BlockPos(0, 64, 0), Blocks.WATER.defaultBlockState(), 3);
        // Water only at foot level is neither deeper than 1 nor above the player's eyes.
        assertFalse(test(deep) || test(under));
        this.host.level().setBlock(new BlockPos(0, 65, 0), Blocks.WATER.defaultBlockState(), 3);
        // A second water block at 65 covers the eyes and raises the fluid height above 1.
        assertTrue(test(deep) && test(under));
        assertFalse(test("{'type': 'saturn:glowing'}") || test("{'type': 'saturn:invisible'}"));
        this.player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100));
        this.player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 100));
        assertTrue(test("{'type': 'saturn:glowing'}") && test("{'type': 'saturn:invisible'}"));
    }

    @Test
    void countsOverTheBoxTheRadiusAndTheSlots() {
        this.host.level().setBlock(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState(), 3);
        this.host.level().setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        // The stone at 65 lies inside the player's box. The one at 63 is below it, so the count is
        // exactly 1.
        assertTrue(test("{'type': 'saturn:in_block_anywhere', 'block_condition': " + STONE + ", 'comparison': '==', 'compare_to': 1}"));
        spawn(EntityType.PIG, 2.5, 0.5);
        spawn(EntityType.PIG, 0.5, -1.5);
        spawn(EntityType.PIG, 10.5, 0.5);
        spawn(EntityType.ZOMBIE, 1.5, 1.5);
        // Within 4 blocks are the pigs at 2 blocks each and the zombie at about 1.4 blocks. The
        // pig 10 blocks away is out of range, and the zombie fails the pig check, so the count is
        // 2.
        assertTrue(test("{'type': 'saturn:entity_in_radius', 'radius': 4, 'comparison': '==', 'compare_to': 2, "
                + "'bientity_condition': {'type': 'saturn:target_condition', 'condition': {'type': 'saturn:entity_type', 'entity_type': 'minecraft:pig'}}}"));
        this.host.run("hold minecraft:stick 3");
        this.player.getInventory().setItem(1, new ItemStack(Items.APPLE, 2));
        // 3 sticks plus 2 apples give 5 items in 2 stacks. hotbar.1 is slot 1 and holds the 2
        // apples.
        assertTrue(test("{'type': 'saturn:inventory', 'comparison': '==', 'compare_to': 5}"));
        assertTrue(test("{'type': 'saturn:inventory', 'process_mode': 'stacks', 'comparison': '==', 'compare_to': 2}"));
        assertTrue(test("{'type': 'saturn:inventory', 'slot': 'hotbar.1', 'comparison': '==', 'compare_to': 2}"));
    }

    @Test
    void areaOfEffectReachesMatchingTargetsAndInvertSwapsRoles() {
        this.player.setHealth(10);
        // The same layout as the counting test. r:aura must set 40 fire ticks on just the two near
        // pigs, and it raises the player's health from 10 to 12.
        List<Entity> near = List.of(spawn(EntityType.PIG, 2.5, 0.5), spawn(EntityType.PIG, 0.5, -1.5));
        List<Entity> spared = List.of(spawn(EntityType.PIG, 10.5, 0.5), spawn(EntityType.ZOMBIE, 1.5, 1.5), this.player);
        String out = use("r:aura");
        assertTrue(out.contains("Used r:aura"), out);
        near.forEach(entity -> assertEquals(40, entity.getRemainingFireTicks()));
        spared.forEach(entity -> assertEquals(0, entity.getRemainingFireTicks(), entity.toString()));
        assertEquals(12, this.player.getHealth(), 1e-6);
    }

    @Test
    void biEntityConditionsSwapRolesAndCombineDirections() {
        Entity pig = spawn(EntityType.PIG, 2.5, 0.5), zombie = spawn(EntityType.ZOMBIE, 2.5, 0.5);
        assertTrue(zombie.startRiding(pig, true));
        String riding = "{'type': 'saturn:riding'}";
        // The zombie, as actor, rides the pig.
        assertTrue(test(riding, zombie, pig));
        // invert swaps actor and target, so (pig, zombie) is checked as (zombie, pig).
        assertTrue(test("{'type': 'saturn:invert', 'condition': " + riding + "}", pig, zombie));
        assertFalse(test("{'type': 'saturn:invert', 'condition': " + riding + "}", zombie, pig));
        // mutual needs both directions to hold. Riding holds one way only, while a distance below
        // 5 holds both ways.
        assertFalse(test("{'type': 'saturn:mutual', 'condition': " + riding + "}", zombie, pig));
        assertTrue(test("{'type': 'saturn:mutual', 'condition': {'type': 'saturn:distance', 'comparison': '<', 'compare_to': 5}}", pig, zombie));
        // undirected holds if either direction does. Neither the pig nor the player rides the
        // other.
        assertTrue(test("{'type': 'saturn:undirected', 'condition': " + riding + "}", pig, zombie));
        assertFalse(test("{'type': 'saturn:undirected', 'condition': " + riding + "}", pig, this.player));
        // both tests the entity condition on actor and target. either passes if one of them
        // matches.
        assertTrue(test("{'type': 'saturn:both', 'condition': " + ZOMBIE + "}", zombie, zombie));
        assertFalse(test("{'type': 'saturn:both', 'condition': " + ZOMBIE + "}", pig, zombie));
        assertTrue(test("{'type': 'saturn:either', 'condition': " + ZOMBIE + "}", pig, zombie));
        assertFalse(test("{'type': 'saturn:either', 'condition': " + ZOMBIE + "}", pig, this.player));
    }

    @Test
    void blockRulesReachNeighboursAndOffsets() {
        BlockPos at = new BlockPos(40, 64, 40);
        this.host.level().setBlock(at.offset(0, -1, 0), Blocks.STONE.defaultBlockState(), 3);
        this.host.level().setBlock(at.offset(1, 0, 0), Blocks.STONE.defaultBlockState(), 3);
        this.host.level().setBlock(at.offset(0, 0, -1), Blocks.DIRT.defaultBlockState(), 3);
        String adjacent = "{'type': 'saturn:adjacent', 'adjacent_condition': " + STONE + ", 'comparison': '==', 'compare_to': 2}";
        // Of the six neighbours of at, exactly two are stone: the block below and the one to the
        // east. The dirt does not count.
        assertTrue(test(adjacent, at));
        // One block higher, no neighbour is stone.
        assertFalse(test(adjacent, at.offset(0, 1, 0)));
        String below = "{'type': 'saturn:offset', 'condition': " + STONE + ", 'y': -1}";
        assertTrue(test(below, at));
        // Under (41, 64, 40) there is air.
        assertFalse(test(below, at.offset(1, 0, 0)));

        this.player.setPos(40.5, 64, 40.5);
        // The block action starts at the player's block (40, 64, 40), and the offset moves it to
        // (40, 65, 40).
        decode(EntityAction.CODEC, "{'type': 'saturn:block_action', 'block_action': {'type': 'saturn:offset', 'y': 1, "
                + "'action': {'type': 'saturn:set_block', 'block': {'Name': 'minecraft:sand'}}}}").execute(new EntityActionContext(this.player, FormulaContext.of(this.player)));
        assertTrue(this.host.level().getBlockState(at.offset(0, 1, 0)).is(Blocks.SAND));
        // Facing west (yaw 90), relative_offset moves along the entity's facing.
        this.player.setYRot(90);
        decode(EntityAction.CODEC, "{'type': 'saturn:block_action', 'block_action': {'type': 'saturn:relative_offset', 'distance': 2, "
                + "'action': {'type': 'saturn:set_block', 'block': {'Name': 'minecraft:stone'}}}}").execute(new EntityActionContext(this.player, FormulaContext.of(this.player)));
        // Two blocks west of (40, 64, 40) is (38, 64, 40).
        assertTrue(this.host.level().getBlockState(at.offset(-2, 0, 0)).is(Blocks.STONE));
    }

    @Test
    void targetLockIsSetOnThePartnerAndCleared() {
        // Holds when r:aim's stored target lock points at an entity within 4 blocks. The pig
        // spawned next is 2 blocks away.
        String locked = "{'type': 'saturn:ability_storage_target', 'ability': 'r:aim', 'max_distance': 4}";
        spawn(EntityType.PIG, 2.5, 0.5);
        assertFalse(test(locked));
        assertTrue(use("r:aim").contains("Used r:aim"));
        assertTrue(test(locked));
        decode(EntityAction.CODEC, "{'type': 'saturn:modify_ability_storage', 'ability': 'r:aim', 'storage': 'target_lock', 'value': 0}")
                .execute(new EntityActionContext(this.player, FormulaContext.of(this.player)));
        // Setting the target_lock storage to 0 clears the lock, so the condition fails again.
        assertFalse(test(locked));
    }

    @Test
    void damageConditionsMatchTheSource() {
        var types = this.host.server().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);
        Entity zombie = spawn(EntityType.ZOMBIE, 2.5, 0.5), pig = spawn(EntityType.PIG, 4.5, 0.5);
        // With one entity, that entity is both the direct and the causing entity. thrown has the
        // pig as direct entity and the zombie as cause.
        DamageSource bite = new DamageSource(types.getOrThrow(DamageTypes.MOB_ATTACK), zombie);
        DamageSource thrown = new DamageSource(types.getOrThrow(DamageTypes.MOB_ATTACK), pig, zombie);
        DamageSource fall = new DamageSource(types.getOrThrow(DamageTypes.FALL));
        String attacker = "{'type': 'saturn:attacker', 'entity_condition': " + ZOMBIE + "}";
        // attacker checks the causing entity: the zombie for thrown, none for fall, and not a pig
        // for bite.
        assertTrue(test(attacker, thrown));
        assertFalse(test(attacker, fall));
        assertFalse(test("{'type': 'saturn:attacker', 'entity_condition': {'type': 'saturn:entity_type', 'entity_type': 'minecraft:pig'}}", bite));
        // directness defaults to requiring a direct hit. bite's direct and causing entities are
        // the same, while thrown's differ.
        assertTrue(test("{'type': 'saturn:directness'}", bite));
        assertFalse(test("{'type': 'saturn:directness'}", thrown));
        assertTrue(test("{'type': 'saturn:directness', 'direct': false}", thrown));
        assertTrue(test("{'type': 'saturn:damage_type', 'damage_type': 'minecraft:mob_attack'}", bite));
        assertFalse(test("{'type': 'saturn:damage_type', 'damage_type': 'minecraft:mob_attack'}", fall));
    }

    @Test
    void itemActionThroughTheEquippedSlotChangesTheHeldStack() {
        this.host.run("hold minecraft:stick");
        String out = use("r:restock");
        assertTrue(out.contains("Used r:restock"), out);
        assertEquals(3, this.player.getMainHandItem().getCount());
        // The main hand went from 1 stick to 3, and no sticks exist anywhere else in the
        // inventory.
        assertEquals(3, count(Items.STICK));
    }
}
