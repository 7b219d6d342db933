/*
 * Builds `/saturn triggers` for inspecting and exercising triggers. `list` shows an entity's live
 * subscriptions, `rules` shows the registry rules bound to a signal, and `publish` fires a signal
 * by hand. Rule signals come from the TRIGGER_RULES_BY_SIGNAL cache, while live subscriptions and
 * listeners come from TriggerDispatcher, and publish suggestions merge both. An omitted entity
 * argument falls back to the executing entity, and only `publish` is gated, by
 * ServerCommandManager.mayChange.
 */
package com.fenvonex.saturn.command.server;

import com.fenvonex.saturn.command.ServerCommandManager;
import com.fenvonex.saturn.data.trigger.TriggerContext;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.cache.RegistryCaches;
import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;
import com.fenvonex.saturn.runtime.trigger.TriggerSubscription;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/**
 * 服务端触发器调试命令。
 */
public final class TriggersCommand {
    /**
     * 防止实例化命令工具类。
     */
    private TriggersCommand() {
    }

    /**
     * 创建触发器子命令树。
     *
     * @param context 建立命令参数时可用的系统注册上下文
     * @return `/saturn triggers` 分支
     */
    public static LiteralArgumentBuilder<CommandSourceStack> node(CommandBuildContext context) {
        // `list` and `publish` each have a form without an entity argument, which passes null so
        // the handler falls back to the sender.
        return Commands.literal("triggers")
                .then(Commands.literal("list")
                        .executes(arguments -> listTriggers(arguments.getSource(), null))
                        .then(Commands.argument("entity", EntityArgument.entity())
                                .executes(arguments -> listTriggers(
                                        arguments.getSource(),
                                        EntityArgument.getEntity(arguments, "entity")))))
                .then(Commands.literal("rules")
                        .then(Commands.argument("signal", IdentifierArgument.id())
                                .suggests((arguments, builder) -> suggestRuleSignals(builder))
                                .executes(arguments -> listTriggerRules(
                                        arguments.getSource(),
                                        IdentifierArgument.getId(arguments, "signal")))))
                .then(Commands.literal("publish")
                        .requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("signal", IdentifierArgument.id())
                                .suggests((arguments, builder) -> suggestPublishedSignals(builder))
                                .executes(arguments -> publishTrigger(
                                        arguments.getSource(),
                                        IdentifierArgument.getId(arguments, "signal"),
                                        null))
                                .then(Commands.argument("entity", EntityArgument.entity())
                                        .executes(arguments -> publishTrigger(
                                                arguments.getSource(),
                                                IdentifierArgument.getId(arguments, "signal"),
                                                EntityArgument.getEntity(arguments, "entity"))))));
    }

    /**
     * 补全已经注册了触发规则的信号。
     *
     * @param builder 补全建议构建器
     * @return 匹配的有效补全
     */
    private static CompletableFuture<Suggestions> suggestRuleSignals(SuggestionsBuilder builder) {
        // Suggestions come only from signals that have cached rules; a signal with only live
        // subscriptions isn't offered here.
        return SharedSuggestionProvider.suggest(RegistryCaches.TRIGGER_RULES_BY_SIGNAL.suggestions(), builder);
    }

    /**
     * 结合持久化规则和临时订阅补全手动发布的信号（去重）。
     *
     * @param builder 补全建议构建器
     * @return 匹配的有效补全
     */
    private static CompletableFuture<Suggestions> suggestPublishedSignals(SuggestionsBuilder builder) {
        // The LinkedHashSet drops a signal known both as a rule and as a live subscription, and
        // lists rule signals first.
        Set<String> ids = new LinkedHashSet<>();
        RegistryCaches.TRIGGER_RULES_BY_SIGNAL.suggestions().forEach(ids::add);
        // Dispatcher signals are converted to strings so they dedupe against the cache's string
        // suggestions.
        TriggerDispatcher.signals().forEach(signal -> ids.add(signal.toString()));
        return SharedSuggestionProvider.suggest(ids, builder);
    }

    /**
     * 列出目标实体当前的所有订阅。
     *
     * @param source 命令发送者
     * @param target 查询的目标实体，为 `null` 时使用执行者
     * @return 实体订阅总数
     * @throws CommandSyntaxException 未指定目标且发送者不是实体时抛出
     */
    private static int listTriggers(CommandSourceStack source, Entity target) throws CommandSyntaxException {
        // With no target, getEntityOrException throws a command error for a non-entity sender such
        // as the console.
        Entity entity = target == null ? source.getEntityOrException() : target;
        List<TriggerSubscription> subscriptions = TriggerDispatcher.subscriptions(entity.getUUID());
        source.sendSuccess(() -> Component.translatable("command.saturn.trigger.list.header", entity.getDisplayName(), subscriptions.size()), false);
        // Each subscription prints its module, identity, signal type and state name, after a
        // header giving the total.
        subscriptions.forEach(subscription -> source.sendSuccess(() -> Component.translatable(
                "command.saturn.trigger.list.entry", subscription.module(), subscription.identity(),
                subscription.trigger().signalType().toString(), subscription.state().name()), false));
        // Returns the subscription count, so an entity with no subscriptions gets the header and
        // 0.
        return subscriptions.size();
    }

    /**
     * 列出绑定到特定信号的全部静态注册表触发规则。
     *
     * @param source 命令发送者
     * @param signal 要查询的信号标识
     * @return 规则总数
     */
    private static int listTriggerRules(CommandSourceStack source, Identifier signal) {
        List<Holder<TriggerRule>> rules = RegistryCaches.TRIGGER_RULES_BY_SIGNAL.get(signal);
        source.sendSuccess(() -> Component.translatable("command.saturn.trigger.rules.header", signal.toString(), rules.size()), false);
        // Each rule prints its registry id and the key of its action's codec in the entity action
        // type registry; String.valueOf keeps an unregistered codec from failing and shows it as
        // "null".
        rules.forEach(rule -> source.sendSuccess(() -> Component.translatable(
                "command.saturn.trigger.rules.entry", HolderHelper.id(rule).toString(),
                String.valueOf(SaturnRegistries.ENTITY_ACTION_TYPE.getKey(rule.value().action().codec())))
                , false));
        return rules.size();
    }

    /**
     * 在目标实体上发出一个手动触发器发布事件用于调试。
     *
     * @param source 命令发送者
     * @param signal 要发布的特定信号标识
     * @param target 目标实体上下文，为 `null` 时默认使用调试者自身
     * @return 始终返回 1
     * @throws CommandSyntaxException 未指定目标且发送者不是实体时抛出
     */
    private static int publishTrigger(CommandSourceStack source, Identifier signal, Entity target) throws CommandSyntaxException {
        Entity entity = target == null ? source.getEntityOrException() : target;
        // Listener presence is read before publishing, so the reply reflects whether anything was
        // listening at the moment the signal went out.
        boolean heard = TriggerDispatcher.hasListener(signal);
        // The context carries the entity as actor, its level and a formula context over it, and
        // the level's game time is passed as the publish time.
        TriggerDispatcher.publish(signal,
                new TriggerContext().actor(entity).level(entity.level()).formula(FormulaContext.of(entity)),
                entity.level().getGameTime());
        // The unheard message still counts as success and only warns that no listener was
        // registered; passing true broadcasts it to operators.
        source.sendSuccess(() -> Component.translatable(heard
                ? "command.saturn.trigger.published"
                : "command.saturn.trigger.published_unheard",
                signal.toString(), entity.getDisplayName()), true);
        // Always 1 once publishing runs, whether or not anything listened.
        return 1;
    }
}
