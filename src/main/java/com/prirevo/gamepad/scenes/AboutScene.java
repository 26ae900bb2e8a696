/*
 * Builds a fixed About screen on creation from a background band, the title, a logo and the client
 * version line, all placed relative to the screen centre. Controller number and firmware version
 * arrive later through setVersionInfo, which keeps its labels in a separate group so each call
 * replaces the previous pair. Button B calls onBackPressed.
 */
package com.prirevo.gamepad.scenes;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.service.util.AppInfo;

public final class AboutScene extends BaseScreen {
	private TextLabel controllerNumberLabel;
	private TextLabel firmwareVersionLabel;
	
	/**
	 * Holds only the two replaceable labels; it is added as the last actor, so its labels draw
	 * above the fixed ones.
	 */
	private Group contentGroup = new Group();

	public AboutScene(SceneManager sceneManager, Viewport viewport) {
		super(sceneManager, viewport);

		Image bgImg = CategoryTabBar.createBackground();
		bgImg.setPosition(0.0F, ScreenScale.scaleDimension(650.0F));
		addActor(bgImg);

		setTitle("关于");
		
		int sw = sceneManager.getScreenWidth();
		int sh = sceneManager.getScreenHeight();

		Texture logoTexture = new Texture(Gdx.files.internal("logo.png"));
		logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image logoIcon = new Image(logoTexture);
		logoIcon.setSize(150.0F, 150.0F);
		// On a 1280x720 screen the logo sits at x 550 and y scaleDimension(390), so the 150-wide
		// image starts 90 left of centre.
		logoIcon.setPosition(sw / 2 - 90, ScreenScale.scaleDimension(sh / 2 + 30));
		addActor(logoIcon);

		String versionName = AppInfo.getVersionName();
		String buildVersion = "build_20150610";
		String versionDesc = versionName + "，" + buildVersion;
		TextLabel tvVersion = TextLabel.create("客户端版本号：v" + versionDesc, 30, -1);
		tvVersion.setPosition(sw / 2 - 250, ScreenScale.scaleDimension(sh / 2 - 70));
		addActor(tvVersion);

		addActor(contentGroup);
	}

	@Override
	public final boolean onKeyDown(int keyCode) {
		if (KeyCodeUtil.isButtonB(keyCode)) {
			onBackPressed();
		}

		// Returns true for every key, so each key counts as handled even when nothing happens
		// here.
		return true;
	}

	public final void setVersionInfo(String controllerNumber, String firmwareVersion) {
		// Empty values, or a firmware string equal to "null", leave the labels from an earlier
		// call on screen unchanged.
		if (TextUtils.isEmpty(controllerNumber) || TextUtils.isEmpty(firmwareVersion) || "null".equals(firmwareVersion)) {
			return;
		}
		
		// Old labels are removed first so that repeated calls replace them instead of stacking.
		if (firmwareVersionLabel != null) {
			contentGroup.removeActor(firmwareVersionLabel);
		}
		
		if(controllerNumberLabel != null) {
			contentGroup.removeActor(controllerNumberLabel);
		}
		
		int sw = sceneManager.getScreenWidth();
		int sh = sceneManager.getScreenHeight();

		// Rows step down 50 units below the client version line: on a 720-high screen the firmware
		// row is at scaleDimension(240) and the controller row at scaleDimension(190).
		firmwareVersionLabel = TextLabel.create("固件版本号：v" + firmwareVersion, 30, -1);
		firmwareVersionLabel.setPosition(sw / 2 - 250, ScreenScale.scaleDimension(sh / 2 - 120));
		contentGroup.addActor(firmwareVersionLabel);

		controllerNumberLabel = TextLabel.create("手柄编号：" + controllerNumber, 30, -1);
		controllerNumberLabel.setPosition(sw / 2 - 250, ScreenScale.scaleDimension(sh / 2 - 170));
		contentGroup.addActor(controllerNumberLabel);
	}

}
