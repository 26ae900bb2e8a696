/*
 * Runs the floating gamepad key-mapping editor. The constructor builds every popup view once, and
 * the show and hide methods attach and detach those views as system overlay windows through
 * WindowManager. Clicks from all panels go to the single onClick, which branches on the view id,
 * updates the radio and check indicators, and passes the change for targetView to
 * ConfigSettingView. The show*Panel methods record targetView and load indicators from the
 * target's current state, so they must run before the clicks that act on it. Shared fields
 * (targetView, keyIndex, keyId, mode, modified and the key selection lists) carry data from a
 * panel opening to a later click or listener callback. Each addView here is guarded by getParent()
 * == null and each removeView by a parent check, so repeated show or hide calls do nothing.
 */
package com.prirevo.gamepad.service.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.KeyCodeTable;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.NoticeName;
import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;
import com.prirevo.gamepad.service.inputdevice.event.MotionEvent2;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.AdvancedParamsView;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.ConfigSettingView;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.DragCallback;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.EditConfigTitleView;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.KeyDragView;
import com.prirevo.gamepad.service.ui.gamepadsettings.configview.ConfigSwitcherView;
import com.prirevo.gamepad.service.ui.gamepadsettings.gesture.GestureView;
import com.prirevo.gamepad.service.ui.gamepadsettings.gesture.StrokeListener;
import com.prirevo.gamepad.service.ui.gamepadsettings.imagelist.ImageItemAdapter;
import com.prirevo.gamepad.service.ui.gamepadsettings.imagelist.ImageItemSelectListener;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel;
import com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel.SettingItem;
import com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel.SettingsPanel;
import com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel.SettingsPanelListener;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.ShareConfigView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ApertureTypeView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView2;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.JoystickImageView;
import com.prirevo.gamepad.service.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public final class MainController
    implements View.OnClickListener,
        ImageItemSelectListener,
        SettingsPanelListener,
        DragCallback,
        StrokeListener {
  /**
   * Text color for unselected rows in the joystick, dpad, button and item edit panels; BLUE_COLOR
   * below marks the selected row.
   */
  private static final int GRAY_COLOR = Color.parseColor("#aeaeae");
  private static final int BLUE_COLOR = Color.parseColor("#0076c1");
  /**
   * Full-screen, non-focusable params created once in the constructor and used only by
   * showSwitcher to attach the switcher.
   */
  private WindowManager.LayoutParams pageLayoutParams = null;
  // Parameters for full screen config
  private android.view.WindowManager.LayoutParams configLayoutParams = null;
  /**
   * The config element the open panel edits. showJoystickPanel, showButtonPanel, showDpadPanel and
   * showItemEditPanel set it, and later onClick branches and onIndexSelected read it. It keeps its
   * last value after the panels close.
   */
  View targetView;
  /**
   * True while the config editor counts as shown. toggleConfig flips it, showConfig sets it when
   * it attaches the view, showSwitcher clears it, and dismissConfig acts only while it is true.
   */
  boolean configShowing = false;
  /**
   * Number of keys checked in the key-select grid. onItemSelected caps it at two, and
   * hideKeySelect resets it to zero.
   */
  int selectedCount = 0;
  /**
   * The two SettingItem entries that bindComboKeys parses from the target's combo string; it is
   * empty when that string is empty.
   */
  private List selectedKeys = new ArrayList();
  /**
   * Fixed list of selectable keys, filled in the constructor and shared with keyAdapter, so both
   * see the same SettingItem objects.
   */
  private List allKeyItems = new ArrayList();
  /**
   * Working copy of the combo selection while the key-select grid is open; joinPickedKeys reads
   * its first two entries.
   */
  List pickedKeys = new ArrayList();
  /**
   * Key code of the edited button or combo. It is passed to KeyCodeTable to get the label and to
   * keyMapView.selectItem. keyId below goes to setSelectedIndex. showButtonPanel and bindComboKeys
   * set both.
   */
  private int keyIndex;
  private int keyId;
  /**
   * Confirmation context stored by setConfirmMessage and reset to 0 after either confirm button.
   * Its value decides which branch confirmOk and confirmCancel run.
   */
  private int mode;
  /**
   * True once the gesture in the editor has changed since showGestureEditor opened it; gesture
   * cancel asks for confirmation only when it is set.
   */
  private boolean modified = false;
  private String currentConfig;
  private View errorDialogView = null;
  View tutorialView = null;
  Context context;
  WindowManager windowManager;
  ConfigSettingView configSettingView;
  private ShareConfigView shareConfigView;
  private SettingsPanel keyMapView;
  private AdvancedParamsView modelEditView;
  private ConfigSwitcherView detailView;
  private EditConfigTitleView editTitleView;
  private View clearConfirmView;
  private View gestureEditorView;
  private View saveConfirmView;
  private View messageView;
  private Button messageOkButton;
  private TextView messageText;
  private View joystickPanelView;
  private View dpadPanelView;
  private View buttonPanelView;
  private NoticeView noticeView;
  private ImageView dpadFourIcon;
  private ImageView dpadEightIcon;
  private TextView dpadFourLabel;
  private TextView dpadEightLabel;
  private View dpadFourButton;
  private View dpadEightButton;
  private ImageView dpadJoystickIcon;
  private View itemEditPanelView;
  private View optionTouchView;
  private View optionSlideView;
  private View optionNoneView;
  private View optionKeyView;
  private View optionGestureView;
  private View optionRouletteView;
  private TextView optionTouchLabel;
  private TextView optionSlideLabel;
  private TextView optionKeyLabel;
  private TextView keyNameLabel;
  private TextView optionGestureLabel;
  private TextView optionRouletteLabel;
  private TextView optionNoneLabel;
  private TextView optionComboLabel;
  private ImageView keyOptionIcon;
  private ImageView touchOptionIcon;
  private ImageView slideOptionIcon;
  private ImageView leftArrowIcon;
  private ImageView rightArrowIcon;
  private ImageView gestureOptionIcon;
  private ImageView firstKeyIcon;
  private ImageView secondKeyIcon;
  private ImageView comboStateIcon;
  private View optionComboView;
  private TextView comboLabel;
  private View joystickFourView;
  private View joystickEightView;
  private View joystickRectView;
  private View joystickRoundView;
  private ImageView joystickSwingIcon;
  private ImageView joystickCircleIcon;
  private ImageView joystickFourIcon;
  private ImageView joystickFourCheckIcon;
  private ImageView joystickEightCheckIcon;
  private ImageView joystickRectCheckIcon;
  private ImageView joystickRoundCheckIcon;
  private TextView joystickFourText;
  private TextView joystickEightText;
  private TextView joystickRectText;
  private TextView joystickRoundText;
  private ImageView joystickCenterIcon;
  private ImageView buttonKeyIcon;
  private ImageView buttonNoneIcon;
  private ImageView buttonSlideIcon;
  private ImageView buttonLeftIcon;
  private ImageView buttonGestureIcon;
  private ImageView buttonRouletteIcon;
  private View rouletteLeftView;
  private View rouletteRightView;
  private TextView rouletteLeftLabel;
  private TextView rouletteRightLabel;
  private ImageView rouletteLeftIcon;
  private ImageView rouletteRightIcon;
  private ImageView gestureToggleIcon;
  private View leftButtonView;
  private View rightButtonView;
  private TextView leftButtonLabel;
  private TextView rightButtonLabel;
  private ImageView leftButtonIcon;
  private ImageView rightButtonIcon;
  private Button saveButton;
  private Button testGestureButton;
  private Button resetGestureButton;
  private Button gestureCancelButton;
  private GestureView gestureView;
  private TextView currentKeyLabel;
  private Button okButton;
  private Button cancelButton;
  private Button clearConfigButton;
  private TextView titleLabel;
  private WindowManager.LayoutParams titleLayoutParams;
  private View keySelectView;
  private GridView keyGrid;
  private Button keyConfirmButton;
  private Button keyCancelButton;
  private ImageItemAdapter keyAdapter;
  private KeyDragView floatingEditorView;
  View hintView;
  TextView hintText;
  View tipView;
  TextView tipText;

  /**
   * Package-visible static entry to the private bindComboKeys, for callers outside this class.
   */
  static void applyComboKeys(MainController controller, View view, String keys) {
    controller.bindComboKeys(view, keys);
  }

  /**
   * Builds "title0,title1" from the first two picked keys; for example, btn_a then dpad_up give
   * "btn_a,dpad_up", the same comma format that bindComboKeys splits. pickedKeys must hold at
   * least two entries, or get(1) throws IndexOutOfBoundsException.
   */
  static String joinPickedKeys(MainController controller) {
    return ((SettingItem) controller.pickedKeys.get(0)).getTitle() + ","
        + ((SettingItem) controller.pickedKeys.get(1)).getTitle();
  }

  /**
   * Clears configShowing without detaching any view, and always returns false.
   */
  static boolean resetConfigShowing(MainController controller) {
    controller.configShowing = false;
    return false;
  }

  /**
   * Inflates and wires every popup once, and later show methods reuse these same instances. That
   * is why each show method resets its indicators before applying the target's state. Most views
   * use the application context; keySelectView and keyAdapter use the context passed in.
   */
  public MainController(Context context) {
    this.context = context;
    this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    this.configSettingView = new ConfigSettingView(this.context.getApplicationContext());
    this.shareConfigView = new ShareConfigView(this.context.getApplicationContext());
    this.keyMapView = new SettingsPanel(this.context.getApplicationContext());
    this.modelEditView = new AdvancedParamsView(this.context.getApplicationContext());
    this.detailView = new ConfigSwitcherView(this.context.getApplicationContext());
    this.editTitleView = new EditConfigTitleView(this.context.getApplicationContext());
    this.keyMapView.setListener(this);
    this.clearConfirmView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.clearConfirm, null);
    this.errorDialogView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.errorDialog, null);
    // The error dialog's close and help buttons, like most controls below, report to this class's
    // onClick, which tells them apart by view id.
    this.errorDialogView.findViewById(ViewIds.errorClose).setOnClickListener(this);
    this.errorDialogView.findViewById(ViewIds.errorHelp).setOnClickListener(this);
    this.gestureEditorView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.gestureEditor, null);
    this.saveConfirmView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.saveConfirm, null);
    this.messageView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.message, null);
    this.tutorialView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.tutorial, null);
    this.tutorialView.findViewById(ViewIds.tutorialClose).setOnClickListener(this);
    // The message dialog's OK button and text are looked up once; showMessage writes the text, and
    // the messageOk branch of onClick closes the dialog.
    this.messageOkButton = ((Button) this.messageView.findViewById(ViewIds.messageOk));
    this.messageText = ((TextView) this.messageView.findViewById(ViewIds.messageText));
    this.joystickPanelView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.joystickPanel, null);
    this.dpadPanelView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.dpadPanel, null);
    this.buttonPanelView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.buttonPanel, null);
    this.noticeView = new NoticeView(this.context.getApplicationContext());
    this.dpadFourIcon = ((ImageView) this.dpadPanelView.findViewById(ViewIds.dpadFourIcon));
    this.dpadEightIcon = ((ImageView) this.dpadPanelView.findViewById(ViewIds.dpadEightIcon));
    this.dpadFourLabel = ((TextView) this.dpadPanelView.findViewById(ViewIds.dpadFourLabel));
    this.dpadEightLabel = ((TextView) this.dpadPanelView.findViewById(ViewIds.dpadEightLabel));
    this.dpadFourButton = this.dpadPanelView.findViewById(ViewIds.dpadFour);
    this.dpadEightButton = this.dpadPanelView.findViewById(ViewIds.dpadEight);
    // The toggle and the two direction rows lead to onClick branches that close this panel and
    // change targetView's joystick state.
    this.dpadPanelView.findViewById(ViewIds.dpadToggle).setOnClickListener(this);
    this.dpadFourButton.setOnClickListener(this);
    this.dpadEightButton.setOnClickListener(this);
    this.dpadJoystickIcon =
        ((ImageView) this.dpadPanelView.findViewById(ViewIds.dpadToggleIcon));
    this.itemEditPanelView =
        View.inflate(this.context.getApplicationContext(), LayoutIds.itemEditPanel, null);
    this.optionTouchView = this.itemEditPanelView.findViewById(ViewIds.optionTouch);
    this.optionSlideView = this.itemEditPanelView.findViewById(ViewIds.optionSlide);
    this.optionNoneView = this.itemEditPanelView.findViewById(ViewIds.optionNone);
    this.optionKeyView = this.itemEditPanelView.findViewById(ViewIds.optionKey);
    this.optionRouletteView = this.itemEditPanelView.findViewById(ViewIds.optionRoulette);
    this.optionGestureView = this.itemEditPanelView.findViewById(ViewIds.optionGesture);
    this.optionTouchLabel =
        ((TextView) this.itemEditPanelView.findViewById(ViewIds.optionTouchLabel));
    this.optionSlideLabel =
        ((TextView) this.itemEditPanelView.findViewById(ViewIds.optionSlideLabel));
    this.optionKeyLabel =
        ((TextView) this.itemEditPanelView.findViewById(ViewIds.optionKeyLabel));
    this.keyNameLabel =
        ((TextView) this.itemEditPanelView.findViewById(ViewIds.keyNameLabel));
    this.optionGestureLabel =
        ((TextView) this.itemEditPanelView.findViewById(ViewIds.optionGestureLabel));
    this.optionRouletteLabel =
        ((TextView) this.itemEditPanelView.findViewById(ViewIds.optionRouletteLabel));
    this.optionNoneLabel =
        ((TextView) this.itemEditPanelView.findViewById(ViewIds.optionNoneLabel));
    this.optionComboLabel =
        ((TextView) this.itemEditPanelView.findViewById(ViewIds.optionComboLabel));
    this.keyOptionIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.keyOptionIcon));
    this.touchOptionIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.touchOptionIcon));
    this.slideOptionIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.slideOptionIcon));
    this.leftArrowIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.leftArrowIcon));
    this.rightArrowIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.rightArrowIcon));
    this.gestureOptionIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.gestureOptionIcon));
    this.firstKeyIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.firstKeyIcon));
    this.secondKeyIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.secondKeyIcon));
    // comboPick opens the key-select grid. The listeners for the option rows are not set here:
    // bindComboKeys adds or removes them depending on whether the target has combo keys.
    this.itemEditPanelView.findViewById(ViewIds.comboPick).setOnClickListener(this);
    this.comboStateIcon =
        ((ImageView) this.itemEditPanelView.findViewById(ViewIds.comboStateIcon));
    this.optionComboView = this.itemEditPanelView.findViewById(ViewIds.optionCombo);
    this.comboLabel = ((TextView) this.itemEditPanelView.findViewById(ViewIds.comboLabel));
    // A tap on the panel's own background matches no onClick branch, so only the closing steps at
    // the end of onClick run and the panel is dismissed.
    this.itemEditPanelView.setOnClickListener(this);
    this.joystickFourView = this.joystickPanelView.findViewById(ViewIds.joystickFour);
    this.joystickEightView = this.joystickPanelView.findViewById(ViewIds.joystickEight);
    this.joystickRectView = this.joystickPanelView.findViewById(ViewIds.joystickRect);
    this.joystickRoundView = this.joystickPanelView.findViewById(ViewIds.joystickRound);
    this.joystickSwingIcon =
        ((ImageView) this.joystickPanelView.findViewById(ViewIds.joystickSwingIcon));
    this.joystickCircleIcon =
        ((ImageView) this.joystickPanelView.findViewById(ViewIds.joystickCircleIcon));
    this.joystickFourIcon =
        ((ImageView) this.joystickPanelView.findViewById(ViewIds.joystickFourIcon));
    this.joystickFourCheckIcon =
        ((ImageView) this.joystickPanelView.findViewById(ViewIds.joystickFourCheckIcon));
    this.joystickEightCheckIcon =
        ((ImageView) this.joystickPanelView.findViewById(ViewIds.joystickEightCheckIcon));
    this.joystickRectCheckIcon =
        ((ImageView) this.joystickPanelView.findViewById(ViewIds.joystickRectCheckIcon));
    this.joystickRoundCheckIcon =
        ((ImageView) this.joystickPanelView.findViewById(ViewIds.joystickRoundCheckIcon));
    this.joystickFourText =
        ((TextView) this.joystickPanelView.findViewById(ViewIds.joystickFourText));
    this.joystickEightText =
        ((TextView) this.joystickPanelView.findViewById(ViewIds.joystickEightText));
    this.joystickRoundText =
        ((TextView) this.joystickPanelView.findViewById(ViewIds.joystickRoundText));
    this.joystickRectText =
        ((TextView) this.joystickPanelView.findViewById(ViewIds.joystickRectText));
    this.joystickPanelView.findViewById(ViewIds.joystickToggle).setOnClickListener(this);
    this.joystickCenterIcon =
        ((ImageView) this.joystickPanelView.findViewById(ViewIds.joystickCenterIcon));
    this.joystickFourView.setOnClickListener(this);
    this.joystickEightView.setOnClickListener(this);
    this.joystickRectView.setOnClickListener(this);
    this.joystickRoundView.setOnClickListener(this);
    this.buttonKeyIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.buttonKeyIcon));
    this.buttonNoneIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.buttonNoneIcon));
    this.buttonSlideIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.buttonSlideIcon));
    this.buttonLeftIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.buttonLeftIcon));
    this.buttonGestureIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.buttonGestureIcon));
    this.buttonRouletteIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.buttonRouletteIcon));
    this.rouletteLeftView = this.buttonPanelView.findViewById(ViewIds.rouletteLeft);
    this.rouletteRightView = this.buttonPanelView.findViewById(ViewIds.rouletteRight);
    this.rouletteLeftLabel =
        ((TextView) this.buttonPanelView.findViewById(ViewIds.rouletteLeftLabel));
    this.rouletteRightLabel =
        ((TextView) this.buttonPanelView.findViewById(ViewIds.rouletteRightLabel));
    this.rouletteLeftIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.rouletteLeftIcon));
    this.rouletteRightIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.rouletteRightIcon));
    this.gestureToggleIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.gestureToggleIcon));
    this.leftButtonView = this.buttonPanelView.findViewById(ViewIds.leftButton);
    this.rightButtonView = this.buttonPanelView.findViewById(ViewIds.rightButton);
    this.leftButtonLabel =
        ((TextView) this.buttonPanelView.findViewById(ViewIds.leftButtonLabel));
    this.rightButtonLabel =
        ((TextView) this.buttonPanelView.findViewById(ViewIds.rightButtonLabel));
    this.leftButtonIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.leftButtonIcon));
    this.rightButtonIcon =
        ((ImageView) this.buttonPanelView.findViewById(ViewIds.rightButtonIcon));
    this.saveButton = ((Button) this.gestureEditorView.findViewById(ViewIds.gestureSave));
    this.testGestureButton =
        ((Button) this.gestureEditorView.findViewById(ViewIds.gestureTest));
    this.resetGestureButton =
        ((Button) this.gestureEditorView.findViewById(ViewIds.gestureReset));
    this.gestureCancelButton =
        ((Button) this.gestureEditorView.findViewById(ViewIds.gestureCancel));
    this.gestureView =
        ((GestureView) this.gestureEditorView.findViewById(ViewIds.gestureView));
    // The gesture view's style is set once here; each opening of the editor only swaps the gesture
    // data.
    this.gestureView.resetStyle();
    this.buttonPanelView.findViewById(ViewIds.buttonKey).setOnClickListener(this);
    this.buttonPanelView.findViewById(ViewIds.buttonNone).setOnClickListener(this);
    this.buttonPanelView.findViewById(ViewIds.buttonSlide).setOnClickListener(this);
    this.buttonPanelView.findViewById(ViewIds.buttonLeftRight).setOnClickListener(this);
    this.buttonPanelView.findViewById(ViewIds.buttonRoulette).setOnClickListener(this);
    this.buttonPanelView.findViewById(ViewIds.buttonKeyAdvanced).setOnClickListener(this);
    this.buttonPanelView.findViewById(ViewIds.buttonToggle).setOnClickListener(this);
    this.joystickPanelView.findViewById(ViewIds.joystickCircle).setOnClickListener(this);
    this.joystickPanelView.findViewById(ViewIds.joystickSwing).setOnClickListener(this);
    this.joystickPanelView.findViewById(ViewIds.joystickDpad).setOnClickListener(this);
    this.buttonPanelView.findViewById(ViewIds.buttonGesture).setOnClickListener(this);
    // The edit control is looked up inside the gesture row and has its own id. Its onClick branch
    // sets gesture mode and also opens the gesture editor.
    this.buttonPanelView.findViewById(ViewIds.buttonGesture)
        .findViewById(ViewIds.buttonGestureEdit).setOnClickListener(this);
    this.currentKeyLabel =
        ((TextView) this.buttonPanelView.findViewById(ViewIds.currentKeyLabel));
    this.okButton = ((Button) this.saveConfirmView.findViewById(ViewIds.confirmOk));
    this.cancelButton = ((Button) this.saveConfirmView.findViewById(ViewIds.confirmCancel));
    this.clearConfigButton =
        ((Button) this.clearConfirmView.findViewById(ViewIds.clearConfig));
    this.titleLabel = ((TextView) this.saveConfirmView.findViewById(ViewIds.confirmTitle));
    this.okButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.clearConfigButton.setOnClickListener(this);
    // As with itemEditPanelView, taps on these panel backgrounds fall through onClick to its
    // closing steps, which detach them.
    this.joystickPanelView.setOnClickListener(this);
    this.buttonPanelView.setOnClickListener(this);
    this.dpadPanelView.setOnClickListener(this);
    this.saveButton.setOnClickListener(this);
    this.testGestureButton.setOnClickListener(this);
    this.resetGestureButton.setOnClickListener(this);
    this.gestureCancelButton.setOnClickListener(this);
    this.messageOkButton.setOnClickListener(this);
    this.rightButtonView.setOnClickListener(this);
    this.leftButtonView.setOnClickListener(this);
    // Config and page params are created once and reused on every attach. titleLayoutParams uses
    // the focusable overlay variant, sized to the title editor's content.
    this.configLayoutParams = createFocusParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    this.pageLayoutParams = createFocusParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    this.titleLayoutParams = createOverlayParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    // keySelectView is inflated with the passed context rather than the application context.
    this.keySelectView = View.inflate(context, LayoutIds.keySelect, null);
    this.keyGrid = ((GridView) this.keySelectView.findViewById(ViewIds.keyGrid));
    this.keyConfirmButton = ((Button) this.keySelectView.findViewById(ViewIds.keyConfirm));
    // Confirm and cancel on the key-select grid go to separate listener objects, not to onClick.
    this.keyConfirmButton.setOnClickListener(new ComboSaveClickListener(this));
    this.keyCancelButton = ((Button) this.keySelectView.findViewById(ViewIds.keyCancel));
    this.keyCancelButton.setOnClickListener(new PanelClickListener(this));
    // List order matters twice. findKeyItem takes the first substring match, and onItemSelected
    // reads allKeyItems.get(item.getType()). Inserting or reordering entries changes what both of
    // them resolve to.
    this.allKeyItems.add(new SettingItem("btn_a", ResourceIds.btnA));
    this.allKeyItems.add(new SettingItem("btn_b", ResourceIds.btnB));
    this.allKeyItems.add(new SettingItem("btn_x", ResourceIds.btnX));
    this.allKeyItems.add(new SettingItem("btn_y", ResourceIds.btnY));
    this.allKeyItems.add(new SettingItem("btn_l1", ResourceIds.btnL1));
    this.allKeyItems.add(new SettingItem("btn_r1", ResourceIds.btnR1));
    this.allKeyItems.add(new SettingItem("btn_l2", ResourceIds.btnL2));
    this.allKeyItems.add(new SettingItem("btn_r2", ResourceIds.btnR2));
    this.allKeyItems.add(new SettingItem("dpad_up", ResourceIds.dpadUp));
    this.allKeyItems.add(new SettingItem("dpad_down", ResourceIds.dpadDown));
    this.allKeyItems.add(new SettingItem("dpad_left", ResourceIds.dpadLeft));
    this.allKeyItems.add(new SettingItem("dpad_right", ResourceIds.dpadRight));
    this.allKeyItems.add(new SettingItem("axis_up", ResourceIds.axisUp));
    this.allKeyItems.add(new SettingItem("axis_down", ResourceIds.axisDown));
    this.allKeyItems.add(new SettingItem("axis_left", ResourceIds.axisLeft));
    this.allKeyItems.add(new SettingItem("axis_right", ResourceIds.axisRight));
    this.allKeyItems.add(new SettingItem("axis_r_up", ResourceIds.axisRUp));
    this.allKeyItems.add(new SettingItem("axis_r_down", ResourceIds.axisRDown));
    this.allKeyItems.add(new SettingItem("axis_r_left", ResourceIds.axisRLeft));
    this.allKeyItems.add(new SettingItem("axis_r_right", ResourceIds.axisRRight));
    this.allKeyItems.add(new SettingItem("axis_thumbl", ResourceIds.axisThumbL));
    this.allKeyItems.add(new SettingItem("axis_thumbr", ResourceIds.axisThumbR));
    // The adapter and this controller share allKeyItems and its SettingItem objects, so setChecked
    // calls made here show in the grid after notifyDataSetChanged.
    this.keyAdapter = new ImageItemAdapter(context, this.allKeyItems);
    this.keyGrid.setAdapter(this.keyAdapter);
    this.keyAdapter.setListener(this);
    this.keySelectView.setOnClickListener(this);
    this.floatingEditorView = new KeyDragView(this.context.getApplicationContext());
    this.floatingEditorView.setOnClickListener(this);
    this.floatingEditorView.setDragListener(this);
    // This id matches the 1001 branch in onClick, which closes the drag editor when its background
    // is tapped.
    this.floatingEditorView.setId(1001);
    // hintView and tipView get their text through the runnables started by showHint and showTip;
    // their close buttons report back to onClick.
    this.hintView = View.inflate(this.context.getApplicationContext(), LayoutIds.hint, null);
    this.hintView.findViewById(ViewIds.hintClose).setOnClickListener(this);
    this.hintText = ((TextView) this.hintView.findViewById(ViewIds.hintText));
    this.tipView = View.inflate(this.context.getApplicationContext(), LayoutIds.tip, null);
    this.tipView.findViewById(ViewIds.tipClose).setOnClickListener(this);
    this.tipText = ((TextView) this.tipView.findViewById(ViewIds.tipText));
  }

  /**
   * Removes the config-related overlays and resets the config view, but only while configShowing
   * is true. It does not change configShowing itself, so toggleConfig and showSwitcher update the
   * flag. The error dialog, hint, tutorial, notice and switcher are left as they are.
   */
  public final void dismissConfig() {
    if (this.configShowing) {
      this.configSettingView.reset();
      if (this.configSettingView.getParent() != null) {
        this.windowManager.removeView(this.configSettingView);
      }
      if (this.dpadPanelView.getParent() != null) {
        this.windowManager.removeView(this.dpadPanelView);
      }
      if (this.buttonPanelView.getParent() != null) {
        this.windowManager.removeView(this.buttonPanelView);
      }
      if (this.joystickPanelView.getParent() != null) {
        this.windowManager.removeView(this.joystickPanelView);
      }
      if (this.saveConfirmView.getParent() != null) {
        this.windowManager.removeView(this.saveConfirmView);
      }
      if (this.messageView.getParent() != null) {
        this.windowManager.removeView(this.messageView);
      }
      if (this.clearConfirmView.getParent() != null) {
        this.windowManager.removeView(this.clearConfirmView);
      }
      if (this.gestureEditorView.getParent() != null) {
        // The drawn gesture is cleared before detaching, so the next showGestureEditor starts from
        // the button's stored gesture.
        this.gestureView.clearGesture();
        this.windowManager.removeView(this.gestureEditorView);
      }
      // hideAdvancedParams gets false, so closing that view here does not mark the config as
      // edited.
      hideTip();
      hideAdvancedParams(false);
      hideDragEditor();
      hideItemEditPanel();
      hideKeySelect();
      hideKeyMapPanel();
      hideShareView();
      hideEditTitle();
    }
  }

  /**
   * Opens the config editor when hidden and closes it when shown, then flips configShowing. The
   * flip has to come after dismissConfig, because dismissConfig does nothing unless the flag is
   * still true.
   */
  public final void toggleConfig(String configName) {
    this.currentConfig = configName;
    if (!this.configShowing) {
      // Shown state always passes false to updatePcButton; showConfig passes true when exitTitle
      // is set.
      this.configSettingView.updatePcButton(false, "\u7535\u8111\u914d\u7f6e");
      this.configSettingView.setPackageName(this.currentConfig);
      // If the view is already attached, nothing is added, but the flag still becomes true on this
      // call.
      if (this.configSettingView.getParent() == null) {
        this.configSettingView.refresh();
        this.windowManager.addView(this.configSettingView, this.configLayoutParams);
      }
    } else {
      dismissConfig();
    }
    this.configShowing = !this.configShowing;
  }

  public final boolean isConfigShowing() {
    return this.configShowing;
  }

  /**
   * Stores the text and mode for the next showConfirmDialog. For example, gesture cancel passes
   * mode 3, and confirmOk then writes the edited gesture to the active button. titleLabel is
   * updated only when it exists.
   */
  public final void setConfirmMessage(String message, int confirmMode) {
    if (this.titleLabel != null) {
      this.titleLabel.setText(message);
    }
    this.mode = confirmMode;
  }

  /**
   * Attaches a fixed 320 x 200 dip dialog, converted to pixels by DeviceInfo. Call
   * setConfirmMessage first so the text and mode match. Calls made while the dialog is shown do
   * nothing.
   */
  public final void showConfirmDialog() {
    if (this.saveConfirmView.getParent() == null) {
      WindowManager.LayoutParams params =
          createFocusParams(DeviceInfo.dipToPx(320.0F), DeviceInfo.dipToPx(200.0F));
      this.windowManager.addView(this.saveConfirmView, params);
    }
  }

  /**
   * Runs RefreshPanelRunnable on the UI handler, not inline on the caller's stack.
   */
  public final void requestCloseConfig() {
    UIManager.getInstance().runOnUi(new RefreshPanelRunnable(this));
  }

  /**
   * Safe to call when the tutorial was never shown; it removes the view only if it is attached.
   */
  protected final void hideTutorial() {
    if (this.tutorialView != null && this.tutorialView.getParent() != null) {
      this.windowManager.removeView(this.tutorialView);
    }
  }

  /**
   * Like requestCloseConfig, this posts ShowPanelRunnable to the UI handler instead of attaching
   * inline.
   */
  public final void showTutorial() {
    UIManager.getInstance().runOnUi(new ShowPanelRunnable(this));
  }

  public final void refreshConfig() {
    this.configSettingView.refresh();
  }

  /**
   * Turns on the key radio, closes the button panel and sets targetView to KEY mode. The four
   * select helpers below differ only in which radio is turned on and which mode is applied.
   */
  private void selectButtonKeyMode() {
    this.buttonNoneIcon.setImageResource(ResourceIds.radioOff);
    this.buttonKeyIcon.setImageResource(ResourceIds.radioOn);
    this.buttonSlideIcon.setImageResource(ResourceIds.radioOff);
    this.buttonLeftIcon.setImageResource(ResourceIds.radioOff);
    this.buttonGestureIcon.setImageResource(ResourceIds.radioOff);
    this.buttonRouletteIcon.setImageResource(ResourceIds.radioOff);
    if (this.buttonPanelView.getParent() != null) {
      this.windowManager.removeView(this.buttonPanelView);
    }
    this.configSettingView.applyMode(this.targetView, ButtonImageView.ButtonImageMode.KEY);
  }

  /**
   * side 0 selects ROULETTE_LEFT; any other value selects ROULETTE_RIGHT.
   */
  private void selectButtonRouletteMode(int side) {
    this.buttonNoneIcon.setImageResource(ResourceIds.radioOff);
    this.buttonKeyIcon.setImageResource(ResourceIds.radioOff);
    this.buttonSlideIcon.setImageResource(ResourceIds.radioOff);
    this.buttonLeftIcon.setImageResource(ResourceIds.radioOff);
    this.buttonGestureIcon.setImageResource(ResourceIds.radioOff);
    this.buttonRouletteIcon.setImageResource(ResourceIds.radioOn);
    if (this.buttonPanelView.getParent() != null) {
      this.windowManager.removeView(this.buttonPanelView);
    }
    ButtonImageView.ButtonImageMode rouletteMode = side == 0
        ? ButtonImageView.ButtonImageMode.ROULETTE_LEFT
        : ButtonImageView.ButtonImageMode.ROULETTE_RIGHT;
    this.configSettingView.applyMode(this.targetView, rouletteMode);
  }

  /**
   * side 0 selects LEFT and any other value selects RIGHT; both sides use the buttonLeftIcon
   * radio.
   */
  private void selectButtonSideMode(int side) {
    this.buttonNoneIcon.setImageResource(ResourceIds.radioOff);
    this.buttonKeyIcon.setImageResource(ResourceIds.radioOff);
    this.buttonSlideIcon.setImageResource(ResourceIds.radioOff);
    this.buttonLeftIcon.setImageResource(ResourceIds.radioOn);
    this.buttonGestureIcon.setImageResource(ResourceIds.radioOff);
    this.buttonRouletteIcon.setImageResource(ResourceIds.radioOff);
    if (this.buttonPanelView.getParent() != null) {
      this.windowManager.removeView(this.buttonPanelView);
    }
    ButtonImageView.ButtonImageMode sideMode = side == 0
        ? ButtonImageView.ButtonImageMode.LEFT
        : ButtonImageView.ButtonImageMode.RIGHT;
    this.configSettingView.applyMode(this.targetView, sideMode);
  }

  private void selectButtonGestureMode() {
    this.buttonNoneIcon.setImageResource(ResourceIds.radioOff);
    this.buttonKeyIcon.setImageResource(ResourceIds.radioOff);
    this.buttonSlideIcon.setImageResource(ResourceIds.radioOff);
    this.buttonLeftIcon.setImageResource(ResourceIds.radioOff);
    this.buttonGestureIcon.setImageResource(ResourceIds.radioOn);
    this.buttonRouletteIcon.setImageResource(ResourceIds.radioOff);
    if (this.buttonPanelView.getParent() != null) {
      this.windowManager.removeView(this.buttonPanelView);
    }
    this.configSettingView.applyMode(this.targetView, ButtonImageView.ButtonImageMode.GESTRUE);
  }

  /**
   * Highlights the right row, then applies RIGHT through selectButtonSideMode(1). The rightButton
   * branch uses it, and so does the buttonLeftRight branch when it switches a button into side
   * mode.
   */
  private void selectRightButton() {
    this.rightButtonView.setBackgroundResource(ResourceIds.itemBgSelected);
    this.rightButtonIcon.setImageResource(ResourceIds.checkOn);
    selectButtonSideMode(1);
  }

  /**
   * Single click handler for every panel. Each branch acts on targetView through
   * configSettingView. The closing steps at the end always run, so any click closes the dpad,
   * joystick, button and item edit panels, whether or not a branch matched.
   */
  @Override
  public final void onClick(View view) {
    int id = view.getId();
    // Which radio turns on follows the branch, not the row name. The key row turns on the slide
    // radio and calls switchToSlide; the touch and slide rows turn on the key radio and set KEY
    // combo mode.
    if (id == ViewIds.optionKey) {
      this.keyOptionIcon.setImageResource(ResourceIds.radioOff);
      this.slideOptionIcon.setImageResource(ResourceIds.radioOn);
      this.gestureOptionIcon.setImageResource(ResourceIds.radioOff);
      this.touchOptionIcon.setImageResource(ResourceIds.radioOff);
      if (this.itemEditPanelView.getParent() != null) {
        this.windowManager.removeView(this.itemEditPanelView);
      }
      this.configSettingView.switchToSlide(this.targetView);
    } else if (id == ViewIds.optionTouch || id == ViewIds.optionSlide) {
      this.keyOptionIcon.setImageResource(ResourceIds.radioOn);
      this.slideOptionIcon.setImageResource(ResourceIds.radioOff);
      this.gestureOptionIcon.setImageResource(ResourceIds.radioOff);
      this.touchOptionIcon.setImageResource(ResourceIds.radioOff);
      if (this.itemEditPanelView.getParent() != null) {
        this.windowManager.removeView(this.itemEditPanelView);
      }
      this.configSettingView.setComboMode(this.targetView, ButtonImageView.ButtonImageMode.KEY);
      if (id == ViewIds.optionSlide) {
        // The slide option also opens the key map panel with the main panel hidden.
        // onIndexSelected or onCancel shows the main panel again.
        this.configSettingView.setButtonsVisible(View.INVISIBLE);
        showKeyMapPanel();
      }
    } else if (id == ViewIds.keySelectClose) {
      hideKeySelect();
    } else if (id == ViewIds.comboPick) {
      // Opens the grid only when it is not attached. It checks each allKeyItems entry equal to one
      // in selectedKeys, then seeds pickedKeys and selectedCount from selectedKeys, so the grid
      // starts from the current combo; for example, two bound keys give selectedCount 2.
      if (this.keySelectView.getParent() == null) {
        WindowManager.LayoutParams params = createFocusParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.windowManager.addView(this.keySelectView, params);
        boolean changed = false;
        for (int i = 0; i < this.selectedKeys.size(); i++) {
          for (int j = 0; j < this.allKeyItems.size(); j++) {
            if (((SettingItem) this.allKeyItems.get(j)).equals(this.selectedKeys.get(i))) {
              ((SettingItem) this.allKeyItems.get(j)).setChecked(true);
              changed = true;
            }
          }
        }
        this.pickedKeys.clear();
        this.selectedCount = this.selectedKeys.size();
        this.pickedKeys.addAll(this.selectedKeys);
        // The adapter is refreshed only when at least one check mark was set.
        if (changed) {
          this.keyAdapter.notifyDataSetChanged();
        }
      }
    } else if (id == ViewIds.optionNone) {
      this.keyOptionIcon.setImageResource(ResourceIds.radioOff);
      this.slideOptionIcon.setImageResource(ResourceIds.radioOff);
      this.gestureOptionIcon.setImageResource(ResourceIds.radioOff);
      this.touchOptionIcon.setImageResource(ResourceIds.radioOn);
      if (this.itemEditPanelView.getParent() != null) {
        this.windowManager.removeView(this.itemEditPanelView);
      }
      this.configSettingView.setComboMode(this.targetView, ButtonImageView.ButtonImageMode.NONE);
    } else if (id == ViewIds.optionCombo) {
      if (this.itemEditPanelView.getParent() != null) {
        this.windowManager.removeView(this.itemEditPanelView);
      }
      this.configSettingView.toggleView(this.targetView);
    } else if (id == ViewIds.joystickRect || id == ViewIds.joystickCircle) {
      this.joystickCircleIcon.setImageResource(ResourceIds.radioOn);
      this.joystickFourIcon.setImageResource(ResourceIds.radioOff);
      if (this.joystickPanelView.getParent() != null) {
        this.windowManager.removeView(this.joystickPanelView);
      }
      this.configSettingView.setJoystickSelected(this.targetView, true);
    } else if (id == ViewIds.joystickRound) {
      this.joystickFourIcon.setImageResource(ResourceIds.radioOff);
      this.joystickCircleIcon.setImageResource(ResourceIds.radioOn);
      if (this.joystickPanelView.getParent() != null) {
        this.windowManager.removeView(this.joystickPanelView);
      }
      this.configSettingView.setJoystickSelected(this.targetView, false);
    } else if (id == ViewIds.optionGesture || id == ViewIds.optionRoulette) {
      this.keyOptionIcon.setImageResource(ResourceIds.radioOff);
      this.slideOptionIcon.setImageResource(ResourceIds.radioOff);
      this.gestureOptionIcon.setImageResource(ResourceIds.radioOn);
      if (this.itemEditPanelView.getParent() != null) {
        this.windowManager.removeView(this.itemEditPanelView);
      }
      this.configSettingView.setComboMode(this.targetView, ButtonImageView.ButtonImageMode.GESTRUE);
      if (id == ViewIds.optionGesture) {
        showGestureEditor(this.configSettingView.getTouchView(this.targetView.getTag().toString()));
      }
    } else if (id == ViewIds.dpadToggle) {
      if (this.dpadPanelView.getParent() != null) {
        this.windowManager.removeView(this.dpadPanelView);
      }
      this.configSettingView.toggleJoystickSelection(this.targetView);
    } else if (id == ViewIds.dpadEight) {
      if (this.dpadPanelView.getParent() != null) {
        this.windowManager.removeView(this.dpadPanelView);
      }
      this.configSettingView.setJoystickDirection(this.targetView, KeyConfigItem.DpadDirection.EIGHT);
    } else if (id == ViewIds.dpadFour) {
      if (this.dpadPanelView.getParent() != null) {
        this.windowManager.removeView(this.dpadPanelView);
      }
      this.configSettingView.setJoystickDirection(this.targetView, KeyConfigItem.DpadDirection.FOUR);
    } else if (id == ViewIds.buttonNone) {
      this.buttonNoneIcon.setImageResource(ResourceIds.radioOn);
      this.buttonKeyIcon.setImageResource(ResourceIds.radioOff);
      this.buttonSlideIcon.setImageResource(ResourceIds.radioOff);
      this.buttonLeftIcon.setImageResource(ResourceIds.radioOff);
      this.buttonGestureIcon.setImageResource(ResourceIds.radioOff);
      this.buttonRouletteIcon.setImageResource(ResourceIds.radioOff);
      if (this.buttonPanelView.getParent() != null) {
        this.windowManager.removeView(this.buttonPanelView);
      }
      this.configSettingView.applyMode(this.targetView, ButtonImageView.ButtonImageMode.NONE);
    } else if (id == ViewIds.buttonKey) {
      selectButtonKeyMode();
    } else if (id == ViewIds.buttonSlide) {
      this.buttonNoneIcon.setImageResource(ResourceIds.radioOff);
      this.buttonKeyIcon.setImageResource(ResourceIds.radioOff);
      this.buttonSlideIcon.setImageResource(ResourceIds.radioOn);
      this.buttonLeftIcon.setImageResource(ResourceIds.radioOff);
      this.buttonGestureIcon.setImageResource(ResourceIds.radioOff);
      this.buttonRouletteIcon.setImageResource(ResourceIds.radioOff);
      if (this.buttonPanelView.getParent() != null) {
        this.windowManager.removeView(this.buttonPanelView);
      }
      this.configSettingView.showSlideFor(this.targetView);
    } else if (id == ViewIds.buttonKeyAdvanced) {
      selectButtonKeyMode();
      this.configSettingView.setButtonsVisible(View.INVISIBLE);
      showKeyMapPanel();
    } else if (id == ViewIds.leftButton) {
      this.leftButtonView.setBackgroundResource(ResourceIds.itemBgSelected);
      this.leftButtonIcon.setImageResource(ResourceIds.checkOn);
      selectButtonSideMode(0);
    } else if (id == ViewIds.rightButton) {
      selectRightButton();
    } else if (id == ViewIds.buttonLeftRight) {
      if (this.targetView instanceof ButtonImageView) {
        ButtonImageView button = (ButtonImageView) this.targetView;
        if (button.getMode() != ButtonImageView.ButtonImageMode.NONE
            && button.getMode() != ButtonImageView.ButtonImageMode.GESTRUE
            && button.getMode() != ButtonImageView.ButtonImageMode.KEY
            && button.getMode() != ButtonImageView.ButtonImageMode.ROULETTE_LEFT
            && button.getMode() != ButtonImageView.ButtonImageMode.ROULETTE_RIGHT) {
          if (this.buttonPanelView.getParent() != null) {
            this.windowManager.removeView(this.buttonPanelView);
          }
        } else {
          selectRightButton();
        }
      } else if (this.targetView instanceof ButtonImageView2) {
        selectRightButton();
      } else if (this.buttonPanelView.getParent() != null) {
        this.windowManager.removeView(this.buttonPanelView);
      }
    } else if (id == ViewIds.buttonRoulette) {
      if (this.targetView instanceof ButtonImageView) {
        ButtonImageView button = (ButtonImageView) this.targetView;
        if (button.getMode() != ButtonImageView.ButtonImageMode.NONE
            && button.getMode() != ButtonImageView.ButtonImageMode.GESTRUE
            && button.getMode() != ButtonImageView.ButtonImageMode.KEY
            && button.getMode() != ButtonImageView.ButtonImageMode.LEFT
            && button.getMode() != ButtonImageView.ButtonImageMode.RIGHT) {
          if (this.buttonPanelView.getParent() != null) {
            this.windowManager.removeView(this.buttonPanelView);
          }
        } else {
          selectRouletteRight();
        }
      } else if (this.targetView instanceof ButtonImageView2) {
        selectRouletteRight();
      } else if (this.buttonPanelView.getParent() != null) {
        this.windowManager.removeView(this.buttonPanelView);
      }
    } else if (id == ViewIds.rouletteLeft) {
      this.rouletteLeftView.setBackgroundResource(ResourceIds.itemBgSelected);
      this.rouletteLeftIcon.setImageResource(ResourceIds.checkOn);
      selectButtonRouletteMode(0);
    } else if (id == ViewIds.rouletteRight) {
      selectRouletteRight();
    } else if (id == ViewIds.buttonGesture) {
      selectButtonGestureMode();
    } else if (id == ViewIds.buttonGestureEdit) {
      selectButtonGestureMode();
      showGestureEditor(this.configSettingView.getActiveButton());
    } else if (id == ViewIds.joystickEight) {
      this.joystickCircleIcon.setImageResource(ResourceIds.radioOff);
      this.joystickSwingIcon.setImageResource(ResourceIds.radioOff);
      this.joystickFourIcon.setImageResource(ResourceIds.radioOn);
      if (this.joystickPanelView.getParent() != null) {
        this.windowManager.removeView(this.joystickPanelView);
      }
      this.configSettingView.onJoystickDirection(this.targetView, KeyConfigItem.DpadDirection.EIGHT);
    } else if (id == ViewIds.joystickFour || id == ViewIds.joystickDpad) {
      this.joystickCircleIcon.setImageResource(ResourceIds.radioOff);
      this.joystickSwingIcon.setImageResource(ResourceIds.radioOff);
      this.joystickFourIcon.setImageResource(ResourceIds.radioOn);
      if (this.joystickPanelView.getParent() != null) {
        this.windowManager.removeView(this.joystickPanelView);
      }
      this.configSettingView.onJoystickDirection(this.targetView, KeyConfigItem.DpadDirection.FOUR);
    } else if (id == ViewIds.joystickToggle) {
      if (this.joystickPanelView.getParent() != null) {
        this.windowManager.removeView(this.joystickPanelView);
      }
      this.configSettingView.toggleJoystickSelection(this.targetView);
    } else if (id == ViewIds.joystickSwing) {
      this.joystickCircleIcon.setImageResource(ResourceIds.radioOff);
      this.joystickSwingIcon.setImageResource(ResourceIds.radioOn);
      this.joystickFourIcon.setImageResource(ResourceIds.radioOff);
      if (this.joystickPanelView.getParent() != null) {
        this.windowManager.removeView(this.joystickPanelView);
      }
      this.configSettingView.onJoystickRelease(this.targetView);
    } else if (id == ViewIds.buttonToggle) {
      if (this.buttonPanelView.getParent() != null) {
        this.windowManager.removeView(this.buttonPanelView);
      }
      this.configSettingView.toggleSelection(this.targetView);
    } else if (id == ViewIds.clearConfig) {
      EventDispatcher.getInstance().dispatchEvent(5, EventType.CLEAR_CONFIG, Integer.valueOf(0));
      if (this.clearConfirmView.getParent() != null) {
        this.windowManager.removeView(this.clearConfirmView);
      }
      this.configSettingView.setButtonsVisible(View.VISIBLE);
    } else if (id == ViewIds.gestureSave) {
      // Every gesture editor button is ignored while the gesture view is replaying.
      if (!this.gestureView.isReplaying()) {
        this.configSettingView.setButtonsVisible(View.VISIBLE);
        String tag = this.targetView.getTag().toString();
        // For a tag containing "combo", only the gesture is saved, into the combo's touch view.
        // Other targets store the gesture, point count and points on the active button.
        if (tag.contains("combo")) {
          this.configSettingView.getTouchView(tag).setGesture(this.gestureView.getGesture());
        } else {
          this.configSettingView.getActiveButton().setGesture(this.gestureView.getGesture());
          this.configSettingView.getActiveButton().setPointCount(this.gestureView.getPointCount());
          this.configSettingView.getActiveButton().setPoints(this.gestureView.getPoints());
        }
        if (this.gestureEditorView.getParent() != null) {
          this.windowManager.removeView(this.gestureEditorView);
        }
      }
    } else if (id == ViewIds.gestureTest) {
      // Marks the gesture modified, then clears and cancels the drawn gesture.
      if (!this.gestureView.isReplaying()) {
        this.modified = true;
        this.gestureView.clearGesture();
        this.gestureView.cancelGesture();
      }
    } else if (id == ViewIds.gestureCancel) {
      if (!this.gestureView.isReplaying()) {
        // With unsaved changes it asks through the confirm dialog in mode 3 and leaves the editor
        // open; otherwise it closes the editor at once.
        if (this.modified) {
          setConfirmMessage(
              "\u624b\u52bf\u5df2\u7ecf\u53d1\u751f\u4fee\u6539\uff0c\u662f\u5426\u4fdd\u5b58\uff1f", 3);
          showConfirmDialog();
        } else {
          this.configSettingView.setButtonsVisible(View.VISIBLE);
          if (this.gestureEditorView.getParent() != null) {
            this.windowManager.removeView(this.gestureEditorView);
          }
        }
      }
    } else if (id == ViewIds.gestureReset) {
      if (!this.gestureView.isReplaying()) {
        this.gestureView.replayGesture(this.gestureView.getGesture());
      }
    } else if (id == ViewIds.messageOk) {
      // The config view is refreshed only if the message was showing.
      if (this.messageView.getParent() != null) {
        this.windowManager.removeView(this.messageView);
        this.configSettingView.refresh();
      }
    } else if (id == 1001) {
      // floatingEditorView
      hideDragEditor();
    } else if (id == ViewIds.confirmOk) {
      // Mode 4 opens sharing. Mode 3 writes the gesture to the active button and closes the
      // editor. Any other mode saves the config, passing true for modes 1, 6 and 7. After a
      // successful save, modes 2 and 7 refresh the type and stay in the editor, while other modes
      // exit it; for example, mode 6 saves with true and then exits.
      if (this.mode == 4) {
        this.configSettingView.openShareDialog();
      } else if (this.mode == 3) {
        this.configSettingView.setButtonsVisible(View.VISIBLE);
        if (this.gestureEditorView.getParent() != null) {
          this.configSettingView.getActiveButton().setGesture(this.gestureView.getGesture());
          this.configSettingView.getActiveButton().setPointCount(this.gestureView.getPointCount());
          this.configSettingView.getActiveButton().setPoints(this.gestureView.getPoints());
          this.gestureView.clearGesture();
          this.windowManager.removeView(this.gestureEditorView);
        }
      } else {
        boolean saveFlag = this.mode == 1 || this.mode == 6 || this.mode == 7;
        if (this.configSettingView.saveConfig(saveFlag)) {
          if (this.mode != 2 && this.mode != 7) {
            this.configSettingView.exitEditor(true);
          } else {
            this.configSettingView.refreshType();
          }
        }
      }
      // The mode returns to 0 after every confirmation, so the next dialog needs a fresh
      // setConfirmMessage.
      this.mode = 0;
      if (this.saveConfirmView.getParent() != null) {
        this.windowManager.removeView(this.saveConfirmView);
      }
    } else if (id == ViewIds.confirmCancel) {
      // Cancelling in mode 2 or 7 still refreshes the type. Mode 3 discards the edited gesture and
      // closes the editor. Modes 5 and 6 close the config through the UI handler and reload with
      // loadAndSync(true). Other modes only close the dialog.
      if (this.mode != 2 && this.mode != 7) {
        if (this.mode == 3) {
          this.configSettingView.setButtonsVisible(View.VISIBLE);
          if (this.gestureEditorView.getParent() != null) {
            this.windowManager.removeView(this.gestureEditorView);
          }
          this.gestureView.clearGesture();
        } else if (this.mode == 5 || this.mode == 6) {
          requestCloseConfig();
          this.configSettingView.loadAndSync(true);
        }
      } else {
        this.configSettingView.refreshType();
      }
      this.mode = 0;
      if (this.saveConfirmView.getParent() != null) {
        this.windowManager.removeView(this.saveConfirmView);
      }
    } else if (id == ViewIds.errorClose) {
      hideErrorDialog();
    } else if (id == ViewIds.errorHelp) {
      hideErrorDialog();
      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
      // context, not from an Activity. The config then closes through the UI handler.
      Uri uri = Uri.parse("http://help.example/faq/launchfail");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.context.getApplicationContext().startActivity(intent);
      requestCloseConfig();
    } else if (id == ViewIds.hintClose) {
      if (this.hintView.getParent() != null) {
        this.windowManager.removeView(this.hintView);
      }
    } else if (id == ViewIds.tipClose) {
      hideTip();
    } else if (id == ViewIds.tutorialClose) {
      hideTutorial();
    }
    // These closing steps run after every click, including clicks that matched no branch.
    if (this.dpadPanelView.getParent() != null) {
      this.windowManager.removeView(this.dpadPanelView);
    }
    if (this.joystickPanelView.getParent() != null) {
      this.windowManager.removeView(this.joystickPanelView);
    }
    if (this.buttonPanelView.getParent() != null) {
      this.windowManager.removeView(this.buttonPanelView);
    }
    hideItemEditPanel();
  }

  private void hideErrorDialog() {
    if (this.errorDialogView.getParent() != null) {
      this.windowManager.removeView(this.errorDialogView);
    }
  }

  /**
   * Highlights the right roulette row and applies ROULETTE_RIGHT through
   * selectButtonRouletteMode(1).
   */
  private void selectRouletteRight() {
    this.rouletteRightView.setBackgroundResource(ResourceIds.itemBgSelected);
    this.rouletteRightIcon.setImageResource(ResourceIds.checkOn);
    selectButtonRouletteMode(1);
  }

  /**
   * show runs before every attach, and hideDragEditor calls removeDragView before every detach. Keep
   * the two paired.
   */
  public final void showDragEditor() {
    if (this.floatingEditorView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.floatingEditorView.show();
      this.windowManager.addView(this.floatingEditorView, params);
    }
  }

  /**
   * Called from dismissConfig, from the 1001 click branch and from onDrop.
   */
  private void hideDragEditor() {
    if (this.floatingEditorView.getParent() != null) {
      this.floatingEditorView.removeDragView();
      this.windowManager.removeView(this.floatingEditorView);
    }
  }

  /**
   * Runs at the end of every onClick and in dismissConfig.
   */
  private void hideItemEditPanel() {
    if (this.itemEditPanelView.getParent() != null) {
      this.windowManager.removeView(this.itemEditPanelView);
    }
  }

  /**
   * After a drop, the editor closes first, and the three values go unchanged to onInputSelect.
   */
  @Override
  public final void onDrop(int first, int second, int third) {
    hideDragEditor();
    this.configSettingView.onInputSelect(first, second, third);
  }

  /**
   * Acts only when the panel is not attached. It attaches the panel, stores target, resets every
   * indicator to off and gray, then marks the target's state. target must be a JoystickImageView,
   * or the cast throws.
   */
  public final void showJoystickPanel(View target) {
    if (this.joystickPanelView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.windowManager.addView(this.joystickPanelView, params);
      this.targetView = target;
      this.joystickFourIcon.setImageResource(ResourceIds.radioOff);
      this.joystickCircleIcon.setImageResource(ResourceIds.radioOff);
      this.joystickSwingIcon.setImageResource(ResourceIds.radioOff);
      this.joystickFourCheckIcon.setImageResource(ResourceIds.checkOff);
      this.joystickEightCheckIcon.setImageResource(ResourceIds.checkOff);
      this.joystickRoundCheckIcon.setImageResource(ResourceIds.checkOff);
      this.joystickRectCheckIcon.setImageResource(ResourceIds.checkOff);
      this.joystickRectView.setBackgroundResource(ResourceIds.itemBgNormal);
      this.joystickRoundView.setBackgroundResource(ResourceIds.itemBgNormal);
      this.joystickEightView.setBackgroundResource(ResourceIds.itemBgNormal);
      this.joystickFourView.setBackgroundResource(ResourceIds.itemBgNormal);
      this.joystickRectText.setTextColor(GRAY_COLOR);
      this.joystickRoundText.setTextColor(GRAY_COLOR);
      this.joystickEightText.setTextColor(GRAY_COLOR);
      this.joystickFourText.setTextColor(GRAY_COLOR);
      JoystickImageView joystick = (JoystickImageView) target;
      if (joystick.isSelectedState()) {
        this.joystickCenterIcon.setImageResource(ResourceIds.checkOn);
      } else {
        this.joystickCenterIcon.setImageResource(ResourceIds.checkOff);
      }
      // Direction FOUR or EIGHT turns on the joystickFourIcon radio and highlights the matching
      // row. With neither, a SWING joystick turns on the swing radio; otherwise the circle radio
      // turns on and the aperture type picks the row: RECT_DASH highlights joystickRoundView, and
      // any other type highlights joystickRectView.
      if (joystick.getDirection() == KeyConfigItem.DpadDirection.FOUR) {
        this.joystickFourIcon.setImageResource(ResourceIds.radioOn);
        this.joystickFourCheckIcon.setImageResource(ResourceIds.checkOn);
        this.joystickFourView.setBackgroundResource(ResourceIds.itemBgSelected);
        this.joystickFourText.setTextColor(BLUE_COLOR);
      } else if (joystick.getDirection() == KeyConfigItem.DpadDirection.EIGHT) {
        this.joystickFourIcon.setImageResource(ResourceIds.radioOn);
        this.joystickEightCheckIcon.setImageResource(ResourceIds.checkOn);
        this.joystickEightView.setBackgroundResource(ResourceIds.itemBgSelected);
        this.joystickEightText.setTextColor(BLUE_COLOR);
      } else {
        this.joystickFourIcon.setImageResource(ResourceIds.radioOff);
        JoystickImageView stick = (JoystickImageView) target;
        if (stick.getJoystickType() == JoystickImageView.JoystickType.SWING) {
          this.joystickSwingIcon.setImageResource(ResourceIds.radioOn);
        } else {
          if (stick.getType() == ApertureTypeView.ApertureType.RECT_DASH) {
            this.joystickRoundCheckIcon.setImageResource(ResourceIds.checkOn);
            this.joystickRoundView.setBackgroundResource(ResourceIds.itemBgSelected);
            this.joystickRoundText.setTextColor(BLUE_COLOR);
          } else {
            this.joystickRectCheckIcon.setImageResource(ResourceIds.checkOn);
            this.joystickRectView.setBackgroundResource(ResourceIds.itemBgSelected);
            this.joystickRectText.setTextColor(BLUE_COLOR);
          }
          this.joystickCircleIcon.setImageResource(ResourceIds.radioOn);
        }
      }
    }
  }

  /**
   * Same attach-then-reset pattern for buttons. target's tag must be a String. A "key" prefix
   * means a ButtonImageView whose mode, key code and sizes are read; a "slide" prefix means a
   * ButtonImageView2; any other tag leaves the side and roulette rows unselected and the toggle
   * off.
   */
  public final void showButtonPanel(View target) {
    if (this.buttonPanelView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.windowManager.addView(this.buttonPanelView, params);
      this.targetView = target;
      String tag = (String) target.getTag();
      this.leftButtonView.setBackgroundResource(ResourceIds.itemBgNormal);
      this.leftButtonIcon.setImageResource(ResourceIds.checkOff);
      this.leftButtonView.setOnClickListener(this);
      this.leftButtonLabel.setTextColor(GRAY_COLOR);
      this.rightButtonLabel.setTextColor(GRAY_COLOR);
      this.rightButtonView.setBackgroundResource(ResourceIds.itemBgNormal);
      this.rightButtonIcon.setImageResource(ResourceIds.checkOff);
      this.rightButtonView.setOnClickListener(this);
      ButtonImageView.ButtonImageMode mode = ButtonImageView.ButtonImageMode.NONE;
      if (tag.startsWith("key")) {
        mode = ((ButtonImageView) target).getMode();
      }
      if (mode == ButtonImageView.ButtonImageMode.LEFT) {
        this.leftButtonView.setBackgroundResource(ResourceIds.itemBgSelected);
        this.leftButtonIcon.setImageResource(ResourceIds.checkOn);
        this.leftButtonLabel.setTextColor(BLUE_COLOR);
      } else if (mode == ButtonImageView.ButtonImageMode.RIGHT) {
        this.rightButtonView.setBackgroundResource(ResourceIds.itemBgSelected);
        this.rightButtonIcon.setImageResource(ResourceIds.checkOn);
        this.rightButtonLabel.setTextColor(BLUE_COLOR);
      }
      this.rouletteLeftView.setBackgroundResource(ResourceIds.itemBgNormal);
      this.rouletteLeftIcon.setImageResource(ResourceIds.checkOff);
      this.rouletteLeftView.setOnClickListener(this);
      this.rouletteLeftLabel.setTextColor(GRAY_COLOR);
      this.rouletteRightLabel.setTextColor(GRAY_COLOR);
      this.rouletteRightView.setBackgroundResource(ResourceIds.itemBgNormal);
      this.rouletteRightIcon.setImageResource(ResourceIds.checkOff);
      this.rouletteRightView.setOnClickListener(this);
      ButtonImageView.ButtonImageMode rouletteMode = ButtonImageView.ButtonImageMode.NONE;
      if (tag.startsWith("key")) {
        rouletteMode = ((ButtonImageView) target).getMode();
      }
      if (rouletteMode == ButtonImageView.ButtonImageMode.ROULETTE_LEFT) {
        this.rouletteLeftView.setBackgroundResource(ResourceIds.itemBgSelected);
        this.rouletteLeftIcon.setImageResource(ResourceIds.checkOn);
        this.rouletteLeftLabel.setTextColor(BLUE_COLOR);
      } else if (rouletteMode == ButtonImageView.ButtonImageMode.ROULETTE_RIGHT) {
        this.rouletteRightView.setBackgroundResource(ResourceIds.itemBgSelected);
        this.rouletteRightIcon.setImageResource(ResourceIds.checkOn);
        this.rouletteRightLabel.setTextColor(BLUE_COLOR);
      }
      boolean optionOn;
      if (tag.startsWith("key")) {
        ButtonImageView button = (ButtonImageView) target;
        // keyIndex and keyId are kept for showKeyMapPanel, which runs when the advanced control is
        // tapped.
        this.keyIndex = button.getSize();
        this.keyId = button.getBaseSize();
        // keyIndex is passed to KeyCodeTable.getByCode unchecked, and the name is read from whatever
        // that returns.
        String keyName = KeyCodeTable.getInstance().getByCode(this.keyIndex).getTitle();
        this.currentKeyLabel.setText(String.format("%s", keyName));
        this.buttonNoneIcon.setImageResource(ResourceIds.radioOff);
        this.buttonKeyIcon.setImageResource(ResourceIds.radioOff);
        this.buttonSlideIcon.setImageResource(ResourceIds.radioOff);
        this.buttonLeftIcon.setImageResource(ResourceIds.radioOff);
        this.buttonGestureIcon.setImageResource(ResourceIds.radioOff);
        this.buttonRouletteIcon.setImageResource(ResourceIds.radioOff);
        optionOn = button.isSelectedState();
        // Modes map to radios this way: NONE and KEY to their own radios, LEFT and RIGHT to
        // buttonLeftIcon, the two roulette modes to buttonRouletteIcon, and any remaining mode to
        // buttonGestureIcon.
        if (button.getMode() == ButtonImageView.ButtonImageMode.NONE) {
          this.buttonNoneIcon.setImageResource(ResourceIds.radioOn);
        } else if (button.getMode() == ButtonImageView.ButtonImageMode.KEY) {
          this.buttonKeyIcon.setImageResource(ResourceIds.radioOn);
        } else if (button.getMode() != ButtonImageView.ButtonImageMode.LEFT
            && button.getMode() != ButtonImageView.ButtonImageMode.RIGHT) {
          if (button.getMode() != ButtonImageView.ButtonImageMode.ROULETTE_LEFT
              && button.getMode() != ButtonImageView.ButtonImageMode.ROULETTE_RIGHT) {
            this.buttonGestureIcon.setImageResource(ResourceIds.radioOn);
          } else {
            this.buttonRouletteIcon.setImageResource(ResourceIds.radioOn);
          }
        } else {
          this.buttonLeftIcon.setImageResource(ResourceIds.radioOn);
        }
      } else if (tag.startsWith("slide")) {
        optionOn = ((ButtonImageView2) target).isSelectedForEdit();
        this.buttonNoneIcon.setImageResource(ResourceIds.radioOff);
        this.buttonKeyIcon.setImageResource(ResourceIds.radioOff);
        this.buttonSlideIcon.setImageResource(ResourceIds.radioOn);
        this.buttonLeftIcon.setImageResource(ResourceIds.radioOff);
        this.buttonGestureIcon.setImageResource(ResourceIds.radioOff);
      } else {
        optionOn = false;
      }
      // gestureToggleIcon shows the target's selected state, read from isSelectedState or
      // isSelectedForEdit.
      if (optionOn) {
        this.gestureToggleIcon.setImageResource(ResourceIds.checkOn);
      } else {
        this.gestureToggleIcon.setImageResource(ResourceIds.checkOff);
      }
    }
  }

  /**
   * Hides the config buttons and all config views behind the confirmation. loadModel checks this
   * attached, visible state to keep them hidden.
   */
  public final void showClearConfirm() {
    if (this.clearConfirmView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.windowManager.addView(this.clearConfirmView, params);
      this.configSettingView.setButtonsVisible(View.INVISIBLE);
      this.configSettingView.hideAllViews();
    }
  }

  /**
   * Resets modified before loading the button's gesture, point count and points, so only strokes
   * reported through onStrokeChanged after opening count as changes. The config buttons stay
   * hidden until save, cancel or a confirmation shows them again.
   */
  private void showGestureEditor(ButtonImageView button) {
    if (this.gestureEditorView.getParent() == null) {
      this.modified = false;
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.gestureView.addStrokeListener(this);
      this.windowManager.addView(this.gestureEditorView, params);
      this.configSettingView.setButtonsVisible(View.INVISIBLE);
      this.gestureView.clearGesture();
      this.gestureView.setGesture(button.getGesture());
      this.gestureView.setPointCount(button.getPointCount());
      this.gestureView.setPoints(button.getPoints());
      this.gestureView.showGesture();
    }
  }

  /**
   * Preselects with keyIndex and keyId from the most recent showButtonPanel or bindComboKeys.
   */
  private void showKeyMapPanel() {
    if (this.keyMapView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.keyMapView.selectItem(this.keyIndex);
      this.keyMapView.setSelectedIndex(this.keyId);
      this.windowManager.addView(this.keyMapView, params);
    }
  }

  // Overlay window that lets touches outside it pass through.
  private static WindowManager.LayoutParams createOverlayParams(int width, int height) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.type = WindowManager.LayoutParams.TYPE_PHONE;
    params.format = PixelFormat.RGBA_8888;
    params.gravity = Gravity.CENTER_HORIZONTAL;
    // Without FLAG_NOT_FOCUSABLE these windows can take input focus; showShareView,
    // showAdvancedParams and showEditTitle use them.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    params.x = 0;
    params.y = 0;
    params.width = width;
    params.height = height;
    return params;
  }

  // Same as the overlay window, but it never takes input focus.
  static WindowManager.LayoutParams createFocusParams(int width, int height) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.type = WindowManager.LayoutParams.TYPE_PHONE;
    params.format = PixelFormat.RGBA_8888;
    params.gravity = Gravity.CENTER_HORIZONTAL;
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    params.x = 0;
    params.y = 0;
    params.width = width;
    params.height = height;
    return params;
  }

  /**
   * target must be a JoystickImageView. FOUR and NONE both highlight the four row, and EIGHT
   * highlights the eight row; with any other direction the rows keep their previous look.
   */
  public final void showDpadPanel(View target) {
    if (this.dpadPanelView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.windowManager.addView(this.dpadPanelView, params);
      this.targetView = target;
      JoystickImageView joystick = (JoystickImageView) target;
      if (joystick.isSelectedState()) {
        this.dpadJoystickIcon.setImageResource(ResourceIds.checkOn);
      } else {
        this.dpadJoystickIcon.setImageResource(ResourceIds.checkOff);
      }
      if (joystick.getDirection() != KeyConfigItem.DpadDirection.FOUR
          && joystick.getDirection() != KeyConfigItem.DpadDirection.NONE) {
        if (joystick.getDirection() == KeyConfigItem.DpadDirection.EIGHT) {
          this.dpadEightIcon.setImageResource(ResourceIds.checkOn);
          this.dpadEightButton.setBackgroundResource(ResourceIds.itemBgSelected);
          this.dpadEightLabel.setTextColor(BLUE_COLOR);
          this.dpadFourIcon.setImageResource(ResourceIds.checkOff);
          this.dpadFourButton.setBackgroundResource(ResourceIds.itemBgNormal);
          this.dpadFourLabel.setTextColor(GRAY_COLOR);
        }
      } else {
        this.dpadFourIcon.setImageResource(ResourceIds.checkOn);
        this.dpadFourButton.setBackgroundResource(ResourceIds.itemBgSelected);
        this.dpadFourLabel.setTextColor(BLUE_COLOR);
        this.dpadEightIcon.setImageResource(ResourceIds.checkOff);
        this.dpadEightButton.setBackgroundResource(ResourceIds.itemBgNormal);
        this.dpadEightLabel.setTextColor(GRAY_COLOR);
      }
    }
  }

  /**
   * Binds the combo keys before setting radios. TOUCH, SLIDE, GESTURE and KEY each turn on one
   * radio, and any other type leaves all four off.
   */
  public final void showItemEditPanel(View target, String keys, KeyConfigItem.ItemType type) {
    if (this.itemEditPanelView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.windowManager.addView(this.itemEditPanelView, params);
      this.targetView = target;
      bindComboKeys(this.targetView, keys);
      this.keyOptionIcon.setImageResource(ResourceIds.radioOff);
      this.slideOptionIcon.setImageResource(ResourceIds.radioOff);
      this.gestureOptionIcon.setImageResource(ResourceIds.radioOff);
      this.touchOptionIcon.setImageResource(ResourceIds.radioOff);
      if (type == KeyConfigItem.ItemType.TOUCH) {
        this.touchOptionIcon.setImageResource(ResourceIds.radioOn);
      } else if (type == KeyConfigItem.ItemType.SLIDE) {
        this.slideOptionIcon.setImageResource(ResourceIds.radioOn);
      } else if (type == KeyConfigItem.ItemType.GESTURE) {
        this.gestureOptionIcon.setImageResource(ResourceIds.radioOn);
      } else if (type == KeyConfigItem.ItemType.KEY) {
        this.keyOptionIcon.setImageResource(ResourceIds.radioOn);
      }
    }
  }

  public final void hideTip() {
    if (this.tipView.getParent() != null) {
      this.windowManager.removeView(this.tipView);
    }
  }

  public final void showErrorDialog() {
    if (this.errorDialogView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.windowManager.addView(this.errorDialogView, params);
    }
  }

  // keys holds two comma-separated key names; an empty value disables the combo options.
  private void bindComboKeys(View view, String keys) {
    this.selectedKeys.clear();
    if (!TextUtils.isEmpty(keys)) {
      // keys must contain a comma, and both names must match an allKeyItems entry, since the
      // results are used directly. For example, "btn_a,dpad_up" gives the parts btn_a and dpad_up.
      String[] parts = keys.split(",");
      this.keyIndex = this.configSettingView.getComboSize(view.getTag().toString());
      this.keyId = this.configSettingView.getComboBaseSize(view.getTag().toString());
      String keyName = KeyCodeTable.getInstance().getByCode(this.keyIndex).getTitle();
      this.keyNameLabel.setText(String.format("%s", keyName));
      SettingItem first = findKeyItem(parts[0]);
      SettingItem second = findKeyItem(parts[1]);
      this.firstKeyIcon.setImageResource(first.getResId());
      this.secondKeyIcon.setImageResource(second.getResId());
      this.selectedKeys.add(first);
      this.selectedKeys.add(second);
      // Listeners are reattached here because the empty branch removes them; with no keys, taps on
      // these rows do nothing.
      this.optionTouchView.setOnClickListener(this);
      this.optionSlideView.setOnClickListener(this);
      this.optionKeyView.setOnClickListener(this);
      this.optionGestureView.setOnClickListener(this);
      this.optionRouletteView.setOnClickListener(this);
      this.optionNoneView.setOnClickListener(this);
      this.optionComboView.setOnClickListener(this);
      this.optionGestureLabel.setTextColor(Color.BLACK);
      this.optionRouletteLabel.setTextColor(Color.BLACK);
      this.optionNoneLabel.setTextColor(Color.BLACK);
      this.optionTouchLabel.setTextColor(Color.BLACK);
      this.keyNameLabel.setTextColor(Color.BLACK);
      this.optionKeyLabel.setTextColor(Color.BLACK);
      this.optionComboLabel.setTextColor(BLUE_COLOR);
      this.optionSlideLabel.setTextColor(BLUE_COLOR);
      this.leftArrowIcon.setImageResource(ResourceIds.arrowEnabled);
      this.rightArrowIcon.setImageResource(ResourceIds.arrowEnabled);
      this.comboLabel.setTextColor(Color.BLACK);
      if (this.configSettingView.isComboSelected(view.getTag().toString())) {
        this.comboStateIcon.setImageResource(ResourceIds.checkOn);
      } else {
        this.comboStateIcon.setImageResource(ResourceIds.checkOff);
      }
    } else {
      this.firstKeyIcon.setImageResource(ResourceIds.keyEmpty);
      this.secondKeyIcon.setImageResource(ResourceIds.keyEmpty);
      this.leftArrowIcon.setImageResource(ResourceIds.arrowDisabled);
      this.rightArrowIcon.setImageResource(ResourceIds.arrowDisabled);
      this.comboStateIcon.setImageResource(ResourceIds.checkOff);
      this.optionTouchView.setOnClickListener(null);
      this.optionKeyView.setOnClickListener(null);
      this.optionGestureView.setOnClickListener(null);
      this.optionRouletteView.setOnClickListener(null);
      this.optionNoneView.setOnClickListener(null);
      this.optionSlideView.setOnClickListener(null);
      this.optionComboView.setOnClickListener(null);
      this.comboLabel.setTextColor(GRAY_COLOR);
      this.optionNoneLabel.setTextColor(GRAY_COLOR);
      this.optionGestureLabel.setTextColor(GRAY_COLOR);
      this.optionRouletteLabel.setTextColor(GRAY_COLOR);
      this.optionComboLabel.setTextColor(GRAY_COLOR);
      this.optionTouchLabel.setTextColor(GRAY_COLOR);
      this.optionSlideLabel.setTextColor(GRAY_COLOR);
      this.keyNameLabel.setTextColor(GRAY_COLOR);
      this.optionKeyLabel.setTextColor(GRAY_COLOR);
    }
  }

  /**
   * gestureView calls this on each stroke change; it marks both the local gesture flag and the
   * config as edited.
   */
  @Override
  public final void onStrokeChanged() {
    this.modified = true;
    if (this.configSettingView != null) {
      this.configSettingView.markEditing();
    }
  }

  public final void setConfigData(Bundle bundle) {
    this.configSettingView.onConfigListLoaded(bundle);
  }

  /**
   * While the clear confirmation is attached and visible, the model loads with its buttons
   * invisible and all views hidden, matching what showClearConfirm set up.
   */
  public final void loadModel(KeyConfigModel model) {
    if (this.clearConfirmView.getParent() != null
        && this.clearConfirmView.getVisibility() == View.VISIBLE) {
      this.configSettingView.applyModel(model, View.INVISIBLE);
      this.configSettingView.hideAllViews();
    } else {
      this.configSettingView.applyModel(model, View.VISIBLE);
    }
  }

  /**
   * Unlike toggleConfig, this never closes the editor. It sets busy only when externalMode is
   * true, changes the PC button only when exitTitle is true, and sets configShowing only when it
   * attaches the view.
   */
  public final void showConfig(boolean exitTitle, String configName, boolean externalMode) {
    this.currentConfig = configName;
    if (externalMode) {
      this.configSettingView.setBusy(externalMode);
    }
    if (exitTitle) {
      this.configSettingView.updatePcButton(true, "\u9000\u51fa\u7535\u8111\u914d\u7f6e");
    }
    this.configSettingView.setPackageName(this.currentConfig);
    if (this.configSettingView.getParent() == null) {
      this.configSettingView.refresh();
      this.configShowing = true;
      this.windowManager.addView(this.configSettingView, this.configLayoutParams);
    }
  }

  /**
   * The text is set only when the message is not showing, so a second call while it is shown is
   * dropped.
   */
  public final void showMessage(String message) {
    if (this.messageView.getParent() == null) {
      this.messageText.setText(message);
      WindowManager.LayoutParams params =
          createFocusParams(DeviceInfo.dipToPx(320.0F), DeviceInfo.dipToPx(200.0F));
      this.windowManager.addView(this.messageView, params);
    }
  }

  /**
   * keyMapView calls this when a value is picked. The value goes to a ButtonImageView as its
   * override size, to a combo (tag containing "combo") through setComboSize, and to any other
   * target through setSizeFor.
   */
  @Override
  public final void onIndexSelected(int value) {
    this.configSettingView.setButtonsVisible(View.VISIBLE);
    hideKeyMapPanel();
    if (this.targetView instanceof ButtonImageView) {
      ((ButtonImageView) this.targetView).setOverrideSize(value);
    } else {
      String tag = this.targetView.getTag().toString();
      if (tag.contains("combo")) {
        this.configSettingView.setComboSize(tag, value);
      } else {
        this.configSettingView.setSizeFor(this.targetView, value);
      }
    }
  }

  /**
   * Shows again the config buttons that were hidden when the key map panel opened.
   */
  @Override
  public final void onCancel() {
    this.configSettingView.setButtonsVisible(View.VISIBLE);
    hideKeyMapPanel();
  }

  private void hideKeyMapPanel() {
    if (this.keyMapView.getParent() != null) {
      this.windowManager.removeView(this.keyMapView);
    }
  }

  /**
   * Returns the first entry whose title contains name, or null. For example, "axis_up" matches
   * only axis_up, but a bare "up" would return dpad_up, which comes before axis_up in the list.
   */
  private SettingItem findKeyItem(String name) {
    if (this.allKeyItems != null) {
      for (int i = 0; i < this.allKeyItems.size(); i++) {
        if (((SettingItem) this.allKeyItems.get(i)).getTitle().contains(name)) {
          return (SettingItem) this.allKeyItems.get(i);
        }
      }
    }
    return null;
  }

  /**
   * Toggles a grid entry and keeps at most two checked. Unchecking lowers selectedCount, floored
   * at 0, and removes the entry at index item.getType() from pickedKeys. Checking with two already
   * picked shows a toast and changes nothing; for example, count 2 plus one gives 3, which is over
   * 2.
   */
  @Override
  public final void onItemSelected(SettingItem item) {
    if (item.isChecked()) {
      this.selectedCount--;
      this.pickedKeys.remove(this.allKeyItems.get(item.getType()));
      if (this.selectedCount < 0) {
        this.selectedCount = 0;
      }
      item.setChecked(false);
      this.keyAdapter.notifyDataSetChanged();
    } else {
      int count = this.selectedCount + 1;
      if (count > 2) {
        Toast.makeText(this.context, "\u6700\u591a\u53ea\u80fd\u9009\u62e9\u4e24\u4e2a\u6309\u952e\uff01",
            Toast.LENGTH_SHORT).show();
      } else {
        item.setChecked(true);
        this.selectedCount = count;
        this.keyAdapter.notifyDataSetChanged();
        this.pickedKeys.add(this.allKeyItems.get(item.getType()));
        this.configSettingView.markEditing();
      }
    }
  }

  /**
   * The checks, count and pickedKeys are reset even when the grid was not attached, so the next
   * comboPick seeds from selectedKeys alone.
   */
  public final void hideKeySelect() {
    if (this.keySelectView.getParent() != null) {
      this.windowManager.removeView(this.keySelectView);
    }
    this.keyAdapter.uncheckAll();
    this.selectedCount = 0;
    this.pickedKeys.clear();
  }

  /**
   * Hides the drag editor without detaching it; onDrop detaches it afterwards.
   */
  @Override
  public final void onDragStart() {
    if (this.floatingEditorView.getParent() != null) {
      this.floatingEditorView.hide();
    }
  }

  /**
   * hideConfigSetting and showConfigSetting only change visibility, and only for an attached view.
   */
  public final void hideConfigSetting() {
    if (this.configSettingView.getParent() != null) {
      this.configSettingView.setVisibility(View.INVISIBLE);
    }
  }

  public final void showConfigSetting() {
    if (this.configSettingView.getParent() != null) {
      this.configSettingView.setVisibility(View.VISIBLE);
    }
  }

  public final void hideShareView() {
    if (this.shareConfigView.getParent() != null) {
      this.windowManager.removeView(this.shareConfigView);
    }
  }

  /**
   * Sets the config name after attaching, then reloads the share view.
   */
  public final void showShareView() {
    if (this.shareConfigView.getParent() == null) {
      WindowManager.LayoutParams params = createOverlayParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.windowManager.addView(this.shareConfigView, params);
      this.shareConfigView.setConfigName(this.currentConfig);
      this.shareConfigView.reload();
    }
  }

  /**
   * reloadConfig and selectConfig first undo any hideConfigSetting, then act only on an attached
   * config view.
   */
  public final void reloadConfig() {
    if (this.configSettingView.getParent() != null) {
      if (this.configSettingView.getVisibility() != View.VISIBLE) {
        this.configSettingView.setVisibility(View.VISIBLE);
      }
      this.configSettingView.reloadSelected();
    }
  }

  public final void selectConfig(String configName) {
    if (this.configSettingView.getParent() != null) {
      if (this.configSettingView.getVisibility() != View.VISIBLE) {
        this.configSettingView.setVisibility(View.VISIBLE);
      }
      this.configSettingView.setShareState(configName);
    }
  }

  /**
   * The model is set before attaching, and the config buttons stay hidden until
   * hideAdvancedParams.
   */
  public final void showAdvancedParams(KeyConfigModel model) {
    if (this.modelEditView.getParent() == null) {
      WindowManager.LayoutParams params = createOverlayParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      this.modelEditView.setModel(model);
      this.windowManager.addView(this.modelEditView, params);
      this.configSettingView.setButtonsVisible(View.INVISIBLE);
    }
  }

  /**
   * markEditing runs only when changed is true, and nothing happens when the view is not attached.
   */
  public final void hideAdvancedParams(boolean changed) {
    if (this.modelEditView.getParent() != null) {
      this.configSettingView.setButtonsVisible(View.VISIBLE);
      if (changed) {
        this.configSettingView.markEditing();
      }
      this.windowManager.removeView(this.modelEditView);
    }
  }

  /**
   * Acts only when the switcher is not attached. It closes the config editor, clears configShowing
   * directly, then shows the switcher bound to configName.
   */
  public final void showSwitcher(String configName) {
    if (this.detailView != null && this.detailView.getParent() == null) {
      dismissConfig();
      hideTip();
      this.configShowing = false;
      this.windowManager.addView(this.detailView, this.pageLayoutParams);
      this.detailView.setVisibility(View.VISIBLE);
      this.detailView.bindPackage(configName);
    }
  }

  /**
   * Detaches, hides and resets the switcher, so the next showSwitcher starts from the reset state.
   */
  public final void hideSwitcher() {
    if (isSwitcherShowing()) {
      this.windowManager.removeView(this.detailView);
      this.detailView.setVisibility(View.INVISIBLE);
      this.detailView.reset();
    }
  }

  // The switcher's scrollNext steps its adapter left (to the previous tile) and scrollPrevious
  // steps it right, so the left key takes scrollNext.
  public final void switcherPrevious() {
    if (isSwitcherShowing()) {
      this.detailView.scrollNext();
    }
  }

  /**
   * The right key uses scrollPrevious, following the mapping described above switcherPrevious.
   */
  public final void switcherNext() {
    if (isSwitcherShowing()) {
      this.detailView.scrollPrevious();
    }
  }

  /**
   * Applies the selection only when the switcher holds at least one model; with zero it does
   * nothing and the switcher stays open.
   */
  public final void switcherConfirm() {
    if (isSwitcherShowing() && this.detailView.getModelCount() > 0) {
      this.detailView.applySelection();
      hideSwitcher();
    }
  }

  public final boolean isSwitcherShowing() {
    return this.detailView != null && this.detailView.getParent() != null;
  }

  /**
   * switcherUp and switcherDown step between configs and do nothing while the switcher is hidden.
   */
  public final void switcherUp() {
    if (isSwitcherShowing()) {
      this.detailView.previousConfig();
    }
  }

  public final void switcherDown() {
    if (isSwitcherShowing()) {
      this.detailView.nextConfig();
    }
  }

  /**
   * Hint and tip text is set on the UI handler through separate runnables, not on the caller's
   * thread.
   */
  public final void showHint(String text) {
    UIManager.getInstance().runOnUi(new ShowOverlayTextRunnable(this, text));
  }

  public final void showTip(String text) {
    UIManager.getInstance().runOnUi(new ShowSecondOverlayRunnable(this, text));
  }

  public final void setSwitcherData(Bundle bundle) {
    if (this.detailView != null) {
      this.detailView.onLoadFinished(bundle);
    }
  }

  /**
   * Uses the non-focusable params sized to content, with the window type changed to TYPE_TOAST.
   */
  public final void showNotice(String text) {
    if (this.noticeView != null && this.noticeView.getParent() == null) {
      WindowManager.LayoutParams params = createFocusParams(
          WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
      params.type = WindowManager.LayoutParams.TYPE_TOAST;
      this.windowManager.addView(this.noticeView, params);
      this.noticeView.showNotice(text);
    }
  }

  /**
   * Only UPDATING_DAEMON shows a notice; any other value is ignored.
   */
  public final void onNotice(int notice) {
    if (notice == NoticeName.UPDATING_DAEMON.getValue()) {
      showNotice("\u6620\u5c04\u670d\u52a1\u7a0b\u5e8f\u5347\u7ea7\u4e2d...");
    }
  }

  /**
   * The notice is hidden before its window is removed.
   */
  public final void hideNotice() {
    if (this.noticeView != null && this.noticeView.getParent() != null) {
      this.noticeView.hideNotice();
      this.windowManager.removeView(this.noticeView);
    }
  }

  /**
   * Input events are handed to the UI handler and not handled on the calling thread.
   */
  public final void onKeyEvent(KeyEvent2 event) {
    UIManager.getInstance().runOnUi(new ForwardKeyInputRunnable(this, event));
  }

  /**
   * Motion events, like key events, are passed to the UI handler through a runnable.
   */
  public final void onMotionEvent(MotionEvent2 event) {
    UIManager.getInstance().runOnUi(new ForwardInputEventRunnable(this, event));
  }

  /**
   * Binds the model and title view before attaching with the focusable, content-sized
   * titleLayoutParams.
   */
  public final void showEditTitle(MultiConfigViewModel model, TextView titleView) {
    if (this.editTitleView != null && this.editTitleView.getParent() == null) {
      this.editTitleView.bind(model, titleView);
      this.windowManager.addView(this.editTitleView, this.titleLayoutParams);
    }
  }

  public final void hideEditTitle() {
    if (this.editTitleView != null && this.editTitleView.getParent() != null) {
      this.windowManager.removeView(this.editTitleView);
    }
  }
}
