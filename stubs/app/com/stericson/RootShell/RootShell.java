package com.stericson.RootShell;

import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the RootShell library (not served by Maven Central): only the members that
 * util/RootHelper and util/CollectingCommand call, under the names they call.
 *
 * Root on this machine: root is a matter of the device, and this machine stands for a rooted
 * device. Asking for root always succeeds ({@link #a()} and {@link #a(Shell)} answer true), and
 * the root shell is this machine's own {@code sh}, run as the user that runs the app. Commands
 * really run: each command is one {@code sh -c} process whose output lines go to the command.
 * Binary look-ups ({@link #c()}, {@link #a(List, String)}) search this machine's PATH.
 */
public final class RootShell {

    private RootShell() {
    }

    /**
     * Whether root is available: always, see the class comment.
     */
    public static boolean a() {
        // Answered without looking at the device; the RootShell library looks for an su binary
        // before it reports root as available.
        return true;
    }

    /**
     * The directories of this machine's PATH.
     */
    public static List<String> c() {
        return new ArrayList<String>(Arrays.asList(System.getenv("PATH").split(File.pathSeparator)));
    }

    /**
     * The directories of the list that hold a file of the given name.
     */
    public static List<String> a(List<String> dirs, String binary) {
        List<String> found = new ArrayList<String>();
        for (String dir : dirs) {
            if (new File(dir, binary).exists()) {
                found.add(dir);
            }
        }
        return found;
    }

    /**
     * A shell, as root or not, in the given context; both are this machine's sh.
     */
    public static Shell a(boolean root, Shell.ShellContext context) {
        // The root flag changes nothing here, since both kinds run this machine's sh, while the
        // RootShell library starts su for a root shell.
        return new Shell(root, context);
    }

    /**
     * Whether the shell holds root: always, see the class comment.
     */
    public static boolean a(Shell shell) {
        return true;
    }

    /**
     * Runs the command line in the shell. When wait is set, the result is whether it ended with
     * exit code 0; otherwise it is left running and the result is true.
     */
    public static boolean a(Shell shell, String command, boolean wait) throws InterruptedException {
        Command cmd = new Command(0, command);
        shell.a(cmd);
        if (!wait) {
            return true;
        }
        a(shell, cmd);
        return cmd.e() == 0;
    }

    /**
     * Waits until the command has ended.
     */
    public static void a(Shell shell, Command command) throws InterruptedException {
        command.waitFor();
    }
}
