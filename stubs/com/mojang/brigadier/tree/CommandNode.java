// Stand-in for Brigadier's CommandNode (not the real class): a node of the command tree.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class CommandNode<S> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Predicate<S> requirement;
    private final Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() { return command; }

    public List<CommandNode<S>> getChildren() { return children; }

    public boolean canUse(S source) { return requirement.test(source); }

    /**
     * This appends even a same-named node; Brigadier merges it into the existing child instead.
     */
    public void addChild(CommandNode<S> node) { children.add(node); }
}
