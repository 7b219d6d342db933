package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.AbilityFailure;
import com.fenvonex.saturn.util.OptionalBoolean;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side activation helpers for abilities whose type is {@link Togglable}.
 * Gated toggles go through {@link AbilityService#gate} before activating.
 */
public final class AbilityActivationService {
	private AbilityActivationService() {
	}

	/** Activate {@code ability}, which must be a {@link Togglable} ability type. */
	public static Result<Void> activate(LivingEntity holder, Holder<Ability> ability, @Nullable ItemStack carrier) {
		try (ProfilerScope ignored = ServerProfiling.scope(SaturnProfilerSources.ABILITY_CAST)) {
			// Null arguments and non-toggleable types both come back as UNAVAILABLE rather than
			// throwing.
			if (holder == null || ability == null || !(ability.value().type() instanceof Togglable togglable)) return Result.failure(AbilityFailure.UNAVAILABLE);
			// Activation runs only on the server. Client-side calls are refused before any context
			// is built.
			if (holder.level().isClientSide()) return Result.failure(AbilityFailure.UNAVAILABLE);
			ToggleContext context = new ToggleContext(holder, carrier, ability);
			// A refusal from canActivate returns before the gate, so gate checks never run for a
			// refused activation.
			Optional<Failure> refusal = togglable.canActivate(context);
			if (refusal.isPresent()) return Result.failure(refusal.get());
			if (!togglable.gated(context)) return togglable.activate(context);
			// An empty gate result means the gate passed and the ability activates. A present
			// failure is returned unchanged.
			return AbilityService.gate(context).<Result<Void>>map(Result::failure).orElseGet(() -> togglable.activate(context));
		}
	}

	/**
	 * Runtime state of the {@link Togglable} {@code ability}; empty for a
	 * non-toggleable ability.
	 */
	public static OptionalBoolean state(LivingEntity holder, Holder<Ability> ability) {
		// The context is built without a carrier item.
		if (holder != null && ability != null && ability.value().type() instanceof Togglable togglable) return togglable.state(new ToggleContext(holder, null, ability));
		return OptionalBoolean.empty();
	}

	/** Whether the ability type of {@code ability} implements {@link Togglable}. */
	public static boolean togglable(Holder<Ability> ability) {
		return ability != null && ability.value().type() instanceof Togglable;
	}

	/**
	 * One burst press of the context's ability: uses it through
	 * {@link AbilityService} at the current game time with the context's formula.
	 */
	public static Result<Void> cast(ToggleContext context) {
		try (ProfilerScope ignored = ServerProfiling.scope(SaturnProfilerSources.ABILITY_CAST)) {
			LivingEntity holder = context.holder();
			AbilityAttachment abilities = holder.getData(SaturnAttachments.ABILITY_HOLDER);
			ResourceHolderAttachment resources = holder.getData(SaturnAttachments.RESOURCE_HOLDER);
			Result<AbilityService.UseData> result = AbilityService.use(context.ability(),
					holder, abilities, resources, holder.level().getGameTime(), context.formula());
			// Only the failure is carried over. The UseData of a successful use is discarded.
			return result instanceof Result.FailureResult ? Result.failure(result.getFailure().orElseThrow()) : Result.success();
		}
	}
}
