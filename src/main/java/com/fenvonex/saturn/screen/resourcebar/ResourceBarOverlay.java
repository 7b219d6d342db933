/*
 * Puts the local player's resource bars on the HUD. registerEntries must run first: it fills the
 * codec-to-renderer map and registers one HUD entry for each bar context in the registry. Each
 * entry rebuilds its bar list from the player's resource registry on every call, so renderBlocks,
 * visible and render each recompute it. Bars stack downward from the entry's origin, each one
 * layout height plus spacing below the last. Each bar is drawn by the renderer stored under its
 * render data's codec.
 */
package com.fenvonex.saturn.screen.resourcebar;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.ResourceBarRenderData;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.MissingRenderData;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.TextOnlyRenderData;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.screen.hud.HudEntry;
import com.fenvonex.saturn.screen.hud.HudManager;
import com.fenvonex.saturn.screen.hud.ScreenBounds;
import com.fenvonex.saturn.screen.resourcebar.renderer.MissingResourceBarRenderer;
import com.fenvonex.saturn.screen.resourcebar.renderer.TextOnlyResourceBarRenderer;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

/**
 * The local player's resource bars on the HUD: one HUD entry per bar context, its bars stacked
 * inside it.
 */
public final class ResourceBarOverlay {
    /**
     * Looked up by the codec each render data reports, and filled only by registerEntries.
     */
    private static final Map<MapCodec<?>, ResourceBarRenderer<?>> RENDERERS = new HashMap<>();
    /**
     * One shared fallback for missing render data and for data whose codec has no renderer.
     */
    private static final ResourceBarRenderer<MissingRenderData> MISSING = new MissingResourceBarRenderer();

    private ResourceBarOverlay() {
    }

    /**
     * Must run before any entry draws, or every bar falls back to the missing renderer. Each
     * context id gives the HUD entry key under resource_bars and the label under
     * resource_bar_context.
     */
    public static void registerEntries() {
        RENDERERS.put(MissingRenderData.CODEC, MISSING);
        RENDERERS.put(TextOnlyRenderData.CODEC, new TextOnlyResourceBarRenderer());
        SaturnRegistries.RESOURCE_BAR_CONTEXT.entrySet().forEach(entry ->
                HudManager.register(new Entry(entry.getKey().identifier(), entry.getValue())));
    }

    /**
     * The cast holds because registerEntries pairs each codec only with the renderer for that
     * codec's data type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends ResourceBarRenderData> void draw(T data, ResourceBarRenderer.Context context) {
        // Render data without a client renderer is drawn as missing.
        ResourceBarRenderer<T> renderer = (ResourceBarRenderer<T>) RENDERERS.get(data.codec());
        if (renderer != null) renderer.render(data, context);
        else MISSING.render(MissingRenderData.INSTANCE, context);
    }

    /**
     * One bar to draw: the resource it shows, its bar definition, and the values extracted for the
     * player on this call.
     */
    private record Bar(Holder<Resource> resource, Resource.Bar bar, ResourceBarContext.Values values) {
    }

    private static final class Entry extends HudEntry {
        private final ResourceBarContext context;

        /**
         * Anchored top left, at the x and y from the context's layout.
         */
        private Entry(Identifier id, ResourceBarContext context) {
            super(id.toLanguageKey("resource_bars"), Component.translatable(id.toLanguageKey("resource_bar_context")),
                    HudEntry.Anchor.TOP_LEFT, context.layout().x(), context.layout().y());
            this.context = context;
        }

        /**
         * The bars of this context the local player has values for and may see now, in
         * registry order.
         */
        private List<Bar> bars() {
            Player player = Minecraft.getInstance().player;
            List<Bar> bars = new ArrayList<>();
            // With no local player, for example before joining a world, there are no bars, which
            // also hides the entry.
            if (player == null) return bars;
            // A resource is kept only if its bar refers to this exact context (compared by
            // reference), the context yields values for the player, and the bar's visibility
            // accepts those values. Order follows the registry holders.
            SaturnDatapackRegistries.holders(player.registryAccess(), SaturnResourceKeys.RESOURCE).forEach(resource ->
                    resource.value().bar().filter(bar -> bar.context() == this.context).ifPresent(bar ->
                            this.context.extract(player, resource)
                                    .filter(values -> bar.visibility().visible(player, resource, values))
                                    .ifPresent(values -> bars.add(new Bar(resource, bar, values)))));
            return bars;
        }

        @Override
        public List<ScreenBounds> renderBlocks() {
            ResourceBarContext.Layout layout = this.context.layout();
            List<ScreenBounds> blocks = new ArrayList<>();
            // bars() is rebuilt on each loop test, and its count must match what render draws.
            // Example: height 10 and spacing 2 put the third box at y 24.
            for (int i = 0; i < this.bars().size(); i++)
                blocks.add(new ScreenBounds(0, i * (layout.height() + layout.spacing()), layout.width(), layout.height()));
            return blocks;
        }

        @Override
        public boolean visible() {
            return !this.bars().isEmpty();
        }

        @Override
        public void render(GuiGraphicsExtractor graphics, int x, int y) {
            ResourceBarContext.Layout layout = this.context.layout();
            Minecraft minecraft = Minecraft.getInstance();
            // Each bar sits height plus spacing below the previous one, the same offsets that
            // renderBlocks reports relative to the entry's origin.
            int top = y;
            for (Bar bar : this.bars()) {
                // The name comes from the context for that resource, and the icons come from the
                // bar definition.
                draw(bar.bar().render(), new ResourceBarRenderer.Context(graphics, minecraft.font,
                        this.context.name(bar.resource()), bar.values(), bar.bar().icons(), x, top, layout.width(), layout.height()));
                top += layout.height() + layout.spacing();
            }
        }
    }
}
