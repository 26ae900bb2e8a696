/*
 * Applies one loaded page to ShareConfigView. It stores the page number and total, then appends
 * the items to the adapter. A null page or null item list instead shows a toast saying there is no
 * more data.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import com.prirevo.gamepad.service.ui.FloatNoticeManager;

final class PageLoadedRunnable
  implements Runnable
{
  final ShareConfigPage page;
  final ShareConfigView view;

  PageLoadedRunnable(ShareConfigView paramShareConfigView, ShareConfigPage paramShareConfigPage)
  {
    this.view = paramShareConfigView;
    this.page = paramShareConfigPage;
  }

  @Override
  public final void run()
  {
    if ((this.page != null) && (this.page.getItems() != null))
    {
      this.view.pageIndex = this.page.getCurrentPage();
      this.view.pageCount = this.page.getTotalPages();
      this.view.adapter.addItems(this.page.getItems());
    }
    else
    {
      FloatNoticeManager.getInstance().showToast("没有更多数据");
    }
    // Runs on both branches, so the list leaves its loading state even when no page arrived.
    this.view.listView.onRefreshComplete();
  }
}
