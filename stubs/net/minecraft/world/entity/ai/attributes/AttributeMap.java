// Stand-in for Minecraft's AttributeMap (the attribute instances an entity has).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

import org.jspecify.annotations.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /**
     * No such method in the game, whose map is built from a fixed attribute supplier per entity
     * type.
     */
    public void add(Holder<Attribute> attribute, double baseValue) {
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.setBaseValue(baseValue);
        this.instances.put(attribute.value(), instance);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return this.instances.containsKey(attribute.value());
    }

    public @Nullable AttributeInstance getInstance(Holder<Attribute> attribute) {
        return this.instances.get(attribute.value());
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return instance.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return instance.getBaseValue();
    }
}
