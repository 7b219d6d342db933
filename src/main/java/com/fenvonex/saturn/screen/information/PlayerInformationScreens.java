/*
 * Entry points that build an information screen from a player view or from an already built
 * document. The view overloads collect a document, either for all groups or for the given ones,
 * and pass the selection on. The document overload picks the ApricityUI screen when that mod is
 * loaded and the vanilla screen otherwise.
 */
package com.fenvonex.saturn.screen.information;

import com.fenvonex.saturn.api.playerview.PlayerView;
import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.PlayerInformation;
import com.fenvonex.saturn.data.information.model.InformationContext;
import com.fenvonex.saturn.data.information.model.InformationDocument;

import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

public final class PlayerInformationScreens {
    private PlayerInformationScreens() {
    }

    public static Screen create(@Nullable Screen parent, PlayerView view) {
        return create(parent, PlayerInformation.collectAll(view), Set.of());
    }

    public static Screen create(@Nullable Screen parent, PlayerView view, Holder<InformationGroup> group) {
        return create(parent, PlayerInformation.collect(view, group), Set.of(group));
    }

    public static Screen create(@Nullable Screen parent, PlayerView view, InformationContext context, Set<Holder<InformationGroup>> groups) {
        // An empty group set collects every group; otherwise only the given groups are collected.
        return create(parent, groups.isEmpty()
                ? PlayerInformation.collectAll(view, context)
                : PlayerInformation.collect(view, context, groups), groups);
    }

    public static Screen create(@Nullable Screen parent, InformationDocument document,
                                Set<Holder<InformationGroup>> groups) {
        return ModList.get().isLoaded("apricityui")
                ? Apricity.create(parent, document, groups)
                : new PlayerInformationScreen(parent, document, groups);
    }

    /**
     * Keeps construction of the ApricityUI screen in its own class, reached only when the mod is
     * loaded.
     */
    private static final class Apricity {
        private static Screen create(@Nullable Screen parent, InformationDocument document, Set<Holder<InformationGroup>> groups) {
            return new AuiPlayerInformationScreen(parent, document, groups);
        }
    }
}
