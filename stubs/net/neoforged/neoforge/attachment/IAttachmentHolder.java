// Stand-in for NeoForge's IAttachmentHolder: typed data attached to an object (an entity here).
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

/** An {@link AttachmentType} is its own supplier, so every method takes a type or a registered holder alike. */
public interface IAttachmentHolder {
    /** The value, created from the type's default (and kept) when absent. */
    <T> T getData(Supplier<AttachmentType<T>> type);

    <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type);

    boolean hasData(Supplier<? extends AttachmentType<?>> type);

    /** @return the previous value, or null */
    <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T data);

    /** @return the removed value, or null */
    <T> @Nullable T removeData(Supplier<AttachmentType<T>> type);
}
