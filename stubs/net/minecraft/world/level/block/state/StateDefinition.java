// Stand-in for Minecraft's StateDefinition (the properties a block's states have).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

import org.jspecify.annotations.Nullable;

public final class StateDefinition {
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();

    /**
     * A repeated name replaces the earlier property; Minecraft's builder rejects duplicates.
     */
    public StateDefinition(List<Property<?>> properties) {
        properties.forEach(property -> this.properties.put(property.getName(), property));
    }

    public @Nullable Property<?> getProperty(String name) {
        return this.properties.get(name);
    }
}
