/*
 * Static helpers over the RootShell library for running shell commands, with or without root, and
 * reading their results. Most of them catch any exception, log it through Logger and return false
 * or -1 instead of throwing. execute and executeCommands both go through executeInternal, which
 * collects every output line via CollectingCommand into a CommandResult. getProcessPid parses the
 * listing that execute returns for ps.
 */
package com.prirevo.gamepad.service.util;

import com.stericson.RootShell.RootShell;
import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//Root工具类
public final class RootHelper {

    public static void initRootShell(){
        try{
            RootShell.a();
        }catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }
    }


    public static boolean checkCommand(String command) {
        boolean rv = false;

        try {
            // True only when the list returned for this command has at least one element; any
            // exception yields false.
            if (RootShell.a(RootShell.c(), command).size() > 0) {
                rv = true;
            }
        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }

        return rv;
    }

    public static boolean isRootGranted() {
        boolean rv = false;
        try {
            rv = RootShell.a(RootShell.a(true, Shell.ShellContext.SHELL));

        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }

        return rv;
    }

    public static boolean runCommand(String command) {
        boolean rv = false;
        try {
            rv = RootShell.a(RootShell.a(true, Shell.ShellContext.SHELL), command, false);

        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }

        return rv;
    }

    public static boolean runCommandBlocking(String command){
        boolean rv = false;
        try {
            rv = RootShell.a(RootShell.a(true, Shell.ShellContext.SHELL), command, true);

        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
        }

        return rv;
    }

    /**
     * Finds the PID column in the ps header, then reads that column from the first line containing
     * procName. For example, the header "USER PID PPID" gives index 1, so the line "root 123 1 ...
     * com.x" yields 123. Returns -1 if the command failed, gave no output or matched nothing.
     */
    public static int getProcessPid(String procName, boolean useRoot){
        int pid = -1;
        String line = null;
        CommandResult cmdRet = execute("ps", useRoot);
        if(cmdRet.isSuccess() && !cmdRet.output.isEmpty()){
            String firstLine = "";
            // The header is only read when there are at least two lines; with one line, firstLine
            // stays empty, its split gives a single empty token, and PIDIndex keeps its default of
            // 1.
            if(cmdRet.output.size() > 1){
                firstLine = (String) cmdRet.output.get(0);
            }

            String[] parts = firstLine.split("\\s+");
            int PIDIndex = 1;
            for(int i = 0; parts != null && i < parts.length; ++i) {
                if (parts[i].equalsIgnoreCase("PID")) {
                    PIDIndex = i;
                    break;
                }

            }
            Iterator iterator = cmdRet.output.iterator();

            // The first line containing procName wins, so a name that is a substring of another
            // process's name, such as com.x inside com.x:remote, can match that other process.
            while(iterator.hasNext()) {
                String processLine = (String)iterator.next();
                if (processLine != null && processLine.contains(procName)) {
                    Logger.getInstance().logFormatted("line ####### %s", processLine);
                    line = processLine.split("\\s+")[PIDIndex];
                    break;
                }
            }


            try {
                // Text in the PID column that is not a number is caught here and turned into -1.
                pid = line == null?-1:Integer.valueOf(line).intValue();
            } catch (Exception e) {
                pid = -1;
                Logger.getInstance().logThrowable(e);
            }
        }

        return pid;
    }

    public static CommandResult execute(String cmd, boolean root)
    {
        return executeInternal(new String[]{cmd}, root);
    }

    public static CommandResult executeCommands(List<String> cmds, boolean root){
        String[] commands = null;
        if(cmds != null){
            // An empty list gives a zero-length array, which executeInternal treats the same as a
            // null list.
            commands = cmds.toArray(new String[0]);
        }

        return executeInternal(commands, root);
    }

    private static CommandResult executeInternal(String[] command, boolean useRoot)
    {
        List<String> output = new ArrayList<String>();
        int exitcode = -1;
        // A null or empty command array returns exit code -1 with a null output list, so callers
        // must check isSuccess before reading output.
        if(command != null && command.length > 0) {
            try {
                Command actor = new CollectingCommand(command, output);
                // useRoot is passed as the first argument and also selects the SHELL context over
                // NORMAL.
                Shell shell = RootShell.a(useRoot, useRoot ? Shell.ShellContext.SHELL : Shell.ShellContext.NORMAL);
                shell.a(actor);
                RootShell.a(shell, actor);
                exitcode = actor.e();
            } catch (Exception e) {
                Logger.getInstance().logThrowable(e);
            }

            // If any step throws, exitcode stays -1 but the lines already collected are still
            // returned.
            return new CommandResult(exitcode, output);
        } else {
            return new CommandResult(-1, (List) null);
        }
    }
}
