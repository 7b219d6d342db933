/*
 * Saves and loads codec values as files in one of three formats: pretty-printed JSON, NBT and
 * compressed NBT. Each format only turns a value into stream bytes and back; the shared base
 * handles byte arrays, files, defaults and replacing files in place. Errors are logged and turned
 * into an empty Optional or false, so the only exception callers can see comes from write.
 */
package com.fenvonex.saturn.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.NbtOps;

import org.slf4j.Logger;

public abstract class FileAccess {
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final FileAccess JSON = new JsonFile();
    public static final FileAccess NBT = nbt(false);
    public static final FileAccess NBT_COMPRESSED = nbt(true);

    /**
     * Defaults come from a classpath resource read in the same format, or from defaultValue when
     * that resource is missing or does not decode; a jarFilePath without a leading slash is looked
     * up relative to this class's package.
     */
    public <T> T loadOrDefault(Codec<T> codec, Path path, T defaultValue, String jarFilePath) {
        return this.loadOrDefault(codec, path, (Supplier<T>) () -> {
            InputStream jarStream = FileAccess.class.getResourceAsStream(jarFilePath);
            return jarStream != null ? this.deserialize(codec, new DataInputStream(jarStream)).orElse(defaultValue) : defaultValue;
        });
    }

    public <T> T loadOrDefault(Codec<T> codec, Path path, T defaultValue) {
        return this.loadOrDefault(codec, path, (Supplier<T>) () -> defaultValue);
    }

    /**
     * A file that is missing or fails to decode is replaced by the default, which is then written
     * to path; the value is returned even if that save fails.
     */
    public <T> T loadOrDefault(Codec<T> codec, Path path, Supplier<T> defaultValue) {
        Optional<T> local = this.load(codec, path);
        if (local.isPresent()) return local.get();
        T value = defaultValue.get();
        this.save(codec, path, value);
        return value;
    }

    public <T> Optional<T> load(Codec<T> codec, Path path) {
        try {
            // Reading a file that does not exist throws here, so a first run logs an error too.
            return this.decode(codec, Files.readAllBytes(path));
        } catch (Exception e) {
            LOGGER.error("Failed to load file: {}", path, e);
            return Optional.empty();
        }
    }

    public <T> boolean save(Codec<T> codec, Path path, T value) {
        Optional<byte[]> encoded = this.encode(codec, value);
        if (encoded.isEmpty()) return false;
        try {
            FileAccess.write(path, encoded.get());
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to save file: {}", path, e);
            return false;
        }
    }

    /**
     * Fills a temporary file and then moves it over the target, so the target holds either the old
     * or the new content, never a partial write.
     */
    public static void write(Path path, byte[] bytes) throws IOException {
        Path target = path.toAbsolutePath();
        Files.createDirectories(target.getParent());
        // The temporary file sits in the target's directory so the atomic move stays within one
        // file system.
        Path temporary = Files.createTempFile(target.getParent(), target.getFileName() + ".", ".tmp");
        try {
            // The temporary file already exists, so it is opened for writing rather than created.
            try (FileChannel file = FileChannel.open(temporary, StandardOpenOption.WRITE,
                    StandardOpenOption.TRUNCATE_EXISTING)) {
                // A channel write may take only part of the buffer, so the loop repeats until
                // every byte is written.
                ByteBuffer buffer = ByteBuffer.wrap(bytes);
                while (buffer.hasRemaining()) file.write(buffer);
                // Forcing to disk before the move keeps a crash from leaving the target renamed
                // over unflushed data.
                file.force(true);
            }
            Files.move(temporary, target, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        } finally {
            try {
                // After a successful move this finds nothing; after a failure it removes the
                // leftover temporary file.
                Files.deleteIfExists(temporary);
            } catch (IOException error) {
                LOGGER.warn("Failed to remove temporary file: {}", temporary, error);
            }
        }
    }

    public final <T> Optional<byte[]> encode(Codec<T> codec, T value) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        return this.serialize(codec, value, buffer) ? Optional.of(buffer.toByteArray()) : Optional.empty();
    }

    public final <T> Optional<T> decode(Codec<T> codec, byte[] data) {
        return this.deserialize(codec, new ByteArrayInputStream(data));
    }

    protected abstract <T> Optional<T> deserialize(Codec<T> codec, InputStream stream);

    protected abstract <T> boolean serialize(Codec<T> codec, T data, OutputStream stream);

    private static class JsonFile extends FileAccess {
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

        @Override
        protected <T> Optional<T> deserialize(Codec<T> codec, InputStream stream) {
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                // resultOrPartial logs any decode error and may still return a partially decoded
                // value.
                return codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                        .resultOrPartial(error -> LOGGER.error("Failed to deserialize JSON: {}", error));
            } catch (Exception e) {
                LOGGER.error("Failed to read JSON from stream", e);
                return Optional.empty();
            }
        }

        @Override
        protected <T> boolean serialize(Codec<T> codec, T data, OutputStream stream) {
            Optional<JsonElement> encoded = codec.encodeStart(JsonOps.INSTANCE, data)
                    .resultOrPartial(error -> LOGGER.error("Failed to serialize JSON: {}", error));
            if (encoded.isEmpty()) return false;
            try (Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8)) {
                GSON.toJson(encoded.get(), writer);
                return true;
            } catch (Exception e) {
                LOGGER.error("Failed to write JSON to stream", e);
                return false;
            }
        }
    }

    /**
     * Only writing uses the compressed flag; both instances read through the same NbtFiles.read
     * call.
     */
    private static FileAccess nbt(boolean compressed) {
        return new FileAccess() {
            @Override
            protected <T> Optional<T> deserialize(Codec<T> codec, InputStream stream) {
                try (InputStream input = stream) {
                    return codec.parse(NbtOps.INSTANCE, NbtFiles.read(input))
                            .resultOrPartial(error -> LOGGER.error("Failed to deserialize NBT: {}", error));
                } catch (Exception e) {
                    LOGGER.error("Failed to read NBT from stream", e);
                    return Optional.empty();
                }
            }

            @Override
            protected <T> boolean serialize(Codec<T> codec, T data, OutputStream stream) {
                try (OutputStream output = stream) {
                    // A failed encode makes orElseThrow throw inside the try, so it ends as a
                    // logged failure and false.
                    NbtFiles.write(codec.encodeStart(NbtOps.INSTANCE, data)
                            .resultOrPartial(error -> LOGGER.error("Failed to serialize NBT: {}", error))
                            .orElseThrow(), output, compressed);
                    return true;
                } catch (Exception e) {
                    LOGGER.error("Failed to write NBT to stream", e);
                    return false;
                }
            }
        };
    }
}
