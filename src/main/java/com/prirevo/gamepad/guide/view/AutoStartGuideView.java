/*
 * A tappable ImageView that adds itself to the activity's content the first time it is shown and
 * takes its picture from the step on every show. A tap hides the view and hands over to the step's
 * openGuide.
 */
package com.prirevo.gamepad.guide.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirevo.gamepad.guide.GuideStep;

/**
 * 引导视图: the step's picture over the activity; a tap hides it and opens the step's guide.
 */
public class AutoStartGuideView extends ImageView implements View.OnClickListener {
    private final GuideStep step;

    public AutoStartGuideView(Context context, GuideStep step) {
        super(context);
        this.step = step;
        // Starts hidden, so nothing shows until show is called.
        setVisibility(View.GONE);
        setOnClickListener(this);
    }

    public final void show(Activity activity) {
        // Added only on the first show; later shows reuse the existing parent instead of adding it
        // twice, which would throw.
        if (getParent() == null) {
            activity.addContentView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // The picture is set on every show, so it follows the step's current icon resource.
        setImageResource(step.getIconRes());
        setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View v) {
        setVisibility(View.GONE);
        step.openGuide();
    }
}
