/*
 * Reads one NBT root tag from a stream, unpacking GZIP when the data starts with the GZIP magic
 * bytes, and writes a tag back in the unnamed layout, with or without compression. Reading holds
 * the whole stream in memory. It tries the named-root layout, then rewinds and tries the unnamed
 * one, and a layout is accepted only if it uses up every byte.
 */
package com.fenvonex.saturn.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

final class NbtFiles {
    private NbtFiles() {
    }

    static Tag read(InputStream stream) throws IOException {
        // The stream is read to its end but not closed here, so closing it is left to the caller.
        byte[] bytes = stream.readAllBytes();
        // GZIP magic header
        if (bytes.length >= 2 && (bytes[0] & 255) == 31 && (bytes[1] & 255) == 139)
            try (InputStream unzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = unzip.readAllBytes();
            }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            // Marks byte zero so reset() can rewind there before the second attempt.
            in.mark(bytes.length);
            // Try the named root layout first, then fall back to the unnamed one
            try {
                return readTag(in, true);
            } catch (Exception legacyError) {
                in.reset();
                try {
                    return readTag(in, false);
                } catch (Exception standardError) {
                    IOException error = new IOException("Unable to read standard or legacy NBT", standardError);
                    // Both failures are kept: the unnamed-layout error becomes the cause and the
                    // named-layout error is added as suppressed.
                    error.addSuppressed(legacyError);
                    throw error;
                }
            }
        }
    }

    private static Tag readTag(DataInputStream in, boolean legacy) throws IOException {
        Tag tag = legacy ? NbtIo.readAnyTag(in, NbtAccounter.unlimitedHeap()) : NbtIo.readUnnamedTag(in, NbtAccounter.unlimitedHeap());
        // Leftover bytes mean the guessed layout was wrong, so this throws and read falls back to
        // the other layout.
        if (in.read() != -1) throw new IOException("Trailing data after NBT root");
        return tag;
    }

    static void write(Tag tag, OutputStream stream, boolean compressed) throws IOException {
        // Closing the DataOutputStream also writes the GZIP trailer when compressed and closes the
        // caller's stream.
        try (DataOutputStream out = new DataOutputStream(compressed ? new GZIPOutputStream(stream) : stream)) {
            NbtIo.writeUnnamedTag(tag, out);
        }
    }
}
