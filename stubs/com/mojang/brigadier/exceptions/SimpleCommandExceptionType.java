// Working replacement of Brigadier's SimpleCommandExceptionType: an error with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public record SimpleCommandExceptionType(Message message) {
    public CommandSyntaxException create() {
        return new CommandSyntaxException(this.message);
    }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(this.message, reader.getString(), reader.getCursor());
    }
}
