/*
 * Custom RelativeLayout that shows a message next to an icon, which spins with a loading
 * animation. init inflates the layout into this view and loads the animation once. showNotice sets
 * the text and starts the spin; hideNotice only stops it.
 */
package com.prirevo.gamepad.service.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevo.gamepad.service.AnimIds;
import com.prirevo.gamepad.service.ViewIds;

public class NoticeView extends RelativeLayout {

    private TextView messageText;

    private ImageView icon;

    private Animation loadingAnimation;

    public NoticeView(Context context) {
        super(context);
        init(context);
    }

    public NoticeView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so parentLayout is
        // this view and the lookups below search it.
        View parentLayout = li.inflate(com.prirevo.gamepad.service.LayoutIds.notice_view, this);

        icon = (ImageView) parentLayout.findViewById(ViewIds.notice_icon);
        messageText =  (TextView) parentLayout.findViewById(ViewIds.notice_text);

        loadingAnimation = AnimationUtils.loadAnimation(context,AnimIds.loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant rate instead of easing in and out on
        // each cycle.
        loadingAnimation.setInterpolator(lin);
    }


    // 显示提示
    public final void showNotice(String message)
    {
        messageText.setText(message);

        if(loadingAnimation != null){
            icon.startAnimation(loadingAnimation);
        }
    }

    // 停止提示
    public final void hideNotice()
    {
        // Text and visibility are left as they are; only the icon animation stops.
        icon.clearAnimation();
    }



}
