/*
 * Paged grid of newest games that fetches 16 games per request and reacts to the data store's
 * callbacks. fetchPage sends a request with this scene as the callback. a(Bundle) posts the grid
 * building to the render thread and E reports failure. Scrolling asks for the next page, and focus
 * stores the item's data so button A can open its detail.
 */
package com.prirevo.gamepad.scenes;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.ui.item.DetailItem;
import com.prirevo.gamepad.scenes.ui.layout.ItemClickListener;
import com.prirevo.gamepad.scenes.ui.layout.ItemFocusListener;
import com.prirevo.gamepad.scenes.ui.layout.PageChangeListener;
import com.prirevo.gamepad.scenes.ui.layout.PageInfo;
import com.prirevo.gamepad.ui.layout.WrapLayout;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.ArrayList;

public final class NewestGameScene extends PageGroup
  implements ItemClickListener, ItemFocusListener, PageChangeListener, d
{
  WrapLayout gameGrid;
  /**
   * Holds the Integer data of the last focused item, which is used as the game id; -1 means
   * nothing has been focused.
   */
  private int focusedIndex = -1;

  public NewestGameScene(SceneManager paramSceneManager)
  {
    super(paramSceneManager);
    // The grid is sized to the full screen and offset 35 to the right; this scene receives its
    // page, focus and click events.
    this.gameGrid = new WrapLayout(this.host.getScreenWidth(), this.host.getScreenHeight());
    this.gameGrid.setPageChangeListener(this);
    this.gameGrid.setItemFocusListener(this);
    this.gameGrid.setItemClickListener(this);
    this.gameGrid.setPosition(35.0F, 0.0F);
    addActor(this.gameGrid);
  }

  @Override
  public final void a(Bundle bundle)
  {
    // A null bundle changes nothing, not even the loading indicator.
    if (bundle != null)
    {
      ArrayList localArrayList = (ArrayList) bundle.getSerializable("games");
      if (this.gameGrid != null)
      {
        int i = bundle.getInt("tpage");
        int j = bundle.getInt("page");
        if (localArrayList != null)
          Gdx.app.postRunnable(new NewestGameListRunnable(this, i, j, localArrayList));
        else
          Gdx.app.postRunnable(new NewestEmptyRunnable(this));
      }
      this.host.hideLoading();
    }
  }

  @Override
  public final void E()
  {
    // On failure the scene shows a toast, hides loading and shows the grid as it is.
    this.host.showToast("找不到相关数据！");
    this.host.hideLoading();
    this.gameGrid.show();
  }

  @Override
  public final void onPageScroll(PageInfo info)
  {
    // Fetches only while pages remain: on page 2 of 5 it requests page 3, on page 5 of 5 nothing.
    if (info.getCurrentPage() >= info.getTotalPages())
      return;
    fetchPage(1 + info.getCurrentPage());
  }

  private void fetchPage(int paramInt)
  {
    Logger.getInstance().error("fecth data###########");
    Request localRequest = RequestFactory.createRequest(11);
    localRequest.a("page", paramInt);
    localRequest.a("pageNum", 16);
    // The response comes back through a(Bundle) or E on this scene.
    GamePadAppCore.getInstance().getDataStore().a(localRequest, this);
  }

  @Override
  public final void onItemClick(Actor actor, Object obj)
  {
    // Clicks do nothing while selected is set by setSelected.
    if (this.selected)
      return;
    ((DetailItem)actor).setFocused(true);
    this.host.showGameDetailById(((Integer)obj).intValue(), "newestGameScene");
  }

  public final void setSelected(boolean selected)
  {
    this.selected = selected;
    if (this.selected)
      this.gameGrid.focus();
    else
      this.gameGrid.unfocus();
  }

  public final void onItemSelected(int keyCode)
  {
    // Button A opens the focused game; every other key goes to the grid's own navigation.
    if (KeyCodeUtil.isButtonA(keyCode))
    {
      if (this.focusedIndex != -1)
        this.host.showGameDetailById(this.focusedIndex, "newestGameScene");
    }
    else
      this.gameGrid.handleKey(keyCode);
  }

  @Override
  public final void onItemFocus(Actor actor, Object obj)
  {
    ((DetailItem)actor).setFocused(true);
    this.focusedIndex = ((Integer)obj).intValue();
  }

  public final void loadIfEmpty()
  {
    // Only an empty grid triggers the first-page request, so returning to a filled scene keeps its
    // items.
    if (this.gameGrid.getCount() == 0)
    {
      fetchPage(1);
      this.host.showLoading();
    }
  }
}
