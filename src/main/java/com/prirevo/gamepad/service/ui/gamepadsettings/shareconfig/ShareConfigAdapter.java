/*
 * Binds a growing list of ShareConfigItem2 entries to ListView rows. addItems appends a page and
 * clearItems empties the list, and each then calls notifyDataSetChanged. getView reuses the holder
 * kept in a recycled row's tag, then fills the title, counts, time, like state, action button and
 * level icon from the item. Clicks on the like icon and the action button reach the
 * package-visible listener through LikeClickListener and UseClickListener.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public final class ShareConfigAdapter extends BaseAdapter
{
  /**
   * A raw List of ShareConfigItem2; getItem and getView cast each entry as they read it.
   */
  private List items = new ArrayList();
  private LayoutInflater inflater;
  /**
   * Package-visible so the row click listeners can read it. When it is null, those listeners
   * ignore clicks.
   */
  ShareConfigListener listener;

  public ShareConfigAdapter(Context paramContext, ShareConfigListener paramShareConfigListener)
  {
    this.inflater = LayoutInflater.from(paramContext);
    this.listener = paramShareConfigListener;
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // Positions at or past the end return null instead of throwing.
    if (paramInt >= this.items.size())
      return null;
    return (ShareConfigItem2)this.items.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // Every row reports id 0.
    return 0L;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ConfigItemViewHolder localConfigItemViewHolder;
    // Only a fresh row is inflated and has its children looked up; a recycled row carries its
    // holder in the tag set below.
    if (paramView == null)
    {
      localConfigItemViewHolder = new ConfigItemViewHolder();
      paramView = this.inflater.inflate(LayoutIds.shareConfigItem, null);
      localConfigItemViewHolder.icon = ((ImageView)paramView.findViewById(ViewIds.levelIcon));
      localConfigItemViewHolder.titleText = ((TextView)paramView.findViewById(ViewIds.configTitle));
      localConfigItemViewHolder.timeText = ((TextView)paramView.findViewById(ViewIds.configTime));
      localConfigItemViewHolder.likeCountText = ((TextView)paramView.findViewById(ViewIds.likeCount));
      localConfigItemViewHolder.useCountText = ((TextView)paramView.findViewById(ViewIds.useCount));
      localConfigItemViewHolder.likeIcon = ((ImageView)paramView.findViewById(ViewIds.likeIcon));
      localConfigItemViewHolder.actionButton = ((Button)paramView.findViewById(ViewIds.actionButton));
      paramView.setTag(localConfigItemViewHolder);
    }
    else
    {
      localConfigItemViewHolder = (ConfigItemViewHolder)paramView.getTag();
    }
    ShareConfigItem2 localShareConfigItem2 = (ShareConfigItem2)this.items.get(paramInt);
    if (localShareConfigItem2 != null)
    {
      // The title reads "author - model"; for example, author A and model X give "A - X".
      localConfigItemViewHolder.titleText.setText(String.format("%s - %s", new Object[] { localShareConfigItem2.getAuthor(), localShareConfigItem2.getModel() }));
      localConfigItemViewHolder.likeCountText.setText(String.valueOf(localShareConfigItem2.getLikeCount()));
      localConfigItemViewHolder.useCountText.setText(String.valueOf(localShareConfigItem2.getUseCount()));
      localConfigItemViewHolder.timeText.setText(DateUtil.formatTimestamp(localShareConfigItem2.getCreateTime()));
      // A liked item shows the liked icon and has no click handler, so it cannot be liked again
      // from the list.
      if (localShareConfigItem2.isLiked())
      {
        localConfigItemViewHolder.likeIcon.setImageResource(ResourceIds.likedIcon);
        localConfigItemViewHolder.likeIcon.setOnClickListener(null);
      }
      else
      {
        localConfigItemViewHolder.likeIcon.setImageResource(ResourceIds.likeIcon);
        // A new listener on each bind ties the icon to the item at this position, so a recycled
        // row does not keep acting on an earlier item.
        localConfigItemViewHolder.likeIcon.setOnClickListener(new LikeClickListener(this, localShareConfigItem2));
      }
      // The owner of a config cannot use it from the list.
      if (UserInfoCache.getInstance().getUserInfo().getUid() == localShareConfigItem2.getOwnerId())
      {
        // INVISIBLE keeps the button's space in the row.
        localConfigItemViewHolder.actionButton.setVisibility(View.INVISIBLE);
      }
      else
      {
        localConfigItemViewHolder.actionButton.setVisibility(View.VISIBLE);
        // Shows "更新" (update) when the item is marked as having an update, otherwise "使用" (use).
        if (localShareConfigItem2.hasUpdate())
          localConfigItemViewHolder.actionButton.setText("更新");
        else
          localConfigItemViewHolder.actionButton.setText("使用");
      }
      // The listener is set on every bind, including when the button is invisible.
      localConfigItemViewHolder.actionButton.setOnClickListener(new UseClickListener(this, localShareConfigItem2));
      ImageView localImageView = localConfigItemViewHolder.icon;
      ShareConfigManager.getInstance();
      // Levels 1 to 6 pick their own icon; any other level gets the first icon.
      localImageView.setImageResource(ShareConfigManager.getLevelIcon(localShareConfigItem2.getLevel()));
    }
    return paramView;
  }

  public final void addItems(List paramList)
  {
    // Appends rather than replaces, so successive pages build up until clearItems runs.
    this.items.addAll(paramList);
    notifyDataSetChanged();
  }

  public final void clearItems()
  {
    this.items.clear();
    notifyDataSetChanged();
  }
}
