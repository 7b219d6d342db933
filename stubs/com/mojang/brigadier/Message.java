// Working replacement of Brigadier's Message: text a command error or tooltip carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
