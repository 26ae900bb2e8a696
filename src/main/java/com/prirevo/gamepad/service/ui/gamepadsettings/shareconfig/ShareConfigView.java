/*
 * Panel for browsing the shared configs of one name, which is set with setConfigName. Results are
 * paged into a pull-to-refresh list. reload starts again at page 1; each time the last row becomes
 * visible, the page after pageIndex is requested; PageLoadedRunnable appends the result and
 * updates the counters. The search button and the "my model" toggle both restart paging, and the
 * toggle also persists as a marker file. The view is the adapter's listener: it sends like and use
 * requests through ShareConfigManager, handles their callbacks and allows only one like in flight.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.LikeCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.MessageCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.PageCallback;

public class ShareConfigView extends FrameLayout implements View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener, MessageCallback, PageCallback, LikeCallback, ShareConfigListener
{
  /**
   * Package-visible so PageLoadedRunnable and LikeSuccessRunnable can update it.
   */
  ShareConfigAdapter adapter;
  PullToRefreshListView listView;
  /**
   * The last page number loaded. PageLoadedRunnable sets it and reload resets it to 0; each
   * request asks for pageIndex + 1.
   */
  int pageIndex = 0;
  /**
   * Total page count from the last loaded page, sent back with each query.
   */
  int pageCount = 0;
  /**
   * The item whose like is in flight. New likes are ignored while this is set, and it is cleared
   * once the like's result arrives.
   */
  ShareConfigItem2 pendingConfig;
  private ImageView toggleButton;
  private Button closeButton;
  private EditText keywordInput;
  private String configName;
  /**
   * The "my model" toggle state, restored from the marker file in setConfigName.
   */
  private boolean isMyModel = false;
  /**
   * Null after setConfigName until the search button copies in the input text.
   */
  private String keyword;

  public ShareConfigView(Context paramContext)
  {
    super(paramContext);
    initViews(paramContext);
  }

  public ShareConfigView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initViews(paramContext);
  }

  private void initViews(Context paramContext)
  {
    // Inflating into this FrameLayout returns this view itself, so the child lookups below search
    // its own children.
    ViewGroup localViewGroup = (ViewGroup)((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(LayoutIds.shareConfigView, this);
    this.closeButton = ((Button)localViewGroup.findViewById(ViewIds.closeButton));
    this.toggleButton = ((ImageView)localViewGroup.findViewById(ViewIds.myModelToggle));
    this.keywordInput = ((EditText)localViewGroup.findViewById(ViewIds.keywordInput));
    this.toggleButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    localViewGroup.findViewById(ViewIds.searchButton).setOnClickListener(this);
    this.listView = ((PullToRefreshListView)localViewGroup.findViewById(ViewIds.configList));
    this.listView.setOnLastItemVisibleListener(this);
    // Pulling is allowed only from the list's end, matching load-more paging at the bottom.
    this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    this.adapter = new ShareConfigAdapter(getContext(), this);
    this.listView.setAdapter(this.adapter);
  }

  // Called by the list to load the next page.
  @Override
  public final void onLastItemVisible()
  {
    requestPage();
  }

  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == ViewIds.closeButton)
    {
      UIManager.getInstance().refreshAll();
    }
    else if (paramView.getId() == ViewIds.myModelToggle)
    {
      // Flips the flag, updates the icon and writes the marker file, then restarts paging from
      // page 1.
      this.isMyModel = (!this.isMyModel);
      updateToggleIcon();
      ShareConfigManager.getInstance().setCheckMarked(this.configName, this.isMyModel);
      reload();
    }
    else if (paramView.getId() == ViewIds.searchButton)
    {
      // The keyword is read only here, so typing alone does not change the query.
      this.keyword = this.keywordInput.getEditableText().toString();
      reload();
    }
  }

  private void updateToggleIcon()
  {
    if (this.isMyModel)
      this.toggleButton.setBackgroundResource(ResourceIds.myModelChecked);
    else
      this.toggleButton.setBackgroundResource(ResourceIds.myModelUnchecked);
  }

  public final void reload()
  {
    // Resetting the counter and emptying the adapter first means the request fetches page 1 into
    // an empty list.
    this.pageIndex = 0;
    this.adapter.clearItems();
    requestPage();
  }

  private void requestPage()
  {
    ShareConfigManager.getInstance();
    // Example: after reload pageIndex is 0, so page 1 is requested. Once PageLoadedRunnable stores
    // page 1, the next end-of-list event requests page 2.
    ShareConfigManager.queryConfigPage(this.configName, this.keyword, this.pageIndex + 1, this.pageCount, this);
  }

  @Override
  public final void onPageLoaded(ShareConfigPage paramShareConfigPage)
  {
    // The page is applied through UIManager.runOnUi, not directly in this callback.
    UIManager.getInstance().runOnUi(new PageLoadedRunnable(this, paramShareConfigPage));
  }

  @Override
  public final void onLikeClick(ShareConfigItem2 paramShareConfigItem2)
  {
    if (this.pendingConfig == null)
    {
      // The item is remembered before the task is queued, so a successful result can be applied to
      // it.
      this.pendingConfig = paramShareConfigItem2;
      ShareConfigManager.getInstance();
      ShareConfigManager.loadConfigDetail(this, paramShareConfigItem2.getScid());
    }
  }

  @Override
  public final void onResult(int paramInt)
  {
    // Only 1 counts as success, and the item stays pending until LikeSuccessRunnable updates it
    // and frees the slot. Any other code clears the pending item at once and shows a failure
    // toast.
    if (paramInt == 1)
    {
      UIManager.getInstance().runOnUi(new LikeSuccessRunnable(this));
      FloatNoticeManager.getInstance().showToast("点赞成功");
    }
    else
    {
      this.pendingConfig = null;
      FloatNoticeManager.getInstance().showToast("点赞失败");
    }
  }

  @Override
  public final void onUseClick(ShareConfigItem2 paramShareConfigItem2)
  {
    // An item already marked in use only gets a toast. Otherwise the download is queued for this
    // config name and the overlay is reset.
    if (paramShareConfigItem2.isInUse())
    {
      FloatNoticeManager.getInstance().showToast("当前选择的配置已经在使用");
    }
    else
    {
      ShareConfigManager.getInstance();
      ShareConfigManager.useSharedConfig(this, paramShareConfigItem2.getAuthor(), this.configName, paramShareConfigItem2.getScid());
      UIManager.getInstance().resetOverlay();
    }
  }

  @Override
  public final void onMessage(String paramString)
  {
    // Each message from the queued download replaces the title text.
    UIManager.getInstance().refreshTitle(paramString);
  }

  /**
   * Clears the keyword and input and restores the toggle from the marker file. It does not fetch
   * anything; call reload afterwards.
   */
  public final void setConfigName(String paramString)
  {
    this.keyword = null;
    this.keywordInput.getEditableText().clear();
    this.configName = paramString;
    this.isMyModel = ShareConfigManager.getInstance().isCheckMarked(this.configName);
    updateToggleIcon();
  }
}
