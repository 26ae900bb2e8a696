/*
 * Runs the full-screen editor for a game's on-screen gamepad mapping. It has a list mode that
 * shows saved configurations in a horizontal grid, and an edit mode where every controller button,
 * stick direction, thumb click, joystick, D-pad and combo has a draggable view placed by
 * percentages of the usable screen. Lists load in two steps: loadConfigList dispatches an event
 * and onConfigListLoaded receives the result. applyModel lays a KeyConfigModel out onto the views,
 * and saveAllItems writes the view state back into that model before saveConfig persists it. The
 * fields configModel, editing, busy, currentType, gameItems and selectedIndex link the click
 * handlers, the item callbacks and the controller key and motion handlers. A physical controller
 * press moves its button onto whichever placeholder ("question") view is selected.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ResourceIds2;
import com.prirevo.gamepad.service.download.TaskExecutor;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem.DpadDirection;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem.ItemType;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.configmanager.task.ConfigFetchTask;
import com.prirevo.gamepad.service.configmanager.task.TaskScheduler;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.db.model.GameUseConfig;
import com.prirevo.gamepad.service.db.model.UseShareConfigItem;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;
import com.prirevo.gamepad.service.inputdevice.event.MotionEvent2;
import com.prirevo.gamepad.service.inputdevice.utils.AxisUtil;
import com.prirevo.gamepad.service.inputdevice.utils.ButtonUtil;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback.ConfigItemListener;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.task.SaveItemTask;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewAdapter;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewAdapter.ConfigListType;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.listener.OnChangeListener;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.ShareConfigManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.ShareImageButton;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task.ResultCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.button.DragButton;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ApertureTypeView.ApertureType;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageSwitcher;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView.ButtonImageMode;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView2;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.JoystickImageView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.JoystickImageView.JoystickType;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.ConfigPrefs;
import com.prirevo.gamepad.service.util.DateUtil;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the click listener of almost every child control and as the adapter's item
 * action listener, so onClick, onChange and onRemove receive the user's choices, and the item
 * views report back through the listener methods further down.
 */
