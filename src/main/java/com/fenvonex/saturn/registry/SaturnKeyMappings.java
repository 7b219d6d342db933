package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.screen.hud.HudManager;
import com.fenvonex.saturn.screen.wheel.content.WheelConfigurationScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** Client input registrations and dispatch helpers for Saturn-owned key mappings. */
@EventBusSubscriber(Dist.CLIENT)
public final class SaturnKeyMappings {
    /**
     * Must be passed to registerCategory before any mapping that uses it is registered.
     */
    private static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("saturn", "general"));

    /** Opens the HUD layout editor. */
    public static final KeyMappingHolder HUD_LAYOUT =
            new KeyMappingHolder("key.saturn.hud_layout", InputConstants.Type.KEYSYM, 344, CATEGORY);

    private static final KeyMapping.Category WHEEL_CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("saturn", "wheel"));

    /** Ability wheel key. */
    public static final KeyMappingHolder WHEEL =
            new KeyMappingHolder("key.saturn.wheel", InputConstants.Type.KEYSYM, 82, CATEGORY);

    /** Ability wheel use key. */
    public static final KeyMappingHolder WHEEL_USE =
            new KeyMappingHolder("key.saturn.wheel_use", InputConstants.Type.KEYSYM, 86, CATEGORY);

    /** Opens the ability wheel configuration screen. Unbound by default. */
    public static final KeyMappingHolder WHEEL_CONFIGURATION = new KeyMappingHolder("key.saturn.wheel_configuration",
            InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), CATEGORY);

    /** Previous wheel key. */
    public static final KeyMappingHolder WHEEL_PREVIOUS = new KeyMappingHolder("key.saturn.wheel_previous",
            InputConstants.Type.KEYSYM, 263, CATEGORY);

    /** Next wheel key. */
    public static final KeyMappingHolder WHEEL_NEXT = new KeyMappingHolder("key.saturn.wheel_next",
            InputConstants.Type.KEYSYM, 262, CATEGORY);

    /** Wheel slot bindings, unbound by default. */
    public static final List<KeyMappingHolder> WHEEL_SLOTS;

    static {
        // Twelve unbound slot keys, named wheel_slot.1 to wheel_slot.12. Listing orders 10 + i run
        // from 10 to 21, which keeps the slots in numeric order within the wheel category.
        List<KeyMappingHolder> slots = new ArrayList<>();
        for (int i = 0; i < 12; i++)
            slots.add(new KeyMappingHolder("key.saturn.wheel_slot." + (i + 1), InputConstants.Type.KEYSYM,
                    InputConstants.UNKNOWN.getValue(), WHEEL_CATEGORY, 10 + i));
        // The copy is immutable, so the slot count stays fixed at twelve.
        WHEEL_SLOTS = List.copyOf(slots);
    }

    static {
        // This block runs after the field initialisers above, so the holders already exist. Each
        // screen opens only when no other screen is showing, which keeps screens from stacking.
        WHEEL_CONFIGURATION.onStateChange(pressed -> {
            if (pressed && Minecraft.getInstance().screen == null)
                WheelConfigurationScreen.open();
        });
        HUD_LAYOUT.onStateChange(pressed -> {
            if (pressed && Minecraft.getInstance().screen == null)
                HudManager.openEditor();
        });
    }

    private SaturnKeyMappings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // Both categories are registered before the mappings that reference them.
        event.registerCategory(CATEGORY);
        event.registerCategory(WHEEL_CATEGORY);
        // Only holders constructed before this event are registered. Standalone holders and
        // holders created later are not.
        KeyMappingHolder.HOLDERS.stream().map(KeyMappingHolder::get).forEach(event::register);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Edge callbacks fire once per client tick, for globally listed holders only.
        KeyMappingHolder.HOLDERS.forEach(KeyMappingHolder::tick);
    }

    /**
     * A {@link KeyMapping} paired with callbacks fired whenever its down state changes.
     */
    public static final class KeyMappingHolder {
        /**
         * Appended from constructors and iterated every tick. It is not synchronised.
         */
        private static final List<KeyMappingHolder> HOLDERS = new LinkedList<>();
        private final KeyMapping keyBinding;
        private final List<Consumer<Boolean>> callbacks = new ArrayList<>();
        /**
         * Starts false, so a key already held when the first tick runs fires a press callback.
         */
        private boolean pressed;

        /** Creates a binding without an explicit listing order. */
        public KeyMappingHolder(String name, InputConstants.Type type, int value, KeyMapping.Category category) {
            this(new KeyMapping(name, type, value, category));
        }

        /** Creates a binding with an explicit listing order. */
        public KeyMappingHolder(String name, InputConstants.Type type, int value, KeyMapping.Category category, int order) {
            this(new KeyMapping(name, type, value, category, order));
        }

        /** Creates a global binding seeded with an already-constructed key mapping. */
        public KeyMappingHolder(KeyMapping keyBinding) {
            this(keyBinding, true);
        }

        /**
         * Passing false keeps the holder out of HOLDERS, which excludes it from both key
         * registration and tick dispatch.
         */
        private KeyMappingHolder(KeyMapping keyBinding, boolean register) {
            this.keyBinding = keyBinding;
            if (register) HOLDERS.add(this);
        }

        /**
         * Creates a key mapping outside of Saturn's global dispatch list.
         * Its owner must call {@link #tick()} itself.
         */
        public static KeyMappingHolder standalone(KeyMapping keyBinding) {
            return new KeyMappingHolder(keyBinding, false);
        }

        public KeyMapping get() {
            return this.keyBinding;
        }

        public boolean isDown() {
            return this.keyBinding.isDown();
        }

        /** @return whether the bound key or mouse button is physically held, even while a screen is open */
        public boolean isPhysicallyDown() {
            InputConstants.Key bound = this.keyBinding.getKey();
            int value = bound.getValue();
            // An unbound key reports false instead of querying GLFW with the unknown value.
            if (value == InputConstants.UNKNOWN.getValue()) return false;

            Minecraft minecraft = Minecraft.getInstance();
            // Mouse buttons and keyboard keys need different GLFW queries.
            if (bound.getType() == InputConstants.Type.MOUSE)
                return GLFW.glfwGetMouseButton(minecraft.getWindow().handle(), value) == GLFW.GLFW_PRESS;
            return InputConstants.isKeyDown(minecraft.getWindow(), value);
        }

        public boolean consumeClick() {
            // Each call drains at most one queued click.
            return this.keyBinding.consumeClick();
        }

        /** Adds a callback receiving the binding's new down state on each edge. */
        public void onStateChange(Consumer<Boolean> callback) {
            this.callbacks.add(callback);
        }

        /** Fires registered callbacks when the binding crosses a down-state edge. */
        public void tick() {
            // State is sampled once per tick, so a press and release within the same tick fires no
            // callback. Callbacks run in the order they were added, before pressed is updated.
            boolean current = this.keyBinding.isDown();
            if (current != this.pressed) {
                this.callbacks.forEach(callback -> callback.accept(current));
                this.pressed = current;
            }
        }
    }
}
