/*
 * Selects whether a message is shown in chat or on the action bar, and serializes that choice by
 * name.
 */
package com.fenvonex.saturn.data;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum MessageChannel implements StringRepresentable {
    CHAT, ACTION_BAR;
    /**
     * The codec reads and writes the names from getSerializedName, spelled chat and action_bar.
     */
    public static final Codec<MessageChannel> CODEC = StringRepresentable.fromEnum(MessageChannel::values);

    public boolean actionBar() {
        return this == ACTION_BAR;
    }

    @Override
    public @NotNull String getSerializedName() {
        // Locale.ROOT keeps the lowercase names the same under any default locale.
        return this.name().toLowerCase(Locale.ROOT);
    }
}
