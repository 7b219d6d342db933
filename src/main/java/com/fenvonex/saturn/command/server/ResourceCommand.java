/*
 * Builds `/saturn resource`. Its `get` and `list` read the sender's own resource attachment, and
 * its gamemaster-only `set` and `add` write to selected players. Resource ids resolve through the
 * datapack registry, and an unknown id fails with 0 before any entity is touched. A write computes
 * the new value for each target, clamps it to that target's formula-evaluated bounds, stores it
 * and reports each change separately. Values are always shown with two decimals in the root
 * locale.
 */
package com.fenvonex.saturn.command.server;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Resource 查询和服务端权威写入命令。
 */
public final class ResourceCommand {
    /**
     * 防止实例化命令工具类。
     */
    private ResourceCommand() {
    }

    /**
     * 创建 `/saturn resource` 子命令树。
     *
     * @return 资源命令根分支
     */
    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        // `get` and `list` need no extra permission, while `set` and `add` each carry their own
        // gamemaster requirement.
        return Commands.literal("resource")
                .then(Commands.literal("get")
                        .then(Commands.argument("resource", IdentifierArgument.id())
                                .executes(context -> get(context.getSource(), IdentifierArgument.getId(context, "resource")))))
                .then(Commands.literal("list")
                        .executes(context -> list(context.getSource())))
                .then(Commands.literal("set")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("resource", IdentifierArgument.id())
                                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                                                .executes(context -> write(
                                                        context.getSource(),
                                                        EntityArgument.getPlayers(context, "targets"),
                                                        IdentifierArgument.getId(context, "resource"),
                                                        DoubleArgumentType.getDouble(context, "amount"),
                                                        false))))))
                .then(Commands.literal("add")
                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("resource", IdentifierArgument.id())
                                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                                                .executes(context -> write(
                                                        context.getSource(),
                                                        EntityArgument.getPlayers(context, "targets"),
                                                        IdentifierArgument.getId(context, "resource"),
                                                        DoubleArgumentType.getDouble(context, "amount"),
                                                        true))))));
    }

    /**
     * 查询发送者自身的一个资源值。
     *
     * @param source 发送命令的实体
     * @param id 资源注册表标识
     * @return 成功返回 1，实体或资源无效返回 0
     */
    private static int get(CommandSourceStack source, Identifier id) {
        // The sender must be a living entity so its attachment can be read; a console or
        // non-living source gets 0.
        if (!(source.getEntity() instanceof LivingEntity entity)) {
            source.sendFailure(Component.translatable("command.saturn.resource.no_player"));
            return 0;
        }
        Holder<Resource> resource = SaturnDatapackRegistries.holder(source.registryAccess(), SaturnResourceKeys.RESOURCE, id).orElse(null);
        if (resource == null) {
            source.sendFailure(Component.translatable("command.saturn.resource.unknown", id.toString()));
            return 0;
        }
        double value = entity.getData(SaturnAttachments.RESOURCE_HOLDER).get(resource);
        source.sendSuccess(() -> Component.translatable("command.saturn.resource.get", entity.getDisplayName(), id.toString(), format(value)), false);
        return 1;
    }

    /**
     * 列出发送者自身全部显式存储的资源值。
     *
     * @param source 发送命令的实体
     * @return 成功返回条目数量，实体无效返回 0
     */
    private static int list(CommandSourceStack source) {
        if (!(source.getEntity() instanceof LivingEntity entity)) {
            source.sendFailure(Component.translatable("command.saturn.resource.no_player"));
            return 0;
        }
        ResourceHolderAttachment holder = entity.getData(SaturnAttachments.RESOURCE_HOLDER);
        StringBuilder text = new StringBuilder();
        // Entries are joined as "id=value", and the ", " separator is added before every entry
        // except the first.
        holder.values().object2DoubleEntrySet().forEach(entry -> {
            if (!text.isEmpty()) text.append(", ");
            text.append(HolderHelper.id(entry.getKey())).append('=').append(format(entry.getDoubleValue()));
        });
        // An empty attachment prints "-" instead of a blank list.
        source.sendSuccess(() -> Component.translatable("command.saturn.resource.list", entity.getDisplayName(),
                text.isEmpty() ? "-" : text.toString()), false);
        // The result is the number of stored entries, so an empty attachment still sends its
        // message but returns 0.
        return holder.values().size();
    }

    /**
     * 为全部目标设置或增量写入一个资源。
     *
     * @param source 命令发送者
     * @param targets 被选择的玩家目标
     * @param id 资源标识
     * @param amount 覆盖值或增量
     * @param add 是否按增量写入
     * @return 成功处理目标数量
     */
    private static int write(CommandSourceStack source, Collection<ServerPlayer> targets, Identifier id, double amount, boolean add) {
        Holder<Resource> resource = SaturnDatapackRegistries.holder(source.registryAccess(), SaturnResourceKeys.RESOURCE, id).orElse(null);
        if (resource == null) {
            source.sendFailure(Component.translatable("command.saturn.resource.unknown", id.toString()));
            return 0;
        }
        int changed = 0;
        // Bounds are evaluated for each target because min and max are formulas over that entity,
        // so two players can end up with different clamps.
        for (LivingEntity entity : targets) {
            FormulaContext formula = FormulaContext.of(entity);
            double minimum = resource.value().min().evaluate(formula);
            double maximum = resource.value().max().evaluate(formula);
            ResourceHolderAttachment holder = entity.getData(SaturnAttachments.RESOURCE_HOLDER);
            // `add` applies the amount on top of the current stored value, while `set` ignores the
            // current value.
            double value = add ? holder.get(resource) + amount : amount;
            // Using the smaller of the two bounds as the lower limit keeps the range ordered when
            // the evaluated minimum exceeds the maximum. For example, min 5 and max 3 turn a value
            // of 10 into clamp(10, 3, 3) = 3, so every write in that case lands on the maximum.
            double clamped = Mth.clamp(value, Math.min(minimum, maximum), maximum);
            holder.set(resource, clamped);
            // The reported value is the clamped one, which may differ from the amount typed;
            // passing true also broadcasts it to operators.
            source.sendSuccess(() -> Component.translatable("command.saturn.resource.set", entity.getDisplayName(), id.toString(), format(clamped)), true);
            changed++;
        }
        // Returns the number of players written, which equals the number selected because no
        // target is skipped.
        return changed;
    }

    /**
     * 以稳定双精度格式显示资源值。
     *
     * @param value 要格式化的数值
     * @return 两位小数文本
     */
    private static String format(double value) {
        // The root locale keeps the decimal separator a dot whatever the server locale; for
        // example, 3.14159 prints as 3.14.
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
