/*
 * Adapts an ability to the wheel's entry interface. Identity, icon and title come from the ability
 * holder. Colour and the state line in the tooltip come from the on/off state captured when the
 * page was built. Cooldown and usability are read live from the player's ability attachment, and a
 * missing player or attachment reads as no cooldown and not usable. The tooltip collects the
 * description, state, costs, cast time, cooldown, charges and carrier, then lets each registered
 * provider add lines.
 */
package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.api.wheel.AbilityWheelTooltip;
import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.data.IconReference;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.cost.CostPayment;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityStorage;
import com.fenvonex.saturn.runtime.wheel.WheelEntryKinds;
import com.fenvonex.saturn.screen.wheel.WheelDuration;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.OptionalBoolean;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaContexts;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * An ability on the wheel, with the stack that carries it (if any) and its on/off state when the
 * page was built.
 */
public record AbilityWheelEntry(Holder<Ability> ability, @Nullable ItemStack carrier, OptionalBoolean state) implements WheelMenuEntry {
    @Override
    public WheelEntryKind kind() {
        return WheelEntryKinds.ABILITY;
    }

    @Override
    public Identifier id() {
        // Throws for an ability holder that is not bound to a registry key.
        return HolderHelper.id(this.ability);
    }

    @Override
    public Optional<IconReference> icon() {
        return this.ability.value().icon();
    }

    @Override
    public Component title() {
        return DefinitionText.nameOrId(this.ability);
    }

    @Override
    public int accentColor() {
        // On, off, and a burst with no state each have a colour.
        return this.state.isEmpty() ? 0xFF4A90D9 : this.state.getAsBoolean() ? 0xFF58C050 : 0xFF707880;
    }

    private Optional<CooldownDataStorage> cooldown(@Nullable Player player) {
        // getExistingData does not create the attachment, so a player without one has no cooldown.
        return player == null ? Optional.empty() : player.getExistingData(SaturnAttachments.ABILITY_HOLDER)
                .flatMap(abilities -> AbilityStorage.get(abilities, this.ability, CooldownDataStorage.class));
    }

    @Override
    public long cooldownTicks(@Nullable Player player) {
        // Rounds the remaining time up, so 0.2 ticks left reports 1. player is non-null here,
        // because cooldown returns empty for a null player.
        return this.cooldown(player).map(cooldown -> (long) Math.ceil(cooldown.remaining(player.level().getGameTime()))).orElse(0L);
    }

    @Override
    public long cooldownLength(@Nullable Player player) {
        // The duration is rounded up, and is 0 when the storage holds none.
        return this.cooldown(player).map(cooldown -> (long) Math.ceil(cooldown.duration().orElse(0.0D))).orElse(0L);
    }

    /**
     * Held, and either on (switching off is never refused) or allowed by its condition
     * and affordable.
     */
    @Override
    public boolean usable(@Nullable Player player) {
        // Without the attachment, or without holding this ability, the entry is never usable.
        if (player == null || player.getExistingData(SaturnAttachments.ABILITY_HOLDER).filter(abilities -> abilities.has(this.ability)).isEmpty())
            return false;
        // When the state is on, the condition and cost checks are skipped; an empty or off state
        // goes on to them.
        if (this.state.orElse(false)) return true;
        CostPayment payment = CostPayment.of(CostContext.of(player, "ABILITY"));
        // The condition must pass, and both pricing the costs and testing the payment must come
        // back empty.
        return this.ability.value().condition().test(player, formula(player))
                && payment.price(this.ability.value().costs()).isEmpty() && payment.test().isEmpty();
    }

    private static FormulaContext formula(@Nullable Player player) {
        // Without a player, formulas are evaluated against FormulaContext.EMPTY.
        return player == null ? FormulaContext.EMPTY : FormulaContexts.forEntity(player, FormulaContext.of(player));
    }

    @Override
    public List<Component> tooltip(@Nullable Player player) {
        Ability definition = this.ability.value();
        FormulaContext formula = formula(player);
        List<Component> lines = new ArrayList<>();
        lines.add(this.title());
        DefinitionText.resolved(DefinitionText.description(this.ability)).ifPresent(lines::add);
        if (this.state.isPresent())
            lines.add(Component.translatable(this.state.getAsBoolean() ? "wheel.saturn.tooltip.on" : "wheel.saturn.tooltip.off"));
        if (player != null && !definition.costs().isEmpty())
            lines.add(Component.translatable("wheel.saturn.tooltip.costs", WheelTooltips.costs(definition.costs(), player)));
        // Cast time and cooldown are listed only when they evaluate above zero. A cooldown counts
        // only for ability types that are a CooldownSource.
        double castTime = definition.castTime().evaluate(formula);
        if (castTime > 0.0D) lines.add(Component.translatable("wheel.saturn.tooltip.cast_time", WheelDuration.seconds(castTime)));
        double cooldown = definition.type() instanceof CooldownSource source ? source.cooldown().evaluate(formula) : 0.0D;
        if (cooldown > 0.0D) lines.add(Component.translatable("wheel.saturn.tooltip.cooldown", WheelDuration.seconds(cooldown)));
        // Charges show the evaluated maximum.
        definition.charges().ifPresent(charges ->
                lines.add(Component.translatable("wheel.saturn.tooltip.charges", WheelTooltips.number(charges.maximum().evaluate(formula)))));
        if (this.carrier != null) lines.add(Component.translatable("wheel.saturn.tooltip.carrier", this.carrier.getHoverName()));
        // Providers run last and receive the list itself, so their lines come after the built-in
        // ones.
        if (player != null)
            for (AbilityWheelTooltip provider : AbilityWheelTooltips.providers()) provider.append(player, this.ability, this.carrier, lines);
        return lines;
    }
}
