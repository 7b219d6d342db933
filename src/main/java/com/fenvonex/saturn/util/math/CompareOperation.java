/*
 * Names six numeric comparisons, each written in data as its operator symbol and applied to two
 * doubles.
 */
package com.fenvonex.saturn.util.math;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.NonNull;

/**
 * Written in data by its symbol, e.g. "&gt;=".
 */
public enum CompareOperation implements StringRepresentable {
    LESS_THAN("<"),
    LESS_THAN_OR_EQUAL("<="),
    GREATER_THAN(">"),
    GREATER_THAN_OR_EQUAL(">="),
    EQUAL("=="),
    NOT_EQUAL("!=");

    /**
     * fromEnum reads and writes each constant through getSerializedName, so ">=" in data picks
     * GREATER_THAN_OR_EQUAL.
     */
    public static final Codec<CompareOperation> CODEC = StringRepresentable.fromEnum(CompareOperation::values);

    private final String symbol;

    CompareOperation(String symbol) {
        this.symbol = symbol;
    }

    public boolean compare(double a, double b) {
        return switch (this) {
            case LESS_THAN -> a < b;
            case LESS_THAN_OR_EQUAL -> a <= b;
            case GREATER_THAN -> a > b;
            case GREATER_THAN_OR_EQUAL -> a >= b;
            // This is exact double equality, so 0.1 + 0.2 == 0.3 is false; with a NaN operand
            // every case is false except NOT_EQUAL.
            case EQUAL -> a == b;
            case NOT_EQUAL -> a != b;
        };
    }

    @Override
    public @NonNull String getSerializedName() {
        return this.symbol;
    }
}
