// Stand-in for NeoForge's DataPackRegistryEvent (mod bus): NewRegistry records each datapack
// registry and its codecs for the host to load.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import org.jspecify.annotations.Nullable;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    public static final class NewRegistry extends DataPackRegistryEvent {
        private final List<DataPackRegistryData<?>> registries = new ArrayList<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
            // The network codec is dropped here, while NeoForge keeps it to send the registry to
            // clients.
            this.registries.add(new DataPackRegistryData<>(key, codec));
        }

        public List<DataPackRegistryData<?>> getRegistries() {
            return List.copyOf(this.registries);
        }
    }

    public record DataPackRegistryData<T>(ResourceKey<Registry<T>> key, Codec<T> codec) {
    }
}
