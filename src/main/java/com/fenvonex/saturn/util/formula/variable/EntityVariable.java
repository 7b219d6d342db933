/*
 * Answers caster- and target-prefixed variable names by stripping the prefix, finding an attribute
 * or resource by the remaining name, and reading it from the matching entity of the context.
 */
package com.fenvonex.saturn.util.formula.variable;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.cache.RegistryCaches;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaVariable;

import java.util.OptionalDouble;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * Reads an attribute or resource of the context's caster ("caster_") or target ("target_") by its
 * formula name, e.g. caster_minecraft_max_health or target_saturn_mana.
 */
public record EntityVariable(String prefix) implements FormulaVariable {
    @Override
    public OptionalDouble resolve(String name, FormulaContext context) {
        // A name without this prefix is left to the next registered variable.
        if (!name.startsWith(this.prefix)) return OptionalDouble.empty();
        String key = name.substring(this.prefix.length());
        // Both caches are checked; when a key names both an attribute and a resource, the
        // attribute is read.
        Holder<Attribute> attribute = RegistryCaches.ATTRIBUTE_NAMES.get(key);
        Holder<Resource> resource = RegistryCaches.RESOURCE_NAMES.get(key);
        // An unrecognised key also passes the name on, so a later variable can still answer a name
        // with this prefix.
        if (attribute == null && resource == null) return OptionalDouble.empty();
        // Any prefix not starting with "target" reads the caster.
        Entity entity = this.prefix.startsWith("target") ? context.target() : context.caster();
        // A missing entity, a non-living one or one without the attribute, and an unset resource
        // all read as 0.
        if (attribute != null) {
            // getAttribute gives null when the living entity lacks that attribute.
            AttributeInstance instance = entity instanceof LivingEntity living ? living.getAttribute(attribute) : null;
            return OptionalDouble.of(instance == null ? 0.0 : instance.getValue());
        }
        // getExistingData keeps a read from creating the attachment.
        return OptionalDouble.of(entity == null ? 0.0 : entity.getExistingData(SaturnAttachments.RESOURCE_HOLDER).map(holder -> holder.get(resource)).orElse(0.0));
    }
}
