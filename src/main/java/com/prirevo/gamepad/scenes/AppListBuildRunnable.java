/*
 * Runs on the render thread to turn the loaded app list into grid items. It stores the list on the
 * scene and numbers each model with its position. It then creates an icon texture through
 * BitmapUtil and wraps it in a GridItem whose data is the model itself.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.graphics.Texture;
import com.prirevo.gamepad.data.model.AppInfoModel;
import com.prirevo.gamepad.util.BitmapUtil;
import com.prirevo.gamepad.ui.item.DetailPage;
import com.prirevo.gamepad.scenes.ui.layout.GridItem;

import java.util.ArrayList;
import java.util.List;

final class AppListBuildRunnable implements Runnable {
	final AppInstallScene scene;
	final ArrayList apps;

	AppListBuildRunnable(AppInstallScene scene, ArrayList apps) {
		this.scene = scene;
		this.apps = apps;
	}

	public void run() {
		this.scene.appList = ((ArrayList) this.apps);
		if ((this.scene.appList != null)
				&& (this.scene.appList.size() != 0)) {
			List items = new ArrayList();
			int i = 0;
			while (i < this.scene.appList.size()) {
				String appName = ((AppInfoModel) this.scene.appList
						.get(i)).getAppName();
				((AppInfoModel) this.scene.appList.get(i)).setIndex(i);
				Texture texture = BitmapUtil.createIcon(
						((AppInfoModel) this.scene.appList.get(i))
								.getPackageName(),
						((AppInfoModel) this.scene.appList.get(i))
								.getLocalIcon());
				DetailPage detailPage = null;
				// Apps whose icon cannot be created get no grid item, so the grid may hold fewer
				// items than appList, while the indexes still follow appList.
				if (texture != null) {
					detailPage = new DetailPage(texture);
				}
				if (detailPage != null) {
					GridItem gridItem = new GridItem(detailPage,
							appName);
					gridItem.setData(this.scene.appList.get(i));
					items.add(gridItem);
				}
				i++;
			}
			// The whole list is shown as a single page.
			this.scene.appGrid.setCurrentPage(1);
			this.scene.appGrid.setTotalPages(1);
			this.scene.appGrid.addItems(items);
			this.scene.appGrid.finishLoading();
		} else {
			// A null or empty list leaves the already cleared grid empty and shows a toast.
			this.scene.sceneManager.showToast("找不到相关数据！");
		}
	}
}
