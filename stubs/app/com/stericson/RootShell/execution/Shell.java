package com.stericson.RootShell.execution;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Stand-in for the RootShell library's shell (see RootShell): each added command runs as its own
 * {@code sh -c} process on a thread of its own.
 */
public final class Shell {

    public enum ShellContext {
        NORMAL, SHELL
    }

    final boolean root;
    final ShellContext context;

    public Shell(boolean root, ShellContext context) {
        this.root = root;
        this.context = context;
    }

    /**
     * Adds the command: it starts at once, and its output lines go to {@link Command#a(int, String)}.
     */
    public final Command a(final Command command) {
        // Each command gets its own process at once, so commands may overlap; the RootShell
        // library runs them in turn in one long-lived shell.
        Thread runner = new Thread(new Runnable() {
            @Override
            public void run() {
                int exit = -1;
                try {
                    Process process = new ProcessBuilder("sh", "-c", command.getCommand())
                            .redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        command.a(command.id, line);
                    }
                    exit = process.waitFor();
                } catch (Exception e) {
                    exit = -1;
                }
                command.finish(exit);
            }
        });
        runner.setDaemon(true);
        runner.start();
        return command;
    }
}
