/*
 * Shows the top-level game categories as a focusable column and opens a sub-category when one is
 * chosen. loadCategories sends a request with this scene attached and shows loading; a then posts
 * the received list to the render thread, while E ends loading with a toast. Focus and click
 * handlers parse an entry's "title##number" data into categoryTitle and categoryId, which the A
 * button then uses to call showSubCategory.
 */
package com.prirevo.gamepad.scenes;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.model.CategoryListItemModel;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.ui.item.CategoryItem;
import com.prirevo.gamepad.scenes.ui.layout.ItemClickListener;
import com.prirevo.gamepad.scenes.ui.layout.ItemFocusListener;
import com.prirevo.gamepad.scenes.ui.layout.PageChangeListener;
import com.prirevo.gamepad.scenes.ui.layout.PageInfo;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.ArrayList;

public final class CategoryScene extends PageGroup implements ItemFocusListener, ItemClickListener,
		PageChangeListener, d {
	private String categoryTitle;
	/**
	 * -1 means no entry has been focused or clicked yet; onKey ignores the A button until then.
	 */
	private int categoryId = -1;
	/**
	 * Field initializers run after the PageGroup constructor returns, so host is already set when
	 * the layout is sized here.
	 */
	com.prirevo.gamepad.ui.layout.ColumnLayout categoryLayout = new com.prirevo.gamepad.ui.layout.ColumnLayout(host.getScreenWidth(),
			host.getScreenHeight());

	public CategoryScene(SceneManager sceneManager) {
		super(sceneManager);
		categoryLayout.setPageChangeListener(this);
		categoryLayout.setItemFocusListener(this);
		categoryLayout.setItemClickListener(this);
		categoryLayout.setPosition(60, 0);
		addActor(categoryLayout);
	}

	@Override
	public final void a(Bundle data) {
		// Expects an ArrayList of CategoryListItemModel under "categories"; a missing key gives
		// null and takes the error branch.
		ArrayList<CategoryListItemModel> datas = (ArrayList<CategoryListItemModel>) data
				.getSerializable("categories");
		if (categoryLayout != null) {
			if (datas != null) {
				// The layout is built on the render thread, not on the thread that delivered the
				// bundle.
				Gdx.app.postRunnable(new CategoryListRunnable(this, datas));
			} else {
				host.showToast("找不到相关数据！");
				Gdx.app.postRunnable(new ErrorMessageRunnable(this));
			}
		}
		// Loading is hidden on both branches.
		host.hideLoading();
	}

	@Override
	public final void E() {
		host.showToast("找不到相关数据！");
		host.hideLoading();
		// Called directly here, whereas a posts its layout work to the render thread.
		categoryLayout.finishLoading();
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
		if (this.selected) {
			categoryLayout.focus();
		} else {
			categoryLayout.unfocus();
		}
	}

	// item data has the form "name##id"
	@Override
	public final void onItemFocus(Actor container, Object data) {
		// For "Racing##12" this yields title "Racing" and id 12; a non-numeric second part falls
		// back to 0, which still passes the -1 check in onKey.
		String[] attrs = String.valueOf(data).split("##");
		if (attrs != null) {
			categoryTitle = attrs[0];
			try {
				categoryId = Integer.valueOf(attrs[1]);
			} catch (NumberFormatException ne) {
				categoryId = 0;
			}
			((CategoryItem) container).setFocused(true);
		}
	}

	@Override
	public final void onItemClick(Actor container, Object data) {
		// Clicks only open a sub-category while this scene is not selected; otherwise they are
		// ignored.
		if (!selected) {
			String[] attrs = String.valueOf(data).split("##");
			if (attrs != null) {
				categoryTitle = attrs[0];
				try {
					categoryId = Integer.valueOf(attrs[1]);
				} catch (NumberFormatException ne) {
					categoryId = 0;
				}
				((CategoryItem) container).setFocused(true);
				host.showSubCategory(categoryId, categoryTitle);
			}
		}
	}

	@Override
	public final void onPageScroll(PageInfo loadCallback) {
	}

	/**
	 * Button A opens the sub-category last focused or clicked; every other key goes to the layout
	 * for navigation.
	 */
	public final void onKey(int keyCode) {
		if (KeyCodeUtil.isButtonA(keyCode)) {
			if (categoryId != -1) {
				host.showSubCategory(categoryId, categoryTitle);
			}
		} else {
			categoryLayout.handleKey(keyCode);
		}
	}

	public final void loadCategories() {
		// Requests only while the layout is empty, so returning to the scene keeps the categories
		// already loaded.
		if (categoryLayout.getCount() == 0) {
			Request request4 = RequestFactory.createRequest(4);
			request4.put("page", 1);
			request4.put("pageNum", 4);
			GamePadAppCore.getInstance().getDataStore().a(request4, this);
			host.showLoading();
		}
	}
}
