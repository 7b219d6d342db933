// Stand-in for Minecraft's HolderGetter (here only its Provider: entries looked up by key).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderGetter {
    interface Provider {
        <T> Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    }
}
