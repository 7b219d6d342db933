/*
 * Registers extra copies of Saturn's deferred registry entries under other namespaces, with the
 * new ids chosen by a swappable AliasManager. Callers add namespaces, and may set a manager,
 * before registration. onRegister then runs once per RegisterEvent, matches the event's registry
 * to one of Saturn's content or loot registers, and registers each mapped id that is not yet
 * taken. Common setup sets the registered flag, and after that add only logs a warning.
 */
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.api.AliasManager;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Registers {@link AliasManager} names of Saturn's registry entries under every added namespace. */
@SuppressWarnings({"rawtypes", "unchecked"})
@EventBusSubscriber
public final class SaturnAliases {
    // Insertion-ordered and duplicate-free, so adding a namespace twice still registers its
    // aliases only once.
    private static final Set<String> NAMESPACES = new LinkedHashSet<>();
    private static volatile AliasManager manager = AliasManager.SAME_PATH;
    private static volatile boolean registered;

    private SaturnAliases() {
    }

    /** Replaces the name mapping used for every {@link #add(String)} namespace. */
    public static void set(AliasManager aliasManager) {
        // Null restores the default SAME_PATH mapping, so manager is never null when alias reads
        // it.
        manager = aliasManager == null ? AliasManager.SAME_PATH : aliasManager;
    }

    /** Adds a namespace whose {@linkplain AliasManager#alias alias} set is registered by this mod. */
    public static void add(String namespace) {
        // Null, blank and "saturn" itself are dropped quietly, without the warning below.
        if (namespace == null || namespace.isBlank() || "saturn".equals(namespace)) return;
        // The namespace is still stored after this warning.
        if (registered) Saturn.LOGGER.warn("Saturn aliases for {} were added after the registration event and are ignored", namespace);
        NAMESPACES.add(namespace);
    }

    // LOWEST priority lets higher-priority listeners on the same event register first, so
    // entry.get() can resolve and containsKey sees their ids.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRegister(RegisterEvent event) {
        // Iterating a snapshot keeps a concurrent add() from breaking this loop; the copy keeps the
        // order the namespaces were added in.
        Set<String> namespaces = new LinkedHashSet<>(NAMESPACES);
        if (namespaces.isEmpty()) return;
        // Every register is offered to each event; alias itself skips each register whose key
        // differs from the event's.
        for (DeferredRegister<?> register : registers()) alias(event, register, namespaces);
    }

    @SubscribeEvent
    public static void onSetup(FMLCommonSetupEvent event) {
        // Only sets the flag that add reads for its warning; NAMESPACES is neither cleared nor
        // frozen.
        registered = true;
    }

    private static <T> void alias(RegisterEvent event, DeferredRegister<T> register, Set<String> namespaces) {
        if (!register.getRegistryKey().equals(event.getRegistryKey())) return;
        // Formula function, formula variable and entity value getter registries get no aliases
        // even when they match the event.
        if (register.getRegistryKey().equals(SaturnResourceKeys.FORMULA_FUNCTION)
                || register.getRegistryKey().equals(SaturnResourceKeys.FORMULA_VARIABLE)
                || register.getRegistryKey().equals(SaturnResourceKeys.ENTITY_VALUE_GETTER)) return;
        Registry<T> registry = event.getRegistry(register.getRegistryKey());
        // Read once, so a set() call during this loop cannot leave one registry with entries
        // mapped by two different managers.
        AliasManager aliasManager = manager;
        if (registry == null) return;
        for (DeferredHolder<T, ? extends T> entry : register.getEntries()) {
            Identifier id = entry.getId();
            for (String namespace : namespaces) {
                Optional<Identifier> oldId = aliasManager.alias(namespace, id);
                // Skips namespaces the manager declines, and mappings that give back the entry's
                // own id, which is already registered.
                if (oldId.isEmpty() || oldId.get().equals(id)) continue;
                // An id already present in the registry is left to its current owner rather than
                // overwritten.
                if (registry.containsKey(oldId.get())) continue;
                // Wrapped once per namespace, so each alias gets its own object, and the supplier
                // below always returns that same object.
                T aliased = wrap(entry.get());
                event.register(register.getRegistryKey(), oldId.get(), () -> aliased);
            }
        }
    }

    // A MapCodec becomes an identity xmap and a ResourceBarContext becomes a delegating record;
    // both behave like the original but are different instances. Any other value is registered as
    // the same object.
    private static <T> T wrap(T value) {
        if (value instanceof MapCodec<?> codec)
            return (T) codec.xmap(Function.identity(), Function.identity());
        if (value instanceof ResourceBarContext context)
            return (T) new AliasedContext(context);
        return value;
    }

    private static List<DeferredRegister<?>> registers() {
        // SaturnContent.registers() is an immutable List.of, so it is copied before the two loot
        // registers are appended.
        List<DeferredRegister<?>> registers = new ArrayList<>(SaturnContent.registers());
        registers.add(SaturnLootRegistries.CONDITIONS);
        registers.add(SaturnLootRegistries.FUNCTIONS);
        return registers;
    }

    // Forwards all three methods to delegate; its only role is to give an aliased context an
    // identity separate from the original.
    private record AliasedContext(ResourceBarContext delegate) implements ResourceBarContext {
        @Override
        public Optional<ResourceBarContext.Values> extract(LivingEntity entity, Holder<Resource> resource) {
            return this.delegate.extract(entity, resource);
        }

        @Override
        public Component name(Holder<Resource> resource) {
            return this.delegate.name(resource);
        }

        @Override
        public ResourceBarContext.Layout layout() {
            return this.delegate.layout();
        }
    }
}
