/*
 * Sends a text component to players picked from an action's context, and works as an entity, item,
 * block or bi-entity action. Each execute overload reduces its context to a level plus an optional
 * actor and an optional other entity. The shared send method turns the target setting into a list
 * of candidate players, filters them with the recipients condition and delivers the message on the
 * chosen channel. Nothing is sent unless the level is a ServerLevel.
 */
package com.fenvonex.saturn.data.action.builtin;

import com.fenvonex.saturn.data.MessageChannel;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.context.action.ItemActionContext;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

public record SendMessageAction(Component message, MessageChannel channel, MessageTarget target,
                                EntityCondition recipients) implements EntityAction, BlockAction, ItemAction, BiEntityAction {
    /**
     * Only message is required: a missing channel falls back to chat and a missing target to SELF,
     * so a bare message entry goes to the acting player.
     */
    public static final MapCodec<SendMessageAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            MiscCodecs.TRANSLATABLE_COMPONENT.fieldOf("message").forGetter(SendMessageAction::message),
            MessageChannel.CODEC.optionalFieldOf("channel", MessageChannel.CHAT).forGetter(SendMessageAction::channel),
            MessageTarget.CODEC.optionalFieldOf("target", MessageTarget.SELF).forGetter(SendMessageAction::target),
            EntityCondition.optionalCodec("recipients").forGetter(SendMessageAction::recipients)
    ).apply(i, SendMessageAction::new));

    @Override
    public void execute(@NotNull EntityActionContext context) {
        this.send(context, context.entity().level(), context.entity(), null);
    }

    @Override
    public void execute(@NotNull ItemActionContext context) {
        // The item's holder plays the actor, so SELF reaches the player holding the item.
        this.send(context, context.holder().level(), context.holder(), null);
    }

    @Override
    public void execute(@NotNull BlockActionContext context) {
        // Block contexts have no entity, so SELF and OTHER find no player here and only ALL can
        // deliver a message.
        this.send(context, context.level(), null, null);
    }

    @Override
    public void execute(@NotNull BiEntityActionContext context) {
        this.send(context, context.actor().level(), context.actor(), context.target());
    }

    private void send(Context context, Level level, @Nullable Entity actor, @Nullable Entity other) {
        if (!(level instanceof ServerLevel server)) return;
        // ALL takes every player in this server level, not the whole server. The other targets
        // yield at most one player, or an empty list when the chosen entity is null or not a
        // server player.
        List<ServerPlayer> candidates = this.target == MessageTarget.ALL ? server.players() : this.target.player(actor, other).map(List::of).orElseGet(List::of);
        for (ServerPlayer player : candidates)
            if (this.recipients.test(player, context))
                player.sendSystemMessage(this.message, this.channel.actionBar());
    }

    @Override
    public @NotNull MapCodec<SendMessageAction> codec() {
        return CODEC;
    }

    public enum MessageTarget implements StringRepresentable {
        SELF, OTHER, ALL;

        public static final Codec<MessageTarget> CODEC = StringRepresentable.fromEnum(MessageTarget::values);

        /**
         * Resolves SELF to the actor and OTHER to the other entity. ALL returns empty here because
         * send handles it by listing the level's players.
         */
        public Optional<ServerPlayer> player(@Nullable Entity actor, @Nullable Entity other) {
            return switch (this) {
                case SELF -> actor instanceof ServerPlayer player ? Optional.of(player) : Optional.empty();
                case OTHER -> other instanceof ServerPlayer player ? Optional.of(player) : Optional.empty();
                case ALL -> Optional.empty();
            };
        }

        @Override
        public @NotNull String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
