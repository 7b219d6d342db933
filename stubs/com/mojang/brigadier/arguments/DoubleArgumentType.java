// Working replacement of Brigadier's DoubleArgumentType: a number within optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record DoubleArgumentType(double minimum, double maximum) implements ArgumentType<Double> {
    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double value = reader.readDouble();
        // The cursor goes back to the number so the error points at it.
        if (value < this.minimum || value > this.maximum) {
            reader.setCursor(start);
            // Only the broken bound goes into the message; Brigadier's bound errors also carry the
            // value found and print it after the bound.
            throw (value < this.minimum ? BuiltInExceptions.DOUBLE_TOO_LOW : BuiltInExceptions.DOUBLE_TOO_HIGH).createWithContext(reader, value < this.minimum ? this.minimum : this.maximum);
        }
        return value;
    }
}
