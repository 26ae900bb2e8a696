/*
 * Receives config-related events from the EventDispatcher and turns most of them into Runnable
 * tasks that one worker thread runs in arrival order. start(Context) must be called first: it sets
 * running, starts the worker, registers for events and initialises ImageDownloader, and enqueue
 * drops any task while running is false. onMessage picks a task by event type and source number;
 * loadConfig either dispatches a fixed key script straight away or queues a ConfigLoadTask. stop
 * unregisters and posts a StopTask so the blocked worker wakes, sees running false and ends.
 */
package com.prirevo.gamepad.service.configmanager;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.service.configmanager.imagecache.ImageDownloader;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.util.AppChecker;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public final class ConfigLoaderManager implements EventSubscriber, Runnable {
	/**
	 * Event types this subscriber asks for; filled once in the static block and handed out by
	 * getEventTypes.
	 */
	private static final List supportedEvents;
	/**
	 * Unbounded FIFO shared by the event thread, which puts tasks, and the worker thread, which
	 * takes them.
	 */
	private LinkedBlockingQueue taskQueue;
	/**
	 * Read by both run and enqueue; cleared by stop or by an interrupt of the worker.
	 */
	private boolean running;
	private Thread thread;
	Context context = null;
	private static ConfigLoaderManager instance;
	
	private ConfigLoaderManager() {
		context = null;
		taskQueue = new LinkedBlockingQueue();
		running = false;
	}

    public static synchronized ConfigLoaderManager getInstance() {
    	if(null == instance) {
    		instance = new ConfigLoaderManager();
    	}
    	return instance;
    }
	
	/**
	 * running is set before the thread starts so the loop does not exit at once, and registration
	 * comes after the worker exists so the first events find a thread to run their tasks.
	 */
	public final void start(Context context) {
		this.context = context;
		running = true;
		thread = new Thread(this);
		thread.start();
		EventDispatcher.getInstance().register(this);
		ImageDownloader.init(context);
	}

	public final void run() {
		while (this.running) {
			try {
				// take blocks until a task arrives, so tasks run one at a time and a slow task
				// delays every task behind it.
				Runnable task = (Runnable) this.taskQueue.take();
				if (null != task) {
					task.run();
				}
			}catch (InterruptedException e) {
				e.printStackTrace();
				this.running = false;
			}
		}
	}

	/**
	 * running is cleared first so enqueue refuses new tasks; the StopTask is offered directly
	 * because enqueue would now drop it. Tasks already queued ahead of it still run before the
	 * loop exits.
	 */
	public final void stop() {
		this.running = false;
		EventDispatcher.getInstance().unregister(this);
		StopTask stopTask = new StopTask(this);
		this.taskQueue.offer(stopTask);
	}

	/**
	 * With the default unbounded capacity put does not wait for space; tasks offered before start
	 * or after stop are discarded without notice.
	 */
	private void enqueue(Runnable taskRunnable) {
		if (this.running) {
			try {
				this.taskQueue.put(taskRunnable);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void onMessage(EventMessage message) {
		// SYNC_USE_CONFIG_TO_CACHE is accepted from any source, while each later branch also
		// requires particular source numbers.
		if(message.getType() == EventType.SYNC_USE_CONFIG_TO_CACHE.getValue()) {
			//sync之后同步当前所使用配置到缓存
			ConfigCommitTask task = new ConfigCommitTask(this);
			enqueue(task);
		}else if ((message.getSource() == 5 || message.getSource() == 7 || message.getSource() == 6) 
				&& message.getType() == EventType.LOAD_AND_SYNC_CONFIG.getValue()) {
			JSONObject jsonObject = (JSONObject) message.getPayload();
			String pkg = "";
			boolean userClick = false;
			// If userClick cannot be read, the catch still loads whatever package name was read,
			// now with userClick false.
			try {	
				pkg = jsonObject.getString("packageName");	
				userClick = jsonObject.getBoolean("userClick");
				loadConfig(pkg, userClick);
			}catch(Exception e) {
				Logger.getInstance().error("args ex " + e.getMessage());
				loadConfig(pkg, false);
			}
		}else if (message.getSource() == 5 && message.getType() == EventType.LOAD_SINGLE_CONFIG.getValue()) {
		    BaseConfigItem cloudConfig = (BaseConfigItem) message.getPayload();
			SingleConfigLoadTask task = new SingleConfigLoadTask(this, cloudConfig);
			enqueue(task);
		}else if ((message.getSource() == 6 || message.getSource() == 5) && message.getType() == EventType.LOAD_CONFIG_LIST.getValue()) {
			Bundle args = (Bundle) message.getPayload();
			ConfigListLoadTask task = new ConfigListLoadTask(this,args);
			enqueue(task);
			Logger.getInstance().error("load config list");
		}else if (message.getSource() == 0 && message.getType() == EventType.DAEMON_CONNECT.getValue()) {
			// The payload is an Integer; only the value 1 loads the config of the package now in
			// the foreground.
			int connected = (Integer) message.getPayload();
			if (connected == 1) {			
				String pkg = AppInfo.getTopPackageName();
				loadConfig(pkg, false);
			}
		}
	}
	
	//加载配置
	private void loadConfig(String pkg, boolean userClick) {
		// This path skips the queue and dispatches on the calling thread.
		if (AppInfo.isSelf(pkg) || AppChecker.shouldUseDefaultKeys(context)) {
			// A fixed script in the same "name type content" line format that
			// KeyConfigItem.toScriptBytes writes.
			byte[] data = new String("btn_a 1 96\r\nbtn_b 1 97\r\nbtn_x 1 99\r\n" + 
					"btn_y 1 100\r\nbtn_l1 1 102\r\nbtn_l2 1 104\r\n" + 
					"btn_r1 1 103\r\nbtn_r2 1 105\r\ndpad_up 17 19\r\n" + 
					"dpad_down 17 20\r\ndpad_left 17 21\r\n" + 
					"dpad_right 17 22\r\n").getBytes();
			EventDispatcher.getInstance().dispatchEvent(4, EventType.SYNC_CONFIG, data);
		}else {
		    ConfigLoadTask exitTask = new ConfigLoadTask(this, pkg, userClick);
		    enqueue(exitTask);
		}
	}

	public final List getActionTypes() {
		return null;
	}

	public final Object handleAction(ActionType actionType, Object... args) {
		return null;
	}

	public final List getEventTypes() {
		return supportedEvents;
	}
	
	static {
		// An anonymous LinkedList subclass whose instance initializer adds the five event types.
		supportedEvents = new LinkedList() {
			{
				add(EventType.LOAD_AND_SYNC_CONFIG);
				add(EventType.LOAD_SINGLE_CONFIG);
				add(EventType.LOAD_CONFIG_LIST);
				add(EventType.SYNC_USE_CONFIG_TO_CACHE);
				add(EventType.DAEMON_CONNECT);
			}
		};
    }
}
