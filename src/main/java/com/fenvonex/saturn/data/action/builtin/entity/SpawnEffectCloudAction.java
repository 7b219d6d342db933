/*
 * Spawns an area effect cloud at the context position on the server. The cloud takes its radius,
 * radius change on use, wait time and effects from this record, defaulting to radius 3,
 * radius_on_use -0.5 and wait_time 10 with no effects. All properties are set before the cloud is
 * added to the level.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.NonNull;

public record SpawnEffectCloudAction(float radius, float radiusOnUse, int waitTime,
                                     List<MobEffectInstance> effects) implements EntityAction {
    public static final MapCodec<SpawnEffectCloudAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.optionalFieldOf("radius", 3.0f).forGetter(SpawnEffectCloudAction::radius),
            Codec.FLOAT.optionalFieldOf("radius_on_use", -0.5f).forGetter(SpawnEffectCloudAction::radiusOnUse),
            Codec.INT.optionalFieldOf("wait_time", 10).forGetter(SpawnEffectCloudAction::waitTime),
            MobEffectInstance.CODEC.listOf().optionalFieldOf("effects", List.of()).forGetter(SpawnEffectCloudAction::effects)
    ).apply(i, SpawnEffectCloudAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        if (!(ctx.entity().level() instanceof ServerLevel level))
            return;
        // Creation can return null, in which case nothing is spawned and no error is raised.
        AreaEffectCloud cloud = EntityType.AREA_EFFECT_CLOUD.create(level, EntitySpawnReason.TRIGGERED);
        if (cloud == null)
            return;
        // The cloud is placed at the context position, which need not be the acting entity's own
        // position.
        cloud.setPos(ctx.position());
        cloud.setRadius(this.radius);
        cloud.setRadiusOnUse(this.radiusOnUse);
        cloud.setWaitTime(this.waitTime);
        // Each effect goes through the MobEffectInstance constructor that takes another instance,
        // so the cloud gets new instances rather than the ones held in this record.
        this.effects.stream().map(MobEffectInstance::new).forEach(cloud::addEffect);
        // Adding the entity last makes it appear with every setting already applied.
        level.addFreshEntity(cloud);
    }

    @Override
    public @NonNull MapCodec<SpawnEffectCloudAction> codec() {
        return CODEC;
    }
}
