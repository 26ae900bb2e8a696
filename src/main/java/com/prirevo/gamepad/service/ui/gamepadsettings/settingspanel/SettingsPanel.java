/*
 * Shows every key from KeyCodeTable as a checkable text grid and reports the user's choice to a
 * SettingsPanelListener. Taps arrive through TextItemAdapter as onIndexSelected calls, which keep
 * a single checked item. selectItem does the same by key code.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.KeyCodeTable;

public final class SettingsPanel extends FrameLayout implements
		View.OnClickListener, IndexSelectListener {
	private GridView grid;
	private SettingItem[] items;
	private Button cancelButton;
	private Button confirmButton;
	private Button applyButton;
	private SettingsPanelListener listener;
	private SettingItem selectedItem;
	/**
	 * This value comes only from setSelectedIndex and is what the confirm button reports. It is
	 * unrelated to the item currently checked in the grid.
	 */
	private int selectedIndex;

	public SettingsPanel(Context context) {
		super(context);

		View root = View.inflate(getContext(), LayoutIds.settings_panel,
				this);

		grid = (GridView) root.findViewById(ViewIds.settings_grid);
		applyButton = (Button) root.findViewById(ViewIds.apply_button);
		confirmButton = (Button) root.findViewById(ViewIds.confirm_button);
		cancelButton = (Button) root.findViewById(ViewIds.cancel_button);


		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);

		items = KeyCodeTable.getInstance().getAllKeys();
		TextItemAdapter adapter = new TextItemAdapter(getContext(), items);
		adapter.setListener(this);
		grid.setAdapter(adapter);
	}

	public final void setListener(SettingsPanelListener listener) {
		this.listener = listener;
	}


	/**
	 * The old item is unchecked before the lookup result is checked. When the key code has no
	 * entry, selectedItem still refers to the old item, now unchecked, and the grid is not
	 * redrawn.
	 */
	public final void selectItem(int keyCode) {
		SettingItem si = KeyCodeTable.getInstance().getByCode(keyCode);
		if (selectedItem != null) {
			selectedItem.setChecked(false);
		}
		if (si != null) {
			selectedItem = si;
			selectedItem.setChecked(true);
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		}
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == ViewIds.cancel_button) {
			if (listener != null) {
				listener.onCancel();
			}
		} else if (view.getId() == ViewIds.apply_button) {
			// Apply reports the checked item's resource id, not its position. With nothing
			// checked, the tap does nothing.
			if (listener != null && selectedItem != null) {
				listener.onIndexSelected(selectedItem.getResId());
			}
		} else if (view.getId() == ViewIds.confirm_button) {

			if (listener != null) {
				listener.onIndexSelected(this.selectedIndex);
			}
		}
	}

	@Override
	public final void onIndexSelected(int index) {
		if (selectedItem != null) {
			selectedItem.setChecked(false);
		}
		// The index is an array position from TextItemClickListener, so it stays within the
		// adapter's range of the same array.
		selectedItem = items[index];
		selectedItem.setChecked(true);
		((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
	}
}
