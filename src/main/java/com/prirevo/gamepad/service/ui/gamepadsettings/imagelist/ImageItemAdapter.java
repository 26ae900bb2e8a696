/*
 * Feeds a grid or list of image-based SettingItem entries and reuses row views through
 * ImageItemViewHolder. Each bind sets the icon, shows the check mark only for checked items, and
 * attaches a fresh ImageItemClickListener carrying that item and its position. A tap reports the
 * item to the ImageItemSelectListener set through setListener. uncheckAll clears every flag and
 * redraws.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.imagelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel.SettingItem;

import java.util.List;

public final class ImageItemAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	ImageItemSelectListener listener;

	public ImageItemAdapter(Context context, List list) {
		items = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// The list must be non-null here. Only uncheckAll guards against a null list.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ImageItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageItemViewHolder();
			// A row is inflated only when no recycled view is offered. Its holder travels as the
			// view tag, so later binds skip the findViewById lookups.
			convertView = inflater.inflate(LayoutIds.image_list_item,
							null);

			holder.icon = (ImageView) convertView
					.findViewById(ViewIds.image_item_icon);
			holder.check = (ImageView) convertView
					.findViewById(ViewIds.image_item_check);

			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ImageItemViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		SettingItem si = (SettingItem) items.get(position);

		holder.icon.setImageResource(si.getResId());

		if (((SettingItem) items.get(position)).isChecked()) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the check mark's space, so checked and unchecked rows keep the same
			// layout.
			holder.check.setVisibility(View.INVISIBLE);
		}

		// A new listener is attached on every bind, so a recycled row always reports its current
		// item and position rather than those of its earlier occupant.
		holder.icon.setOnClickListener(new ImageItemClickListener(this, si,
				position));
		return convertView;
	}

	public final void setListener(ImageItemSelectListener listener) {
		this.listener = listener;
	}

	public final void uncheckAll() {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				SettingItem si = ((SettingItem) items.get(i));
				si.setChecked(false);
			}
		}

		// Redraws even when the list is null.
		this.notifyDataSetChanged();
	}
}
