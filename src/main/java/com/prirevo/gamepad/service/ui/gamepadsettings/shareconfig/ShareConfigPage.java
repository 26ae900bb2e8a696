package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import java.util.List;

/**
 * One page of results. A null items list is treated as "no more data", and currentPage becomes the
 * view's page index.
 */
public final class ShareConfigPage
{
  private int currentPage;
  private int totalPages;
  private List items;

  public final List getItems()
  {
    return this.items;
  }

  public final void setItems(List paramList)
  {
    this.items = paramList;
  }

  public final void setCurrentPage(int paramInt)
  {
    this.currentPage = paramInt;
  }

  public final int getCurrentPage()
  {
    return this.currentPage;
  }

  public final void setTotalPages(int paramInt)
  {
    this.totalPages = paramInt;
  }

  public final int getTotalPages()
  {
    return this.totalPages;
  }
}
