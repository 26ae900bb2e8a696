/*
 * Process-wide singleton logger that sends messages to Android's Log under one tag and, when file
 * logging is on, appends them to a file on external storage. The static enabled flag gates every
 * public log method; while it is false they return without formatting anything. formatMessage
 * prefixes each message with caller details from getCallerInfo, so the file, method and line shown
 * belong to the code that called the logger. writeToFile is synchronized on the single instance,
 * so appends from several threads are serialized.
 */
package com.prirevo.gamepad.service.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public final class Logger {

	private String tag = "PadLink";

	private static boolean enabled = false;

	private static boolean logToFile = false;
	
	/**
	 * Static fields initialize in textual order, so enabled and logToFile are already assigned
	 * when this constructor runs.
	 */
	private static Logger instance = new Logger();
	
	private Logger() {
        // With file logging on, the log file is deleted and recreated when the instance is built,
        // so it only holds output written since then.
        if(logToFile){
            File file = new File("/sdcard/.padlink/padlink_log.txt");
            if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
            }
            if(file.exists()){
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
				Log.e(tag, "create log file fail!");
            }
        }
	}

	public static Logger getInstance() {
		return instance;
	}
	
	private String getCallerInfo(){
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		StackTraceElement caller = null;
		
		if (traces != null) {
			// Frames are scanned from the top of the stack; skipping native frames, Thread frames
			// and this class's own methods leaves the first frame belonging to whoever called a
			// public log method.
			for (StackTraceElement frame : traces) {
				if (!frame.isNativeMethod()
						&& !frame.getClassName().equals(Thread.class.getName())
						&& !frame.getClassName().equals(getClass().getName())) {
					caller = frame;
					break;
				}
			}
		}
		
		if(caller != null){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String date = formatter.format(new Timestamp(System.currentTimeMillis()));
			String date_mills = String.format("【 date %s 】", date);
			
			// %03d only pads to three digits, so the whole count since nanoTime's arbitrary origin
			// is printed: 5 becomes 005 and 123456 stays 123456. The millisecond and microsecond
			// values come from two separate nanoTime calls.
			String millsecs = String.format("%03d", TimeUnit.NANOSECONDS.toMillis(System.nanoTime()));
			
			String microsecs = String.format("%03d", TimeUnit.NANOSECONDS.toMicros(System.nanoTime()));

			date_mills += String.format("【 millseconds %s 】", millsecs);
			date_mills += String.format("【 microseconds %s 】", microsecs);
			
			String threadId = Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + ")";
			date_mills += "【" + threadId + ": " + caller.getFileName() + " method:" + caller.getMethodName() + " line:" + caller.getLineNumber() + " 】";

			return date_mills;
		}
		
		return null;
	}
	
	private String formatMessage(String message){
		String data = String.format("【%s】", message);
		
		String callerInfo = getCallerInfo();
		// With no caller frame found, the message is logged as the bare bracketed text.
		if(callerInfo != null){
			data = callerInfo + " " + data;
		}
		
		return data;
	}

	public final void verbose(String message) {
		if (enabled) {
			String msg = formatMessage(message);
			Log.v(tag, msg);
			writeToFile(msg);
		}
	}

	public final void debug(String message) {
		if (enabled) {
			String msg = formatMessage(message);
			Log.d(tag, msg);
			writeToFile(msg);
		}
	}

	public final void error(String message) {
		if (enabled) {
			String msg = formatMessage(message);
			Log.e(tag, msg);
			writeToFile(msg);
		}
	}
	
	/**
	 * The message goes through error(), which logs and writes the caller-prefixed form; the plain
	 * formatted text is then appended to the file a second time.
	 */
	public final void logFormatted(String format, Object... objects){
		if (enabled) {
			String msg = String.format(format, objects);
			error(msg);
			writeToFile(msg);
		}
	}
	
	/**
	 * Builds one entry and sends it to both logcat at error level and the file. The entry starts
	 * with caller info and the throwable's toString, then adds one [ file:line ] line per stack
	 * frame, each ending in CRLF.
	 */
	public final void logThrowable(Throwable e){
		if (enabled) {
			StringBuffer sb = new StringBuffer();
			
			String callerInfo = getCallerInfo();
			
			StackTraceElement[] traces = e.getStackTrace();
			
			if(callerInfo != null){
				sb.append(callerInfo + " - " + e + "\r\n");
			}else{
				sb.append(e + "\r\n");
			}
			
			if(traces != null && traces.length > 0){
				for (StackTraceElement trace : traces) {
					if(trace != null){
						String record = "[ " + trace.getFileName() + ":" + trace.getLineNumber() + " ]\r\n";
						sb.append(record);
					}
				}
			}
			
			Log.e(tag, sb.toString());
			
			writeToFile(sb.toString());
		}
	}

	public final void warn(String message) {
		if (enabled) {
			String msg = formatMessage(message);
			Log.w(tag, msg);
			writeToFile(msg);
		}
	}
	
	public static boolean isEnabled(){
		return enabled;
	}

    /**
     * Opens the file in append mode for each message and closes it in finally, so nothing stays
     * open between calls; a failure is only reported to logcat and the message is lost.
     */
    private synchronized void writeToFile(String msg){
        if(!logToFile){
            return;
        }
        FileWriter fw = null;
        BufferedWriter bw = null;
        File file = new File("/sdcard/.padlink/padlink_log.txt");
        try{
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write(msg);
            bw.write("\n");
        }catch (Exception ex){
			Log.e(tag, "write log file error!", ex);
		}finally {
            try{
                if(bw != null){
                    bw.close();
                }
            }catch (IOException ioe){
            }
            try{
                if(fw != null){
                    fw.close();
                }
            }catch (IOException ioe){
            }
        }
    }
}
