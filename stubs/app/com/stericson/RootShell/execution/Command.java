package com.stericson.RootShell.execution;

/**
 * Stand-in for the RootShell library's command (see RootShell): the command lines run one after
 * another in one shell; subclasses get each output line.
 */
public class Command {

    final int id;
    private final String[] command;
    private int exitCode = -1;
    private boolean finished = false;

    public Command(int id, String... command) {
        this.id = id;
        this.command = command;
    }

    /**
     * One line of output.
     */
    public void a(int id, String line) {
    }

    /**
     * The exit code, -1 until the command has ended.
     */
    public final synchronized int e() {
        return exitCode;
    }

    final String getCommand() {
        StringBuilder builder = new StringBuilder();
        for (String line : command) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }

    final synchronized void finish(int exit) {
        exitCode = exit;
        finished = true;
        notifyAll();
    }

    public final synchronized void waitFor() throws InterruptedException {
        // Waits with no time limit; the RootShell library ends a command that runs past its
        // timeout.
        while (!finished) {
            wait();
        }
    }
}
