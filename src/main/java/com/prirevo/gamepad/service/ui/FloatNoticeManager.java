/*
 * Shows two kinds of floating overlay plus plain system toasts: a centered tip, and a top-anchored
 * notice with a success or fail icon. init builds both views and their window params once; callers
 * then use showToast, showDelayedTip, showConfigNotice and dismissNotice. Window changes are
 * posted to the handler made in init. Timing runs on the single Timer thread through TimedTipTask
 * and TimedNoticeTask, which post runnables that reach back into this object's package-private
 * fields.
 */
package com.prirevo.gamepad.service.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;

import java.util.Timer;

public final class FloatNoticeManager
{
	Context		 		context;
	private Handler		handler;
	WindowManager		windowManager;
	TextView			toastText ;
	View				toastView;
	WindowManager.LayoutParams toastParams = null;
	View				noticeView;
	TextView			noticeText;
	View				successIcon;
	View				failIcon;
	WindowManager.LayoutParams noticeParams = null;

	// 任务定时器
	private Timer timer = new Timer();

	/**
	 * Created eagerly at class load. It stays unusable until init has run, since the handler and
	 * the views are null before then.
	 */
	private static FloatNoticeManager instance = new FloatNoticeManager();

	private FloatNoticeManager()
	{
	}

	public static FloatNoticeManager getInstance()
	{
		return instance;
	}

	public final void init(Context context)
	{
		this.context = context;
		// The Handler binds to the looper of the thread calling init, so init must run on a looper
		// thread. Every view change posted later runs on that thread.
		this.handler = new Handler();
		this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

		this.toastView = View.inflate(this.context.getApplicationContext(), LayoutIds.float_toast, null);
		this.toastText = (TextView)toastView.findViewById(ViewIds.float_toast_text);
		this.toastParams = new WindowManager.LayoutParams();

		this.toastParams.type = WindowManager.LayoutParams.TYPE_TOAST;

		this.toastParams.gravity = Gravity.CENTER_HORIZONTAL;
		this.toastParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.toastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not touchable and not focusable, so the tip window takes no touches or key focus from
		// the window behind it.
		this.toastParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.toastParams.format = PixelFormat.TRANSLUCENT;

		this.noticeView = View.inflate(this.context.getApplicationContext(), LayoutIds.float_notice, null);
		this.successIcon = this.noticeView.findViewById(ViewIds.notice_success_icon);
		this.failIcon = this.noticeView.findViewById(ViewIds.notice_fail_icon);
		this.noticeText = (TextView)noticeView.findViewById(ViewIds.float_notice_text);
		this.noticeParams = new WindowManager.LayoutParams();

		noticeParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		// Anchored to the top; ShowNoticeRunnable sets y each time it adds the view.
		noticeParams.gravity = Gravity.TOP;
		noticeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		noticeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		noticeParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
		    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		noticeParams.format = PixelFormat.TRANSLUCENT;
	}

	public final void post(Runnable action)
	{
		this.handler.post(action);
	}

	public final void showToast(String message)
	{
		this.post(new ToastRunnable(this, message));
	}

	/**
	 * Schedules a TimedTipTask after 100 ms. The Timer runs its tasks one at a time, so a tip
	 * queues behind any tip or notice still waiting out its duration.
	 */
	public final void showDelayedTip(String text)
	{
		if(timer != null)
		{
			timer.schedule(new TimedTipTask(this, text), 100);
		}
	}

	// 显示配置消息
	public final void showConfigNotice(KeyConfigModel config)
	{
		int configType = config.getType().getCode();
		String name = config.getTitle();
		// The index is zero-based, so an untitled config at index 0 falls back to the numbered
		// name with 1.
		int idx = config.getIndex() + 1;
		String from = config.getFromUser();
		String defaultName = TextUtils.isEmpty(name) ?  String.format("配置%d",idx) : name;

		String text = "";

		// A type other than these three leaves text empty, and the empty notice is still
		// scheduled.
		if(configType == ConfigType.SCREEN_DEFAULT.getCode())
		{
			text = String.format("当前使用默认配置（%s）",defaultName);
		}
		else if(configType == ConfigType.SCREEN_CUSTOM.getCode())
		{
			text = String.format("当前使用我的配置（%s）",defaultName);
		}
		else if(configType == ConfigType.SCREEN_SHARE.getCode())
		{
			text = String.format("当前使用%s的配置（%s）",from,defaultName);
		}

		if(timer != null)
		{
			// A null result from the action counts as false, which makes the notice show the fail
			// icon.
			Boolean b = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.GET_HAS_PRIREVO_GAMEPAD);
			timer.schedule(new TimedNoticeTask(this, text,(b == null) ? false : b),20);
		}
	}

	public final void dismissNotice()
	{
		this.post(new RemoveNoticeRunnable(this));
	}

}