public class ConfigSettingView extends FrameLayout implements
		View.OnClickListener, ConfigItemListener, OnChangeListener,
		ResultCallback {
	/**
	 * Shifts the menu button's hit rectangle in onUpdate. A dragged item released inside the
	 * shifted rectangle is deleted. The value is 10 dp converted to pixels once, when the class
	 * loads.
	 */
	private static final int EDGE_OFFSET = DeviceInfo.dipToPx(10.0f);
	/**
	 * Pixel sizes read once from ConfigPrefs in initViews. They stay zero until then, so
	 * menuLayoutParams and every addView below depend on initViews reading them first.
	 */
	private int menuWidth = 0;
	private int menuHeight = 0;
	private int buttonWidth = 0;
	private int buttonHeight = 0;
	/**
	 * Slide views are added as squares of slideWidth on both sides, while applyItem positions them
	 * with slideWidth across and slideHeight down.
	 */
	private int slideWidth = 0;
	private int slideHeight = 0;
	private int hintWidth = 0;
	private int hintHeight = 0;

	/**
	 * True only when the last loadConfigList asked for the custom type. The save button persists
	 * edits only in that case; on default or share lists it shows a prompt instead.
	 */
	private boolean isCustomType = false;

	private Button faqButton;

	/**
	 * Text color for saveButton1 while there are unsaved edits; inactiveColor is used otherwise.
	 */
	private int highlightColor = Color.parseColor("#EEEE00");
	private int inactiveColor = Color.WHITE;

	/**
	 * Set by markEditing and markEditingVisible whenever a view changes. Cleared by saveConfig and
	 * resetState. It decides whether save persists anything and whether cancel asks for
	 * confirmation.
	 */
	private boolean editing = false;

	private ButtonImageView btnA;
	private ButtonImageView2 slideA;
	private ButtonImageView btnB;
	private ButtonImageView2 slideB;
	private ButtonImageView btnX;
	private ButtonImageView2 slideX;
	private ButtonImageView btnY;
	private ButtonImageView2 slideY;
	private ButtonImageView btnL1;
	private ButtonImageView2 slideL1;
	private ButtonImageView btnR1;
	private ButtonImageView2 slideR1;
	private ButtonImageView btnR2;
	private ButtonImageView2 slideR2;
	private ButtonImageView btnL2;
	private ButtonImageView2 slideL2;

	private ButtonImageView btnDpadLeft;
	private ButtonImageView btnDpadDown;
	private ButtonImageView btnDpadRight;
	private ButtonImageView btnDpadUp;
	private ButtonImageView2 slideDpadUp;
	private ButtonImageView2 slideDpadRight;
	private ButtonImageView2 slideDpadDown;
	private ButtonImageView2 slideDpadLeft;

	private ButtonImageView btnAxisUp;
	private ButtonImageView btnAxisDown;
	private ButtonImageView btnAxisLeft;
	private ButtonImageView btnAxisRight;
	private ButtonImageView2 slideAxisUp;
	private ButtonImageView2 slideAxisDown;
	private ButtonImageView2 slideAxisLeft;
	private ButtonImageView2 slideAxisRight;

	private ButtonImageView btnRightAxisUp;
	private ButtonImageView btnRightAxisDown;
	private ButtonImageView btnRightAxisLeft;
	private ButtonImageView btnRightAxisRight;
	private ButtonImageView2 slideRightAxisUp;
	private ButtonImageView2 slideRightAxisDown;
	private ButtonImageView2 slideRightAxisLeft;
	private ButtonImageView2 slideRightAxisRight;

	private ButtonImageView btnLeftThumb;
	private ButtonImageView btnRightThumb;
	private ButtonImageView2 slideLeftThumb;
	private ButtonImageView2 slideRightThumb;

	private JoystickImageView leftJoystick;
	private JoystickImageView rightJoystick;
	private JoystickImageView dpadJoystick;

	/**
	 * The model being edited. loadAndSync and resetState set it to null, which is why
	 * saveAllItems, onUpdate, updateTitle and isDuplicate all check it first.
	 */
	private KeyConfigModel configModel;

	/**
	 * Maps view tags of the form "combo_N" to their ButtonImageSwitcher. hideAllViews removes
	 * every entry from both the frame and the map.
	 */
	private Map comboButtons = new HashMap();

	/**
	 * Cap used by onInputSelect: a new combo is refused when size + 1 would exceed 16, so at most
	 * 16 combos exist at once.
	 */
	private int totalButtonCount = 16;
	/**
	 * Counter that builds unique combo tags. hideAllViews and applyModel reset it to 0, but
	 * deleting a combo does not decrement it, so tags are not reused within one editing pass.
	 */
	private int comboCount = 0;

	private String packageName;
	/**
	 * Position in gameItems of the config being opened or deleted; -1 means none. onChange and
	 * onRemove set it, and handleDelete and reloadSelected read it.
	 */
	private int selectedIndex = -1;
	/** current selected config item */
	private BaseConfigItem currentItem;
	/**
	 * The config chosen for deletion by onRemove, or the current item when saveConfig finds an
	 * empty model. handleDelete passes it to SaveItemTask.
	 */
	private BaseConfigItem selectedItem;
	/**
	 * Set by onConfigListLoaded. loadConfigList sets it to null while a load is pending, and
	 * onChange and handleDelete check for that.
	 */
	private List gameItems;
	private List imageList;
	/**
	 * Set from outside through setBusy. While true, saveConfig shows a toast and returns false,
	 * and onChange will not create a new config.
	 */
	private boolean busy;

	/**
	 * The delete-confirmation popup is inflated once in initViews, attached by onRemove and
	 * detached by removePopup.
	 */
	private TextView popupText;
	private Button popupConfirm;
	private Button popupCancel;
	private View popupView;

	private Button pcButton;
	/**
	 * Mirrors the flag passed to updatePcButton. A PC-button click stops the check when true and
	 * opens the scanner when false.
	 */
	private boolean pcChecking = false;

	private Button shareConfigButton;

	private Button backButton;
	/**
	 * DragButtons created in code with the fixed ids 1005 to 1008 that onClick compares against.
	 * Changing an id here means changing the matching onClick branch.
	 */
	private DragButton saveButton1;
	private DragButton saveButton2;
	private DragButton applyButton;
	private HorizontalScrollView scrollView;
	private GridView gridView;
	private DragButton btnSave;
	private ImageView hintImage;
	private Button defaultButton;
	private Button customButton;
	MultiConfigViewAdapter adapter;

	/**
	 * Refreshed in refresh from the database. It controls the default tab's visibility and lets
	 * handleDelete fall back to the first default config.
	 */
	private boolean hasDefaultConfig = false;
	private ArrayList defaultConfigs;

	/**
	 * Placeholder views created for the BUTTON input type or by swapQuestion. hideAllViews
	 * detaches all of them from the frame.
	 */
	private List questionButtons = new ArrayList();

	/**
	 * The placeholder that the next physical key or hat press is assigned to, via swapQuestion.
	 * selectButton sets it and reset clears it.
	 */
	private ButtonImageView selectedButton = null;

	private ConfigType currentType = ConfigType.SCREEN_CUSTOM;

	/**
	 * The in-use record loaded by refreshType. handleDelete sets it to null when the last custom
	 * config goes, and setShareState reads that to decide whether to show the share list.
	 */
	private GameUseConfig useConfig;

	ShareImageButton shareButton;
	private Button helpButton;

	/**
	 * Two labels for saveButton1: the plain one, and the one shown after an edit.
	 */
	private String normalLabel = "";
	private String editingLabel = "";

	private ImageView avatarView;
	private TextView updateTimeText;
	private TextView contributorText;

	/**
	 * Both constructors run initViews, so every child view and field set there exists as soon as
	 * construction returns.
	 */
	public ConfigSettingView(Context context) {
		super(context);
		initViews(context);
	}

	public ConfigSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Inflates the static layout into this frame and wires its header buttons. It then creates the
	 * save-row buttons, one touch view and one slide view per controller input, three joystick
	 * views, the menu button, the hint image, the grid adapter and the delete popup. Order
	 * matters: sizes come from ConfigPrefs before any view is sized, and the hint image and avatar
	 * views must exist before hideAllViews and hideAvatarInfo touch them.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				LayoutIds.configSettingView, this);

		defaultButton = (Button) layout.findViewById(ViewIds.btnDefault);
		defaultButton.setOnClickListener(this);
		customButton = (Button) layout.findViewById(ViewIds.btnCustom);
		customButton.setOnClickListener(this);

		shareButton = (ShareImageButton) layout.findViewById(ViewIds.btnShare);
		shareButton.setOnClickListener(this);

		backButton = (Button) layout.findViewById(ViewIds.btnBack);
		backButton.setOnClickListener(this);
		pcButton = (Button) layout.findViewById(ViewIds.btnPc);
		pcButton.setOnClickListener(this);
		pcButton.setVisibility(View.GONE);

		shareConfigButton = (Button) layout.findViewById(ViewIds.btnShareConfig);
		shareConfigButton.setOnClickListener(this);

		helpButton = (Button) layout.findViewById(ViewIds.btnHelp);
		helpButton.setOnClickListener(this);

		faqButton = (Button) layout.findViewById(ViewIds.btnFaq);
		faqButton.setOnClickListener(this);

		// Read before menuLayoutParams and the addView calls below, which size views from these
		// fields.
		menuWidth = ConfigPrefs.getInstance(getContext()).getMenuWidth();
		menuHeight = ConfigPrefs.getInstance(getContext()).getMenuHeight();

		hintWidth = ConfigPrefs.getInstance(getContext()).getHintWidth();
		hintHeight = ConfigPrefs.getInstance(getContext()).getHintHeight();
		slideWidth = ConfigPrefs.getInstance(getContext()).getSlideWidth();
		slideHeight = ConfigPrefs.getInstance(getContext()).getSlideHeight();

		buttonWidth = ConfigPrefs.getInstance(getContext()).getButtonWidth();
		buttonHeight = ConfigPrefs.getInstance(getContext()).getButtonHeight();

		saveButton1 = new DragButton(getContext());
		saveButton1.setBackgroundResource(ResourceIds.dragButtonBg);
		saveButton1.setOnClickListener(this);
		// 1005 is matched in onClick as the save action; 1006, 1007 and 1008 below are matched the
		// same way.
		saveButton1.setId(1005);
		normalLabel = getResources().getString(ResourceIds2.saveLabel);
		editingLabel = getResources().getString(ResourceIds2.saveEditedLabel);
		saveButton1.setLabelText(normalLabel);
		saveButton1.setTextColor(Color.WHITE);
		saveButton2 = new DragButton(getContext());
		saveButton2.setBackgroundResource(ResourceIds.dragButtonBg);
		saveButton2.setOnClickListener(this);
		saveButton2.setId(1007);
		saveButton2.setLabelText(getResources().getString(ResourceIds2.cancelLabel));
		saveButton2.setTextColor(Color.WHITE);
		btnSave = new DragButton(getContext());
		btnSave.setOnClickListener(this);
		btnSave.setBackgroundResource(ResourceIds.dragButtonBg);
		btnSave.setId(1006);
		btnSave.setTextColor(Color.WHITE);
		btnSave.setLabelText(getResources().getString(ResourceIds2.saveItemsLabel));
		applyButton = new DragButton(getContext());
		applyButton.setOnClickListener(this);
		applyButton.setBackgroundResource(ResourceIds.dragButtonBg);
		applyButton.setId(1008);
		applyButton.setTextColor(Color.WHITE);
		applyButton.setLabelText(getResources().getString(ResourceIds2.applyLabel));

		// Only the 70 x 35 dp size is set here. layoutSaveButtons later moves the four buttons
		// into a row with moveTo.
		int saveBtnW = DeviceInfo.dipToPx(70.0f);
		int saveBtnH = DeviceInfo.dipToPx(35.0f);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				saveBtnW, saveBtnH);
		addView(saveButton2, params2);

		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				saveBtnW, saveBtnH);
		addView(saveButton1, params1);

		FrameLayout.LayoutParams uploadParams = new FrameLayout.LayoutParams(
				saveBtnW, saveBtnH);
		addView(btnSave, uploadParams);

		FrameLayout.LayoutParams applyParams = new FrameLayout.LayoutParams(
				saveBtnW, saveBtnH);
		addView(applyButton, applyParams);

		// The save row stays hidden until setButtonsVisible or setLayoutMode shows it.
		saveButton1.setVisibility(View.INVISIBLE);
		saveButton2.setVisibility(View.INVISIBLE);
		btnSave.setVisibility(View.INVISIBLE);
		applyButton.setVisibility(View.INVISIBLE);

		// Each input gets a touch view (built with this as owner and its key code) and a slide
		// view. The tags set here are the strings that showSlideFor, applyMode and setSizeFor
		// match. The "key" and "slide" prefixes are also tested in syncSlide and
		// applyButtonLayout.
		btnA = new ButtonImageView(getContext(), this,
				"btn_a", KeyEvent.KEYCODE_BUTTON_A);
		btnA.setTag("keyA");
		slideA = new ButtonImageView2(getContext(),
				"btn_a", KeyEvent.KEYCODE_BUTTON_A);
		slideA.setTag("slideA");

		btnB = new ButtonImageView(getContext(), this,
				"btn_b", KeyEvent.KEYCODE_BUTTON_B);
		btnB.setTag("keyB");
		slideB = new ButtonImageView2(getContext(),
				"btn_b", KeyEvent.KEYCODE_BUTTON_B);
		slideB.setTag("slideB");

		btnX = new ButtonImageView(getContext(), this,
				"btn_x", KeyEvent.KEYCODE_BUTTON_X);
		btnX.setTag("keyX");
		slideX = new ButtonImageView2(getContext(),
				"btn_x", KeyEvent.KEYCODE_BUTTON_X);
		slideX.setTag("slideX");

		btnY = new ButtonImageView(getContext(), this,
				"btn_y", KeyEvent.KEYCODE_BUTTON_Y);
		btnY.setTag("keyY");

		slideY = new ButtonImageView2(getContext(),
				"btn_y", KeyEvent.KEYCODE_BUTTON_Y);
		slideY.setTag("slideY");

		btnL1 = new ButtonImageView(getContext(), this,
				"btn_l1", KeyEvent.KEYCODE_BUTTON_L1);
		btnL1.setTag("keyL1");
		slideL1 = new ButtonImageView2(getContext(),
				"btn_l1", KeyEvent.KEYCODE_BUTTON_L1);
		slideL1.setTag("slideL1");

		btnR1 = new ButtonImageView(getContext(), this,
				"btn_r1", KeyEvent.KEYCODE_BUTTON_R1);
		btnR1.setTag("keyR1");
		slideR1 = new ButtonImageView2(getContext(),
				"btn_r1", KeyEvent.KEYCODE_BUTTON_R1);
		slideR1.setTag("slideR1");

		btnL2 = new ButtonImageView(getContext(), this,
				"btn_l2", KeyEvent.KEYCODE_BUTTON_L2);
		btnL2.setTag("keyL2");
		slideL2 = new ButtonImageView2(getContext(),
				"btn_l2", KeyEvent.KEYCODE_BUTTON_L2);
		slideL2.setTag("slideL2");

		btnR2 = new ButtonImageView(getContext(), this,
				"btn_r2", KeyEvent.KEYCODE_BUTTON_R2);
		btnR2.setTag("keyR2");
		slideR2 = new ButtonImageView2(getContext(),
				"btn_r2", KeyEvent.KEYCODE_BUTTON_R2);
		slideR2.setTag("slideR2");

		btnDpadDown = new ButtonImageView(getContext(), this,
				"dpad_down", KeyEvent.KEYCODE_DPAD_DOWN);
		btnDpadDown.setTag("keyDown");
		slideDpadDown = new ButtonImageView2(getContext(),
				"dpad_down", KeyEvent.KEYCODE_DPAD_DOWN);
		slideDpadDown.setTag("slideDown");

		btnDpadLeft = new ButtonImageView(getContext(), this,
				"dpad_left", KeyEvent.KEYCODE_DPAD_LEFT);
		btnDpadLeft.setTag("keyLeft");
		slideDpadLeft = new ButtonImageView2(getContext(),
				"dpad_left", KeyEvent.KEYCODE_DPAD_LEFT);
		slideDpadLeft.setTag("slideLeft");

		btnDpadRight = new ButtonImageView(getContext(), this,
				"dpad_right", KeyEvent.KEYCODE_DPAD_RIGHT);
		btnDpadRight.setTag("keyRight");
		slideDpadRight = new ButtonImageView2(getContext(),
				"dpad_right", KeyEvent.KEYCODE_DPAD_RIGHT);
		slideDpadRight.setTag("slideRight");

		btnDpadUp = new ButtonImageView(getContext(), this,
				"dpad_up", KeyEvent.KEYCODE_DPAD_UP);
		btnDpadUp.setTag("keyUp");
		slideDpadUp = new ButtonImageView2(getContext(),
				"dpad_up", KeyEvent.KEYCODE_DPAD_UP);
		slideDpadUp.setTag("slideUp");

		// The stick-direction views reuse the D-pad key codes. They are told apart from the D-pad
		// views only by their name string and tag.
		btnAxisUp = new ButtonImageView(getContext(), this,
				"axis_up", KeyEvent.KEYCODE_DPAD_UP);
		btnAxisUp.setTag("keyAxisUp");
		slideAxisUp = new ButtonImageView2(getContext(),
				"axis_up", KeyEvent.KEYCODE_DPAD_UP);
		slideAxisUp.setTag("slideAxisUp");
		
		btnAxisDown = new ButtonImageView(getContext(), this,
				"axis_down", KeyEvent.KEYCODE_DPAD_DOWN);
		btnAxisDown.setTag("keyAxisDown");
		slideAxisDown = new ButtonImageView2(getContext(),
				"axis_down", KeyEvent.KEYCODE_DPAD_DOWN);
		slideAxisDown.setTag("slideAxisDown");

		btnAxisLeft = new ButtonImageView(getContext(), this,
				"axis_left", KeyEvent.KEYCODE_DPAD_LEFT);
		btnAxisLeft.setTag("keyAxisLeft");
		slideAxisLeft = new ButtonImageView2(getContext(),
				"axis_left", KeyEvent.KEYCODE_DPAD_LEFT);
		slideAxisLeft.setTag("slideAxisLeft");

		btnAxisRight = new ButtonImageView(getContext(), this,
				"axis_right", KeyEvent.KEYCODE_DPAD_RIGHT);
		btnAxisRight.setTag("keyAxisRight");
		slideAxisRight = new ButtonImageView2(getContext(),
				"axis_right", KeyEvent.KEYCODE_DPAD_RIGHT);
		slideAxisRight.setTag("slideAxisRight");

		btnRightAxisUp = new ButtonImageView(getContext(), this,
				"axis_r_up", KeyEvent.KEYCODE_DPAD_UP);
		btnRightAxisUp.setTag("keyRightAxisUp");
		slideRightAxisUp = new ButtonImageView2(getContext(),
				"axis_r_up", KeyEvent.KEYCODE_DPAD_UP);
		slideRightAxisUp.setTag("slideRightAxisUp");

		btnRightAxisDown = new ButtonImageView(getContext(), this,
				"axis_r_down", KeyEvent.KEYCODE_DPAD_DOWN);
		btnRightAxisDown.setTag("keyRightAxisDown");
		slideRightAxisDown = new ButtonImageView2(getContext(),
				"axis_r_down", KeyEvent.KEYCODE_DPAD_DOWN);
		slideRightAxisDown.setTag("slideRightAxisDown");

		btnRightAxisLeft = new ButtonImageView(getContext(), this,
				"axis_r_left", KeyEvent.KEYCODE_DPAD_LEFT);
		btnRightAxisLeft.setTag("keyRightAxisLeft");
		slideRightAxisLeft = new ButtonImageView2(getContext(),
				"axis_r_left", KeyEvent.KEYCODE_DPAD_LEFT);
		slideRightAxisLeft.setTag("slideRightAxisLeft");

		btnRightAxisRight = new ButtonImageView(getContext(), this,
				"axis_r_right", KeyEvent.KEYCODE_DPAD_RIGHT);
		btnRightAxisRight.setTag("keyRightAxisRight");
		slideRightAxisRight = new ButtonImageView2(getContext(),
				"axis_r_right", KeyEvent.KEYCODE_DPAD_RIGHT);
		slideRightAxisRight.setTag("slideRightAxisRight");

		leftJoystick = new JoystickImageView(getContext(),
				"joy_left");
		leftJoystick.setTag("leftJoystick");
		rightJoystick = new JoystickImageView(getContext(),
				"joy_right");
		rightJoystick.setTag("rightJoystick");

		// The thumb slide views are built without a key code, unlike the other slide views.
		btnLeftThumb = new ButtonImageView(getContext(), this,
				"axis_thumbl", KeyEvent.KEYCODE_BUTTON_THUMBL);
		btnLeftThumb.setTag("keyLeftAxisThumbl");
		slideLeftThumb = new ButtonImageView2(getContext(),
				"axis_thumbl");
		slideLeftThumb.setTag("slideLeftAxisThumbl");

		btnRightThumb = new ButtonImageView(getContext(), this,
				"axis_thumbr", KeyEvent.KEYCODE_BUTTON_THUMBR);
		btnRightThumb.setTag("keyRightAxisThumbr");
		slideRightThumb = new ButtonImageView2(getContext(),
				"axis_thumbr");
		slideRightThumb.setTag("slideRightAxisThumbr");

		dpadJoystick = new JoystickImageView(getContext(),
				"dpad");
		dpadJoystick.setTag("dpad");

		// Ids 1000 and 1001 are how setJoystickSelected, onJoystickDirection, resetJoystickShape
		// and placeJoystick tell the left and right joystick apart. The D-pad joystick has no id
		// set here and is matched by none of those checks.
		leftJoystick.setId(1000);
		rightJoystick.setId(1001);

		Resources res = getResources();

		btnA.setImages(res.getDrawable(ResourceIds.btnA),
				res.getDrawable(ResourceIds.btnFrame));
		slideA.setImage(res.getDrawable(ResourceIds.btnA));

		btnB.setImages(res.getDrawable(ResourceIds.btnB),
				res.getDrawable(ResourceIds.btnFrame));
		slideB.setImage(res.getDrawable(ResourceIds.btnB));

		btnX.setImages(res.getDrawable(ResourceIds.btnX),
				res.getDrawable(ResourceIds.btnFrame));
		slideX.setImage(res.getDrawable(ResourceIds.btnX));

		btnY.setImages(res.getDrawable(ResourceIds.btnY),
				res.getDrawable(ResourceIds.btnFrame));
		slideY.setImage(res.getDrawable(ResourceIds.btnY));

		btnL1.setImages(res.getDrawable(ResourceIds.btnL1),
				res.getDrawable(ResourceIds.btnFrame));
		slideL1.setImage(res.getDrawable(ResourceIds.btnL1));

		btnR1.setImages(res.getDrawable(ResourceIds.btnR1),
				res.getDrawable(ResourceIds.btnFrame));
		slideR1.setImage(res.getDrawable(ResourceIds.btnR1));

		btnL2.setImages(res.getDrawable(ResourceIds.btnL2),
				res.getDrawable(ResourceIds.btnFrame));
		slideL2.setImage(res.getDrawable(ResourceIds.btnL2));

		btnR2.setImages(res.getDrawable(ResourceIds.btnR2),
				res.getDrawable(ResourceIds.btnFrame));
		slideR2.setImage(res.getDrawable(ResourceIds.btnR2));

		btnAxisUp.setImages(res.getDrawable(ResourceIds.axisUp),
				res.getDrawable(ResourceIds.btnFrame));
		slideAxisUp.setImage(res.getDrawable(ResourceIds.axisUp));

		btnAxisDown.setImages(res.getDrawable(ResourceIds.axisDown),
				res.getDrawable(ResourceIds.btnFrame));
		slideAxisDown.setImage(res.getDrawable(ResourceIds.axisDown));

		btnAxisLeft.setImages(res.getDrawable(ResourceIds.axisLeft),
				res.getDrawable(ResourceIds.btnFrame));
		slideAxisLeft.setImage(res.getDrawable(ResourceIds.axisLeft));

		btnAxisRight.setImages(res.getDrawable(ResourceIds.axisRight),
				res.getDrawable(ResourceIds.btnFrame));
		slideAxisRight.setImage(res.getDrawable(ResourceIds.axisRight));

		btnRightAxisUp.setImages(res.getDrawable(ResourceIds.axisRightUp),
				res.getDrawable(ResourceIds.btnFrame));
		slideRightAxisUp.setImage(res.getDrawable(ResourceIds.axisRightUp));

		btnRightAxisDown.setImages(res.getDrawable(ResourceIds.axisRightDown),
				res.getDrawable(ResourceIds.btnFrame));
		slideRightAxisDown.setImage(res.getDrawable(ResourceIds.axisRightDown));

		btnRightAxisLeft.setImages(res.getDrawable(ResourceIds.axisRightLeft),
				res.getDrawable(ResourceIds.btnFrame));
		slideRightAxisLeft.setImage(res.getDrawable(ResourceIds.axisRightLeft));

		btnRightAxisRight.setImages(res.getDrawable(ResourceIds.axisRightRight),
				res.getDrawable(ResourceIds.btnFrame));
		slideRightAxisRight.setImage(res.getDrawable(ResourceIds.axisRightRight));

		btnDpadUp.setImages(res.getDrawable(ResourceIds.dpadUp),
				res.getDrawable(ResourceIds.btnFrame));
		slideDpadUp.setImage(res.getDrawable(ResourceIds.dpadUp));

		btnDpadDown.setImages(res.getDrawable(ResourceIds.dpadDown),
				res.getDrawable(ResourceIds.btnFrame));
		slideDpadDown.setImage(res.getDrawable(ResourceIds.dpadDown));

		btnDpadLeft.setImages(res.getDrawable(ResourceIds.dpadLeft),
				res.getDrawable(ResourceIds.btnFrame));
		slideDpadLeft.setImage(res.getDrawable(ResourceIds.dpadLeft));

		btnDpadRight.setImages(res.getDrawable(ResourceIds.dpadRight),
				res.getDrawable(ResourceIds.btnFrame));
		slideDpadRight.setImage(res.getDrawable(ResourceIds.dpadRight));

		btnLeftThumb.setImages(res.getDrawable(ResourceIds.thumbLeft),
				res.getDrawable(ResourceIds.btnFrame));
		slideLeftThumb.setImage(res.getDrawable(ResourceIds.thumbLeft));

		btnRightThumb.setImages(res.getDrawable(ResourceIds.thumbRight),
				res.getDrawable(ResourceIds.btnFrame));
		slideRightThumb.setImage(res.getDrawable(ResourceIds.thumbRight));

		leftJoystick.setImages(res.getDrawable(ResourceIds.joystickLeft),
				res.getDrawable(ResourceIds.btnFrame));
		rightJoystick.setImage(res.getDrawable(ResourceIds.joystickRight));
		dpadJoystick.setImage(res.getDrawable(ResourceIds.dpad));

		// The menu button also acts as the drop target for deletion in onUpdate. setMenuIcon swaps
		// its background between the menu and delete icons.
		menuButton = new DragButton(getContext());
		ViewUtils.setBackground(menuButton, getResources().getDrawable(
				ResourceIds.menuIcon));
		FrameLayout.LayoutParams layoutParams = menuLayoutParams();
		addView(menuButton, layoutParams);
		menuButton.setOnClickListener(this);
		// onClick reloads the configs through UIManager when id 1004 is clicked.
		menuButton.setId(1004);
		menuButton.setVisibility(View.INVISIBLE);

		// Touch and slide views get one listener class, the two stick joysticks another and the
		// D-pad joystick a third. Each is constructed with this view.
		bindButtonClick(btnA);
		bindButtonClick(slideA);
		bindButtonClick(btnB);
		bindButtonClick(slideB);
		bindButtonClick(btnX);
		bindButtonClick(slideX);
		bindButtonClick(btnY);
		bindButtonClick(slideY);
		bindButtonClick(btnL1);
		bindButtonClick(slideL1);
		bindButtonClick(btnR1);
		bindButtonClick(slideR1);
		bindButtonClick(btnR2);
		bindButtonClick(slideR2);
		bindButtonClick(btnL2);
		bindButtonClick(slideL2);
		bindButtonClick(btnDpadDown);
		bindButtonClick(slideDpadDown);
		bindButtonClick(btnDpadUp);
		bindButtonClick(slideDpadUp);
		bindButtonClick(btnDpadLeft);
		bindButtonClick(slideDpadLeft);
		bindButtonClick(btnDpadRight);
		bindButtonClick(slideDpadRight);
		
		bindButtonClick(btnAxisLeft);
		bindButtonClick(slideAxisLeft);
		bindButtonClick(btnAxisUp);
		bindButtonClick(slideAxisUp);
		bindButtonClick(btnAxisDown);
		bindButtonClick(slideAxisDown);
		bindButtonClick(btnAxisRight);
		bindButtonClick(slideAxisRight);
		
		bindButtonClick(btnRightAxisLeft);
		bindButtonClick(slideRightAxisLeft);
		bindButtonClick(btnRightAxisUp);
		bindButtonClick(slideRightAxisUp);
		bindButtonClick(btnRightAxisDown);
		bindButtonClick(slideRightAxisDown);
		bindButtonClick(btnRightAxisRight);
		bindButtonClick(slideRightAxisRight);
		
		bindButtonClick(btnLeftThumb);
		bindButtonClick(slideLeftThumb);
		bindButtonClick(btnRightThumb);
		bindButtonClick(slideRightThumb);
		
		bindActionClick(leftJoystick);
		bindActionClick(rightJoystick);
		dpadJoystick.setOnClickListener(new ConfigSettingClickListener(this));

		// Registers this view for the item callbacks of each touch, slide and joystick view.
		btnA.setListener(this);
		btnB.setListener(this);
		btnX.setListener(this);
		btnY.setListener(this);
		btnR1.setListener(this);
		btnR2.setListener(this);
		btnL1.setListener(this);
		btnL2.setListener(this);
		btnDpadLeft.setListener(this);
		btnDpadRight.setListener(this);
		btnDpadUp.setListener(this);
		btnDpadDown.setListener(this);

		slideA.setListener(this);
		slideB.setListener(this);
		slideX.setListener(this);
		slideY.setListener(this);
		slideR1.setListener(this);
		slideR2.setListener(this);
		slideL1.setListener(this);
		slideL2.setListener(this);
		slideDpadLeft.setListener(this);
		slideDpadRight.setListener(this);
		slideDpadUp.setListener(this);
		slideDpadDown.setListener(this);
		
		leftJoystick.setListener(this);
		rightJoystick.setListener(this);
		dpadJoystick.setListener(this);
		
		btnAxisUp.setListener(this);
		slideAxisUp.setListener(this);
		btnAxisDown.setListener(this);
		slideAxisDown.setListener(this);
		btnAxisRight.setListener(this);
		slideAxisRight.setListener(this);
		btnAxisLeft.setListener(this);
		slideAxisLeft.setListener(this);
		
		btnRightAxisUp.setListener(this);
		slideRightAxisUp.setListener(this);
		btnRightAxisDown.setListener(this);
		slideRightAxisDown.setListener(this);
		btnRightAxisRight.setListener(this);
		slideRightAxisRight.setListener(this);
		btnRightAxisLeft.setListener(this);
		slideRightAxisLeft.setListener(this);
		
		btnLeftThumb.setListener(this);
		slideLeftThumb.setListener(this);
		btnRightThumb.setListener(this);
		slideRightThumb.setListener(this);

		// Child order sets drawing order: views added later are drawn above earlier ones, so the
		// hint and popup added after these appear on top.
		addView(btnA, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideA, new LayoutParams(slideWidth, slideWidth));

		addView(btnB, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideB, new LayoutParams(slideWidth, slideWidth));

		addView(btnX, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideX, new LayoutParams(slideWidth, slideWidth));

		addView(btnY, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideY, new LayoutParams(slideWidth, slideWidth));

		addView(btnL1, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideL1, new LayoutParams(slideWidth, slideWidth));

		addView(btnR1, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideR1, new LayoutParams(slideWidth, slideWidth));

		addView(btnL2, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideL2, new LayoutParams(slideWidth, slideWidth));

		addView(btnR2, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideR2, new LayoutParams(slideWidth, slideWidth));

		addView(btnDpadRight, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideDpadRight, new LayoutParams(slideWidth, slideWidth));

		addView(btnDpadUp, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideDpadUp, new LayoutParams(slideWidth, slideWidth));

		addView(btnDpadLeft, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideDpadLeft, new LayoutParams(slideWidth, slideWidth));

		addView(btnDpadDown, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideDpadDown, new LayoutParams(slideWidth, slideWidth));

		addView(btnAxisUp, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideAxisUp, new LayoutParams(slideWidth, slideWidth));

		addView(btnAxisDown, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideAxisDown, new LayoutParams(slideWidth, slideWidth));

		addView(btnAxisRight, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideAxisRight, new LayoutParams(slideWidth, slideWidth));

		addView(btnAxisLeft, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideAxisLeft, new LayoutParams(slideWidth, slideWidth));
		
		addView(btnRightAxisUp, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideRightAxisUp, new LayoutParams(slideWidth, slideWidth));

		addView(btnRightAxisDown, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideRightAxisDown, new LayoutParams(slideWidth, slideWidth));

		addView(btnRightAxisRight, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideRightAxisRight, new LayoutParams(slideWidth, slideWidth));

		addView(btnRightAxisLeft, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideRightAxisLeft, new LayoutParams(slideWidth, slideWidth));

		addView(btnLeftThumb, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideLeftThumb, new LayoutParams(slideWidth, slideWidth));
		
		addView(btnRightThumb, new LayoutParams(buttonWidth, buttonHeight));
		addView(slideRightThumb, new LayoutParams(slideWidth, slideWidth));

		addView(leftJoystick, new LayoutParams(buttonWidth, buttonHeight));
		addView(rightJoystick, new LayoutParams(buttonWidth, buttonHeight));
		addView(dpadJoystick, new LayoutParams(buttonWidth, buttonHeight));

		// The hint is centered at 52% of usable width and 26% of usable height. For example, on a
		// 1920 x 1080 area with a 400 x 200 hint: leftMargin = 998 - 200 = 798 and topMargin = 280
		// - 100 = 180.
		hintImage = new ImageView(getContext());
		hintImage.setImageDrawable(getResources().getDrawable(
				ResourceIds.configHint));
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
				hintWidth, hintHeight);
		int usableWidth = DeviceInfo.getUsableWidth();
		int usableHeight = DeviceInfo.getUsableHeight();
		layoutParams1.leftMargin = (int) (usableWidth * 0.52f);
		layoutParams1.topMargin = (int) (usableHeight * 0.26f);

		layoutParams1.leftMargin -= (int) ((float) hintWidth / 2f);
		layoutParams1.topMargin -= (int) ((float) hintHeight / 2f);
		// As elsewhere in this class, rightMargin and bottomMargin hold the right and bottom
		// coordinates of the view, not distances from the parent's edges.
		layoutParams1.bottomMargin = layoutParams1.topMargin + hintHeight;
		layoutParams1.rightMargin = layoutParams1.leftMargin + hintWidth;

		hintImage.setVisibility(View.INVISIBLE);
		addView(hintImage, layoutParams1);

		// Runs after the hint image exists, because hideAllViews hides it and also clears
		// comboButtons and questionButtons.
		hideAllViews();

		scrollView = (HorizontalScrollView) layout
				.findViewById(ViewIds.configScrollView);
		gridView = (GridView) layout.findViewById(ViewIds.configGridView);

		// The adapter reports taps and remove requests back to this view through onChange and
		// onRemove.
		adapter = new MultiConfigViewAdapter(getContext());
		adapter.setScrollView(scrollView);
		adapter.setItemActionListener(this);
		gridView.setAdapter(adapter);

		// Inflated without a parent; onRemove attaches it centered when a delete is requested.
		popupView = View.inflate(getContext(),
				LayoutIds.configDeletePopup, null);
		popupConfirm = (Button) popupView
				.findViewById(ViewIds.btnPopupConfirm);
		popupConfirm.setText(ResourceIds2.popupConfirm);
		popupCancel = (Button) popupView
				.findViewById(ViewIds.btnPopupCancel);
		popupCancel.setText(ResourceIds2.popupCancel);
		popupText = (TextView) popupView.findViewById(ViewIds.popupText);
		popupText.setText(ResourceIds2.deleteConfigMessage);
		popupConfirm.setOnClickListener(this);
		popupCancel.setOnClickListener(this);

		// The frame itself listens for clicks. A tap on empty space matches no id in onClick and
		// reaches only its final removePopup, which dismisses an open popup.
		setOnClickListener(this);

		avatarView = (ImageView) layout.findViewById(ViewIds.avatarImage);
		updateTimeText = (TextView) layout.findViewById(ViewIds.updateTimeText);
		contributorText = (TextView) layout.findViewById(ViewIds.contributorText);

		hideAvatarInfo();
	}

	/**
	 * Hides the contributor avatar, update time and contributor name, which onConfigListLoaded
	 * shows only for a default config that has a contributor.
	 */
	private void hideAvatarInfo() {
		avatarView.setVisibility(View.INVISIBLE);
		updateTimeText.setVisibility(View.INVISIBLE);
		contributorText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Centers the menu button at 50% of usable width and 8% of usable height. Example: 1920 x 1080
	 * with a 100 x 100 menu gives center (960, 86), margins left 910 and top 36, right coordinate
	 * 1010 and bottom coordinate 136.
	 */
	private FrameLayout.LayoutParams menuLayoutParams() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				menuWidth, menuHeight);

		int viewLeft = (int) (0.5f * DeviceInfo.getUsableWidth());
		int viewTop = (int) (0.08f * DeviceInfo.getUsableHeight());
		layoutParams.leftMargin = viewLeft - (int) ((float) menuWidth / 2f);
		layoutParams.topMargin = viewTop - (int) ((float) menuHeight / 2f);
		layoutParams.rightMargin = layoutParams.leftMargin + menuWidth;
		layoutParams.bottomMargin = layoutParams.topMargin + menuHeight;
		return layoutParams;
	}

	/**
	 * Each view gets its own listener instance, built with this view.
	 */
	private void bindButtonClick(View view) {
		view.setOnClickListener(new ButtonClickListener(this));
	}

	private void bindActionClick(View view) {
		view.setOnClickListener(new ConfigSettingActionClickListener(this));
	}

	/**
	 * The fixed input views are only hidden so they can be reused. Combo switchers and
	 * placeholders are detached from the frame and both collections are emptied, and comboCount
	 * restarts at 0 so the next combos are tagged from combo_0.
	 */
	public final void hideAllViews() {
		btnA.setVisibility(INVISIBLE);
		slideA.setVisibility(INVISIBLE);

		btnB.setVisibility(INVISIBLE);
		slideB.setVisibility(INVISIBLE);

		btnX.setVisibility(INVISIBLE);
		slideX.setVisibility(INVISIBLE);

		btnY.setVisibility(INVISIBLE);
		slideY.setVisibility(INVISIBLE);

		btnL1.setVisibility(INVISIBLE);
		slideL1.setVisibility(INVISIBLE);

		btnR1.setVisibility(INVISIBLE);
		slideR1.setVisibility(INVISIBLE);

		btnL2.setVisibility(INVISIBLE);
		slideL2.setVisibility(INVISIBLE);

		btnR2.setVisibility(INVISIBLE);
		slideR2.setVisibility(INVISIBLE);

		btnDpadUp.setVisibility(INVISIBLE);
		slideDpadUp.setVisibility(INVISIBLE);

		btnDpadRight.setVisibility(INVISIBLE);
		slideDpadRight.setVisibility(INVISIBLE);

		btnDpadDown.setVisibility(INVISIBLE);
		slideDpadDown.setVisibility(INVISIBLE);

		btnDpadLeft.setVisibility(INVISIBLE);
		slideDpadLeft.setVisibility(INVISIBLE);
		
		leftJoystick.setVisibility(INVISIBLE);
		rightJoystick.setVisibility(INVISIBLE);
		dpadJoystick.setVisibility(INVISIBLE);
		
		btnAxisUp.setVisibility(INVISIBLE);
		slideAxisUp.setVisibility(INVISIBLE);
		btnAxisDown.setVisibility(INVISIBLE);
		slideAxisDown.setVisibility(INVISIBLE);
		btnAxisLeft.setVisibility(INVISIBLE);
		slideAxisLeft.setVisibility(INVISIBLE);
		btnAxisRight.setVisibility(INVISIBLE);
		slideAxisRight.setVisibility(INVISIBLE);
		
		btnRightAxisUp.setVisibility(INVISIBLE);
		slideRightAxisUp.setVisibility(INVISIBLE);
		btnRightAxisDown.setVisibility(INVISIBLE);
		slideRightAxisDown.setVisibility(INVISIBLE);
		btnRightAxisLeft.setVisibility(INVISIBLE);
		slideRightAxisLeft.setVisibility(INVISIBLE);
		btnRightAxisRight.setVisibility(INVISIBLE);
		slideRightAxisRight.setVisibility(INVISIBLE);
		
		btnLeftThumb.setVisibility(INVISIBLE);
		slideLeftThumb.setVisibility(INVISIBLE);
		btnRightThumb.setVisibility(INVISIBLE);
		slideRightThumb.setVisibility(INVISIBLE);
		
		hintImage.setVisibility(INVISIBLE);

		// removeFrom takes this frame, so each switcher detaches its own touch and slide views
		// before the map is cleared.
		for (Object entry : comboButtons.entrySet()) {
			Map.Entry me = (Map.Entry) entry;
			ButtonImageSwitcher buttonView1 = (ButtonImageSwitcher) me
					.getValue();
			buttonView1.removeFrom(this);
		}
		comboButtons.clear();

		comboCount = 0;

		for (int j = 0; j < questionButtons.size(); j++) {
			removeView((View) questionButtons.get(j));
		}
		questionButtons.clear();
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * The visible member of the pair decides what is stored. The touch view wins when both are
	 * visible. When neither is visible, any existing item for the key is left unchanged; removing
	 * it is done in onUpdate.
	 */
	private void saveButtonItem(String key, ButtonImageView btn1,
			ButtonImageView2 btn2) {
		KeyConfigItem item = configModel.getItem(key);
		if (btn1.getVisibility() == View.VISIBLE) {
			if (item == null) {
				// A missing item is created as TOUCH at "0,0" and then overwritten with the real
				// type and content just below.
				item = new KeyConfigItem(key, ItemType.TOUCH, "0,0");
				configModel.addItem(item);
			}
			// Mode mapping: NONE becomes TOUCH, KEY becomes KEY, GESTRUE becomes GESTURE, and
			// every other mode (the left, right and roulette preview modes) becomes KEY_SLIDE.
			ItemType itemType = ItemType.KEY_SLIDE;
			if (btn1.getMode() == ButtonImageMode.NONE) {
				itemType = ItemType.TOUCH;
			} else if (btn1.getMode() == ButtonImageMode.KEY) {
				itemType = ItemType.KEY;
			} else if (btn1.getMode() == ButtonImageMode.GESTRUE) {
				itemType = ItemType.GESTURE;
			}

			item.setType(itemType);
			// KEY content includes the size override set through setOverrideSize; KEY_SLIDE and
			// TOUCH store only the formatted position.
			if (itemType == ItemType.KEY) {
				item.setContent(btn1.formatPositionWithSize());
			} else if (itemType == ItemType.KEY_SLIDE
					|| itemType == ItemType.TOUCH) {
				Logger.getInstance().error(" btn1.formatValue() ###########");
				item.setContent(btn1.formatPosition());
			} else if (itemType == ItemType.GESTURE) {
				String gesture = btn1.gestureToString();
				if (!TextUtils.isEmpty(gesture)) {
					item.setContent(gesture);
				} else {
					// An empty gesture removes the key from the model. The item object is still
					// given a modifier below, but it no longer belongs to the model.
					configModel.removeItem(key);
				}
			}
			item.setModifier(btn1.isSelectedState());

		} else if (btn2.getVisibility() == View.VISIBLE) {
			if (item == null) {
				item = new KeyConfigItem(key, ItemType.SLIDE, "0,0,0");
				configModel.addItem(item);
			}

			item.setType(ItemType.SLIDE);
			item.setContent(btn2.formatPosition());
			item.setModifier(btn2.isSelectedForEdit());
		}
	}

	/**
	 * A hidden joystick leaves its model item as it was. A visible swing joystick is stored as
	 * SWING when its direction is NONE, as the eight-direction D-pad type for EIGHT, and as the
	 * four-direction type otherwise. A non-swing joystick is stored as SLIDE.
	 */
	private void saveJoystickItem(JoystickImageView btn, String key) {
		if (btn.getVisibility() == View.VISIBLE) {
			KeyConfigItem item = configModel.getItem(key);
			String content = btn.formatPosition();
			if (item == null) {
				item = new KeyConfigItem(key, ItemType.SWING, "0,0,0");
				configModel.addItem(item);
			}

			if (btn.getJoystickType() == JoystickType.SWING) {
				if (btn.getDirection() == DpadDirection.NONE) {
					item.setType(ItemType.SWING);
				} else {
					item.setType(btn.getDirection() == DpadDirection.EIGHT ? ItemType.EIGHT_DIRECTIOINS_DAPD
							: ItemType.FOUR_DIRECTIOINS_DAPD);
				}
			} else {
				item.setType(ItemType.SLIDE);
			}
			
			item.setContent(content);
			item.setModifier(btn.isSelectedState());
		}
	}

	/**
	 * Writes every visible input view back into configModel under the same keys that applyModel
	 * reads. It does nothing when no model is loaded, and it changes only the in-memory model;
	 * saveConfig persists it.
	 */
	private void saveAllItems() {
		if (configModel != null) {
			saveButtonItem("btn_a", btnA, slideA);
			saveButtonItem("btn_b", btnB, slideB);
			saveButtonItem("btn_x", btnX, slideX);
			saveButtonItem("btn_y", btnY, slideY);

			saveButtonItem("btn_l1", btnL1, slideL1);
			saveButtonItem("btn_l2", btnL2, slideL2);
			saveButtonItem("btn_r1", btnR1, slideR1);
			saveButtonItem("btn_r2", btnR2, slideR2);

			saveButtonItem("dpad_left", btnDpadLeft, slideDpadLeft);
			saveButtonItem("dpad_down", btnDpadDown, slideDpadDown);
			saveButtonItem("dpad_right", btnDpadRight, slideDpadRight);
			saveButtonItem("dpad_up", btnDpadUp, slideDpadUp);
			
			saveButtonItem("axis_left", btnAxisLeft, slideAxisLeft);
			saveButtonItem("axis_right", btnAxisRight, slideAxisRight);
			saveButtonItem("axis_up", btnAxisUp, slideAxisUp);
			saveButtonItem("axis_down", btnAxisDown, slideAxisDown);
			
			saveButtonItem("axis_thumbl", btnLeftThumb, slideLeftThumb);
			saveButtonItem("axis_thumbr", btnRightThumb, slideRightThumb);


			saveButtonItem("axis_r_left", btnRightAxisLeft, slideRightAxisLeft);
			saveButtonItem("axis_r_right", btnRightAxisRight, slideRightAxisRight);
			saveButtonItem("axis_r_up", btnRightAxisUp, slideRightAxisUp);
			saveButtonItem("axis_r_down", btnRightAxisDown, slideRightAxisDown);

			// The D-pad joystick is always stored as one of the two D-pad types, chosen by its
			// direction, never as SWING or SLIDE.
			if (dpadJoystick.getVisibility() == View.VISIBLE) {
				KeyConfigItem item = configModel
						.getItem("dpad");
				if (item == null) {
					item = new KeyConfigItem("dpad",
							ItemType.EIGHT_DIRECTIOINS_DAPD, "0,0,0");
					configModel.addItem(item);
				}
				item.setType(dpadJoystick.getDirection() == DpadDirection.EIGHT ? ItemType.EIGHT_DIRECTIOINS_DAPD
						: ItemType.FOUR_DIRECTIOINS_DAPD);
				item.setContent(dpadJoystick.formatPosition());
				item.setModifier(dpadJoystick.isSelectedState());
			}
				
			saveJoystickItem(leftJoystick, "joy_left");
			saveJoystickItem(rightJoystick, "joy_right");
			
			// Combos are stored under their tag text, the user-visible key names, not under their
			// "combo_N" view tag. A combo with empty tag text is skipped. One with an empty value
			// string is removed from the model.
			if (comboButtons.size() > 0) {
				for (Object entry : comboButtons.entrySet()) {
					Map.Entry me = (Map.Entry) entry;
					ButtonImageSwitcher buttonView = (ButtonImageSwitcher) me
							.getValue();
					if (!TextUtils.isEmpty(buttonView.getTagText())) {
						KeyConfigItem item = configModel.getItem(buttonView
								.getTagText());
						if (!TextUtils.isEmpty(buttonView.getValueString())) {
							if (item == null) {
								item = new KeyConfigItem(buttonView.getTagText(), ItemType.TOUCH, "0,0");
								configModel.addItem(item);
							}
							item.setType(buttonView.getItemType());
							item.setContent(buttonView.getValueString());
							item.setModifier(buttonView.isSelected());
						} else {
							configModel.removeItem(buttonView.getTagText());
						}
					}
				}
			}
		}
	}

	private DragButton menuButton;

	/**
	 * Deletes the config at selectedIndex and picks a new in-use config. With one item left it
	 * falls back to the first default config, then to the used shared config, and otherwise clears
	 * the in-use record and drops the item. With more items and a non-negative in-use position,
	 * that position is shifted to follow the removal. In every case SaveItemTask runs for
	 * selectedItem and the popup closes.
	 */
	private void handleDelete(int defaultPosition) {
		if (gameItems != null) {
			if (gameItems.size() == 1) {
				if (hasDefaultConfig) {
					// Falls back to the first default config and reloads the default list, so the
					// deleted custom item is never removed from gameItems here.
					GameConfigItem item = (GameConfigItem) defaultConfigs.get(0);
					GamepadDbManager.getInstance().saveGameUseConfig(packageName,
							item.getConfigId(), item.getConfigVersion(),
							item.getConfigRanking(),
							ConfigType.fromCode(item.getConfigType()),
							item.getConfigTitle());
					loadConfigList(ConfigType.SCREEN_DEFAULT.getCode());

				} else {
					UseShareConfigItem sharConfig = GamepadDbManager.getInstance()
							.getUseShareConfigByPackage(packageName);
					if (sharConfig != null) {
						GamepadDbManager.getInstance().saveGameUseConfig(packageName,
								sharConfig.getConfigId(),
								sharConfig.getConfigVersion(),
								sharConfig.getConfigRanking(),
								ConfigType.fromCode(sharConfig.getConfigType()),
								sharConfig.getConfigTitle());
						loadConfigList(ConfigType.SCREEN_SHARE.getCode());
					} else {
						GamepadDbManager.getInstance().deleteGameUseConfigByPackage(
								packageName);
						useConfig = null;
						adapter.setDefaultPosition(-1);
						// Guards against a selectedIndex past the end of the list before removing
						// from both the adapter and gameItems.
						if (gameItems.size() > selectedIndex) {
							adapter.removeItem(selectedIndex);
							gameItems.remove(selectedIndex);
						}
					}
				}

			} else if (defaultPosition >= 0) {
				// Deleting the first item: if it was in use, the new first item (old index 1) now
				// sits at 0 and takes over; otherwise everything shifts down one, so an in-use
				// position of 2 becomes 1.
				if (selectedIndex == 0) {
					if (defaultPosition == selectedIndex) {
						defaultPosition = 0;
					} else {
						defaultPosition -= 1;
					}
				} else if (selectedIndex == gameItems.size() - 1) {
					if (defaultPosition == selectedIndex) {
						defaultPosition -= 1;
					}
				} else {
					// Deleting a middle item: an in-use position at or after it shifts down one.
					// With items 0 to 3, in use 2 and deleting 1, the in-use position becomes 1.
					if (defaultPosition == selectedIndex
							|| defaultPosition > selectedIndex) {
						defaultPosition -= 1;
					}
				}
				if (gameItems.size() > selectedIndex) {
					adapter.removeItem(selectedIndex);
					gameItems.remove(selectedIndex);
				}
				// The shifted position is read from gameItems after the removal and saved as the
				// in-use config.
				adapter.setDefaultPosition(defaultPosition);
				BaseConfigItem item = (BaseConfigItem) gameItems
						.get(defaultPosition);
				GamepadDbManager.getInstance().saveGameUseConfig(packageName,
						item.getConfigId(), item.getConfigVersion(),
						item.getConfigRanking(),
						ConfigType.fromCode(item.getConfigType()),
						item.getConfigTitle());
			}
		}
		// selectedItem is handed to SaveItemTask on the TaskExecutor; it is set by onRemove or by
		// saveConfig's empty-model path.
		if (selectedItem != null) {
			TaskExecutor.execute(new SaveItemTask(getContext(), packageName,
					selectedItem));
		}
		removePopup();
	}

	/**
	 * Does nothing when the popup is not attached, so callers may run it unconditionally.
	 */
	private void removePopup() {
		if (popupView.getParent() != null) {
			removeView(popupView);
		}
	}

	/**
	 * Dispatches on the clicked view's id. Every branch falls through to the final removePopup, so
	 * any click here also dismisses the delete popup.
	 */
	@Override
	public void onClick(View view) {
		
		if (view.getId() == ViewIds.btnDefault) {
			if (currentType != ConfigType.SCREEN_DEFAULT) {
				loadConfigList(ConfigType.SCREEN_DEFAULT.getCode());
			}

		} else if (view.getId() == ViewIds.btnCustom) {
			if (currentType != ConfigType.SCREEN_CUSTOM) {
				loadConfigList(ConfigType.SCREEN_CUSTOM.getCode());
			}
		} else if (view.getId() == ViewIds.btnShare) {
			// Share state 0 dismisses the views; states 1 and 2 switch to the share list unless it
			// is already showing. refresh sets state 0 when no shared config is in use.
			if (shareButton.getState() == 0) {
				UIManager.getInstance().dismissViews();
			} else if (shareButton.getState() == 1
					|| shareButton.getState() == 2) {
				if (currentType != ConfigType.SCREEN_SHARE) {
					// Tabs are recolored here right away. showCustomLayout recolors them again
					// when the list arrives.
					shareButton.setBackgroundColor(0xFF218ACD);
					customButton.setBackgroundColor(Color.BLACK);
					defaultButton.setBackgroundColor(Color.BLACK);
					loadConfigList(ConfigType.SCREEN_SHARE.getCode());
				}
			}
		} else if (view.getId() == 1005) {
			// In edit mode only custom configs can be saved, and the editor closes only if
			// saveConfig returns true, which fails when busy. Other types show a prompt naming the
			// shared owner or the default config.
			if (editing) {
				if (isCustomType) {
					boolean saved = saveConfig(false);
					if (saved) {
						exitEditor(true);
					}

				} else {
					String prompt3 = getResources().getString(
							ResourceIds2.saveNotAllowedPrompt);
					String string = "";
					if (currentType == ConfigType.SCREEN_SHARE) {
						string = String.format(prompt3,
								String.format("%s的", shareButton.getTopText()));
					} else {
						string = String.format(prompt3, "默认");
					}

					UIManager.getInstance().showPrompt(string, 1);
				}
			} else {
				// Outside edit mode, saving records the opened config as the in-use one and asks
				// for a cache sync before leaving.
				if (currentItem != null) {
					GamepadDbManager.getInstance().saveGameUseConfig(packageName,
							currentItem.getConfigId(),
							currentItem.getConfigVersion(),
							currentItem.getConfigRanking(),
							ConfigType.fromCode(currentItem.getConfigType()),
							currentItem.getConfigTitle());

					EventDispatcher.getInstance().dispatchEvent(5,
							EventType.SYNC_USE_CONFIG_TO_CACHE, null);
				}
				exitEditor(true);
			}

		} else if (view.getId() == 1004) {
			UIManager.getInstance().reloadConfigs();
			hintImage.setVisibility(View.INVISIBLE);
		} else if (view.getId() == 1006) {

			// Writes the views into configModel without persisting or leaving the editor, then
			// runs UIManager's daemon check.
			saveAllItems();
			UIManager.getInstance().checkDaemonStatus();

		} else if (view.getId() == 1008) {
			// Hands the in-memory model to UIManager as it stands, without calling saveAllItems
			// first.
			UIManager.getInstance().applyModel(configModel);
		} else if (view.getId() == ViewIds.btnFaq) {
			Uri uri = Uri.parse("http://www.gamepad.example/faq/gamepadconfig");
			Context context = getContext();
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

			UIManager.getInstance().stopChecking();
		} else if (view.getId() == 1007) {
			// Cancel while editing asks for confirmation: prompt code 2 for custom configs, or the
			// share prompt with code 7. Without edits it reloads the current type's list.
			if (editing) {
				if (isCustomType) {
					UIManager.getInstance().showPrompt(
							getResources().getString(ResourceIds2.cancelEditPrompt),
							2);
				} else {
					showSharePrompt(7);
				}
			} else {
				refreshType();
			}
		} else if (view.getId() == ViewIds.btnBack) {
			exitEditor(false);
		} else if (view.getId() == ViewIds.btnPopupConfirm) {
			// Confirming uses the adapter's in-use position so handleDelete can shift it after
			// removal.
			handleDelete(adapter.getDefaultPosition());
		} else if (view.getId() == ViewIds.btnPopupCancel) {
			removePopup();
		} else if (view.getId() == ViewIds.btnPc) {
			// While a PC check runs, the button stops it, clears busy and resets the label.
			// Otherwise it opens the scanner for the package of the first listed config.
			if (pcChecking) {
				EventDispatcher.getInstance().dispatchEvent(5,
						EventType.STOP_CHECK_CONFIG, Integer.valueOf(0));
				busy = false;
				updatePcButton(false, "电脑配置");

			} else {
				if (gameItems != null && gameItems.size() > 0) {
					UIManager.getInstance().openScanner(
							((BaseConfigItem) gameItems.get(0)).getPackageName());
				}
			}
		} else if (view.getId() == ViewIds.btnHelp) {
			UIManager.getInstance().dismissViews();
		} else if (view.getId() == ViewIds.btnShareConfig) {
			// importConfig's result picks the feedback: -1 shows a network-failure toast, -4 asks
			// with prompt code 4 whether to update an existing share, and any other value shows a
			// sharing-in-progress toast.
			int result = ShareConfigManager.getInstance().importConfig(
					getContext(), packageName, false);
			if (result == -1) {
				FloatNoticeManager.getInstance().showToast("分享失败，网络未连接");
			} else if (result == -4) {
				UIManager.getInstance().showPrompt("您已分享过配置，是否更新分享？",
						4);
			} else {
				FloatNoticeManager.getInstance().showToast("分享中");

			}
		}
		removePopup();
	}

	/**
	 * Centers a view on a point given in percent of the usable area. Only values above 100 are
	 * clamped. Example: (50, 80) on 1920 x 1080 with a 120 x 120 view gives center (960, 864) and
	 * bounds 900, 804, 1020, 924.
	 */
	private static void layoutButton(ButtonImageView btn, int linkedButtonX,
			int linkedButtonY, int buttonWidth, int buttonHeight) {

		if (linkedButtonX > 100) {
			linkedButtonX = 100;
		}
		if (linkedButtonY > 100) {
			linkedButtonY = 100;
		}

		int usableWidth = DeviceInfo.getUsableWidth();
		int usableHeight = DeviceInfo.getUsableHeight();
		int centerX = (int) (((float) linkedButtonX / 100f) * usableWidth);
		int centerY = (int) (((float) linkedButtonY / 100f) * usableHeight);

		centerX = centerX > usableWidth ? usableWidth : centerX;
		centerY = centerY > usableHeight ? usableHeight : centerY;

		int viewLeft = centerX - ((int) ((float) buttonWidth / 2f));
		int viewTop = centerY - ((int) ((float) buttonHeight / 2f));
		int viewRight = viewLeft + buttonWidth;
		int viewBottom = viewTop + buttonHeight;

		btn.setVisibility(View.VISIBLE);
		btn.layout(viewLeft, viewTop, viewRight, viewBottom);
	}

	/**
	 * Lays out one input from its stored item by type: SLIDE shows the slide view, KEY_SLIDE the
	 * circular or roulette preview, GESTURE a gesture path, and TOUCH or KEY a plain button. Null
	 * items and PRESS items leave both views hidden.
	 */
	private void applyItem(ButtonImageView btn, ButtonImageView2 slide,
			KeyConfigItem item) {
		if (item != null && item.getType() != ItemType.PRESS) {
			int linkedButtonX = item.getX();
			int linkedButtonY = item.getY();

			if (item.getType() == ItemType.SLIDE) {
				// The low three bits of the third value give the slide direction, so 13 yields 5
				// and the range is 0 to 7.
				int directionX = item.getThirdValue();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slide
						.getLayoutParams();
				int usableWidth = DeviceInfo.getUsableWidth();
				int usableHeight = DeviceInfo.getUsableHeight();
				int widthOfElement = slideWidth;
				int heightOfElement = slideHeight;
				layoutParams.leftMargin = (int) (((float) linkedButtonX / 100f) * usableWidth);
				layoutParams.topMargin = (int) (((float) linkedButtonY / 100f) * usableHeight);
				layoutParams.leftMargin = layoutParams.leftMargin > usableWidth ? usableWidth
						: layoutParams.leftMargin;
				layoutParams.topMargin = layoutParams.topMargin > usableHeight ? usableHeight
						: layoutParams.topMargin;
				int direction = directionX & 7;
				layoutParams.leftMargin -= (int) ((float) widthOfElement / 2f);
				layoutParams.topMargin -= (int) ((float) heightOfElement / 2f);
				layoutParams.rightMargin = layoutParams.leftMargin
						+ widthOfElement;
				layoutParams.bottomMargin = layoutParams.topMargin
						+ heightOfElement;
				// Width and height come out equal to slideWidth and slideHeight again, since right
				// and bottom were built from left and top plus those sizes.
				layoutParams.width = layoutParams.rightMargin
						- layoutParams.leftMargin;
				layoutParams.height = layoutParams.bottomMargin
						- layoutParams.topMargin;
				slide.setVisibility(View.VISIBLE);
				slide.layout(layoutParams.leftMargin, layoutParams.topMargin,
						layoutParams.rightMargin, layoutParams.bottomMargin);
				slide.setDirection(direction);
				slide.setSelectedForEdit(item.isModifier());
			} else if (item.getType() == ItemType.KEY_SLIDE) {
				item.getThirdValue();
				// Content with exactly five comma-separated fields takes the roulette layout
				// below; any other field count takes the single-circle layout.
				if (item.getContent().split(",").length != 5) {

					int directionX = item.getThirdValue();
					int usableWidth = DeviceInfo.getUsableWidth();
					int usableHeight = DeviceInfo.getUsableHeight();
					int widthOfElement = buttonWidth;
					int centerX = (int) (((float) linkedButtonX / 100f) * usableWidth);
					int centerY = (int) (((float) linkedButtonY / 100f) * usableHeight);
					
					// values from 128 up mark the right-hand preview
					if (directionX >= 128) {
						btn.setMode(ButtonImageMode.RIGHT);
					} else {
						btn.setMode(ButtonImageMode.LEFT);
					}
					
					// Removing the 128 flag leaves the radius in percent of usable height, so a
					// third value of 140 selects the right-hand mode with radius 12.
					if (btn.getMode() == ButtonImageMode.RIGHT) {
						directionX -= 128;
					}
					
					// The preview's side is twice the radius, floored at buttonWidth, and a zero
					// radius uses the view's current width. Example: 12% of 1080 is 129 px, so the
					// side is 258 px centered on the stored point.
					int yoff = (int) (((float) directionX / 100f) * usableHeight);
					centerX = centerX > usableWidth ? usableWidth
							: centerX;
					centerY = centerY > usableHeight ? usableHeight
							: centerY;

					int protectionRadiusPx = yoff * 2;
					if (yoff == 0) {
						protectionRadiusPx = btn.getWidth();
					}
					if (protectionRadiusPx < widthOfElement) {
						protectionRadiusPx = widthOfElement;
					}
					int viewLeft = centerX - (int) ((float) protectionRadiusPx / 2f);
					int viewTop = centerY - (int) ((float) protectionRadiusPx / 2f);
					int viewRight = viewLeft + protectionRadiusPx;
					int viewBottom = viewTop + protectionRadiusPx;
					btn.setVisibility(View.VISIBLE);
                    btn.setPercent(directionX);
					btn.layout(viewLeft, viewTop, viewRight, viewBottom);
					btn.setSelectedState(item.isModifier());
				} else {
					// In the five-field form, the first and second values place the button, the
					// fourth and fifth place the roulette center, and the adjusted third value is
					// the roulette radius that computeRect turns into a square.
					int gamepadLeft = item.getFirstValue();
					int gamepadTop = item.getSecondValue();
					int gamepadRight = item.getFourthValue();
					int gamepadBottom = item.getFifthValue();
					int roulettePressed = item.getAdjustedThird();

					if (item.isLowRange()) {
						btn.setMode(ButtonImageMode.ROULETTE_LEFT);
					} else {
						btn.setMode(ButtonImageMode.ROULETTE_RIGHT);
					}

					Rect position = computeRect(gamepadLeft, gamepadTop, 0);
					Rect roulettePosition = computeRect(gamepadRight,
							gamepadBottom, roulettePressed);
					
					btn.setRouletteState(roulettePressed);

					btn.clampLayout(position.left, position.top, position.right, position.bottom);
					btn.showRouletteCentered(roulettePosition.left, roulettePosition.top, roulettePosition.right, roulettePosition.bottom);
					btn.setSelectedState(item.isModifier());
				}

				// Repeated after both branches so the modifier flag is set whichever layout was
				// used.
				btn.setSelectedState(item.isModifier());
			} else if (item.getType() == ItemType.GESTURE) {
				// The button is placed at the item's point first, then the stored gesture string
				// is parsed against the usable size into points.
				btn.setMode(ButtonImageMode.GESTRUE);

				int usableWidth = DeviceInfo.getUsableWidth();
				int usableHeight = DeviceInfo.getUsableHeight();

				layoutButton(btn, item.getX(), item.getY(), buttonWidth,
						buttonHeight);

				btn.clearPoints();
				btn.setGesture(btn.parseGesture(item.getContent(), usableWidth, usableHeight));
				btn.setSelectedState(item.isModifier());

			} else {
				// KEY items carry a size override in their third value; TOUCH items use the
				// default size.
				if (item.getType() == ItemType.TOUCH) {
					btn.setMode(ButtonImageMode.NONE);
				} else {
					btn.setMode(ButtonImageMode.KEY);
					btn.setOverrideSize(item.getThirdValue());
				}
				layoutButton(btn, linkedButtonX, linkedButtonY, buttonWidth,
						buttonHeight);
				btn.setSelectedState(item.isModifier());
			}
		}
	}

	/**
	 * Returns a square centered on a percent point, with side twice radiusPercent of usable height
	 * and at least buttonWidth. Example: (25, 60, 10) on 1920 x 1080 with buttonWidth 120 gives
	 * center (480, 648), side 216 and bounds 372, 540, 588, 756. A radius of 0 gives a 120 px
	 * square.
	 */
	private Rect computeRect(int linkedButtonX, int linkedButtonY, int radiusPercent) {
		int usableWidth = DeviceInfo.getUsableWidth();
		int usableHeight = DeviceInfo.getUsableHeight();

		int centerX = (int) (((float) linkedButtonX / 100f) * usableWidth);
		int centerY = (int) (((float) linkedButtonY / 100f) * usableHeight);

		int rightEdge = (int) (((float) radiusPercent / 100f) * usableHeight);

		centerX = centerX > usableWidth ? usableWidth : centerX;
		centerY = centerY > usableHeight ? usableHeight : centerY;

		int protectionRadiusPx = rightEdge * 2;
		if (protectionRadiusPx < buttonWidth) {
			protectionRadiusPx = buttonWidth;
		}

		int viewLeft = centerX - (int) ((float) protectionRadiusPx / 2f);
		int viewTop = centerY - (int) ((float) protectionRadiusPx / 2f);
		int viewRight = viewLeft + protectionRadiusPx;
		int viewBottom = viewTop + protectionRadiusPx;

		Rect rect = new Rect(viewLeft, viewTop, viewRight, viewBottom);
		return rect;
	}
	
	/**
	 * Lays out a joystick or the D-pad from its item, skipping KEY and PRESS items. The third
	 * value is the radius in percent of usable height, and 255 means no radius. Example: 20 on a
	 * 1080 px height gives a 216 px radius and a 432 px square. Zero falls back to the current
	 * width, then to at least buttonWidth.
	 */
	private void applyJoystickItem(JoystickImageView btn, KeyConfigItem item) {
		if (item != null && item.getType() != ItemType.KEY && item.getType() != ItemType.PRESS) {
			int usableWidth = DeviceInfo.getUsableWidth();
			int usableHeight = DeviceInfo.getUsableHeight();
			int linkedButtonX = item.getX();
			int linkedButtonY = item.getY();
			int protectionKey = item.getThirdValue();
			linkedButtonX = linkedButtonX > 100 ? 100 : linkedButtonX;
			linkedButtonY = linkedButtonY > 100 ? 100 : linkedButtonY;
			int rawProtectionRadius;
			if (protectionKey == 255) {
				rawProtectionRadius = 0;
			} else {
				rawProtectionRadius = (int) ((float) protectionKey / 100f * usableHeight);
			}

			int centerX = (int) (((float) linkedButtonX / 100f) * usableWidth);
			int centerY = (int) (((float) linkedButtonY / 100f) * usableHeight);

			centerX = centerX > usableWidth ? usableWidth : centerX;
			centerY = centerY > usableHeight ? usableHeight : centerY;

			int protectionRadiusPx = rawProtectionRadius * 2;
			if (rawProtectionRadius == 0) {
				protectionRadiusPx = btn.getWidth();
			}
			if (protectionRadiusPx < buttonWidth) {
				protectionRadiusPx = buttonWidth;
			}

			int viewLeft = centerX - (int) ((float) protectionRadiusPx / 2f);
			int viewTop = centerY - (int) ((float) protectionRadiusPx / 2f);
			int viewRight = viewLeft + protectionRadiusPx;
			int viewBottom = viewTop + protectionRadiusPx;
			
			btn.resetPercent();
			btn.setVisibility(View.VISIBLE);
			btn.setPercent(protectionKey);
			btn.layout(viewLeft, viewTop, viewRight, viewBottom);
			// The item type picks the shape: the D-pad types set an eight- or four-direction mode,
			// SWING a circle, and anything else a rectangle, dashed and centered when the radius
			// is 255.
			if (item.getType() == ItemType.EIGHT_DIRECTIOINS_DAPD) {
				btn.setDirection(DpadDirection.EIGHT);
			} else if (item.getType() == ItemType.FOUR_DIRECTIOINS_DAPD) {
				btn.setDirection(DpadDirection.FOUR);
			} else if (item.getType() == ItemType.SWING) {
				btn.setType(ApertureType.CIRCLE);
			} else {
				if (protectionKey == 255) {
					btn.setType(ApertureType.RECT_DASH);
					btn.center();
				} else {
					btn.setType(ApertureType.RECT);
				}
			}
			btn.setSelectedState(item.isModifier());
		}
	}

	/**
	 * Returns the editor to a blank state: views hidden, save row repositioned, edit state and
	 * model cleared, popup and avatar hidden, no placeholder selected and busy cleared.
	 */
	public final void reset() {
		hideAllViews();
		layoutSaveButtons();

		resetState();

		removePopup();
		
		hideAvatarInfo();

		selectedButton = null;

		busy = false;
	}

	/**
	 * Selecting an item reveals the cancel button and switches the menu button to the delete icon;
	 * onUpdate switches it back. Selecting a touch view in gesture mode does not mark the config
	 * as edited.
	 */
	@Override
	public final void onSelect(View view) {
		if (saveButton2.getVisibility() != View.VISIBLE) {
			saveButton2.setVisibility(View.VISIBLE);
		}
		if (view instanceof ButtonImageView) {
			if (((ButtonImageView) view).getMode() != ButtonImageMode.GESTRUE) {
				markEditingVisible();
			}
		} else {
			markEditingVisible();
		}
		setMenuIcon(0);
	}

	/**
	 * Returns false only when busy. forceSave first fills the model through ConfigFileManager and
	 * forces edit mode. Unedited calls save nothing but still return true.
	 */
	public final boolean saveConfig(boolean forceSave) {
		if (busy) {
			Toast.makeText(getContext(), ResourceIds2.busyToast,
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (forceSave) {
			configModel = ConfigFileManager.getInstance().fillCustomModel(
					configModel, packageName);
			editing = true;
		}

		if (editing) {
			editing = false;
			saveAllItems();
			// If hasNonSetItems reports false after the write-back, the config is treated as
			// deleted and the current item goes through handleDelete.
			boolean nonEmpty = configModel.hasNonSetItems();
			if (nonEmpty) {
				ConfigSyncManager
						.getInstance(getContext())
						.saveConfigModel(AppInfo.getAppLabel(packageName), packageName, configModel);
				// After saving through ConfigSyncManager, a fetch task for the "screen" kind is
				// queued on the TaskScheduler.
				ConfigFetchTask task = new ConfigFetchTask(getContext(),
						packageName, configModel, "screen");
				TaskScheduler.getInstance().schedule(task);
			} else {
				selectedItem = currentItem;
				handleDelete(adapter.getDefaultPosition());
			}
		}
		return true;
	}

	/**
	 * Called when an item is released at (left, top). The menu rectangle is moved right and down
	 * by EDGE_OFFSET, not enlarged: a menu at (910, 36) to (1010, 136) with a 20 px offset accepts
	 * drops from (930, 56) to (1030, 156). A drop inside hides the view and removes its model key.
	 * The menu icon is restored in every case.
	 */
	@Override
	public final void onUpdate(View view, String key,int left,int top) {
		Rect rect = new Rect();
		menuButton.getGlobalVisibleRect(rect);
		rect.offset(EDGE_OFFSET, EDGE_OFFSET);
		if (rect.contains(left, top)) {
			view.setVisibility(View.INVISIBLE);
			if (configModel != null) {
				configModel.removeItem(key);
			}
			if (view instanceof JoystickImageView) {
				((JoystickImageView) view).setDirection(DpadDirection.NONE);
			} else {
				String tag = (String) view.getTag();
				// Combo models are keyed by tag text, so removal uses getTagText rather than the
				// "combo_N" tag, and the switcher is detached and forgotten.
				if (tag.contains("combo")) {

					ButtonImageSwitcher buttonView = (ButtonImageSwitcher) comboButtons
							.get(tag);
					if (configModel != null) {
						configModel.removeItem(buttonView.getTagText());
					}
					buttonView.removeFrom(this);
					comboButtons.remove(tag);
				} else if (tag.contains("question")) {
					removeQuestion((ButtonImageView) view);
				} else if (view instanceof ButtonImageView) {
					// A plain button clears its gesture and releases any placeholder linked to it
					// by swapQuestion.
					ButtonImageView button = (ButtonImageView) view;
					button.resetGesture();
					if (button.getLinkedView() != null) {
						ButtonImageView question = (ButtonImageView) button.getLinkedView();
						button.setLinkedView(null);
						removeQuestion(question);
					}
					markEditingVisible();
				}
			}
		}
		setMenuIcon(1);
	}

	/**
	 * Marks the config as edited when a non-gesture touch view reports a delete.
	 */
	@Override
	public final void onDelete(View view) {
		if (view instanceof ButtonImageView
				&& ((ButtonImageView) view).getMode() != ButtonImageMode.GESTRUE) {
			markEditingVisible();
		}
	}

	/**
	 * Releasing a joystick clears its direction and restores the circle shape for the left or
	 * right stick.
	 */
	public final void onJoystickRelease(View view) {
		((JoystickImageView) view).setDirection(DpadDirection.NONE);
		resetJoystickShape(view);
		markEditingVisible();
	}

	/**
	 * An unselected stick shows a centered dashed rectangle and a selected one a solid rectangle.
	 * The direction is cleared for any joystick, but only ids 1000 and 1001 are reshaped.
	 */
	public final void setJoystickSelected(View view, boolean isSelected) {
        ((JoystickImageView) view).setDirection(DpadDirection.NONE);
		if (view.getId() == 1000) {
			if (!isSelected) {
				leftJoystick.setType(ApertureType.RECT_DASH);
				leftJoystick.center();
			} else {
				leftJoystick.setType(ApertureType.RECT);
			}
			leftJoystick.invalidate();
			markEditingVisible();
		} else if (view.getId() == 1001) {
			if (!isSelected) {
				rightJoystick.setType(ApertureType.RECT_DASH);
				rightJoystick.center();
			} else {
				rightJoystick.setType(ApertureType.RECT);
			}
			rightJoystick.invalidate();
			markEditingVisible();
		}
		
	}

	/**
	 * Maps a touch view's tag to its slide partner and swaps the two. Tags without a match, such
	 * as combo or question tags, do nothing.
	 */
	public final void showSlideFor(View view) {
		String tag = (String) view.getTag();

		if (tag.equals("keyA")) {
			syncSlide(view, slideA);
		} else if (tag.equals("keyB")) {
			syncSlide(view, slideB);
		} else if (tag.equals("keyX")) {
			syncSlide(view, slideX);
		} else if (tag.equals("keyY")) {
			syncSlide(view, slideY);
		} else if (tag.equals("keyL1")) {
			syncSlide(view, slideL1);
		} else if (tag.equals("keyR1")) {
			syncSlide(view, slideR1);
		} else if (tag.equals("keyL2")) {
			syncSlide(view, slideL2);
		} else if (tag.equals("keyR2")) {
			syncSlide(view, slideR2);
		} else if (tag.equals("keyLeft")) {
			syncSlide(view, slideDpadLeft);
		} else if (tag.equals("keyRight")) {
			syncSlide(view, slideDpadRight);
		} else if (tag.equals("keyDown")) {
			syncSlide(view, slideDpadDown);
		} else if (tag.equals("keyUp")) {
			syncSlide(view, slideDpadUp);
		}
		// axis
		else if (tag.equals("keyAxisUp")) {
			syncSlide(view, slideAxisUp);
		} else if (tag.equals("keyAxisDown")) {
			syncSlide(view, slideAxisDown);
		} else if (tag.equals("keyAxisLeft")) {
			syncSlide(view, slideAxisLeft);
		} else if (tag.equals("keyAxisRight")) {
			syncSlide(view, slideAxisRight);
		} else if (tag.equals("keyRightAxisUp")) {
			syncSlide(view, slideRightAxisUp);
		} else if (tag.equals("keyRightAxisDown")) {
			syncSlide(view, slideRightAxisDown);
		} else if (tag.equals("keyRightAxisLeft")) {
			syncSlide(view, slideRightAxisLeft);
		} else if (tag.equals("keyRightAxisRight")) {
			syncSlide(view, slideRightAxisRight);
		} else if (tag.equals("keyLeftAxisThumbl")) {
			syncSlide(view, slideLeftThumb);
		} else if (tag.equals("keyRightAxisThumbr")) {
			syncSlide(view, slideRightThumb);
		}
	}

	/**
	 * A touch view hands over its center and resets its roulette; any other view hands over its
	 * top-left corner. The source is hidden and the slide view placed at that point.
	 */
	private void syncSlide(View view, ButtonImageView2 slideView) {
		int viewLeft = 0;
		int viewTop = 0;
		if (((String) view.getTag()).startsWith("key")) {
			viewLeft = ((ButtonImageView) view).getCenterX();
			viewTop = ((ButtonImageView) view).getCenterY();
			((ButtonImageView) view).resetRoulette();
		} else {
			viewLeft = view.getLeft();
			viewTop = view.getTop();
		}

		view.setVisibility(View.INVISIBLE);
		slideView.setVisibility(VISIBLE);
		slideView.placeAt(viewLeft, viewTop);

		markEditingVisible();
	}

	/**
	 * Notifies UIManager for the package, then asks for the configs to be reloaded and synced;
	 * activated is forwarded as the userClick flag.
	 */
	public final void exitEditor(boolean activated) {
		UIManager.getInstance().notifyText(packageName);
		loadAndSync(activated);
	}
	
	/**
	 * List mode hides everything editing-related and highlights the tab for currentType. The
	 * default tab shows only when defaults exist. The share-config button shows only for a
	 * non-empty custom list, as does the PC button, and help only on the share list.
	 */
	private void showCustomLayout() {
		// List mode hides every editing view and sets up the list controls.
		hideAllViews();
		setLayoutMode(true);
		
		backButton.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.INVISIBLE);
		saveButton1.setVisibility(View.INVISIBLE);
		faqButton.setVisibility(View.VISIBLE);
		helpButton.setVisibility(View.GONE);
		pcButton.setVisibility(View.GONE);
		saveButton2.setVisibility(View.GONE);
		shareConfigButton.setVisibility(View.GONE);
		applyButton.setVisibility(View.GONE);
		
		customButton.setBackgroundColor(Color.BLACK);
		defaultButton.setBackgroundColor(Color.BLACK);
		shareButton.setBackgroundColor(Color.BLACK);
		customButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		
		if (hasDefaultConfig) {
			defaultButton.setVisibility(View.VISIBLE);
		} else {
			defaultButton.setVisibility(View.GONE);
		}
		
		Logger.getInstance().error(
				"mCurrentUsingConfigType #######"
						+ currentType.getCode());
		if (currentType == ConfigType.SCREEN_CUSTOM) {
			customButton.setBackgroundColor(0xFF218ACD);
		} else if (currentType == ConfigType.SCREEN_DEFAULT) {
			defaultButton.setBackgroundColor(0xFF218ACD);
		} else {
			shareButton.setBackgroundColor(0xFF218ACD);
		}
		
		if (currentType == ConfigType.SCREEN_CUSTOM) {
			if (gameItems != null && gameItems.size() > 0) {
				pcButton.setVisibility(View.VISIBLE);
				shareConfigButton.setVisibility(View.VISIBLE);
			} else {
				pcButton.setVisibility(View.GONE);
				shareConfigButton.setVisibility(View.GONE);
			}
		} else if (currentType == ConfigType.SCREEN_SHARE) {
			helpButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-reads the default configs and the used shared config before refreshType picks which list
	 * to load. A shared config also triggers submitLike, which later calls back onResult.
	 */
	public final void refresh() {
		setVisibility(View.VISIBLE);
		defaultConfigs = (ArrayList) GamepadDbManager.getInstance()
				.getActiveGameConfigItemsByType(packageName,
						ConfigType.SCREEN_DEFAULT.getCode());
		if (defaultConfigs != null && defaultConfigs.size() > 0) {
			hasDefaultConfig = true;
			defaultButton.setVisibility(View.VISIBLE);
		} else {
			hasDefaultConfig = false;
			defaultButton.setVisibility(View.GONE);
		}

		UseShareConfigItem sharConfig = GamepadDbManager.getInstance()
				.getUseShareConfigByPackage(packageName);
		if (sharConfig == null) {
			shareButton.setState(0);
		} else {
			shareButton.showText(sharConfig.getNickName());
			ShareConfigManager.getInstance().submitLike(this,
					sharConfig.getScid(), sharConfig.getConfigVersion());
		}
		refreshType();
	}
	
	/**
	 * The default list is chosen only when the in-use config is a default and defaults exist.
	 * Every other case, including an in-use shared config, opens the custom list.
	 */
	public final void refreshType() {
		useConfig = GamepadDbManager.getInstance().getGameUseConfig(packageName);
		if (useConfig != null) {
			if (useConfig.getConfigType() == ConfigType.SCREEN_DEFAULT.getCode() && hasDefaultConfig) {
				loadConfigList(useConfig.getConfigType());
			} else {
				loadConfigList(ConfigType.SCREEN_CUSTOM.getCode());
			}

		} else {
			loadConfigList(ConfigType.SCREEN_CUSTOM.getCode());
		}
	}
	
	/**
	 * Updates the type flags and sets gameItems to null before dispatching, so onChange and
	 * handleDelete ignore input until onConfigListLoaded stores the new list.
	 */
	private void loadConfigList(int type) {
		currentType = ConfigType.fromCode(type);
		isCustomType = (type == ConfigType.SCREEN_CUSTOM.getCode());
		gameItems = null;
		Bundle data = new Bundle();
		data.putString("packageName", packageName);
		data.putInt("type", type);
		data.putBoolean("isQuickSwitch", false);
		EventDispatcher.getInstance().dispatchEvent(
				5, EventType.LOAD_CONFIG_LIST, data);
	}
	

	/**
	 * Sends the model's bytes as a sync event. If toBytes throws, the stack trace is printed and
	 * nothing is sent.
	 */
	public final void syncConfig() {
		if (configModel != null) {
			try {
				EventDispatcher.getInstance().dispatchEvent(
						5, EventType.SYNC_CONFIG,
						configModel.toBytes(true));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Enters edit mode for a model: header controls hidden, save row shown with the given
	 * visibility and positioned, all input views reset, then each stored item laid out. Combos are
	 * rebuilt with fresh tags from combo_0. A null or empty model shows only the hint image.
	 */
	public final void applyModel(KeyConfigModel model, int visibility) {
		configModel = model;

		defaultButton.setVisibility(View.INVISIBLE);
		customButton.setVisibility(View.INVISIBLE);

		backButton.setVisibility(View.INVISIBLE);
		shareConfigButton.setVisibility(View.INVISIBLE);
		shareButton.setVisibility(View.INVISIBLE);
		faqButton.setVisibility(View.INVISIBLE);


		hideAvatarInfo();
		setButtonsVisible(visibility);
		layoutSaveButtons();
		KeyConfigModel config = configModel;
		// hideAllViews runs after the model is stored and before items are applied, so views from
		// a previous model never remain visible.
		hideAllViews();
		if (config != null && config.hasNonSetItems()) {
			applyItem(btnA, slideA, config.getItem("btn_a"));
			applyItem(btnB, slideB, config.getItem("btn_b"));
			applyItem(btnX, slideX, config.getItem("btn_x"));
			applyItem(btnY, slideY, config.getItem("btn_y"));

			applyItem(btnL1, slideL1, config.getItem("btn_l1"));
			applyItem(btnL2, slideL2, config.getItem("btn_l2"));
			applyItem(btnR1, slideR1, config.getItem("btn_r1"));
			applyItem(btnR2, slideR2, config.getItem("btn_r2"));
			
			applyItem(btnLeftThumb, slideLeftThumb, config.getItem("axis_thumbl"));
			applyItem(btnRightThumb, slideRightThumb, config.getItem("axis_thumbr"));
			
			applyItem(btnAxisUp, slideAxisUp, config.getItem("axis_up"));
			applyItem(btnAxisDown, slideAxisDown, config.getItem("axis_down"));
			applyItem(btnAxisLeft, slideAxisLeft, config.getItem("axis_left"));
			applyItem(btnAxisRight, slideAxisRight, config.getItem("axis_right"));
			
			
			applyItem(btnRightAxisUp, slideRightAxisUp, config.getItem("axis_r_up"));
			applyItem(btnRightAxisDown, slideRightAxisDown, config.getItem("axis_r_down"));
			applyItem(btnRightAxisLeft, slideRightAxisLeft, config.getItem("axis_r_left"));
			applyItem(btnRightAxisRight, slideRightAxisRight, config.getItem("axis_r_right"));
			
			applyItem(btnDpadDown, slideDpadDown, config.getItem("dpad_down"));
			applyItem(btnDpadRight, slideDpadRight, config.getItem("dpad_right"));
			applyItem(btnDpadUp, slideDpadUp, config.getItem("dpad_up"));
			applyItem(btnDpadLeft, slideDpadLeft, config.getItem("dpad_left"));

			applyJoystickItem(leftJoystick, config.getItem("joy_left"));
			applyJoystickItem(rightJoystick, config.getItem("joy_right"));
			applyJoystickItem(dpadJoystick, config.getItem("dpad"));
			
			// Each entry from getCommaItems becomes a new switcher whose touch and slide views are
			// laid out by the same applyItem path as fixed inputs.
			ArrayList buttonViews = config.getCommaItems();
			comboCount = 0;
			for (int i = 0; i < buttonViews.size(); i++) {

				String tag = String.format("combo_%d", comboCount++);
				KeyConfigItem item = (KeyConfigItem) buttonViews.get(i);

				ButtonImageSwitcher buttonView = new ButtonImageSwitcher(getContext(), this, tag);
				buttonView.setSelected(item.isModifier());
				buttonView.setTagText(item.getName());
				buttonView.setItemType(item.getType());
				buttonView.bindListeners(this);

				applyItem(buttonView.getTouchView(), buttonView.getSlideView(), item);
				comboButtons.put(tag, buttonView);
			}

		} else {
			hintImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lines up cancel, save, save-items and apply left to right at the back button's top, 70 dp
	 * wide with 7 dp gaps, starting 14 dp from the left. At density 2 the x ranges are 28 to 168,
	 * 182 to 322, 336 to 476 and 490 to 630. It also resets the save label to the unedited text.
	 */
	private void layoutSaveButtons() {

		int menuLeft = DeviceInfo.dipToPx(14.0f);
		int configPadding = DeviceInfo.dipToPx(7.0f);

		int saveBtnW = DeviceInfo.dipToPx(70.0f);
		int saveBtnH = DeviceInfo.dipToPx(35.0f);

		int saveButtonTop = backButton.getTop();
		int saveButtonBottom = saveButtonTop + saveBtnH;
		int saveButtonXOffset = menuLeft + saveBtnW;
		saveButton2.moveTo(menuLeft, saveButtonTop, saveButtonXOffset,
				saveButtonBottom);

		saveButtonXOffset += configPadding;

		saveButton1.setLabelText(normalLabel);
		saveButton1.moveTo(saveButtonXOffset, saveButtonTop, saveButtonXOffset
				+ saveBtnW, saveButtonBottom);

		saveButtonXOffset = saveButtonXOffset + saveBtnW + configPadding;
		btnSave.moveTo(saveButtonXOffset, saveButtonTop, saveButtonXOffset
				+ saveBtnW, saveButtonBottom);

		saveButtonXOffset = saveButtonXOffset + saveBtnW + configPadding;
		applyButton.moveTo(saveButtonXOffset, saveButtonTop, saveButtonXOffset
				+ saveBtnW, saveButtonBottom);
	}

	/**
	 * The save label color follows editing, then all four save-row buttons take the same
	 * visibility.
	 */
	public final void setButtonsVisible(int visibility) {
		if (editing) {
			saveButton1.setTextColor(highlightColor);
		} else {
			saveButton1.setTextColor(inactiveColor);
		}
		saveButton1.setVisibility(visibility);
		saveButton2.setVisibility(visibility);
		btnSave.setVisibility(visibility);
		applyButton.setVisibility(visibility);
	}

	/**
	 * Stops any running config check, dispatches a load-and-sync request carrying the package and
	 * click flag, and clears configModel. If building the JSON throws, no request is sent but the
	 * model is still cleared.
	 */
	public final void loadAndSync(boolean activated) {
		EventDispatcher.getInstance().dispatchEvent(
				5, EventType.STOP_CHECK_CONFIG, Integer.valueOf(0));

		try {
			JSONObject data = new JSONObject();
			data.put("packageName", packageName);
			data.put("userClick", activated);
			EventDispatcher.getInstance().dispatchEvent(
					5, EventType.LOAD_AND_SYNC_CONFIG, data);
		} catch (Exception e) {
		}
		configModel = null;
	}

	/**
	 * Maps a touch or slide tag to the matching touch view and re-lays it out in the chosen mode.
	 * Unknown tags are ignored.
	 */
	public final void applyMode(View view, ButtonImageMode buttonMode) {
		String tag = (String) view.getTag();
		if (tag.equals("slideA")
				|| tag.equals("keyA")) {
			applyButtonLayout(view, btnA, buttonMode);
		} else if (tag.equals("slideB")
				|| tag.equals("keyB")) {
			applyButtonLayout(view, btnB, buttonMode);
		} else if (tag.equals("slideX")
				|| tag.equals("keyX")) {
			applyButtonLayout(view, btnX, buttonMode);
		} else if (tag.equals("slideY")
				|| tag.equals("keyY")) {
			applyButtonLayout(view, btnY, buttonMode);
		} else if (tag.equals("slideL1")
				|| tag.equals("keyL1")) {
			applyButtonLayout(view, btnL1, buttonMode);
		} else if (tag.equals("slideR1")
				|| tag.equals("keyR1")) {
			applyButtonLayout(view, btnR1, buttonMode);
		} else if (tag.equals("slideL2")
				|| tag.equals("keyL2")) {
			applyButtonLayout(view, btnL2, buttonMode);
		} else if (tag.equals("slideR2")
				|| tag.equals("keyR2")) {
			applyButtonLayout(view, btnR2, buttonMode);
		} else if (tag.equals("slideLeft")
				|| tag.equals("keyLeft")) {
			applyButtonLayout(view, btnDpadLeft, buttonMode);
		} else if (tag.equals("slideRight")
				|| tag.equals("keyRight")) {
			applyButtonLayout(view, btnDpadRight, buttonMode);
		} else if (tag.equals("slideDown")
				|| tag.equals("keyDown")) {
			applyButtonLayout(view, btnDpadDown, buttonMode);
		} else if (tag.equals("slideUp")
				|| tag.equals("keyUp")) {
			applyButtonLayout(view, btnDpadUp, buttonMode);
		}
		// axis
		else if (tag.equals("slideAxisUp")
				|| tag.equals("keyAxisUp")) {
			applyButtonLayout(view, btnAxisUp, buttonMode);
		} else if (tag.equals("slideAxisDown")
				|| tag.equals("keyAxisDown")) {
			applyButtonLayout(view, btnAxisDown, buttonMode);
		} else if (tag.equals("slideAxisLeft")
				|| tag.equals("keyAxisLeft")) {
			applyButtonLayout(view, btnAxisLeft, buttonMode);
		} else if (tag.equals("slideAxisRight")
				|| tag.equals("keyAxisRight")) {
			applyButtonLayout(view, btnAxisRight, buttonMode);
		}
		
		else if (tag.equals("slideRightAxisUp")
				|| tag.equals("keyRightAxisUp")) {
			applyButtonLayout(view, btnRightAxisUp, buttonMode);
		} else if (tag.equals("slideRightAxisDown")
				|| tag.equals("keyRightAxisDown")) {
			applyButtonLayout(view, btnRightAxisDown, buttonMode);
		} else if (tag.equals("slideRightAxisLeft")
				|| tag.equals("keyRightAxisLeft")) {
			applyButtonLayout(view, btnRightAxisLeft, buttonMode);
		} else if (tag.equals("slideRightAxisRight")
				|| tag.equals("keyRightAxisRight")) {
			applyButtonLayout(view, btnRightAxisRight, buttonMode);
		} else if (tag.equals("slideLeftAxisThumbl")
				|| tag.equals("keyLeftAxisThumbl")) {
			applyButtonLayout(view, btnLeftThumb, buttonMode);
		} else if (tag.equals("slideRightAxisThumbr")
				|| tag.equals("keyRightAxisThumbr")) {
			applyButtonLayout(view, btnRightThumb, buttonMode);
		}
	}

	/**
	 * Places a touch view for a new mode. From a touch view it is moved relative to its own
	 * center; from a slide view the slide is hidden and its origin used. Both shift by
	 * (buttonWidth - menuWidth) / 2, so with widths 120 and 100 a center x of 500 gives left 490.
	 * Roulette modes resize instead of plain layout.
	 */
	private void applyButtonLayout(View view, ButtonImageView btn,
			ButtonImageMode buttonMode) {
		String tag = (String) view.getTag();
		int marginLeft = 0, marginTop = 0, leftMargin = 0, topMargin = 0;
		btn.resetRoulette();
		btn.setVisibility(View.VISIBLE);
		if (view instanceof ButtonImageView) {
			if (buttonMode == ButtonImageMode.NONE || buttonMode == ButtonImageMode.GESTRUE
					|| buttonMode == ButtonImageMode.KEY) {

				leftMargin = btn.getCenterX()
						- (buttonWidth - menuWidth) / 2;
				topMargin = btn.getCenterY()
						- (buttonHeight - menuHeight) / 2;

				btn.layout(leftMargin, topMargin, leftMargin + buttonWidth,
						topMargin + buttonHeight);
				btn.hideRoulette();
				// Only plain, gesture and key modes picked from a touch view record the button as
				// activeButton.
				activeButton = btn;
			} else if (buttonMode == ButtonImageMode.ROULETTE_LEFT
					|| buttonMode == ButtonImageMode.ROULETTE_RIGHT) {
				leftMargin = btn.getCenterX()
						- (buttonWidth - menuWidth) / 2;
				topMargin = btn.getCenterY()
						- (buttonHeight - menuHeight) / 2;
				btn.layout(leftMargin, topMargin, leftMargin + buttonWidth,
						topMargin + buttonHeight);
				btn.resizeTo(leftMargin, topMargin, leftMargin + buttonWidth,
						topMargin + buttonHeight);

			} else {
				btn.center();
				btn.hideRoulette();
			}
			btn.invalidate();
		} else {
			view.setVisibility(View.INVISIBLE);
			if (tag.startsWith("slide")) {
				marginLeft = ((ButtonImageView2) view).getOriginX();
				marginTop = ((ButtonImageView2) view).getOriginY();
			}
			leftMargin = marginLeft
					- (buttonWidth - menuWidth) / 2;
			topMargin = marginTop
					- (buttonHeight - menuHeight) / 2;
			if (buttonMode == ButtonImageMode.ROULETTE_LEFT
					|| buttonMode == ButtonImageMode.ROULETTE_RIGHT) {
				btn.resizeTo(leftMargin, topMargin, leftMargin + buttonWidth,
						topMargin + buttonHeight);
			} else {
				btn.layout(leftMargin, topMargin, leftMargin + buttonWidth,
						topMargin + buttonHeight);
			}
		}
		btn.setMode(buttonMode);
		markEditingVisible();
	}

	/**
	 * Sets any joystick's direction directly and marks the config as edited.
	 */
	public final void setJoystickDirection(View view, DpadDirection custom) {
		((JoystickImageView) view).setDirection(custom);
		markEditingVisible();
	}
	
	/**
	 * Restores the circle shape first, then applies the direction to the left or right stick
	 * chosen by id.
	 */
	public final void onJoystickDirection(View view, DpadDirection custom) {
		resetJoystickShape(view);
		if (view.getId() == 1000) {
			leftJoystick.setDirection(custom);
		} else if (view.getId() == 1001) {
			rightJoystick.setDirection(custom);
		}
		markEditingVisible();
	}

	/**
	 * Only the two stick ids are reshaped; the D-pad joystick is left as it is.
	 */
	private void resetJoystickShape(View view) {
		if (view.getId() == 1000) {
			leftJoystick.setType(ApertureType.CIRCLE);
			leftJoystick.invalidate();
		} else if (view.getId() == 1001) {
			rightJoystick.setType(ApertureType.CIRCLE);
			rightJoystick.invalidate();
		}
	}

	/**
	 * Renames a combo. Its model item is removed and re-added under the new name, because the
	 * model is keyed by name.
	 */
	public final void updateTitle(View view, String str) {
		if (view != null) {
			String tag = (String) view.getTag();
			ButtonImageSwitcher buttonView = (ButtonImageSwitcher) comboButtons
					.get(tag);
			String oldTitle = buttonView.getTagText();
			if (configModel != null) {
				KeyConfigItem item = configModel.getItem(oldTitle);
				if (item != null) {
					configModel.removeItem(oldTitle);
					item.setName(str);
					configModel.addItem(item);
				}
			}
			buttonView.setTagText(str);
		}
	}

	/**
	 * Returns false when the combo's current name already contains both keys, so re-picking its
	 * own pair is allowed. Otherwise it checks the model for either order: keys "btn_a" and
	 * "btn_b" match items named "btn_a,btn_b" or "btn_b,btn_a".
	 */
	public final boolean isDuplicate(View view, String key1, String key2) {
		String tag = (String) view.getTag();
		ButtonImageSwitcher buttonView = (ButtonImageSwitcher) comboButtons
				.get(tag);
		if (!TextUtils.isEmpty(buttonView.getTagText())
				&& buttonView.getTagText().contains(key1)
				&& buttonView.getTagText().contains(key2)) {
			return false;
		} else {
			if (configModel != null) {
				return configModel.getItem(key1 + "," + key2) != null ? true
						: configModel.getItem(key2 + "," + key1) != null;
			}
			return false;
		}
	}

	/**
	 * The combo helpers from here on expect the tag to be present in comboButtons.
	 */
	public final void switchToSlide(View view) {
		String tag = (String) view.getTag();
		ButtonImageSwitcher imageSwitcher = (ButtonImageSwitcher) comboButtons
				.get(tag);
		imageSwitcher.switchToSlide();
		markEditingVisible();
	}

	public final void setComboMode(View view, ButtonImageMode buttonMode) {
		String tag = (String) view.getTag();
		ButtonImageSwitcher imageSwitcher = (ButtonImageSwitcher) comboButtons
				.get(tag);
		imageSwitcher.applyMode(buttonMode);
		markEditingVisible();
	}

	public final ButtonImageView getTouchView(String tag) {
		ButtonImageSwitcher imageSwitcher = (ButtonImageSwitcher) comboButtons
				.get(tag);
		return imageSwitcher.getTouchView();
	}

	/**
	 * Marks the config edited and relabels save without changing its visibility;
	 * markEditingVisible below also shows it.
	 */
	public final void markEditing() {
		saveButton1.setTextColor(highlightColor);
		saveButton1.setLabelText(editingLabel);
		editing = true;
	}

	public final void markEditingVisible() {
		saveButton1.setTextColor(highlightColor);
		saveButton1.setVisibility(View.VISIBLE);
		saveButton1.setLabelText(editingLabel);
		editing = true;
	}

	/**
	 * List mode shows the grid and hides the edit controls. Edit mode hides the grid and the list
	 * buttons, then shows the save-items button and the menu button, with the menu placed again by
	 * menuLayoutParams.
	 */
	private void setLayoutMode(boolean listMode) {
		if (listMode) {
			scrollView.setVisibility(View.VISIBLE);
			btnSave.setVisibility(View.GONE);
			hintImage.setVisibility(View.GONE);
			saveButton1.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.INVISIBLE);
		} else {
			scrollView.setVisibility(View.INVISIBLE);
			btnSave.setVisibility(View.VISIBLE);
			saveButton1.setVisibility(View.VISIBLE);
			pcButton.setVisibility(View.GONE);
			shareConfigButton.setVisibility(View.GONE);
			helpButton.setVisibility(View.GONE);
			menuButton.setVisibility(View.VISIBLE);
			menuButton.setLayoutParams(menuLayoutParams());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// Children always receive the event first. The value returned comes from the adapter while
		// the list is shown, and is false otherwise.
		return scrollView.isShown() ? adapter.handleTouchEvent(ev) : false;
	}

	/**
	 * A position inside the list opens that config through an event. The position just past the
	 * end of a custom list creates a new model and goes straight into edit mode. Edit layout is
	 * then shown, except when creation is refused because busy.
	 */
	@Override
	public final void onChange(int pos) {
		if (gameItems != null) {
			selectedIndex = pos;
			if (pos < gameItems.size() && pos >= 0) {
				currentItem = (BaseConfigItem)gameItems.get(pos);
				loadSingleConfig(currentItem);
			} else if (pos == gameItems.size() && currentType == ConfigType.SCREEN_CUSTOM) {
				if (busy) {
					Toast.makeText(getContext(), ResourceIds2.busyCreateToast,
							Toast.LENGTH_SHORT).show();
					return;
				}

				configModel = ConfigFileManager.getInstance().createModel(
						packageName, ConfigType.SCREEN_CUSTOM.getCode());
				currentItem = new GameConfigItem();
				currentItem.setAppName(packageName);
				currentItem.setConfigId(configModel.getId());
				currentItem.setConfigRanking(configModel.getRanking());
				currentItem.setConfigVersion(configModel.getVersion());
				currentItem.setConfigType(ConfigType.SCREEN_CUSTOM.getCode());
				// The new config is numbered pos + 1; with three existing items, pos 3 gives
				// number 4.
				currentItem.setConfigTitle(String.format("配置%d", pos + 1));
				configModel.setTitle(String.format("配置%d", pos + 1));
				configModel.setIndex(pos);
				gameItems.add(currentItem);
				applyModel(configModel, View.VISIBLE);
			}
		}
		setLayoutMode(false);
	}

	/**
	 * Loading is asynchronous; the loaded model comes back through the event system, not as a
	 * return value.
	 */
	private static void loadSingleConfig(BaseConfigItem config) {
		EventDispatcher.getInstance().dispatchEvent(
				5, EventType.LOAD_SINGLE_CONFIG,
				config);

	}

	/**
	 * Default-type configs cannot be deleted, and the popup is attached only once; a second
	 * request while it shows is ignored.
	 */
	@Override
	public final void onRemove(int pos) {
		if (gameItems != null
				&& pos < gameItems.size() && pos >= 0) {
			selectedItem = (BaseConfigItem)gameItems.get(pos);
			if (popupView.getParent() == null
					&& selectedItem.getConfigType() != ConfigType.SCREEN_DEFAULT
							.getCode()) {
				selectedIndex = pos;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						DeviceInfo.dipToPx(320.0f), DeviceInfo.dipToPx(200.0f));
				params.gravity = Gravity.CENTER;
				addView(popupView, params);
			}
		}
	}

	/**
	 * Clears the selection, edit flag and model, so the next save or apply starts from nothing.
	 */
	private void resetState() {
		selectedIndex = -1;
		currentItem = null;
		editing = false;
		configModel = null;
	}

	/**
	 * Stores the loaded list and images and shows list mode. The adapter is told whether the list
	 * is custom, and default configs with a contributor show avatar details. The in-use position
	 * is the first item matching both the stored config id and ranking, or -1. The grid width is
	 * the item count times 390 dp plus two EDGE_WIDTH margins.
	 */
	public final void onConfigListLoaded(Bundle bundle) {
		gameItems = (List) bundle.getSerializable("game_items");
		imageList = (List) bundle.getSerializable("images");

		resetState();
		hideAvatarInfo();
		if (isCustomType) {
			showCustomLayout();
			adapter.setListType(ConfigListType.CUSTOM);
		} else {
			showCustomLayout();
			adapter.setListType(ConfigListType.DEFAULT);
			if (currentType == ConfigType.SCREEN_DEFAULT) {
				if (gameItems != null && gameItems.size() > 0) {
					BaseConfigItem defaultConfig = (BaseConfigItem)gameItems.get(0);
					if (!TextUtils.isEmpty(defaultConfig.getFromUser())) {
						avatarView.setVisibility(View.VISIBLE);
						updateTimeText.setVisibility(View.VISIBLE);
						contributorText.setVisibility(View.VISIBLE);
						avatarView.setImageResource(ShareConfigManager
								.getInstance().getLevelIcon(
										defaultConfig.getAvatarId()));
						updateTimeText.setText(DateUtil
								.formatTimestamp(defaultConfig.getUpdateTime()));
						contributorText.setText(String.format("%s 贡献",
								defaultConfig.getFromUser()));
					}
				}
			}
		}

		int defaultIndex = 0;
		GameUseConfig userConfig = GamepadDbManager.getInstance()
				.getGameUseConfig(packageName);
		if (userConfig != null) {
			boolean exist = false;
			String configId = userConfig.getConfigId();
			if (gameItems != null && gameItems.size() > 0) {
				for (int i = 0; i < gameItems.size(); i++) {
					BaseConfigItem config = (BaseConfigItem)gameItems
							.get(i);
					if (configId.equals(config.getConfigId())
							&& userConfig.getConfigRanking() == config
									.getConfigRanking()) {
						exist = true;
						defaultIndex = i;
						break;
					}
				}
			}

			if (!exist) {
				defaultIndex = -1;
			}
		} else {
			defaultIndex = -1;
		}
		adapter.setDefaultPosition(defaultIndex);

		adapter.setModels(imageList);
		gridView.setNumColumns(adapter.getCount());
		adapter.setItemWidth(DeviceInfo.dipToPx(390.0f));
		int totalWidth = adapter.getCount() * adapter.getItemWidth()
				+ MultiConfigViewAdapter.EDGE_WIDTH * 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		adapter.notifyDataSetChanged();
		// Scrolling to the in-use position is delayed through UIManager; it runs after the grid
		// has its new width and data.
		UIManager.getInstance().runDelayed(new PositionRunnable(this, defaultIndex));
	}

	/**
	 * The button is widened from 100 dp to 130 dp while a check runs, to fit the longer label.
	 */
	public final void updatePcButton(boolean checking, String label) {
		if (pcButton != null) {
			pcChecking = checking;
			if (!pcChecking) {
				pcButton.setWidth(DeviceInfo.dipToPx(100.0f));
			} else {
				pcButton.setWidth(DeviceInfo.dipToPx(130.0f));
			}
			pcButton.setText(label);
		}
	}

	/**
	 * Re-requests the selected config, only on a custom list with a selection. It assumes
	 * gameItems still holds that index.
	 */
	public final void reloadSelected() {
		if (selectedIndex >= 0 && isCustomType) {
			currentItem = (BaseConfigItem)gameItems
					.get(selectedIndex);
			loadSingleConfig(currentItem);
		}
	}

	public final void setBusy(boolean current) {
		busy = current;
	}

	/**
	 * 1 selects the menu icon; every other value selects the delete icon.
	 */
	private void setMenuIcon(int iconType) {
		if (iconType == 1) {
			ViewUtils.setBackground(menuButton, getResources().getDrawable(
					ResourceIds.menuIcon));
		} else {
			ViewUtils.setBackground(menuButton, getResources().getDrawable(
					ResourceIds.deleteIcon));
		}
	}

	/**
	 * The last touch view applyButtonLayout placed in plain, gesture or key mode from a touch
	 * source.
	 */
	private ButtonImageView activeButton;

	public final ButtonImageView getActiveButton() {
		return activeButton;
	}

	/**
	 * Size changes arrive with slide tags and are applied to the matching touch view; touch tags
	 * and unknown tags are ignored.
	 */
	public final void setSizeFor(View view, int size) {
		String tag = (String) view.getTag();
		if (tag.equals("slideA")) {
			btnA.setOverrideSize(size);
		} else if (tag.equals("slideB")) {
			btnB.setOverrideSize(size);
		} else if (tag.equals("slideX")) {
			btnX.setOverrideSize(size);
		} else if (tag.equals("slideY")) {
			btnY.setOverrideSize(size);
		} else if (tag.equals("slideL1")) {
			btnL1.setOverrideSize(size);
		} else if (tag.equals("slideR1")) {
			btnR1.setOverrideSize(size);
		} else if (tag.equals("slideL2")) {
			btnL2.setOverrideSize(size);
		} else if (tag.equals("slideR2")) {
			btnR2.setOverrideSize(size);
		} else if (tag.equals("slideLeft")) {
			btnDpadLeft.setOverrideSize(size);
		} else if (tag.equals("slideRight")) {
			btnDpadRight.setOverrideSize(size);
		} else if (tag.equals("slideDown")) {
			btnDpadDown.setOverrideSize(size);
		} else if (tag.equals("slideUp")) {
			btnDpadUp.setOverrideSize(size);
		}
		// axis
		else if (tag.equals("slideAxisUp")) {
			btnAxisUp.setOverrideSize(size);
		} else if (tag.equals("slideAxisDown")) {
			btnAxisDown.setOverrideSize(size);
		} else if (tag.equals("slideAxisLeft")) {
			btnAxisLeft.setOverrideSize(size);
		} else if (tag.equals("slideAxisRight")) {
			btnAxisRight.setOverrideSize(size);
		} 
		
		else if (tag.equals("slideRightAxisUp")) {
			btnRightAxisUp.setOverrideSize(size);
		} else if (tag.equals("slideRightAxisDown")) {
			btnRightAxisDown.setOverrideSize(size);
		} else if (tag.equals("slideRightAxisLeft")) {
			btnRightAxisLeft.setOverrideSize(size);
		} else if (tag.equals("slideRightAxisRight")) {
			btnRightAxisRight.setOverrideSize(size);
		} else if (tag.equals("slideLeftAxisThumbl")) {
			btnLeftThumb.setOverrideSize(size);
		} else if (tag.equals("slideRightAxisThumbr")) {
			btnRightThumb.setOverrideSize(size);
		}
	}

	public final void setComboSize(String tag, int size) {
		ButtonImageSwitcher buttonSwitcher = (ButtonImageSwitcher) comboButtons
				.get(tag);
		ButtonImageView buttonView = buttonSwitcher.getTouchView();
		buttonView.setOverrideSize(size);
	}

	public final int getComboSize(String tag) {
		ButtonImageSwitcher buttonSwitcher = (ButtonImageSwitcher) comboButtons
				.get(tag);
		ButtonImageView buttonView = buttonSwitcher.getTouchView();
		return buttonView.getSize();
	}

	public final int getComboBaseSize(String tag) {
		ButtonImageSwitcher buttonSwitcher = (ButtonImageSwitcher) comboButtons
				.get(tag);
		ButtonImageView buttonView = buttonSwitcher.getTouchView();
		return buttonView.getBaseSize();
	}

	/**
	 * Creates or places an input at the chosen point. Sticks and the D-pad reuse their single
	 * views. BUTTON creates a new placeholder and selects it for the next physical press. COMBO
	 * adds a new switcher unless 16 already exist.
	 */
	public final void onInputSelect(int type, int leftMargin, int topMargin) {
		if (type == KeycodeCatergoryType.LEFT_JOYSTICK.getValue()) {
			placeJoystick(1000, leftMargin, topMargin);
		} else if (type == KeycodeCatergoryType.RIGHT_JOYSTICK.getValue()) {
			placeJoystick(1001, leftMargin, topMargin);
		} else if (type == KeycodeCatergoryType.DPAD.getValue()) {
			placeView(dpadJoystick, leftMargin, topMargin);
			dpadJoystick.resetPercent();
			dpadJoystick.setDirection(DpadDirection.EIGHT);
			dpadJoystick.setSelectedState(true);
		} else if (type == KeycodeCatergoryType.BUTTON.getValue()) {
			ButtonImageView question = createQuestionButton();
			selectButton(question);
			placeView(question, leftMargin, topMargin);
		} else if (type == KeycodeCatergoryType.COMBO.getValue()) {
			if (comboButtons.size() + 1 > totalButtonCount) {
				Toast.makeText(getContext(), ResourceIds2.comboLimitToast,
						Toast.LENGTH_SHORT).show();
			} else {
				String tag = String.format("combo_%d", comboCount++);
				ButtonImageSwitcher buttonSwitcher = new ButtonImageSwitcher(getContext(), this, tag);
				buttonSwitcher.setSelected(true);
				buttonSwitcher.bindListeners(this);
				comboButtons.put(tag, buttonSwitcher);

				View view = buttonSwitcher.getTouchView();
				view.setVisibility(View.VISIBLE);
				placeView(view, leftMargin, topMargin);
			}
		}
	}
	
	/**
	 * Detaches the callback, hides the placeholder and drops it from questionButtons.
	 */
	private void removeQuestion(ButtonImageView view) {
		view.setListener(null);
		view.setVisibility(View.INVISIBLE);
		questionButtons.remove(view);
	}

	/**
	 * The previously selected placeholder gets its question image back before the new one is
	 * highlighted, so only one shows as selected.
	 */
	final void selectButton(View view) {
        if (selectedButton != null) {
        	selectedButton.setImage(view.getResources().getDrawable(ResourceIds.questionButton));
        	selectedButton.invalidate();
        }
        selectedButton = (ButtonImageView) view;
        selectedButton.showSelected();
        selectedButton.invalidate();
	}

	/**
	 * Adds a placeholder at the frame's top-left corner with button size and tracks it in
	 * questionButtons. Callers then move it with placeView or layout.
	 */
	private ButtonImageView createQuestionButton() {
		ButtonImageView buttonView = new ButtonImageView(getContext(), "question");
		buttonView.setTag("question");
		buttonView.setListener(this);
		buttonView.setOnClickListener(new ConfigSettingViewClickListener(this));

		LayoutParams layoutParams = new LayoutParams(buttonWidth, buttonHeight);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;

		layoutParams.rightMargin = buttonWidth;
		layoutParams.bottomMargin = buttonHeight;

		layoutParams.width = layoutParams.rightMargin
				- layoutParams.leftMargin;
		layoutParams.height = layoutParams.bottomMargin
				- layoutParams.topMargin;
		addView(buttonView, layoutParams);
		buttonView.layout(0, 0, buttonWidth, buttonHeight);
		questionButtons.add(buttonView);

		return buttonView;
	}

	/**
	 * Ids 1000 and anything else choose the left and right stick. The stick is reset to a selected
	 * circle with no direction before placement.
	 */
	private void placeJoystick(int key, int leftMargin, int topMargin) {
		JoystickImageView joystick;
		if (key == 1000) {
			joystick = leftJoystick;
		} else {
			joystick = rightJoystick;
		}
		joystick.setType(ApertureType.CIRCLE);
		joystick.setDirection(DpadDirection.NONE);
		joystick.setSelectedState(true);
		joystick.resetPercent();
		placeView(joystick, leftMargin, topMargin);
	}

	/**
	 * Centers a button-sized view on the point. With a 120 px button, (500, 300) gives bounds 440,
	 * 240, 560, 360.
	 */
	private void placeView(View view, int leftMargin, int topMargin) {
		int w = buttonWidth;
		int h = buttonHeight;
		int l = leftMargin - w / 2;
		int t = topMargin - h / 2;
		view.setVisibility(View.VISIBLE);
		view.layout(l, t, l + w, t + h);
		view.invalidate();
		markEditingVisible();
	}

	public final boolean hasSelectedQuestion() {
		return selectedButton != null && questionButtons.contains(selectedButton);
	}

	/**
	 * If the slide is showing or the button is in a roulette mode, the touch view is shown in its
	 * place. Either way both are marked selected and the button returns to plain touch mode with
	 * its percent reset.
	 */
	private static void swapSlideWithButton(ButtonImageView2 slide, ButtonImageView button) {
		if (slide.getVisibility() == VISIBLE
				|| button.getMode() == ButtonImageMode.ROULETTE_LEFT
				|| button.getMode() == ButtonImageMode.ROULETTE_RIGHT) {
			slide.setVisibility(View.INVISIBLE);
			button.setVisibility(View.VISIBLE);
		}

		slide.setSelectedForEdit(true);
		button.setSelectedState(true);
		button.resetPercent();
		button.setMode(ButtonImageMode.NONE);
	}

	/**
	 * Flips the combo's selected flag and marks the config edited.
	 */
	public final void toggleView(View view) {
		if (view != null) {
			String tag = (String) view.getTag();
			ButtonImageSwitcher buttonSwitcher = (ButtonImageSwitcher) comboButtons.get(tag);
			buttonSwitcher.toggleSelected();
			markEditingVisible();
		}
	}
	
	public final boolean isComboSelected(String tag) {
		ButtonImageSwitcher buttonSwitcher = (ButtonImageSwitcher) comboButtons.get(tag);
		return buttonSwitcher.isSelected();
	}

	/**
	 * Touch views and slide views keep separate selection flags, each toggled through its own
	 * accessor.
	 */
	public final void toggleSelection(View view) {
		if (view != null) {
			if (view instanceof ButtonImageView) {
				ButtonImageView buttonView = (ButtonImageView) view;
				buttonView.setSelectedState(!buttonView.isSelectedState());
			} else {
				ButtonImageView2 slideView = (ButtonImageView2) view;
				slideView.setSelectedForEdit(!slideView.isSelectedForEdit());
			}
			markEditingVisible();
		}
	}
	
	public final void toggleJoystickSelection(View view) {
		if (view != null) {
			JoystickImageView joystickView = (JoystickImageView) view;
			joystickView.setSelectedState(!joystickView.isSelectedState());
			markEditingVisible();
		}
	}

	public final void openShareDialog() {
		ShareConfigManager.getInstance().importConfig(getContext(),
				packageName, true);
	}

	public final void showShareLoading() {
		shareButton.showLoading();
	}
	
	/**
	 * Shows the share owner's text, then loads the share list when that tab is open or no config
	 * is in use.
	 */
	public final void setShareState(String content) {
		shareButton.showText(content);
		if (currentType == ConfigType.SCREEN_SHARE || useConfig == null) {
			loadConfigList(ConfigType.SCREEN_SHARE.getCode());
		}
	}

	/**
	 * Only result code 1 triggers a refresh. post runs the runnable on the UI thread.
	 */
	@Override
	public final void onResult(int resultCode) {
		if (resultCode == 1) {
			post(new ConfigSettingRefreshRunnable(this));
		}
	}

	/**
	 * The prefix, either the share owner's name or the default wording, is used twice: in front of
	 * the message and as its format argument.
	 */
	private void showSharePrompt(int type) {
		String promptFormat = getResources().getString(ResourceIds2.discardPrompt);
		String prePart = "";
		if (currentType == ConfigType.SCREEN_SHARE) {
			prePart = String.format("%s的", shareButton.getTopText());
		} else {
			prePart = "默认";
		}

		String prompt = String.format("%s%s", prePart,
				String.format(promptFormat, prePart));
		UIManager.getInstance().showPrompt(prompt, type);
	}
	
	/**
	 * Mirrors the cancel button, but with prompt codes 5 and 6 instead of 2 and 7; without edits
	 * it leaves the editor.
	 */
	public final void onCancel() {
		if (editing) {
			if (isCustomType) {
				UIManager.getInstance().showPrompt(getResources().getString(ResourceIds2.cancelEditPrompt),
						5);
			} else {
				showSharePrompt(6);
			}
		} else {
			exitEditor(false);
		}
	}
	
	/**
	 * Maps a released controller button or stick direction to its touch view, brings that view
	 * back to plain touch mode, then moves it onto the selected placeholder.
	 */
	public final void onKeyEvent(KeyEvent2 event) {
		ButtonImageView button = null;
		if (ButtonUtil.isButtonAReleased(event)) {
			swapSlideWithButton(slideA, btnA);
			button = btnA;
		} else if (event.getKeycode() == KeyEvent.KEYCODE_BUTTON_B && event.getKeyAction() == 1) {
			swapSlideWithButton(slideB, btnB);
			button = btnB;
		} else if (ButtonUtil.isButtonX(event)) {
			swapSlideWithButton(slideX, btnX);
			button = btnX;
		} else if (ButtonUtil.isButtonY(event)) {
			swapSlideWithButton(slideY, btnY);
			button = btnY;
		} else if (ButtonUtil.isButtonL1(event)) {
			swapSlideWithButton(slideL1, btnL1);
			button = btnL1;
		} else if (ButtonUtil.isButtonL2(event)) {
			swapSlideWithButton(slideL2, btnL2);
			button = btnL2;
		} else if (ButtonUtil.isButtonR1(event)) {
			swapSlideWithButton(slideR1, btnR1);
			button = btnR1;
		} else if (ButtonUtil.isButtonR2(event)) {
			swapSlideWithButton(slideR2, btnR2);
			button = btnR2;
		} else if (ButtonUtil.isLeftStickDown(event)) {
			swapSlideWithButton(slideAxisDown, btnAxisDown);
			button = btnAxisDown;
		} else if (ButtonUtil.isLeftStickRight(event)) {
			swapSlideWithButton(slideAxisRight, btnAxisRight);
			button = btnAxisRight;
		} else if (ButtonUtil.isLeftStickUp(event)) {
			swapSlideWithButton(slideAxisUp, btnAxisUp);
			button = btnAxisUp;
		} else if (ButtonUtil.isLeftStickLeft(event)) {
			swapSlideWithButton(slideAxisLeft, btnAxisLeft);
			button = btnAxisLeft;
		} else if (ButtonUtil.isRightStickDown(event)) {
			swapSlideWithButton(slideRightAxisDown, btnRightAxisDown);
			button = btnRightAxisDown;
		} else if (ButtonUtil.isRightStickRight(event)) {
			swapSlideWithButton(slideRightAxisRight, btnRightAxisRight);
			button = btnRightAxisRight;
		} else if (ButtonUtil.isRightStickUp(event)) {
			swapSlideWithButton(slideRightAxisUp, btnRightAxisUp);
			button = btnRightAxisUp;
		} else if (ButtonUtil.isRightStickLeft(event)) {
			swapSlideWithButton(slideRightAxisLeft, btnRightAxisLeft);
			button = btnRightAxisLeft;
		} else if (ButtonUtil.isButtonThumbL(event)) {
			swapSlideWithButton(slideLeftThumb, btnLeftThumb);
			button = btnLeftThumb;
		} else if (ButtonUtil.isButtonThumbR(event)) {
			swapSlideWithButton(slideRightThumb, btnRightThumb);
			button = btnRightThumb;
		}
		swapQuestion(button);
	}
	
	/**
	 * Moves the pressed input's view to the selected placeholder's position and hides the
	 * placeholder. A placeholder is then put where the input used to be: its linked one, or a new
	 * one if the input was showing. Both positions are read from layout params before anything
	 * moves. It expects selectedButton to be set by selectButton.
	 */
	private void swapQuestion(ButtonImageView button) {
		if (button != null) {
			ButtonImageView question = (ButtonImageView) button.getLinkedView();
			if (button.getVisibility() == View.VISIBLE && question == null) {
				question = createQuestionButton();
			}
			
			if (question != null && !questionButtons.contains(question)) {
				questionButtons.add(question);
				if (question.getParent() == null) {
					addView(question, new LayoutParams(buttonWidth, buttonHeight));
				}
			}
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) selectedButton.getLayoutParams();
			int currentLeft = layoutParams.leftMargin;
			int currentTop = layoutParams.topMargin;
			int currentRight = layoutParams.rightMargin;
			int currentBottom = layoutParams.bottomMargin;
			FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) button.getLayoutParams();
			int targetLeft = layoutParams2.leftMargin;
			int targetTop = layoutParams2.topMargin;
			int targetRight = layoutParams2.rightMargin;
			int targetBottom = layoutParams2.bottomMargin;
			button.setVisibility(View.VISIBLE);
			button.layout(currentLeft, currentTop, currentRight, currentBottom);
			selectedButton.setVisibility(View.INVISIBLE);
			button.setLinkedView(selectedButton);
			selectedButton = null;
			if (question != null && questionButtons.contains(question)) {
				question.setImage(getResources().getDrawable(ResourceIds.questionButton));
				question.setVisibility(View.VISIBLE);
				question.layout(targetLeft, targetTop, targetRight, targetBottom);
			}
		}
	}

	/**
	 * Hat directions from the motion event are mapped to the D-pad touch views, then assigned to
	 * the selected placeholder as for key presses.
	 */
	public final void onMotionEvent(MotionEvent2 event) {
		ButtonImageView button = null;
		if (AxisUtil.isHatDown(event)) {
			swapSlideWithButton(slideDpadDown, btnDpadDown);
			button = btnDpadDown;
		} else if (AxisUtil.isHatUp(event)) {
			swapSlideWithButton(slideDpadUp, btnDpadUp);
			button = btnDpadUp;
		} else if (AxisUtil.isHatLeft(event)) {
			swapSlideWithButton(slideDpadLeft, btnDpadLeft);
			button = btnDpadLeft;
		} else if (AxisUtil.isHatRight(event)) {
			swapSlideWithButton(slideDpadRight, btnDpadRight);
			button = btnDpadRight;
		}
		swapQuestion(button);
	}

}
