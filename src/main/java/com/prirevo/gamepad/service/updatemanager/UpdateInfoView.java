/*
 * A full-screen dialog that offers an app update; it is inflated into this FrameLayout once and
 * then reused. UpdateInfoTask fills it through showUpdateInfo before adding it to the window. Both
 * buttons share one click handler, which always hides the dialog through the UpdateManager
 * singleton and starts the apk install first when the update button was pressed.
 */
package com.prirevo.gamepad.service.updatemanager;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;

public final class UpdateInfoView extends FrameLayout implements View.OnClickListener {
	private TextView titleView;
	
	// 马上升级 和 稍后提示按钮
	private Button updateButton;
	private Button laterButton;
	
	private TextView changelogView;
	private TextView newVersionView;
	private TextView currentVersionView;

	public UpdateInfoView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.updateInfo, this);
		
		titleView = (TextView) view.findViewById(ViewIds.updateInfoTitle);
		updateButton = (Button) view.findViewById(ViewIds.updateInfoUpdateButton);
		laterButton = (Button) view.findViewById(ViewIds.updateInfoLaterButton);
		changelogView = (TextView) view.findViewById(ViewIds.updateInfoChangelog);
		
		newVersionView = (TextView) view.findViewById(ViewIds.updateInfoNewVersion);
		currentVersionView = (TextView) view.findViewById(ViewIds.updateInfoCurrentVersion);
		
		updateButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		// The install starts before the dialog is hidden; any other click, including the later
		// button, only hides it.
		if (v.getId() == ViewIds.updateInfoUpdateButton) {
			UpdateManager.getInstance().installUpdateApk();
		}
		
		UpdateManager.getInstance().hideUpdateInfo();
	}

	public final void showUpdateInfo(String changeLog, String currentVersion, String newVersion) {
		this.titleView.setText("发现有新版客户端");
		this.updateButton.setText("马上升级");
		this.laterButton.setText("稍后提示");
		// The view is reused, so the changelog scroll position goes back to the top before the new
		// text is set.
		changelogView.scrollTo(0, 0);
		changelogView.setText(changeLog);
		// Lets the changelog scroll inside its own TextView instead of growing the dialog.
		changelogView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		this.newVersionView.setText(String.format("新版版本号：v%s", newVersion));
		this.currentVersionView.setText(String.format("当前版本号：v%s" ,currentVersion));
	}
}
