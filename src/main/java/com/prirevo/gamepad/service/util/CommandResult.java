/*
 * Pairs a shell exit code with the collected output lines.
 */
package com.prirevo.gamepad.service.util;

import java.util.List;

public final class CommandResult {

    public int exitCode;
    public List output;

    public CommandResult(int code, List result) {
        this.exitCode = code;
        this.output = result;
    }

    public final boolean isSuccess() {
        // Only an exit code of exactly 0 counts as success, so the -1 that RootHelper uses for
        // failures reads as failure.
        return exitCode == 0 ? true : false;
    }

}
