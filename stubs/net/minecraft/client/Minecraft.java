// Stand-in for Minecraft's client: the open screen, the local player and level, keys and pointer;
// no rendering.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window();
    /** Set by the host: the player this client plays. */
    public @Nullable Player player;
    /** Set by the host: the level this client shows. */
    public @Nullable ClientLevel level;
    public @Nullable Screen screen;
    private @Nullable ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return this.window;
    }

    public @Nullable ClientPacketListener getConnection() {
        return this.connection;
    }

    /** Host side: joins (a listener) or leaves (null) a server. */
    public void setConnection(@Nullable ClientPacketListener connection) {
        this.connection = connection;
    }

    /**
     * A null screen stays null here, even with no level; the real client opens the title screen in
     * that case instead.
     */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        boolean opening = this.screen == null;
        this.screen = screen;
        if (screen != null) {
            // Opening a screen frees the pointer at the window centre, as the game does.
            if (opening) this.mouseHandler.setPosition(this.window.getGuiScaledWidth() / 2.0, this.window.getGuiScaledHeight() / 2.0);
            // Opening a screen lets go of every held mapping, as the game does.
            KeyMapping.all().forEach(mapping -> {
                mapping.setDown(false);
                while (mapping.consumeClick()) {
                }
            });
            screen.init(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    /**
     * Host side: a physical key or mouse button goes down or up. With no screen open the bound
     * mappings follow it; otherwise the screen gets the key press.
     */
    public void pressKey(InputConstants.Key key, boolean down) {
        if (key.getType() == InputConstants.Type.MOUSE) GLFW.setMouseButton(key.getValue(), down);
        else GLFW.setKey(key.getValue(), down);
        if (this.screen == null) {
            KeyMapping.set(key, down);
            if (down) KeyMapping.click(key);
        } else if (down) {
            this.screen.keyPressed(new KeyEvent(key.getValue()));
        }
    }

    /** Host side: what the open screen draws in one frame at the pointer. */
    public GuiGraphicsExtractor frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (this.screen != null)
            this.screen.extractRenderStateWithTooltipAndSubtitles(graphics, (int) this.mouseHandler.xpos(), (int) this.mouseHandler.ypos(), 0.0F);
        return graphics;
    }

    /** Host side: moves the pointer to GUI coordinates and clicks there on the open screen. */
    public boolean click(double x, double y, int button) {
        this.mouseHandler.setPosition(x, y);
        if (this.screen == null) return false;
        // The game has drawn the screen before a click reaches it.
        this.frame();
        MouseButtonEvent event = new MouseButtonEvent(x, y, button);
        boolean handled = this.screen.mouseClicked(event, false);
        if (this.screen != null) this.screen.mouseReleased(event);
        return handled;
    }

    /**
     * Host side: presses the left button at the first point, drags the pointer to the second and
     * releases it there.
     */
    public void drag(double x1, double y1, double x2, double y2) {
        this.mouseHandler.setPosition(x1, y1);
        if (this.screen == null) return;
        this.frame();
        this.screen.mouseClicked(new MouseButtonEvent(x1, y1, 0), false);
        this.mouseHandler.setPosition(x2, y2);
        MouseButtonEvent to = new MouseButtonEvent(x2, y2, 0);
        if (this.screen != null) this.screen.mouseDragged(to, x2 - x1, y2 - y1);
        if (this.screen != null) this.screen.mouseReleased(to);
    }
}
