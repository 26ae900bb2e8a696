/*
 * Binds an array of SettingItem entries to rows that each have an optional text label and a
 * check-state icon, reusing rows through TextItemViewHolder. A null array reads as empty: the
 * count is 0 and getItem returns null. On every bind the row's icon gets a new
 * TextItemClickListener for that position, so a tap on the icon reports the array position to the
 * IndexSelectListener. Checked state is read from each item, so callers change the flag and then
 * call notifyDataSetChanged to redraw.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ViewIds;

public final class TextItemAdapter extends BaseAdapter {
    IndexSelectListener listener;

    private SettingItem[] items;

    private LayoutInflater inflater;

    public TextItemAdapter(Context context, SettingItem[] siArray) {
        items = siArray;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public final Object getItem(int position) {
        return items == null ? null : items[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextItemViewHolder holder;

        if (convertView == null) {
            holder = new TextItemViewHolder();
            convertView = inflater.inflate(LayoutIds.text_list_item, null);

            // The icon is used without a null check, so the row layout must contain it. The label
            // may be absent.
            holder.icon =
                    (ImageView)convertView.findViewById(ViewIds.text_item_icon);
            holder.label = (TextView)convertView.findViewById(ViewIds.text_item_label);

            convertView.setTag(holder);
        } else {
            holder = (TextItemViewHolder)convertView.getTag();
        }

        SettingItem si = items[position];

        if (holder.label != null) {
            holder.label.setText(si.getTitle());
        }

        if (si.isChecked()) {
            holder.icon.setImageResource(ResourceIds.item_checked);
        } else {
            holder.icon.setImageResource(ResourceIds.item_unchecked);
        }

        // Only the icon is clickable; taps on the label do not reach the listener.
        holder.icon.setOnClickListener(new TextItemClickListener(this, position));

        return convertView;
    }

    public final void setListener(IndexSelectListener listener) {
        this.listener = listener;
    }
}
