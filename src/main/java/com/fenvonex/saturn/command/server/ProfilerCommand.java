/*
 * Builds the admin-only `/saturn profiler` branch. `on` and `off` switch collection through
 * ServerProfiling. `status` resolves the requested source paths, asks ServerProfiling for a window
 * snapshot and prints it once the snapshot arrives. Because the snapshot comes back as a future,
 * the reply is queued onto the server thread, where show checks permission again and prints one
 * producer line followed by timing lines for each source. Timings are shown in milliseconds and
 * coloured green, yellow or red by the 10 ms and 50 ms thresholds, counts are aqua, and discard
 * counts turn red once they are non-zero.
 */
package com.fenvonex.saturn.command.server;

import com.fenvonex.saturn.profiling.Profiler;
import com.fenvonex.saturn.profiling.ProfilerSource;
import com.fenvonex.saturn.profiling.ProfilerWindowSnapshot;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.fml.common.EventBusSubscriber;

/** 性能分析命令。 */
@EventBusSubscriber
public final class ProfilerCommand {
    /**
     * 防止实例化命令工具类。
     */
    private ProfilerCommand() {
    }

    /**
     * 创建 `/saturn profiler` 命令树。
     *
     * <p>整个分支都要求发送者拥有管理员权限。</p>
     *
     * @return 性能分析根命令分支
     */
    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        // The bare `status` form passes an empty string, which status treats as a request for
        // every known source.
        var status = Commands.literal("status")
                .executes(context -> status(context.getSource(), ""))
                .then(Commands.argument("sources", StringArgumentType.greedyString())
                        .suggests((context, builder) -> {
                            String remaining = builder.getRemaining();
                            // Completion targets only the last space-separated word: for remaining
                            // text "alpha be" the last space is at index 5, so start is 6 and
                            // suggestions replace just "be".
                            int start = remaining.lastIndexOf(' ') + 1;
                            return SharedSuggestionProvider.suggest(
                                    ProfilerSource.all().stream().map(ProfilerSource::path),
                                    builder.createOffset(builder.getStart() + start));
                        })
                        .executes(context -> status(
                                context.getSource(),
                                StringArgumentType.getString(context, "sources"))));
        // The permission check sits on the root literal, so every child, including status, is
        // hidden from non-admin senders and refused to them.
        return Commands.literal("profiler")
                .requires(ProfilerCommand::mayView)
                .then(Commands.literal("on").executes(context -> toggle(context.getSource(), true)))
                .then(Commands.literal("off").executes(context -> toggle(context.getSource(), false)))
                .then(status);
    }

    /**
     * 判断发送者是否有资格查看调试信息。
     *
     * @param source 发送者
     * @return 有管理员权限时返回 `true`
     */
    private static boolean mayView(CommandSourceStack source) {
        return source.permissions().hasPermission(Permissions.COMMANDS_ADMIN);
    }

    /**
     * 切换性能收集开关。
     *
     * @param source 发送者
     * @param enabled 目标状态
     * @return 1 表示成功，0 表示当前环境不支持收集
     */
    private static int toggle(CommandSourceStack source, boolean enabled) {
        // A false result means collection can't run in this environment, so nothing is toggled and
        // 0 reports failure to the command caller.
        if (!ServerProfiling.setEnabled(source.getServer(), enabled)) {
            source.sendFailure(Component.translatable("command.saturn.profiler.unavailable"));
            return 0;
        }
        // Passing true also broadcasts the change to other operators, not just to the sender.
        source.sendSuccess(() -> Component.translatable(enabled
                ? "command.saturn.profiler.enabled"
                : "command.saturn.profiler.disabled"), true);
        return 1;
    }

    /**
     * 校验路径参数并异步请求统计窗口。
     *
     * @param source 发送者，输出响应时会重新检查权限
     * @param arguments 空格分隔的来源路径
     * @return 已请求的来源数量，未知来源或未开启收集时返回 0
     */
    private static int status(CommandSourceStack source, String arguments) {
        // A LinkedHashSet drops repeated paths and keeps the order they were typed, which is the
        // order show prints them in.
        LinkedHashSet<ProfilerSource> selected = new LinkedHashSet<>();
        if (arguments.isBlank()) selected.addAll(ProfilerSource.all());
        else for (String id : arguments.strip().split("\\s+")) {
            ProfilerSource match = ProfilerSource.byPath(id);
            if (match == null) {
                source.sendFailure(Component.translatable("command.saturn.profiler.unknown_source", id));
                return 0;
            }
            selected.add(match);
        }
        // The enabled check comes after parsing, so a mistyped path is reported even while
        // collection is off.
        if (!ServerProfiling.enabled(source.getServer())) {
            source.sendFailure(Component.translatable("command.saturn.profiler.disabled"));
            return 0;
        }
        // The callback runs after this method returns, so it captures an immutable list rather
        // than the live set.
        List<ProfilerSource> sources = List.copyOf(selected);
        // execute queues rendering on the server's own executor, so messages are sent there no
        // matter which thread completes the snapshot.
        ServerProfiling.snapshot(source.getServer())
                .thenAccept(snapshot -> source.getServer().execute(() -> show(source, sources, snapshot)));
        // The result counts the sources requested, not the lines printed, because output happens
        // later.
        return sources.size();
    }

    /**
     * 在服务端线程输出已收集的统计数据。
     *
     * @param source 查询命令的发送者
     * @param selected 要展示的来源顺序
     * @param snapshot 不可变统计窗口
     */
    private static void show(CommandSourceStack source, List<ProfilerSource> selected, ProfilerWindowSnapshot snapshot) {
        // Permission is checked again because the sender's rights can change between the request
        // and the asynchronous reply.
        if (!mayView(source)) return;
        if (snapshot.producers().isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.saturn.profiler.no_data"), false);
            return;
        }
        source.sendSuccess(() -> Component.translatable("command.saturn.profiler.header",
                Profiler.WINDOW_TICKS, discarded(snapshot.droppedBatches())), false);
        for (ProfilerWindowSnapshot.Producer producer : snapshot.producers()) {
            source.sendSuccess(() -> Component.translatable("command.saturn.profiler.producer",
                    producer.name(), number(producer.sampleCount()), discarded(producer.discardedSpans())), false);
            for (ProfilerSource selectedSource : selected) {
                // Each selected source is matched to the snapshot's own entry by id, and any
                // source the snapshot doesn't list is skipped rather than printed empty.
                ProfilerSource registered = snapshot.sources().stream()
                        .filter(value -> value.id().equals(selectedSource.id()))
                        .findFirst()
                        .orElse(null);
                if (registered == null) continue;
                var stats = producer.statistics(registered);
                source.sendSuccess(() -> Component.translatable(
                        "command.saturn.profiler.source",
                        selectedSource.path(),
                        millis(stats.minNanos()),
                        millis(stats.averageNanos()),
                        millis(stats.maxNanos()),
                        millis(stats.medianNanos()),
                        millis(stats.p95Nanos()),
                        millis(stats.p99Nanos()),
                        number(stats.hits()),
                        number(stats.samples())), false);
            }
        }
    }

    /** 达到 10ms 时显示为警告色。 */
    private static final double MEDIUM_USAGE_WARNING = 10_000_000.0;

    /** 达到 50ms 时显示为红色。 */
    private static final double HIGH_USAGE_WARNING = 50_000_000.0;

    /**
     * 把纳秒值转换为聊天组件中的毫秒文本。
     *
     * @param nanos 要显示的数值
     * @return 格式保持三位小数的组件
     */
    private static Component millis(double nanos) {
        // Converts nanoseconds to milliseconds with three decimals in the root locale. For
        // example, 12,500,000 ns prints "12.500" in yellow, because it is at least 10 ms but under
        // 50 ms.
        return Component.literal(String.format(Locale.ROOT, "%.3f", nanos / 1_000_000.0))
                .withStyle(nanos >= HIGH_USAGE_WARNING ? ChatFormatting.RED
                        : nanos >= MEDIUM_USAGE_WARNING ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
    }

    /**
     * 渲染计数。
     *
     * @param value 要显示的计数
     * @return 青色的计数组件
     */
    private static Component number(long value) {
        return Component.literal(Long.toString(value)).withStyle(ChatFormatting.AQUA);
    }

    /**
     * 以颜色区分零弃置与有效负载的数据质量诊断。
     *
     * @param value 最近窗口内弃置的分段数
     * @return 丢失有效负载时变为红色的组件
     */
    private static Component discarded(long value) {
        // Zero prints green, and any other value prints red.
        return Component.literal(Long.toString(value))
                .withStyle(value == 0 ? ChatFormatting.GREEN : ChatFormatting.RED);
    }
}
