/*
 * Stores a command string and, on each run, hands it with the entity and the context position to
 * DatapackCommands.execute.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.DatapackCommands;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Runs the command as the entity, at the context position.
 */
public record ExecuteCommandAction(String command) implements EntityAction {
    /**
     * The command is kept as raw text, and nothing here checks it, so any problem with it only
     * shows when DatapackCommands.execute runs it.
     */
    public static final MapCodec<ExecuteCommandAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("command").forGetter(ExecuteCommandAction::command)
    ).apply(i, ExecuteCommandAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The position comes from the context, not from the entity, so it can differ from where
        // the entity stands.
        DatapackCommands.execute(ctx.entity(), ctx.position(), this.command);
    }

    @Override
    public @NonNull MapCodec<ExecuteCommandAction> codec() {
        return CODEC;
    }
}
