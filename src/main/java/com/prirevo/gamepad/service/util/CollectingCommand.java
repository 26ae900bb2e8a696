package com.prirevo.gamepad.service.util;

import com.stericson.RootShell.execution.Command;

import java.util.List;

// Command that adds every output line to the given list
final class CollectingCommand extends Command {
    final List lines;

    /**
     * The caller owns the list. The same list is later wrapped in a CommandResult.
     */
    CollectingCommand(String[] command, List lines) {
        super(0, command);
        this.lines = lines;
    }

    /**
     * Append the line first, then pass it on to the base handler.
     */
    @Override
    public final void a(int id, String line) {
        this.lines.add(line);
        super.a(id, line);
    }
}
