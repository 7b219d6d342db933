// Stand-in for Minecraft's LivingEntity (health, attributes, effects, equipment, item use; no
// combat maths).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.jspecify.annotations.Nullable;

public class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    private @Nullable LivingEntity lastHurtByMob;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Every living entity gets this same fixed list at default values; the game takes each
        // type's own attribute set, so other attributes are missing here.
        for (Holder<Attribute> attribute : List.of(Attributes.MAX_HEALTH, Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS,
                Attributes.KNOCKBACK_RESISTANCE, Attributes.MOVEMENT_SPEED, Attributes.MAX_ABSORPTION, Attributes.GRAVITY,
                Attributes.SCALE, Attributes.ATTACK_DAMAGE, Attributes.ATTACK_KNOCKBACK, Attributes.FOLLOW_RANGE))
            this.attributes.add(attribute, attribute.value().getDefaultValue());
        this.health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        // Expired effects are just dropped; the game also runs each effect's removal hooks, and
        // NeoForge fires an expiry event.
        this.activeEffects.values().removeIf(effect -> !effect.tick());
        updateUsingItem();
    }

    // Health
    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    /**
     * No NeoForge heal event is posted here, so the amount cannot be changed or cancelled as it
     * can in the game.
     */
    public void heal(float amount) {
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return this.health <= 0;
    }

    public boolean isAlive() {
        return !isRemoved() && this.health > 0;
    }

    public float getAbsorptionAmount() {
        return this.absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        // Only floored at zero; the game also caps absorption at the max absorption attribute.
        this.absorptionAmount = Math.max(0, amount);
    }

    /** Takes the amount off absorption, then health; no armour or resistance maths here. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, there is no hurt cooldown, no damage event and no death handling: each
        // call with a positive amount counts in full.
        if (isInvulnerable() || isDeadOrDying() || amount <= 0) return false;
        float absorbed = Math.min(this.absorptionAmount, amount);
        setAbsorptionAmount(this.absorptionAmount - absorbed);
        setHealth(getHealth() - (amount - absorbed));
        if (source.getEntity() instanceof LivingEntity attacker) this.lastHurtByMob = attacker;
        return true;
    }

    public @Nullable LivingEntity getLastHurtByMob() {
        return this.lastHurtByMob;
    }

    /**
     * Eye to eye, up to 128 blocks; any motion-blocking block on the way (a whole cube here) cuts
     * it.
     */
    public boolean hasLineOfSight(Entity target) {
        Vec3 from = getEyePosition(), to = target.getEyePosition();
        double length = from.distanceTo(to);
        if (target.level() != level() || length > 128) return false;
        for (double step = 0; step < length; step += 0.1)
            if (level().getBlockState(BlockPos.containing(from.add(to.subtract(from).scale(step / length)))).blocksMotion()) return false;
        return true;
    }

    public void knockback(double strength, double x, double z) {
        // NeoForge's knockback event is not posted here, so the strength and direction come
        // straight from the arguments.
        strength *= 1 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        double length = Math.sqrt(x * x + z * z);
        if (length == 0) return;
        setDeltaMovement(getDeltaMovement().x / 2 - x / length * strength, onGround() ? Math.min(0.4, getDeltaMovement().y / 2 + strength) : getDeltaMovement().y, getDeltaMovement().z / 2 - z / length * strength);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Effects, attributes and equipment are not written here, unlike the game's save data.
        output.putFloat("Health", this.health);
        output.putFloat("AbsorptionAmount", this.absorptionAmount);
        output.putBoolean("FallFlying", isFallFlying());
    }

    // Attributes
    public AttributeMap getAttributes() {
        return this.attributes;
    }

    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return this.attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return this.attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return this.attributes.getBaseValue(attribute);
    }

    // Effects
    public Collection<MobEffectInstance> getActiveEffects() {
        return this.activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return this.activeEffects.containsKey(effect.value());
    }

    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return this.activeEffects.get(effect.value());
    }

    public boolean canBeAffected(MobEffectInstance effect) {
        // Always true in this stub; the game refuses some effects, and NeoForge lets an event veto
        // them.
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance current = this.activeEffects.get(effect.getEffect().value());
        if (current == null) {
            this.activeEffects.put(effect.getEffect().value(), effect);
            return true;
        }
        return current.update(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return this.activeEffects.remove(effect.value()) != null;
    }

    @Override
    public boolean isInvisible() {
        return hasEffect(MobEffects.INVISIBILITY) || super.isInvisible();
    }

    @Override
    public boolean isCurrentlyGlowing() {
        return hasEffect(MobEffects.GLOWING) || super.isCurrentlyGlowing();
    }

    // Equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    @Override
    public @Nullable SlotAccess getSlot(int slot) {
        EquipmentSlot equipmentSlot = switch (slot) {
            case 98 -> EquipmentSlot.MAINHAND;
            case 99 -> EquipmentSlot.OFFHAND;
            case 100 -> EquipmentSlot.FEET;
            case 101 -> EquipmentSlot.LEGS;
            case 102 -> EquipmentSlot.CHEST;
            case 103 -> EquipmentSlot.HEAD;
            case 105 -> EquipmentSlot.BODY;
            case 106 -> EquipmentSlot.SADDLE;
            default -> null;
        };
        return equipmentSlot == null ? super.getSlot(slot) : SlotAccess.of(() -> getItemBySlot(equipmentSlot), stack -> setItemSlot(equipmentSlot, stack));
    }

    /**
     * Does nothing here; in the game it starts the arm-swing animation.
     */
    public void swing(InteractionHand hand) {
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swing(hand);
    }

    // Movement states the mod reads; nothing here flies or climbs.
    public boolean isFallFlying() {
        return false;
    }

    public boolean onClimbable() {
        return false;
    }

    // Item use
    public boolean isUsingItem() {
        return !this.useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return this.useItem;
    }

    public int getUseItemRemainingTicks() {
        return this.useItemRemaining;
    }

    public InteractionHand getUsedItemHand() {
        return this.usedHand;
    }

    /**
     * Starts using the stack in the hand, as NeoForge's patched game does: a Start event may change
     * or cancel the duration.
     */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        var event = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack, hand, stack.getUseDuration(this)));
        if (event.isCanceled() || event.getDuration() <= 0) return;
        this.useItem = stack;
        this.useItemRemaining = event.getDuration();
        this.usedHand = hand;
    }

    private void updateUsingItem() {
        if (!isUsingItem()) return;
        // Compares by identity: in the game, an equal stack of the same item keeps the use going.
        if (getItemInHand(this.usedHand) != this.useItem) {
            stopUsingItem();
            return;
        }
        var event = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, this.useItem, this.usedHand, this.useItemRemaining));
        if (event.isCanceled() || event.getDuration() <= 0) {
            releaseUsingItem();
            return;
        }
        this.useItemRemaining = event.getDuration();
        if (--this.useItemRemaining == 0) completeUsingItem();
    }

    protected void completeUsingItem() {
        ItemStack used = this.useItem.copy();
        ItemStack result = this.useItem.finishUsingItem(level(), this);
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, this.usedHand, 0));
        setItemInHand(this.usedHand, result);
        stopUsingItem();
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
    }

    public void releaseUsingItem() {
        if (isUsingItem() && !NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, this.useItem, this.usedHand, this.useItemRemaining)).isCanceled())
            this.useItem.releaseUsing(level(), this, this.useItemRemaining);
        stopUsingItem();
    }
}
