// Working replacement of Brigadier's StringRange: a start and end cursor in a command line.
package com.mojang.brigadier.context;

public record StringRange(int getStart, int getEnd) {
    public String get(String input) {
        return input.substring(this.getStart, this.getEnd);
    }
}
