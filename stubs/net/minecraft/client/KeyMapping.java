// Stand-in for Minecraft's KeyMapping: a named binding with down state and queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int value, Category category) {
        this(name, type, value, category, 0);
    }

    /**
     * The category and order are dropped here; the real mapping keeps them for the controls
     * screen.
     */
    public KeyMapping(String name, InputConstants.Type type, int value, Category category, int order) {
        this.name = name;
        this.defaultKey = type.getOrCreate(value);
        this.key = this.defaultKey;
        ALL.put(name, this);
    }

    /**
     * Presses or releases every mapping bound to the key, as the keyboard handler does with no
     * screen open.
     */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL.values()) if (mapping.key == key) mapping.setDown(down);
    }

    /** Queues one click on every mapping bound to the key. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) if (mapping.key == key) mapping.clickCount++;
    }

    /** Host side: every mapping made so far, in creation order. */
    public static Collection<KeyMapping> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    public String getName() {
        return this.name;
    }

    public InputConstants.Key getKey() {
        return this.key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return this.key == InputConstants.UNKNOWN;
    }

    public boolean isDown() {
        return this.down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean consumeClick() {
        if (this.clickCount == 0) return false;
        this.clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        return this.key.getDisplayName();
    }

    public record Category(Identifier id) {
    }
}
