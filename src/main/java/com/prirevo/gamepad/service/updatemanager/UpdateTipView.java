/*
 * A full-screen tip shown when the daemon must be updated but there is neither root nor adb;
 * checkDaemonVersion sets its message and adds it. Its confirm button calls hideUpdateTip, which
 * removes the overlay and returns the manager to idle so a later version check can start an update
 * again.
 */
package com.prirevo.gamepad.service.updatemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;

public final class UpdateTipView extends FrameLayout implements View.OnClickListener {
	private Button confirmButton;
	private TextView messageView;

	public UpdateTipView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.updateTip, this);
		
		confirmButton = (Button) view.findViewById(ViewIds.updateTipConfirmButton);
		confirmButton.setOnClickListener(this);
		messageView = (TextView) view.findViewById(ViewIds.updateTipMessage);
	}

	public final void setMessage(final String message) {
		this.messageView.setText(message);
	}
	
	@Override
	public final void onClick(View v) {
		if (v.getId() == ViewIds.updateTipConfirmButton) {
			UpdateManager.getInstance().hideUpdateTip();
		}
	}
}
