// Stand-in for Minecraft's MobEffect (a kind of status effect; no per-tick behaviour here).
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

import org.jspecify.annotations.Nullable;

public class MobEffect {
    public static final Codec<Holder<MobEffect>> CODEC = BuiltInRegistries.MOB_EFFECT.holderByNameCodec();
    private @Nullable String descriptionId;

    /**
     * Category and color are dropped here, while Minecraft's MobEffect keeps both.
     */
    public MobEffect(MobEffectCategory category, int color) {
    }

    public String getDescriptionId() {
        if (this.descriptionId == null) this.descriptionId = "effect." + BuiltInRegistries.MOB_EFFECT.getKey(this).toLanguageKey();
        return this.descriptionId;
    }
}
