/*
 * Runs a mod's game session in one process, driven by typed lines. load does the once-per-JVM work
 * and leaves its results in static fields that every Host shares: mod id, container, mod bus,
 * frozen registries, the datapack registry list and game tests. The constructor then builds one
 * session from them in the game's order: datapacks, server, advancements, level, commands, tag and
 * start events, and the player's login. run sends each line to command or drive, and all output
 * goes through print and collect into out until take empties it; close ends the session and
 * shutdown ends the game.
 */
package com.fenvonex.host;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.fenvonex.jupiter.render.screen.JupiterScreen;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GameShuttingDownEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

import org.jspecify.annotations.Nullable;

/**
 * The host example: plays NeoForge and an integrated client and server for the mod found on the
 * class path. It loads the mod once per JVM (as one game run does); each {@link #start} then makes
 * a fresh server, level and player from the datapacks it is given, and {@link #run} drives them one
 * typed line at a time.
 */
public final class Host implements AutoCloseable {
    /**
     * The command line: {@code --mods a,b --datapack dir --scripts dir --config key=value
     * --gametests --dev}.
     */
    public record Options(Set<String> mods, List<Path> datapacks, boolean gameTests, @Nullable Path scripts, Map<String, String> config, boolean dev) {
        /**
         * Reads flags left to right, and each value flag consumes the next word, so a value flag
         * given last throws ArrayIndexOutOfBoundsException. Repeats add up for --mods, --datapack
         * and --config, with a later value for the same config key winning; the last --scripts
         * wins.
         */
        public static Options parse(String... args) {
            Set<String> mods = new LinkedHashSet<>();
            List<Path> packs = new ArrayList<>();
            Map<String, String> config = new LinkedHashMap<>();
            Path scripts = null;
            boolean tests = false, dev = false;
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    // "a,,b" leaves a blank name, which is dropped after the loop.
                    case "--mods" -> mods.addAll(List.of(args[++i].split(",")));
                    case "--datapack" -> packs.add(Path.of(args[++i]));
                    case "--scripts" -> scripts = Path.of(args[++i]);
                    case "--config" -> {
                        // Splits at the first '=' only, so "x.y=a=b" sets x.y to "a=b"; a pair
                        // without '=' has no pair[1] and throws.
                        String[] pair = args[++i].split("=", 2);
                        config.put(pair[0], pair[1]);
                    }
                    case "--gametests" -> tests = true;
                    case "--dev" -> dev = true;
                    default -> throw new IllegalArgumentException("Unknown argument " + args[i]
                            + " (use --mods a,b --datapack <dir> --scripts <dir> --config key=value --gametests --dev)");
                }
            }
            mods.removeIf(String::isBlank);
            // These immutable copies are what load compares by value against a later start's
            // options; the --datapack order is kept because it decides which pack wins.
            return new Options(Set.copyOf(mods), List.copyOf(packs), tests, scripts, Map.copyOf(config), dev);
        }
    }

    private static final String PACKAGE = "com.fenvonex.saturn";
    /**
     * Holds the options of the first start in this JVM; it is null until load runs, and later
     * starts must agree with it.
     */
    private static @Nullable Options loaded;
    private static String modId;
    private static ModContainer container;
    private static IEventBus modBus;
    private static List<Registry<?>> registries;
    private static List<DataPackRegistryEvent.DataPackRegistryData<?>> datapackRegistries;
    /**
     * Stays null unless a start with --gametests posted the registration event.
     */
    private static Map<Identifier, GameTestInstance> gameTests;
    /**
     * Limits RegisterGameTestsEvent to one post per JVM.
     */
    private static boolean gameTestsPosted;

    /**
     * Holds everything printed since the last take.
     */
    private final StringBuilder out = new StringBuilder();
    private final MinecraftServer server;
    private final ServerLevel level;
    /**
     * Not final, because respawn swaps in a new player.
     */
    private ServerPlayer player;
    /**
     * This host's own client dispatcher, filled by RegisterClientCommandsEvent in the constructor.
     */
    private final Commands clientCommands = new Commands();
    private @Nullable ScriptManager scripts;
    /**
     * The screen that collect last reported, used to spot openings and closings.
     */
    private @Nullable Screen shown;
    /**
     * Makes close run only once.
     */
    private boolean closed;

    private Host(Options options) throws IOException {
        // Only configs still lacking a loaded config are filled, so the ones load set up keep
        // their values.
        loadConfigs(options);
        List<Path> packs = new ArrayList<>();
        // The mod's own data roots come first, so --datapack folders added after them win on equal
        // ids; each pack is the folder above its data directory.
        for (Path data : ModLoader.roots("data")) packs.add(data.getParent());
        packs.addAll(options.datapacks());
        RegistryAccess.Frozen access = Datapacks.load(registries, datapackRegistries, packs, m -> this.print("[datapack] " + m));
        this.server = new MinecraftServer(access);
        // Needs the server's advancement manager, so it comes after the server.
        Datapacks.advancements(packs, this.server.getAdvancements(), m -> this.print("[datapack] " + m));
        this.level = new ServerLevel(this.server, Level.OVERWORLD);
        this.server.addLevel(this.level);
        CommandBuildContext context = CommandBuildContext.simple(access);
        // Both dispatchers are new for this host, so commands are registered on every start.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(this.server.getCommands().getDispatcher(), context));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(this.clientCommands.getDispatcher()));
        // Tests are gathered only on the first start with --gametests; later hosts reuse the same
        // map.
        if (options.gameTests() && !gameTestsPosted) {
            gameTestsPosted = true;
            gameTests = modBus.post(new RegisterGameTestsEvent()).getTests();
        }
        // Posted after Datapacks.load has bound the tags, so listeners see them.
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(access, false, true));
        if (ModList.get().isLoaded("kubejs")) {
            // Without --scripts, the scripts folder is kubejs/server_scripts, relative to the
            // working directory.
            this.scripts = new ScriptManager(ScriptType.SERVER, options.scripts() != null ? options.scripts() : Path.of("kubejs/server_scripts"));
            this.scripts.reload();
            this.scripts.errors().forEach(e -> this.print("[kubejs] " + e));
        }
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this.server));
        // A name-based UUID, so the player has the same UUID on every start.
        this.player = new ServerPlayer(this.server, this.level, new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        this.player.setPermissions(LevelBasedPermissionSet.OWNER);
        // The first join is the integrated client's.
        this.login(true);
        // Output produced while starting waits in out for the first take.
        this.collect();
    }

    /**
     * The player joins: added to the level, the client's player, level and connection set, the
     * login events posted. A client that rejoins the running server is not its integrated one, so
     * the tags it gets refresh the static data its logout emptied.
     */
    private void login(boolean integrated) {
        // The player is in the level before the client is set up and before the login events fire.
        this.level.addFreshEntity(this.player);
        Minecraft mc = Minecraft.getInstance();
        mc.player = this.player;
        // Every join gets a new client level over the server's registries.
        mc.level = new ClientLevel(this.server.registryAccess(), Level.OVERWORLD);
        mc.setConnection(new ClientPacketListener());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(this.player));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        // The client gets the server's tags as a packet too; an integrated one's static data is
        // already current.
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(this.server.registryAccess(), true, integrated));
    }

    /**
     * The client disconnects, then the server logs the player out and removes it from the level.
     */
    private void logout() {
        Minecraft mc = Minecraft.getInstance();
        // Closes any open screen while the client's player and level are still set.
        mc.setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this.player));
        // The leave event is posted before the entity is removed, here as on respawn.
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this.player, this.level));
        this.level.removeEntity(this.player);
        // The client's player, level and connection are cleared last, after every logout event.
        mc.player = null;
        mc.level = null;
        mc.setConnection(null);
    }

    /**
     * The player dies and respawns as the game does: the dead player leaves the level, a new one
     * gets the attachments marked copy-on-death, the clone event, a place in the level and the
     * respawn event.
     */
    private void respawn() {
        ServerPlayer dead = this.player;
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(dead, this.level));
        this.level.removeEntity(dead);
        // Same game profile, so the same name and UUID.
        this.player = new ServerPlayer(this.server, this.level, dead.getGameProfile());
        // The permission level carries over to the new player.
        this.player.setPermissions(dead.permissions());
        // Attachments are copied before Clone is posted, so Clone handlers see them on the new
        // player.
        dead.copyAttachmentsOnDeath(this.player, this.server.registryAccess());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(this.player));
        this.level.addFreshEntity(this.player);
        // Only the client's player changes; its level and connection stay as they were.
        Minecraft.getInstance().player = this.player;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this.player));
    }

    /** Loads the mod (first call in this JVM) and starts a fresh server, level and player. */
    public static synchronized Host start(Options options) {
        // start is synchronized, so two threads cannot run load at once.
        try {
            load(options);
            return new Host(options);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Host failed to start: " + e, e);
        }
    }

    public static Host start(String... args) {
        return start(Options.parse(args));
    }

    /**
     * What NeoForge does before a world opens, once per JVM: the mod's static state lives as long
     * as the game.
     */
    private static void load(Options options) throws Exception {
        // On a later start only mods, dev, gameTests and config must match the first start;
        // datapacks and scripts may differ per host.
        if (loaded != null) {
            if (!loaded.mods().equals(options.mods()) || loaded.dev() != options.dev() || loaded.gameTests() != options.gameTests()
                    || !loaded.config().equals(options.config()))
                throw new IllegalStateException("The mod is already loaded in this JVM with " + loaded);
            return;
        }
        loaded = options;
        // options.mods() is immutable, so it is copied before the mod's own id is added.
        Set<String> mods = new LinkedHashSet<>(options.mods());
        List<Class<?>> classes = ModLoader.annotated(PACKAGE);
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class under " + PACKAGE + " on the class path"));
        modId = modClass.getAnnotation(Mod.class).value();
        // The mod's own id joins the loaded set, so ModList reports it as loaded alongside the
        // --mods names.
        mods.add(modId);
        ModList.get().setLoaded(mods);
        // With --dev, FMLEnvironment.production is false.
        FMLEnvironment.production = !options.dev();
        // The property is set before the mod class is constructed.
        if (options.gameTests()) System.setProperty("neoforge.enableGameTest", "true");
        // For every assets root, each namespace's lang/en_us.json, where present, is loaded into
        // the shared Language.
        for (Path assets : ModLoader.roots("assets"))
            try (var langs = Files.list(assets)) {
                for (Path lang : langs.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList())
                    try (var in = Files.newInputStream(lang)) {
                        Language.getInstance().load(in);
                    }
            }
        // Runs before the mod class is constructed or subscribed.
        Mixins.apply(modId);
        // markerType limits this bus to IModBusEvent events.
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modId);
        try {
            ModLoader.construct(modClass, modBus, container);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the mod's own exception is the cause.
            throw new IllegalStateException("The mod failed to construct", e.getCause());
        }
        // Handlers in the annotated classes join the mod bus only after construction.
        ModLoader.subscribe(classes, modBus);
        // Configs that the constructor registered get their defaults and --config settings here.
        loadConfigs(options);
        NewRegistryEvent newRegistries = modBus.post(new NewRegistryEvent());
        // Registries the mod created join the root registry, so the snapshot below includes them.
        for (Registry<?> registry : newRegistries.getRegistries()) add(registry);
        // These are the mod's datapack registries only; Datapacks.load prepends the vanilla ones.
        datapackRegistries = modBus.post(new DataPackRegistryEvent.NewRegistry()).getRegistries();
        add(NeoForgeRegistries.ATTACHMENT_TYPES);
        // A snapshot of every registry in the root, taken after the additions above.
        registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        // One RegisterEvent goes to each registry before any registry is frozen.
        for (Registry<?> registry : registries) modBus.post(new RegisterEvent(registry.key(), registry));
        registries.forEach(Registry::freeze);
        modBus.post(new FMLCommonSetupEvent());
        // The render thread is initialised before client setup is posted.
        RenderSystem.initRenderThread();
        modBus.post(new FMLClientSetupEvent(container));
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    /**
     * Registers a registry under its own id in the root unless that id is taken, so repeated
     * additions are ignored; the double cast turns its key into a key of the root registry.
     */
    @SuppressWarnings("unchecked")
    private static void add(Registry<?> registry) {
        Registry<Registry<?>> root = BuiltInRegistries.REGISTRY;
        if (!root.containsKey(registry.key().identifier()))
            root.register((ResourceKey<Registry<?>>) (ResourceKey<?>) ResourceKey.create(root.key(), registry.key().identifier()), registry);
    }

    /**
     * Each config not yet loaded lives in memory: its spec's defaults, then the
     * {@code --config path=value} settings it has.
     */
    private static void loadConfigs(Options options) {
        for (ModConfig config : ModConfigs.getModConfigs(modId)) if (config.getLoadedConfig() == null) loadConfig(config, options.config());
    }

    /**
     * correct fills the empty config with the spec's defaults; then each setting whose path has a
     * default replaces it, parsed according to the default's type.
     */
    private static void loadConfig(ModConfig config, Map<String, String> settings) {
        CommentedConfig values = CommentedConfig.inMemory();
        config.getSpec().correct(values);
        settings.forEach((path, text) -> {
            Object old = values.get(path);
            // A path with no default value is skipped silently.
            if (old == null) return;
            // Example: an Integer default of 3 with "5" gives 5. For a Boolean default, anything
            // but "true" in any case gives false. A bad number throws NumberFormatException, and
            // other types keep the text.
            values.set(path, old instanceof Boolean ? (Object) Boolean.parseBoolean(text) : old instanceof Integer ? (Object) Integer.parseInt(text)
                    : old instanceof Double ? (Object) Double.parseDouble(text) : text);
        });
        config.setLoadedConfig(new IConfigSpec.ILoadedConfig() {
            @Override
            public CommentedConfig config() {
                return values;
            }

            // save does nothing, so no config file is written.
            @Override
            public void save() {
            }
        });
    }

    public MinecraftServer server() {
        return this.server;
    }

    public ServerLevel level() {
        return this.level;
    }

    public ServerPlayer player() {
        return this.player;
    }

    /**
     * Runs one typed line and returns what the player saw meanwhile (with anything shown since the
     * last call).
     */
    public synchronized String run(String line) {
        line = line.strip();
        try {
            // Lines starting with '/' are commands; blank lines and lines starting with '#' are
            // skipped.
            if (line.startsWith("/")) this.command(line);
            else if (!line.isEmpty() && !line.startsWith("#")) this.drive(line.split("\\s+"));
        } catch (RuntimeException e) {
            this.print("[host] " + line + " failed: " + e);
            e.printStackTrace();
        }
        // Picks up whatever the line left in chat, the action bar, level events or the screen.
        this.collect();
        return this.take();
    }

    /** What was printed and not yet returned. */
    public synchronized String take() {
        String text = this.out.toString();
        // Emptying the buffer returns each piece of output only once.
        this.out.setLength(0);
        return text;
    }

    /**
     * Client commands first, as NeoForge does; a line no client command claims goes to the server.
     */
    private void command(String line) {
        CommandSourceStack source = this.player.createCommandSourceStack();
        // The root name is the first word after '/', so "/foo bar" gives "foo"; only whether that
        // root node exists decides which dispatcher runs the line.
        String name = line.substring(1).split(" ", 2)[0];
        if (this.clientCommands.getDispatcher().getRoot().getChild(name) != null) this.clientCommands.performPrefixedCommand(source, line);
        else this.server.getCommands().performPrefixedCommand(source, line);
    }

    /**
     * The words come from splitting the line on whitespace. A verb missing an argument throws
     * ArrayIndexOutOfBoundsException and a bad number throws NumberFormatException; run reports
     * both.
     */
    private void drive(String[] w) {
        Minecraft mc = Minecraft.getInstance();
        switch (w[0]) {
            // Without a count, one tick runs.
            case "tick" -> this.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            // Press, one tick, release, one tick: tick listeners see the key down for exactly one
            // tick.
            case "key" -> {
                this.key(w[1], true);
                this.tick(1);
                this.key(w[1], false);
                this.tick(1);
            }
            case "press" -> {
                this.key(w[1], true);
                this.tick(1);
            }
            case "release" -> {
                this.key(w[1], false);
                this.tick(1);
            }
            // The key code is given as an integer and taken as a key symbol.
            case "bind" -> mapping(w[1]).setKey(InputConstants.Type.KEYSYM.getOrCreate(Integer.parseInt(w[2])));
            case "use" -> this.use(w.length > 1 && w[1].equals("off_hand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
            // The count in w[2] defaults to 1 and "off_hand" in w[3] picks the off hand, so "hold
            // minecraft:stick 3 off_hand" puts three sticks in the off hand.
            case "hold" -> {
                Identifier item = Identifier.parse(w[1]);
                if (!BuiltInRegistries.ITEM.containsKey(item)) this.print("[host] unknown item " + w[1]);
                else this.player.setItemInHand(w.length > 3 && w[3].equals("off_hand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
                        new ItemStack(BuiltInRegistries.ITEM.getValue(item), w.length > 2 ? Integer.parseInt(w[2]) : 1));
            }
            case "loot" -> this.loot(Identifier.parse(w[1]));
            case "screen" -> {
                if (mc.screen == null) this.print("[screen] none");
                else {
                    this.print("[screen] " + describe(mc.screen));
                    // The frame's description lines follow the screen's name and title.
                    mc.frame().describe().forEach(this::print);
                }
            }
            case "hud" -> {
                // A fresh extractor collects what RenderGuiEvent.Post listeners draw, then
                // describes it line by line.
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
                this.print("[hud]");
                graphics.describe().forEach(this::print);
            }
            // The button defaults to 0.
            case "click" -> mc.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "scroll" -> {
                // Scrolls vertically by w[1] at the current mouse position, and does nothing when
                // no screen is open.
                if (mc.screen != null) mc.screen.mouseScrolled(mc.mouseHandler.xpos(), mc.mouseHandler.ypos(), 0, Double.parseDouble(w[1]));
            }
            case "drag" -> mc.drag(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            // logout, then login(false): the rejoining client is treated as non-integrated.
            case "relog" -> {
                this.logout();
                this.login(false);
            }
            case "respawn" -> this.respawn();
            case "mouse" -> mc.mouseHandler.setPosition(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "close" -> {
                if (mc.screen != null) mc.screen.onClose();
            }
            // Replaces the player's permissions with those of the given level.
            case "op" -> this.player.setPermissions(LevelBasedPermissionSet.forLevel(Integer.parseInt(w[1])));
            case "console" -> {
                // Replies to this source go into the output with a [console] prefix.
                CommandSource console = message -> this.print("[console] " + message.getString());
                // Runs the remaining words as a server command with owner permissions at the
                // origin of this level.
                this.server.getCommands().performPrefixedCommand(new CommandSourceStack(console, Vec3.ZERO, Vec2.ZERO, this.level,
                        LevelBasedPermissionSet.OWNER, "Server", Component.literal("Server"), this.server, null), String.join(" ", List.of(w).subList(1, w.length)));
            }
            case "gametests" -> this.gameTests();
            // Opens the mod's config screen with the current screen as its parent; for a mod with
            // none, the line fails.
            case "config" -> mc.setScreen(container.getCustomExtension(IConfigScreenFactory.class)
                    .orElseThrow(() -> new IllegalStateException("The mod offers no config screen")).createScreen(container, mc.screen));
            // Prints true only when the open screen is a JupiterScreen and its setValue returned
            // true.
            case "set" -> this.print("[screen] set " + w[1] + ": " + (mc.screen instanceof JupiterScreen jupiter && jupiter.setValue(w[1], w[2])));
            case "reload" -> {
                // Does nothing when kubejs is not loaded.
                if (this.scripts != null) {
                    this.scripts.reload();
                    this.scripts.errors().forEach(e -> this.print("[kubejs] " + e));
                }
            }
            default -> this.print("[host] unknown line: " + String.join(" ", w) + " (see the README)");
        }
    }

    private static KeyMapping mapping(String name) {
        // Matches the full mapping name or the part after a dot, so a name x finds key.x; the
        // first match in KeyMapping.all() wins.
        return KeyMapping.all().stream().filter(k -> k.getName().equals(name) || k.getName().endsWith("." + name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No key mapping " + name));
    }

    private void key(String name, boolean down) {
        KeyMapping mapping = mapping(name);
        // An unbound mapping has no physical key to press; handing on UNKNOWN would press every
        // unbound one.
        if (!mapping.isUnbound()) Minecraft.getInstance().pressKey(mapping.getKey(), down);
        else if (down) this.print("[host] " + mapping.getName() + " is not bound (see bind)");
    }

    /** One game tick: the server's (level, entities, their tick events) and then the client's. */
    private void tick(int count) {
        // A count of zero or less runs no tick.
        for (int i = 0; i < count; i++) {
            this.server.tick();
            this.level.tick();
            // Every entity in the level gets its Post tick event after the level has ticked.
            for (Entity entity : this.level.getAllEntities()) NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this.server));
            Minecraft mc = Minecraft.getInstance();
            // The client side runs after the server side in each tick.
            if (mc.screen != null) mc.screen.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // Collecting after each tick keeps the output in tick order.
            this.collect();
        }
    }

    /**
     * A right click with the hand's item: the interaction event, then the item's own use (which may
     * start using it).
     */
    private void use(InteractionHand hand) {
        // A cancelled event ends the use without printing anything.
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this.player, hand)).isCanceled()) return;
        this.print("[use] " + this.player.getItemInHand(hand).use(this.level, this.player, hand));
    }

    /**
     * Rolls a loot table as an opened chest does, the player being THIS at its position, and gives
     * the player the stacks.
     */
    private void loot(Identifier table) {
        // Uses the CHEST parameter set, with the player as THIS_ENTITY and its position as ORIGIN.
        LootParams params = new LootParams.Builder(this.level).withParameter(LootContextParams.ORIGIN, this.player.position())
                .withParameter(LootContextParams.THIS_ENTITY, this.player).create(LootContextParamSets.CHEST);
        // Looks the table up in the server's reloadable registries; an unknown id throws, and run
        // reports it.
        for (ItemStack stack : this.server.reloadableRegistries().lookup().get(ResourceKey.create(Registries.LOOT_TABLE, table))
                .orElseThrow(() -> new IllegalArgumentException("No loot table " + table)).value().getRandomItems(params)) {
            this.print("[loot] " + stack);
            // Each stack is printed first and then added to the inventory.
            this.player.getInventory().add(stack);
        }
    }

    private void gameTests() {
        // Null when this JVM was started without --gametests.
        if (gameTests == null) {
            this.print("[gametest] game tests are off (start with --gametests)");
            return;
        }
        int failed = 0;
        for (var test : gameTests.entrySet()) {
            try {
                // Each test gets a fresh helper on this host's level.
                GameTestHelper helper = new GameTestHelper(this.level);
                test.getValue().run(helper);
                // A test that returns without calling succeed() counts as failed.
                if (!helper.succeeded()) throw new AssertionError("the test never called succeed()");
                this.print("[gametest] PASS " + test.getKey());
            } catch (RuntimeException | AssertionError e) {
                failed++;
                this.print("[gametest] FAIL " + test.getKey() + ": " + e.getMessage());
            }
        }
        // For example, three tests with one failure print "2/3 passed".
        this.print("[gametest] " + (gameTests.size() - failed) + "/" + gameTests.size() + " passed");
    }

    private static String describe(Screen screen) {
        String name = screen.getClass().getName();
        // Gives the simple class name after the last dot, then the title in quotes; a nested class
        // keeps its $-separated outer name.
        return name.substring(name.lastIndexOf('.') + 1) + " \"" + screen.getTitle().getString() + "\"";
    }

    /** Moves new chat and action bar lines and a changed screen into the output. */
    private void collect() {
        // Each list is cleared after printing, so each line appears once.
        this.player.chat().forEach(c -> this.print("[chat] " + c.getString()));
        this.player.chat().clear();
        this.player.actionBar().forEach(c -> this.print("[action bar] " + c.getString()));
        this.player.actionBar().clear();
        this.level.events().forEach(this::print);
        this.level.events().clear();
        Screen screen = Minecraft.getInstance().screen;
        // Screens are compared by identity: switching from one screen to another prints "opened"
        // for the new one, and no change prints nothing.
        if (screen != this.shown) this.print(screen == null ? "[screen] closed" : "[screen] opened " + describe(screen));
        this.shown = screen;
    }

    private void print(String text) {
        // Empty text is dropped; a newline is added unless the text already ends with one.
        if (!text.isEmpty()) this.out.append(text).append(text.endsWith("\n") ? "" : "\n");
    }

    /**
     * Logout, the player leaving the level, the level unloading and the server stopping, in the
     * game's order.
     */
    @Override
    public synchronized void close() {
        if (this.closed) return;
        this.closed = true;
        // Logs out first, so the player leaves before the level unloads and the server stops.
        this.logout();
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(this.level));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this.server));
        // The final messages stay in out for the caller's take.
        this.collect();
    }

    /**
     * Starts the host with the command line's options, runs standard input line by line, then shuts
     * the game down.
     */
    public static void main(String[] args) throws IOException {
        Host host = start(args);
        // Startup output is printed before the first line is read.
        System.out.print(host.take());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Stops at the end of input or at a line that reads "quit" after stripping.
        for (String line = in.readLine(); line != null && !line.strip().equals("quit"); line = in.readLine()) {
            System.out.print(host.run(line));
            System.out.flush();
        }
        // Closes the host, prints its last output, then posts the game-wide shutdown event.
        host.close();
        System.out.print(host.take());
        shutdown();
    }

    /** The game closing, after the last server stopped. */
    public static void shutdown() {
        NeoForge.EVENT_BUS.post(new GameShuttingDownEvent());
    }
}
