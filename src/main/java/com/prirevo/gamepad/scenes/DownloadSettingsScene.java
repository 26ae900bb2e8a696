/*
 * Lets the user pick which storage volume receives downloads. refresh rebuilds one CapacityBar per
 * volume reported by StorageHelper and highlights the one holding the current path; Up and Down
 * move the selection, A applies the focused volume, B goes back, and touches go through
 * DownloadSettingsClickListener. selectVolume writes the new path, redraws the path label and
 * posts a toast to the Android UI thread.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.gamedetail.CapacityBar;
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.storage.StorageHelper;
import com.prirevo.gamepad.storage.StorageVolume;

import java.util.ArrayList;
import java.util.List;

public final class DownloadSettingsScene extends BaseScreen {
	/**
	 * Parallel lists rebuilt together by refresh: bars.get(i) is drawn for volumes.get(i).
	 */
	List bars = new ArrayList();
	List volumes = new ArrayList();
	/**
	 * Index of the volume holding the download path; focusIndex is the bar moved by Up and Down,
	 * copied here when A succeeds.
	 */
	int chosenIndex = 0;
	private int focusIndex;
	private Group barGroup = new Group();
	private TextLabel pathLabel;

	public DownloadSettingsScene(SceneManager sceneManager, Viewport viewport) {
		super(sceneManager, viewport);
		Image tabBg = CategoryTabBar.createBackground();
		tabBg.setPosition(0, ScreenScale.scaleDimension(650));
		addActor(tabBg);
		setTitle("下载路径");
		addActor(barGroup);
		addListener(new DownloadSettingsClickListener(this));
	}

	/**
	 * Returns false only when the volume is available and already holds the download path, so
	 * nothing changes; returns true after changing the path or after the read-only toast.
	 */
	boolean selectVolume(StorageVolume volume) {
		if (volume.isAvailable()) {
			if (StorageHelper.getInstance().getDownloadPath()
					.contains(volume.getPath())) {
				return false;
			} else {
				StorageHelper.getInstance().setDownloadPath(volume.getPath());
				refreshPathLabel();
				sceneManager.runOnUiThread(new PathChangedToastRunnable(this));
			}
		} else {
			sceneManager.runOnUiThread(new ReadOnlyToastRunnable(this));
		}
		return true;
	}

	public final void refresh() {
		refreshPathLabel();
		for (CapacityBar bar : (List<CapacityBar>) bars) {
			barGroup.removeActor(bar);
		}
		// The old bars leave the group first, then both lists are emptied and volumes is replaced
		// by a fresh list.
		bars.clear();
		volumes.clear();
		volumes = StorageHelper.getInstance().listStorageVolumes();
		String downloadPath = StorageHelper.getInstance().getDownloadPath();
		int i = 0;
		CapacityBar preBar;
		float baseY = ScreenScale.scaleDimension(430);
		for (StorageVolume volume : (List<StorageVolume>) volumes) {
			float posy;
			// The first bar sits at the scaled 430 mark and each later one a scaled 125 below the
			// previous, e.g. three volumes at base, base − step and base − 2·step.
			if (i == 0) {
				posy = baseY;
			} else {
				preBar = (CapacityBar) bars.get(i - 1);
				posy = preBar.getY() - ScreenScale.scaleDimension(125);
			}
			CapacityBar bar = new CapacityBar(i, volume);
			bar.setPosition(150, posy);
			bars.add(bar);
			barGroup.addActor(bar);
			// If several volumes match, the last one wins; if none does, chosenIndex keeps its
			// earlier value, 0 on first use.
			if (downloadPath.contains(volume.getPath())) {
				chosenIndex = i;
				bar.select();
				bar.showFocus();
			}
			i++;
		}
		// Keyboard focus restarts on the chosen bar after every refresh.
		focusIndex = chosenIndex;
	}

	private void refreshPathLabel() {
		String destPath = StorageHelper.getInstance().getDownloadPath();
		if (pathLabel != null) {
			barGroup.removeActor(pathLabel);
		}
		pathLabel = TextLabel.create(String.format(
				"当前下载路径：%s",
				destPath.endsWith("/") ? destPath.substring(0,
						destPath.length() - 1) : destPath), 35, -1);
		float baseY = ScreenScale.scaleDimension(570);
		pathLabel.setPosition(170, baseY);
		barGroup.addActor(pathLabel);
	}

	@Override
	public final boolean onKeyDown(int keyCode) {
		if (KeyCodeUtil.isButtonB(keyCode)) {
			onBackPressed();
		} else {
			boolean needClick = false;
			if (KeyCodeUtil.isDown(keyCode)) {
				// With one bar navigation does nothing. Moving past the last bar clamps back to it
				// with no sound, e.g. two bars, focus 1, Down gives 2, reset to 1.
				if (bars.size() != 1) {
					focusIndex += 1;
					if (focusIndex >= bars.size()) {
						focusIndex = bars.size() - 1;
					} else {
						for (CapacityBar bar : (List<CapacityBar>) bars) {
							bar.deselect();
						}
						((CapacityBar) bars.get(focusIndex)).select();
						needClick = true;
					}
				}
				if (needClick) {
					SceneManager.playClickSound();
				}
			} else if (KeyCodeUtil.isUp(keyCode)) {
				// Mirror of Down: focus clamps at 0 and the click plays only when focus really
				// moved.
				if (bars.size() != 1) {
					focusIndex -= 1;
					if (focusIndex < 0) {
						focusIndex = 0;
					} else {
						for (CapacityBar bar : (List<CapacityBar>) bars) {
							bar.deselect();
						}
						((CapacityBar) bars.get(focusIndex)).select();
						needClick = true;
					}
				}
				if (needClick) {
					SceneManager.playClickSound();
				}
			} else if (KeyCodeUtil.isButtonA(keyCode)) {
				// Only a true result moves the chosen highlight; false means the focused volume
				// already holds the path.
				if (selectVolume((StorageVolume) volumes.get(focusIndex))) {
					chosenIndex = focusIndex;
					for (CapacityBar bar : (List<CapacityBar>) bars) {
						bar.deselect();
						bar.hideFocus();
					}
					((CapacityBar) bars.get(chosenIndex)).select();
					((CapacityBar) bars.get(chosenIndex)).showFocus();
					SceneManager.playClickSound();
				}
			}
		}
		// Every key is reported as handled.
		return true;
	}

}
