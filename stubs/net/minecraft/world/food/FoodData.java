// Stand-in for Minecraft's FoodData (food level, saturation and exhaustion).
package net.minecraft.world.food;

import net.minecraft.world.level.storage.ValueOutput;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int getFoodLevel() {
        return this.foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return this.saturationLevel;
    }

    public void eat(int nutrition, float saturationModifier) {
        this.foodLevel = Math.clamp(nutrition + this.foodLevel, 0, 20);
        this.saturationLevel = Math.clamp(nutrition * saturationModifier * 2.0F + this.saturationLevel, 0, this.foodLevel);
    }

    /**
     * Adds exhaustion; every 4 points take one point of saturation, or of food when saturation is
     * gone.
     */
    public void addExhaustion(float amount) {
        this.exhaustionLevel = Math.min(this.exhaustionLevel + amount, 40.0F);
        // Vanilla only adds here and spends one 4-point step per tick, sparing food on Peaceful;
        // here it all drains at once.
        while (this.exhaustionLevel > 4.0F) {
            this.exhaustionLevel -= 4.0F;
            if (this.saturationLevel > 0) this.saturationLevel = Math.max(this.saturationLevel - 1.0F, 0);
            else this.foodLevel = Math.max(this.foodLevel - 1, 0);
        }
    }

    public void addAdditionalSaveData(ValueOutput output) {
        output.putInt("foodLevel", this.foodLevel);
        output.putFloat("foodSaturationLevel", this.saturationLevel);
        output.putFloat("foodExhaustionLevel", this.exhaustionLevel);
    }
}
