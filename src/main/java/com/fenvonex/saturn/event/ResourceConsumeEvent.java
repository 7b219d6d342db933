/*
 * Events around consuming resources from a holder attachment, carrying an optional entity and
 * per-resource amounts keyed by id. The constructor copies the holder and the amounts and
 * validates every entry. Pre comes with cancellation support and makes `setAmount` public so
 * listeners can change costs. Post offers no setter.
 */
package com.fenvonex.saturn.event;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

public abstract class ResourceConsumeEvent extends Event {
    @Nullable
    private final Entity entity;
    private final ResourceHolderAttachment holder;
    private final Map<Identifier, Double> amounts;

    protected ResourceConsumeEvent(ResourceHolderAttachment holder, Map<Identifier, Double> amounts) {
        // The entity is null here, so `getEntity` returns null for events built this way.
        this(null, holder, amounts);
    }

    protected ResourceConsumeEvent(@Nullable Entity entity, ResourceHolderAttachment holder, Map<Identifier, Double> amounts) {
        this.entity = entity;
        // Copying the holder here, and again in `getHolder`, keeps listeners from changing either
        // the caller's holder or the event's own copy.
        this.holder = holder.copy();
        // The LinkedHashMap keeps the caller's iteration order and is detached from the caller's
        // map. Validation runs on the copy: a negative or non-finite amount makes construction
        // throw. Zero-valued entries are kept.
        this.amounts = new LinkedHashMap<>(amounts);
        this.amounts.forEach(ResourceConsumeEvent::validate);
    }

    public ResourceHolderAttachment getHolder() {
        return this.holder.copy();
    }

    @Nullable
    public Entity getEntity() {
        return this.entity;
    }

    /// Read-only view of the per-resource costs; setAmount must be used to edit individual entries.
    public Map<Identifier, Double> getAmounts() {
        return Collections.unmodifiableMap(this.amounts);
    }

    /// A positive amount overwrites the existing entry; zero removes the entry.
    protected void setAmount(Identifier id, double amount) {
        validate(id, amount);
        // Example: `setAmount(id, 0)` removes `id`, while `setAmount(id, 2.5)` stores 2.5. A
        // negative value throws in `validate` before the map changes.
        if (amount == 0) this.amounts.remove(id);
        else this.amounts.put(id, amount);
    }

    private static void validate(Identifier id, double amount) {
        // Rejects a null id, NaN, either infinity and negatives. Zero passes.
        if (id == null || !Double.isFinite(amount) || amount < 0) {
            throw new IllegalArgumentException("Resource event costs must be finite and non-negative");
        }
    }

    public static final class Pre extends ResourceConsumeEvent implements ICancellableEvent {
        public Pre(ResourceHolderAttachment holder, Map<Identifier, Double> amounts) {
            super(holder, amounts);
        }

        public Pre(Entity entity, ResourceHolderAttachment holder, Map<Identifier, Double> amounts) {
            super(entity, holder, amounts);
        }

        @Override
        public void setAmount(Identifier id, double amount) {
            super.setAmount(id, amount);
        }
    }

    public static final class Post extends ResourceConsumeEvent {
        public Post(ResourceHolderAttachment holder, Map<Identifier, Double> amounts) {
            super(holder, amounts);
        }

        public Post(Entity entity, ResourceHolderAttachment holder, Map<Identifier, Double> amounts) {
            super(entity, holder, amounts);
        }
    }
}
