/*
 * Each subclass instance registers itself in a static list when it is constructed. When tags
 * update with static data, every cache is rebuilt in creation order: it is cleared, built from the
 * event's registry access, and then its callbacks run with the fresh value. On client logout every
 * cache is only cleared, not rebuilt.
 */
package com.fenvonex.saturn.registry.cache;

import com.fenvonex.saturn.util.HolderHelper;
import com.mojang.logging.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

import org.slf4j.Logger;

// Base for caches derived from registry contents; all instances are rebuilt on each tags update.
@EventBusSubscriber
public abstract class RegistryCache<T> implements Supplier<T> {
    public static final Logger LOGGER = LogUtils.getLogger();
    private static final List<RegistryCache<?>> CACHES = new LinkedList<>();
    private final List<BiConsumer<RegistryAccess, T>> callbacks = new LinkedList<>();

    public RegistryCache() {
        // Instances are never removed from this list, so each cache takes part in every later
        // rebuild and logout clear.
        CACHES.add(this);
    }

    protected void rebuild(RegistryAccess access) {
        this.clear();
        this.build(access);
        // Callbacks run after build, in the order they were added, and each receives what get
        // returns at that point.
        this.callbacks.forEach(x -> x.accept(access, this.get()));
    }

    protected abstract void build(RegistryAccess access);

    protected abstract void clear();

    public RegistryCache<T> callback(BiConsumer<RegistryAccess, T> callback) {
        this.callbacks.add(callback);
        return this;
    }

    protected static <T, R> void validateRegistry(HolderLookup<T> registry, Function<T, R> mapper, BiPredicate<R, R> predicate) {
        validateRegistry(registry, (a, b) -> predicate.test(mapper.apply(a), mapper.apply(b)));
    }

    protected static <T> void validateRegistry(HolderLookup<T> registry, BiPredicate<T, T> predicate) {
        List<Holder.Reference<T>> list = registry.listElements().toList();
        // Checks every unordered pair once; for example, three entries give the pairs (0,1), (0,2)
        // and (1,2). A failure is only logged, and the remaining pairs are still checked.
        for (int i = 0; i < list.size(); i++)
            for (int j = i + 1; j < list.size(); j++)
                if (!predicate.test(list.get(i).value(), list.get(j).value()))
                    LOGGER.error("Validation failed between {} and {}", HolderHelper.id(list.get(i)), HolderHelper.id(list.get(j)));
    }

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        if (!event.shouldUpdateStaticData()) return;
        RegistryAccess access = event.getRegistries();
        CACHES.forEach(x -> x.rebuild(access));
    }

    @EventBusSubscriber(Dist.CLIENT)
    public static final class ClientDatapackCacheEvents {
        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            CACHES.forEach(RegistryCache::clear);
        }
    }
}
