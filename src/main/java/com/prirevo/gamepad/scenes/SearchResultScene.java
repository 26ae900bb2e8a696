/*
 * Full-screen search results page. search stores the keyword and asks the data store for page 1,
 * and a(Bundle) posts the grid building to the render thread. Scrolling fetches later pages with
 * the same keyword. Keys are handled here through onKeyDown, and back returns to the search scene.
 */
package com.prirevo.gamepad.scenes;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.ui.item.DetailItem;
import com.prirevo.gamepad.scenes.ui.layout.ItemClickListener;
import com.prirevo.gamepad.scenes.ui.layout.ItemFocusListener;
import com.prirevo.gamepad.scenes.ui.layout.PageChangeListener;
import com.prirevo.gamepad.scenes.ui.layout.PageInfo;
import com.prirevo.gamepad.ui.layout.WrapLayout;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.ArrayList;

public final class SearchResultScene extends BaseScreen
  implements ItemClickListener, ItemFocusListener, PageChangeListener, d
{
  WrapLayout gameGrid;
  /**
   * Set by search and sent as q on every page request, so search must run before any page is
   * fetched.
   */
  private String searchKeyword;
  /**
   * Holds the Integer data of the last focused item, used as the game id; it is reset to -1 by
   * each new search.
   */
  private int focusedIndex = -1;

  public SearchResultScene(SceneManager paramSceneManager, Viewport paramViewport)
  {
    super(paramSceneManager, paramViewport);
    this.gameGrid = new WrapLayout(this.sceneManager.getScreenWidth(), this.sceneManager.getScreenHeight());
    this.gameGrid.setPosition(35.0F, 0.0F);
    this.gameGrid.setPageChangeListener(this);
    this.gameGrid.setItemClickListener(this);
    this.gameGrid.setItemFocusListener(this);
    // The grid is added first, so the tab-bar background and the title header added afterwards
    // draw over it.
    addActor((Actor) this.gameGrid);
    Image localImage = CategoryTabBar.createBackground();
    localImage.setY(ScreenScale.scaleDimension(650.0F));
    addActor(localImage);
    // Creates the BaseScreen header, so isBackArrowHit works from construction on.
    setTitle("搜索结果");
  }

  @Override
  public final void a(Bundle bundle)
  {
    if (bundle != null)
    {
      ArrayList localArrayList = (ArrayList) bundle.getSerializable("games");
      int i = bundle.getInt("tpage");
      int j = bundle.getInt("page");
      // A null list and a null bundle both show a toast and still show the grid.
      if (localArrayList != null)
      {
        Gdx.app.postRunnable(new SearchGameListRunnable(this, i, j, localArrayList));
      }
      else
      {
        this.sceneManager.showToast("找不到相关数据！");
        Gdx.app.postRunnable(new SearchEmptyRunnable(this));
      }
    }
    else
    {
      this.sceneManager.showToast("找不到相关数据！");
      Gdx.app.postRunnable(new SearchFailedRunnable(this));
    }
    // Loading is hidden on every path through this callback.
    this.sceneManager.hideLoading();
  }

  @Override
  public final void E()
  {
    // Unlike a(Bundle), the error path leaves the grid as it is.
    this.sceneManager.showToast("找不到相关数据！");
    this.sceneManager.hideLoading();
  }

  @Override
  public final void onPageScroll(PageInfo info)
  {
    // Page 1 of 3 fetches page 2 for the same keyword; page 3 of 3 fetches nothing.
    if (info.getCurrentPage() >= info.getTotalPages())
      return;
    fetchPage(1 + info.getCurrentPage());
  }

  private void fetchPage(int paramInt)
  {
    Request localRequest = RequestFactory.createRequest(8);
    localRequest.a("page", paramInt);
    localRequest.a("q", this.searchKeyword);
    localRequest.a("pageNum", 16);
    GamePadAppCore.getInstance().getDataStore().a(localRequest, this);
  }

  @Override
  public final void onItemClick(Actor actor, Object obj)
  {
    ((DetailItem)actor).setFocused(true);
    this.sceneManager.showGameDetailById(((Integer)obj).intValue(), "searchResultGameScene");
  }

  public final void search(String paramString)
  {
    this.searchActive = true;
    this.searchKeyword = paramString;
    // Old results and focus are dropped before the new first page is requested.
    this.gameGrid.clear();
    this.focusedIndex = -1;
    fetchPage(1);
    this.sceneManager.showLoading();
  }

  @Override
  public final boolean onKeyDown(int keyCode)
  {
    // B goes back, A opens the focused game if there is one, and every other key moves the grid.
    if (KeyCodeUtil.isButtonB(keyCode))
    {
      onBackPressed();
    }
    else if (KeyCodeUtil.isButtonA(keyCode))
    {
      if (this.focusedIndex != -1)
        this.sceneManager.showGameDetailById(this.focusedIndex, "searchResultGameScene");
    }
    else
      this.gameGrid.handleKey(keyCode);
    // Always returns true, so BaseScreen.keyDown reports each key as handled.
    return true;
  }

  @Override
  public final void onItemFocus(Actor actor, Object obj)
  {
    ((DetailItem)actor).setFocused(true);
    this.focusedIndex = ((Integer)obj).intValue();
  }

  @Override
  public final void onBackPressed()
  {
    // Returns to the search scene rather than to the hall that BaseScreen.onBackPressed shows.
    SceneManager.playClickSound();
    this.sceneManager.showSearchGame();
  }
}
