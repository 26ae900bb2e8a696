/*
 * Gathers layout resource ids in one class so that service code can refer to them by these names
 * rather than through R. Each field holds the same value as the R.layout field it names and never
 * changes. Field names mix camel case with the layouts' own snake case and are used exactly as
 * written, so renaming one means updating every reference to it. Removing a layout from the
 * resources stops this class compiling, because every field names its R.layout entry directly.
 */
package com.prirevo.gamepad.service;

import com.prirevo.gamepad.R;

/**
 * Layouts of the core service: each equals its aapt-made {@code R.layout} field.
 */
public final class LayoutIds {
    /**
     * Keep each field pointing at the layout whose name it echoes, because a swapped id still
     * compiles and only shows up at runtime.
     */
    public static final int activityCapture = R.layout.activity_capture;
    public static final int add_item = R.layout.add_item;
    public static final int advancedParams = R.layout.advanced_params;
    public static final int buttonPanel = R.layout.button_panel;
    public static final int clearConfirm = R.layout.clear_confirm;
    public static final int config_switcher = R.layout.config_switcher;
    public static final int configDeletePopup = R.layout.config_delete_popup;
    public static final int configSettingView = R.layout.config_setting_view;
    public static final int configTitleView = R.layout.config_title_view;
    public static final int dpadPanel = R.layout.dpad_panel;
    public static final int edit_item = R.layout.edit_item;
    public static final int errorDialog = R.layout.error_dialog;
    public static final int float_notice = R.layout.float_notice;
    public static final int float_toast = R.layout.float_toast;
    public static final int gestureEditor = R.layout.gesture_editor;
    public static final int hint = R.layout.hint;
    public static final int image_list_item = R.layout.image_list_item;
    public static final int itemEditPanel = R.layout.item_edit_panel;
    public static final int joystickPanel = R.layout.joystick_panel;
    public static final int keyDragView = R.layout.key_drag_view;
    public static final int keySelect = R.layout.key_select;
    public static final int message = R.layout.message;
    public static final int normal_item = R.layout.normal_item;
    public static final int notice_view = R.layout.notice_view;
    public static final int notification = R.layout.notification;
    public static final int quickswitch_item = R.layout.quickswitch_item;
    public static final int saveConfirm = R.layout.save_confirm;
    public static final int settings_panel = R.layout.settings_panel;
    public static final int shareConfigItem = R.layout.share_config_item;
    public static final int shareConfigView = R.layout.share_config_view;
    public static final int text_list_item = R.layout.text_list_item;
    public static final int tip = R.layout.tip;
    public static final int tutorial = R.layout.tutorial;
    public static final int updateInfo = R.layout.update_info;
    public static final int updateTip = R.layout.update_tip;
}
