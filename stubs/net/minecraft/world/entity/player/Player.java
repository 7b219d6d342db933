// Stand-in for Minecraft's Player (profile, inventory, ender chest, food, experience, abilities,
// open menu).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final SimpleContainer enderChestInventory = new SimpleContainer(27);
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu("inventory", 0);
    public AbstractContainerMenu containerMenu = this.inventoryMenu;
    private int containerCounter;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        getAttributes().add(Attributes.ATTACK_DAMAGE, 1.0);
        getAttributes().add(Attributes.ATTACK_SPEED, 4.0);
        getAttributes().add(Attributes.LUCK, 0.0);
        getAttributes().add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public SimpleContainer getEnderChestInventory() {
        return this.enderChestInventory;
    }

    public FoodData getFoodData() {
        return this.foodData;
    }

    public Abilities getAbilities() {
        return this.abilities;
    }

    @Override
    public Component getName() {
        return Component.literal(this.gameProfile.name());
    }

    @Override
    public String getScoreboardName() {
        return this.gameProfile.name();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? this.inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) this.inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public @Nullable SlotAccess getSlot(int slot) {
        if (slot >= 0 && slot < Inventory.INVENTORY_SIZE) return SlotAccess.forContainer(this.inventory, slot);
        if (slot >= 200 && slot < 200 + this.enderChestInventory.getContainerSize()) return SlotAccess.forContainer(this.enderChestInventory, slot - 200);
        if (slot == 499) return SlotAccess.of(this.containerMenu::getCarried, this.containerMenu::setCarried);
        return super.getSlot(slot);
    }

    // Food and experience
    public void causeFoodExhaustion(float exhaustion) {
        if (!this.abilities.invulnerable) this.foodData.addExhaustion(exhaustion);
    }

    public int getXpNeededForNextLevel() {
        if (this.experienceLevel >= 30) return 112 + (this.experienceLevel - 30) * 9;
        return this.experienceLevel >= 15 ? 37 + (this.experienceLevel - 15) * 5 : 7 + this.experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        this.experienceProgress += (float) points / getXpNeededForNextLevel();
        this.totalExperience = Math.clamp((long) this.totalExperience + points, 0, Integer.MAX_VALUE);
        while (this.experienceProgress < 0) {
            float lost = this.experienceProgress * getXpNeededForNextLevel();
            if (this.experienceLevel > 0) {
                giveExperienceLevels(-1);
                this.experienceProgress = 1 + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                this.experienceProgress = 0;
            }
        }
        while (this.experienceProgress >= 1) {
            this.experienceProgress = (this.experienceProgress - 1) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            this.experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        this.experienceLevel = Math.max(this.experienceLevel + levels, 0);
        // Resets whenever the level lands on zero, so falling from level 1 also clears the total;
        // vanilla resets only when the level goes below zero, and plays a sound every fifth level
        // gained.
        if (this.experienceLevel == 0) {
            this.experienceProgress = 0;
            this.totalExperience = 0;
        }
    }

    public float getAttackStrengthScale(float partialTicks) {
        // Always full strength here; vanilla derives it from the ticks since the last swing.
        return 1.0F;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only experience and food are written; vanilla also saves inventory, abilities, ender
        // chest and more.
        output.putInt("XpLevel", this.experienceLevel);
        output.putInt("XpTotal", this.totalExperience);
        output.putFloat("XpP", this.experienceProgress);
        this.foodData.addAdditionalSaveData(output);
    }

    // Menus
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        // Vanilla Player always returns empty and leaves this to ServerPlayer, which also closes
        // the current menu and tells the client; neither happens here.
        if (provider == null) return OptionalInt.empty();
        this.containerCounter = this.containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(this.containerCounter, this.inventory, this);
        if (menu == null) return OptionalInt.empty();
        this.containerMenu = menu;
        return OptionalInt.of(this.containerCounter);
    }

    // Items

    public @Nullable ItemEntity drop(ItemStack stack, boolean thrown) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
