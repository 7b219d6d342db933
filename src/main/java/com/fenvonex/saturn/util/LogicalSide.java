/*
 * Names a logical side, client or server, that a level can be tested against and that data can
 * name as client or server.
 */
package com.fenvonex.saturn.util;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.NonNull;

public enum LogicalSide implements StringRepresentable {
    CLIENT,
    SERVER;

    public static final Codec<LogicalSide> CODEC = StringRepresentable.fromEnum(LogicalSide::values);

    public boolean matches(Level level) {
        // A client level matches only CLIENT, and any other level only SERVER.
        return level.isClientSide() == (this == CLIENT);
    }

    @Override
    public @NonNull String getSerializedName() {
        return this == CLIENT ? "client" : "server";
    }
}
