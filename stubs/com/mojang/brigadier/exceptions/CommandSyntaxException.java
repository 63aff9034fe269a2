// Stand-in for Brigadier's CommandSyntaxException (not the real class): a parse or run error with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
