/*
 * Resolves a command entity selector from the acting entity's point of view and runs a bi-entity
 * action between that entity and each entity found. The selector string is parsed again on every
 * run, against a command source built from the entity, its server level and the context position.
 * Each found entity must pass the optional bi-entity condition, with the acting entity first. A
 * selector that fails to parse or resolve is logged as a warning and no action runs.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.DatapackCommands;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

public record SelectorAction(String selector, BiEntityAction biEntityAction, BiEntityCondition biEntityCondition) implements EntityAction {
    public static final MapCodec<SelectorAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("selector").forGetter(SelectorAction::selector),
            BiEntityAction.CODEC.fieldOf("bientity_action").forGetter(SelectorAction::biEntityAction),
            BiEntityCondition.optionalCodec("bientity_condition").forGetter(SelectorAction::biEntityCondition)
    ).apply(i, SelectorAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Entity lookup needs a server level, so on the client nothing happens.
        if (!(ctx.entity().level() instanceof ServerLevel level))
            return;
        try {
            // The source uses the context position, not necessarily where the entity stands, so
            // relative parts of the selector are measured from that point.
            CommandSourceStack source = DatapackCommands.source(ctx.entity(), level, ctx.position());
            // Both parsing and findEntities can throw the syntax exception caught below; parsing
            // happens before any target is processed, so a bad selector runs no actions at all.
            for (Entity target : EntityArgument.entities().parse(new StringReader(this.selector), source).findEntities(source))
                if (this.biEntityCondition.test(ctx.entity(), target, ctx))
                    this.biEntityAction.execute(ctx.entity(), target, ctx);
        } catch (CommandSyntaxException error) {
            // The exception is passed after the selector so the log gets its stack trace, and
            // execution simply returns.
            Saturn.LOGGER.warn("Invalid entity selector in saturn:selector_action: {}", this.selector, error);
        }
    }

    @Override
    public @NonNull MapCodec<SelectorAction> codec() {
        return CODEC;
    }
}
