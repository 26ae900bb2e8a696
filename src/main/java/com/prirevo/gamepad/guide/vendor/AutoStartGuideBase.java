/*
 * Base for auto-start guide steps. The constructor builds an AutoStartGuideView tied to this step;
 * showIfNeeded displays that view when the persisted flag is unset and the view is not already
 * visible; openGuide opens a web tutorial page. The flag is stored under has_setted in the
 * auto_start_guide preferences file, so every subclass shares one flag and marking any auto-start
 * step marks them all. Subclasses supply getPageKey and may replace openGuide.
 */
package com.prirevo.gamepad.guide.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prirevo.gamepad.guide.GuideStep;
import com.prirevo.gamepad.guide.view.AutoStartGuideView;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.Logger;

/**
 * 自启动设置
 */
public abstract class AutoStartGuideBase implements GuideStep {

     protected Context context;

     protected AutoStartGuideView guideView;

    public AutoStartGuideBase(Context context) {
        this.context = context;
        guideView = new AutoStartGuideView(context, this);
    }

    /**
     * 已经设置过
     */
     @Override
     public final void markSetted() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("auto_start_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("has_setted", true);
        editor.commit();
    }

    @Override
    public void openGuide() {
        if (NetworkStateDetector.detectNetworkState() == NetworkState.UNAVAILABLE) {
            Toast
                    .makeText(context, "当前没有网络，无法打开悬浮框设置教程，请先打开网络后再重试。", Toast.LENGTH_LONG).show();
        } else {
            // 打开引导
            try {
                // Marked before launching, so the step counts as done even if startActivity then
                // throws.
                markSetted();
                // The page key fills the middle path segment; for example, a key of miuiv6 yields
                // a path ending in /miuiv6/autostart.
                String url = String.format("%s/%s/autostart", "http://www.guide-host.example/faq/settingguide", getPageKey());
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
        // Reached on both the offline and online paths, so the GuideQueue worker waiting on this
        // step resumes whether or not the page opened.
        synchronized (this) {
            notify();
        }
    }

    @Override
    public final boolean isSetted() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("auto_start_guide", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("has_setted", false);
    }

    @Override
    public final void showIfNeeded(Activity activity) {
        Logger.getInstance().error("visibility " + guideView.getVisibility());
        if (isSetted()) {
            return;
        }
        // Keeps a repeated call from showing the view a second time while it is already on screen.
        if (guideView.getVisibility() == View.VISIBLE) {
            return;
        }

        guideView.show(activity);
    }

    public abstract String getPageKey();
}
