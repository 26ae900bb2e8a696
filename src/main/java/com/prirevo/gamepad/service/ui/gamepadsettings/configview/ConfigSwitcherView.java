/*
 * Hosts the quick-switch strip of controller configurations for one game package. bindPackage
 * reads the game's info and saved use config, then applyConfigType records the type and dispatches
 * a LOAD_CONFIG_LIST event. onLoadFinished takes the returned item and model lists, finds the
 * model matching the saved config, and posts a ConfigViewUpdateTask to the UI thread, which fills
 * the grid and selects that model. The adapter's page changes come back through onSelect, which
 * refreshes the status line. applySelection stores the highlighted model as the game's use config
 * and dispatches LOAD_AND_SYNC_CONFIG.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ResourceIds2;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameInfo;
import com.prirevo.gamepad.service.db.model.GameUseConfig;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewAdapter;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel.MultiConfigViewType;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.listener.OnSelectListener;
import com.prirevo.gamepad.service.util.Logger;

import java.util.List;

import org.json.JSONObject;

public final class ConfigSwitcherView extends FrameLayout implements
		View.OnClickListener, OnSelectListener {
	/**
	 * Holds a ConfigType code. While it is UNDEFINED, the scroll and config-step methods do
	 * nothing. applyConfigType sets it, and reset clears it.
	 */
	private int configType;
	MultiConfigViewAdapter adapter;
	GridView grid;
	private HorizontalScrollView scroller;
	TextView titleView;
	private TextView statusView;
	private Button actionButton;
	private String packageName;
	private GameInfo gameInfo;
	/**
	 * Raw BaseConfigItem entries from the "game_items" bundle key. Non-native models point into
	 * this list through getVariantIndex, while models is read from the "images" key.
	 */
	private List items;
	List models;

	public ConfigSwitcherView(Context context) {
		super(context);

		this.configType = ConfigType.UNDEFINED.getCode();
		inflate(getContext(), LayoutIds.config_switcher, this);
		
		grid = (GridView) this.findViewById(ViewIds.config_grid);

		scroller = (HorizontalScrollView) this
				.findViewById(ViewIds.config_scroller);
		// This listener consumes every touch, so the strip moves only through adapter calls such
		// as moveLeft, moveRight and scrollToPosition, not by dragging.
		scroller.setOnTouchListener(new ConfigViewTouchListener(this));

		titleView = (TextView) this.findViewById(ViewIds.config_title);
		statusView = (TextView) this.findViewById(ViewIds.config_status);
		actionButton = (Button) this.findViewById(ViewIds.config_action_button);

		adapter = new MultiConfigViewAdapter(getContext(), true);
		adapter.setScrollView(scroller);
		// The adapter reports page changes through onSelect on this view, which keeps the status
		// text in step with the visible model.
		adapter.setPageChangeListener(this);
		grid.setAdapter(adapter);

		actionButton.setOnClickListener(this);
	}

	public final void scrollPrevious() {
		if (configType != ConfigType.UNDEFINED.getCode()) {
			adapter.moveRight();
		}
	}

	public final void scrollNext() {
		if (configType != ConfigType.UNDEFINED.getCode()) {
			adapter.moveLeft();
		}
	}
	
	/**
	 * Steps back along SHARE to CUSTOM to DEFAULT. From DEFAULT, or from any other code, nothing
	 * happens.
	 */
	public final void previousConfig() {
		// 第一步的左边是空的
		if (configType != ConfigType.UNDEFINED.getCode()) {

			if (configType == ConfigType.SCREEN_CUSTOM.getCode()) {
				applyConfigType(ConfigType.SCREEN_DEFAULT.getCode());
			} else if (configType == ConfigType.SCREEN_SHARE.getCode()) {
				applyConfigType(ConfigType.SCREEN_CUSTOM.getCode());
			}
		}
	}
	
	public final void nextConfig() {

		if (configType != ConfigType.UNDEFINED.getCode()) {

			if (configType == ConfigType.SCREEN_DEFAULT.getCode()) {
				applyConfigType(ConfigType.SCREEN_CUSTOM.getCode());
			} else if (configType == ConfigType.SCREEN_CUSTOM.getCode()) {
			
				// CUSTOM advances to SHARE only when the database reports a share config for this
				// package. From SHARE there is no further step.
				boolean hasShareConfig = GamepadDbManager.getInstance()
						.hasUseShareConfig(packageName);
				if (hasShareConfig) {
					applyConfigType(ConfigType.SCREEN_SHARE.getCode());
				}
			}
		}
	}

	/**
	 * gameInfo is kept for the support checks in onSelect. With no saved use config, the method
	 * only logs, and configType and the loaded lists stay as they were.
	 */
	public final void bindPackage(String pakageName) {
		this.packageName = pakageName;
		gameInfo = GamepadDbManager.getInstance().getGameInfo(this.packageName);
		GameUseConfig guc = GamepadDbManager.getInstance().getGameUseConfig(packageName);
		if (guc != null) {
			applyConfigType(guc.getConfigType());
		}
		else {
			Logger.getInstance().error("waring!use config is empty");
		}
	}

	/**
	 * The type is stored before the event goes out, so the step and scroll methods use the new
	 * type at once, even though models and items keep their old contents until onLoadFinished
	 * replaces them.
	 */
	private void applyConfigType(int type) {

		this.configType = type;
		Bundle bundle = new Bundle();
		bundle.putString("packageName", packageName);
		bundle.putInt("type", type);
		bundle.putBoolean("isQuickSwitch", true);
		EventDispatcher.getInstance().dispatchEvent(6,
				EventType.LOAD_CONFIG_LIST, bundle);
	}

	public final void applySelection() {
		
		if (adapter == null) {
			return;
		}
		int index = adapter.getCurrentIndex();
		
		// A missing model list or an index past its end ends the method with nothing saved and no
		// sync event dispatched.
		if (models == null || index >= models.size()){
			return;
		}
		MultiConfigViewModel model = ((MultiConfigViewModel) models.get(index));

		// Native and MOGA entries have no backing config item. They are saved with the fixed ids
		// "native" or "moga", version and ranking 0, and the current configType.
		if (model.getType() == MultiConfigViewType.QUICKSWITCH_NATIVE
				|| model.getType() == MultiConfigViewType.QUICKSWITCH_MOGA) {

			String id = "";
			String title = "";
			id = model.getType() == MultiConfigViewType.QUICKSWITCH_NATIVE ? "native"
					: "moga";
			title = model.getType() == MultiConfigViewType.QUICKSWITCH_NATIVE ? "原生模式"
					: "MOGA模式";

			GamepadDbManager.getInstance().saveGameUseConfig(this.packageName,
					id, 0, 0, ConfigType.fromCode(this.configType), title);
		} else {
			// Other models resolve their item through getVariantIndex. When items is null or
			// empty, nothing is saved, but the sync event below is still dispatched.
			if (items != null && items.size() > 0) {
				int realIndex = model.getVariantIndex();
				BaseConfigItem bci = (BaseConfigItem) items.get(realIndex);
				GamepadDbManager.getInstance().saveGameUseConfig(this.packageName,
						bci.getConfigId(), bci.getConfigVersion(),
						bci.getConfigRanking(),
						ConfigType.fromCode(bci.getConfigType()),
						bci.getConfigTitle());
			}
		}

		// JSONObject.put declares a checked JSONException. Any exception here skips the dispatch
		// without logging.
		try {
			JSONObject jo = new JSONObject();
			jo.put("packageName", this.packageName);
			jo.put("userClick", true);
			EventDispatcher.getInstance().dispatchEvent(6,
					EventType.LOAD_AND_SYNC_CONFIG, jo);
		} catch (Exception e) {
		}

	}



	public final int getModelCount() {
		return models == null ? 0 : models.size();
	}

	/**
	 * After a reset the type is UNDEFINED, so scrolling and config stepping stay inert and
	 * getModelCount returns 0 until a new load arrives.
	 */
	public final void reset() {
		adapter.clear();
		titleView.setText("");
		configType = ConfigType.UNDEFINED.getCode();
		items = null;
		models = null;
	}

	@Override
	public final void onClick(View view) {

		if (view.getId() == ViewIds.config_action_button) {
			// The action button hands the bound package name to UIManager.showMessage. If no
			// package was bound, the name is null.
			UIManager.getInstance().showMessage(packageName);
		}
	}

	@Override
	public final void onSelect(int index) {
		// Out-of-range indexes are logged and ignored. This includes the -1 that onLoadFinished
		// passes when no model matches the saved config.
		if (models == null || index < 0 || index >= models.size()) {
			Logger.getInstance().logFormatted(" on switch index %d", index);
			return;
		}
		if (statusView == null) {
			return;
		}

			MultiConfigViewModel configViewModel = (MultiConfigViewModel) models
					.get(index);

			// Category 1 marks a native model, 2 a MOGA model, and 0 any other model.
			int configCategory;

			if (configViewModel.getType() == MultiConfigViewType.QUICKSWITCH_NATIVE)
				configCategory = 1;
			else if (configViewModel.getType() == MultiConfigViewType.QUICKSWITCH_MOGA)
				configCategory = 2;
			else {
				configCategory = 0;
			}

			// Both support flags stay null without gameInfo, so the not-supported messages can
			// only appear once bindPackage has found game info.
			Integer isSupportOriginal = null;
			Integer isSupportMoga = null;
			if (gameInfo != null) {
				isSupportOriginal = gameInfo.getSupportOriginal();
			}
			if (gameInfo != null) {
				isSupportMoga = gameInfo.getSupportMoga();
			}

			String statusText = "";
			// An explicit 0 support flag wins first. For example, a native model with
			// supportOriginal 1, where ADB reports false and RFCOMM reports true, shows the
			// RFCOMM-connected text. A null action result counts as false.
			if (isSupportOriginal != null && isSupportOriginal.intValue() == 0
					&& configCategory == 1) {
				statusText = String.format(getContext().getResources().getString(
						ResourceIds2.mode_not_supported), "原生");
			} else if (isSupportMoga != null && isSupportMoga.intValue() == 0
					&& configCategory == 2) {
				statusText = String.format(getContext().getResources().getString(
						ResourceIds2.mode_not_supported), "MOGA");
			} else if (configCategory == 1) {
				Boolean hasAdb = (Boolean) EventDispatcher.getInstance()
						.invokeAction(ActionType.GET_HAS_ADB_GAMEPAD);
				boolean rs = hasAdb != null ? hasAdb.booleanValue() : false;
				if (rs) {
					statusText = getContext().getResources().getString(ResourceIds2.adb_gamepad_connected);
				} else {
					Boolean hasRfcomm = (Boolean) EventDispatcher.getInstance()
							.invokeAction(ActionType.GET_HAS_RFCOMM_GAMEPAD);
					rs = hasRfcomm != null ? hasRfcomm.booleanValue() : false;
					if (rs) {
						statusText = getContext().getResources().getString(ResourceIds2.rfcomm_gamepad_connected);
					}
				}
			}

			// For ordinary configs the status shows the daemon-not-connected text only when the
			// daemon action returns false or null. Otherwise the empty string clears any earlier
			// status.
			if (configCategory == 0) {
				Boolean isConnected = (Boolean) EventDispatcher.getInstance()
						.invokeAction(ActionType.GET_DAEMON_IS_CONNECTED);
				boolean rs = isConnected != null ? isConnected.booleanValue()
						: false;
				if (!rs) {
					statusText = getContext().getResources().getString(ResourceIds2.daemon_not_connected);
				}
			}
			this.statusView.setText(String.valueOf(statusText));
		
	}

	/**
	 * Each call replaces both lists, even with null values. The UI update is posted only when the
	 * models list is present.
	 */
	public final void onLoadFinished(Bundle bundle) {

		if (bundle == null) {
			return;
		}
		Logger.getInstance().error("onloader finished");
		
		items = (List) bundle.getSerializable("game_items");
		models = (List) bundle.getSerializable("images");
		int index = -1;
		if (models != null) {
			
			GameUseConfig guc = GamepadDbManager.getInstance().getGameUseConfig(
					this.packageName);
			if (guc != null) {
				String id = guc.getConfigId();
				if (models != null) {
					if (models.size() > 0) {
						for (int i = 0; i < models.size(); i++) {
							MultiConfigViewModel currentItem = (MultiConfigViewModel) models
									.get(i);
								// Native and MOGA saves match a model whose title equals the id
								// and whose order index equals the saved config type. Other saves
								// match on title and on ranking against the group index. The first
								// match wins.
								if ((id.equals("native")) || (id.equals("moga"))) {
									if ((id.equals(currentItem.getTitle())) && (guc.getConfigType() == currentItem.getOrderIndex()))
									{
										index = i;
										break;
									}
								} else if ((id.equals(currentItem.getTitle()))
										&& (guc.getConfigRanking() == currentItem.getGroupIndex())) {
									index = i;
									break;
								}
							
						}
					}
				}
			}					

			// The view is refreshed through runOnUi rather than directly. The index is -1 when
			// nothing matched, and the update task's onSelect call then only logs it.
			UIManager.getInstance().runOnUi(
					new ConfigViewUpdateTask(this, index));

		}
	}
}
