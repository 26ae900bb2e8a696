/*
 * A single shared event subscriber that turns dispatcher traffic into calls on a MainController
 * and the floating-notice manager; that traffic covers gamepad key and motion input, app switches,
 * config-load results and daemon notices. init must run first, because it builds the main-looper
 * Handler that runOnUi posts to, creates the controller and registers with EventDispatcher.
 * onMessage branches on the message source and then on its type. View work is wrapped in small
 * Runnable tasks that reach back through the package-private controller and packageName fields.
 * onAppResumed, the quick-switch key handling and the LOAD_AND_SYNC_CONFIG_FINISHED branch share
 * the firstEnter, configId and packageName fields, and resetState clears firstEnter and configId.
 */
package com.prirevo.gamepad.service.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prirevo.gamepad.service.ResourceIds2;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem.ItemType;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.daemon2.DaemonManager;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.GameInfo;
import com.prirevo.gamepad.service.db.model.GameUseConfig;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.event.NoticeName;
import com.prirevo.gamepad.service.event.axis.UpdatingDaemonFilter;
import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;
import com.prirevo.gamepad.service.inputdevice.event.MotionEvent2;
import com.prirevo.gamepad.service.inputdevice.utils.AxisUtil;
import com.prirevo.gamepad.service.inputdevice.utils.ButtonUtil;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.MipcaActivityCapture;
import com.prirevo.gamepad.service.util.AppChecker;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DateUtil;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.RomChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class UIManager
  implements EventSubscriber
{
  /**
   * Created when the class loads, but init must still be called on it before any method that uses
   * the handler or the controller.
   */
  private static final UIManager instance = new UIManager();
  /**
   * Event types returned by getEventTypes. onMessage only branches on these types.
   */
  private static final List handledList = new UIManagerEventList();
  /**
   * Returned by getActionTypes. handleAction acts only on ON_HALL_RESUME and GET_DAEMON_BUILD_INFO
   * and returns null for any other action.
   */
  private static final List ignoredList = new UIManagerActionList();
  Context context;
  /**
   * Package-private so the Runnable tasks in this package can call it from the UI thread; it is
   * null until init runs.
   */
  MainController controller;
  /**
   * Set by ON_APP_FIRSTTIME_ENTER and cleared after the next qualifying
   * LOAD_AND_SYNC_CONFIG_FINISHED or by resetState. While it is true, the finished config's notice
   * is shown and a tutorial may be offered.
   */
  private boolean firstEnter;
  /**
   * Bound to the context's main looper in init; runOnUi and runDelayed post to it, so neither may
   * be called before init.
   */
  private Handler handler;
  /**
   * Holds the time of the last home-key press (keycode 202, action 0), which the release compares
   * against to detect a short press.
   */
  private long homePressTime = 0L;
  /**
   * Id of the config last shown for the current game. It starts as null and resetState sets it to
   * empty. A finished load whose id differs from a non-empty value here shows the notice again.
   */
  private String configId;
  /**
   * The game package that key handling targets, also read by ShowQuickSwitchTask. onAppResumed
   * sets it only when a gamepad is present; when RomChecker.isAboveKitKat is false, each key-201
   * release refreshes it from the top package.
   */
  String packageName;

  public static UIManager getInstance()
  {
    return instance;
  }

  /**
   * Called for source-0 packets that UpdatingDaemonFilter recognises and for CLOSE_NOTICE from
   * source 102.
   */
  private void closeUpdateNotice()
  {
    runOnUi(new PanelSafeCallTask(this));
  }

  /**
   * Queries GET_HAS_PRIREVO_GAMEPAD and logs the answer either way; a null answer counts as false.
   * The result picks which of the two no-daemon tips is shown.
   */
  private static boolean hasVendorGamepad()
  {
    Logger localLogger;
    Boolean hasGamepad;
    localLogger = Logger.getInstance();
    hasGamepad = (Boolean)EventDispatcher.getInstance().invokeAction(ActionType.GET_HAS_PRIREVO_GAMEPAD, new Object [0]);
    if(hasGamepad== null){
      localLogger.error("hasGamepad return null");
    }
    else
      localLogger.error("hasGamepad return " + hasGamepad);

    if ((hasGamepad== null) || (!hasGamepad))
      return false;

    return true;
  }

  /**
   * A null answer from GET_DAEMON_IS_CONNECTED counts as not connected.
   */
  private static boolean isDaemonConnected()
  {
    Boolean isConnected = (Boolean)EventDispatcher.getInstance().invokeAction(ActionType.GET_DAEMON_IS_CONNECTED, new Object [0]);
    if (isConnected == null)
      return false;
    return isConnected.booleanValue();
  }

  /**
   * Called on app switch and on first entry. With no counted device (null or 0) and no system
   * gamepad it returns early and leaves packageName unchanged. Otherwise it records the package,
   * then asks for its config to be loaded and synced if the database knows it as a user game, or
   * reports an unknown game.
   */
  private void onAppResumed(String packageName)
  {
    Integer deviceCount = (Integer)EventDispatcher.getInstance().invokeAction(ActionType.GET_DEVICE_COUNT, new Object [0]);
    Boolean hasSystemGamepad;
    if ((deviceCount == null) || (deviceCount.intValue() == 0))
    {
      hasSystemGamepad = (Boolean)EventDispatcher.getInstance().invokeAction(ActionType.GET_HAS_SYSTEM_GAMEPAD, new Object [0]);
      if ((hasSystemGamepad == null) || (!hasSystemGamepad.booleanValue()))
        return;
    }
    this.packageName = packageName;
    if (GamepadDbManager.getInstance().getUserGameItem(packageName) != null)
    {
      // A JSONException from put skips the dispatch silently, so no config load is requested for
      // this resume.
      try
      {
        JSONObject param = new JSONObject();
        param.put("packageName", packageName);
        // userClick false marks the load as automatic, so LOAD_AND_SYNC_CONFIG_FINISHED shows
        // feedback only on first entry or when the config id changed.
        param.put("userClick",false);
        EventDispatcher.getInstance().dispatchEvent(7, EventType.LOAD_AND_SYNC_CONFIG, param);
      }
      catch (Exception ex)
      {
      }
    }
    else
    {
      EventDispatcher.getInstance().dispatchEvent(7, EventType.UNKNOW_GAME_RESUME, null);
    }
  }

  /**
   * Posts to the main-looper handler, so the task runs later on the UI thread rather than inline;
   * handler is null before init.
   */
  public final void runOnUi(Runnable task)
  {
    handler.post(task);
  }

  /**
   * Works like runOnUi, but the task is queued with a 1 ms delay instead of for immediate
   * execution.
   */
  public final void runDelayed(Runnable task)
  {
    handler.postDelayed(task,1);
  }


  /**
   * A d-pad or hat down press goes through DaemonUpdateTask, which calls switcherDown.
   */
  private void handleDpadDown()
  {
    runOnUi(new DaemonUpdateTask(this));
  }

  /**
   * A d-pad or hat left press goes through LeftKeyTask, which calls switcherPrevious.
   */
  private void handleDpadLeft()
  {
    runOnUi(new LeftKeyTask(this));
  }

  /**
   * A d-pad or hat right press goes through DownKeyTask, which calls switcherNext.
   */
  private void handleDpadRight()
  {
    runOnUi(new DownKeyTask(this));
  }

  /**
   * A d-pad or hat up press goes through UpKeyTask, which calls switcherUp.
   */
  private void handleDpadUp()
  {
    runOnUi(new UpKeyTask(this));
  }


  /**
   * Runs on HOME_RESUME and ON_HALL_RESUME. It sends the fixed mapping below as bytes with
   * SYNC_CONFIG, announces HALL_HOME_RESUME, stops config checking, dismisses the floating notice
   * and forgets firstEnter and configId.
   */
  private void resetState()
  {
    // default key mapping restored when the hall comes back
    String request = "btn_a 1 96\r\nbtn_b 1 97\r\nbtn_x 1 99\r\nbtn_y 1 100\r\nbtn_l1 1 102\r\nbtn_l2 1 104\r\nbtn_r1 1 103\r\nbtn_r2 1 105\r\ndpad_up 17 19\r\ndpad_down 17 20\r\ndpad_left 17 21\r\ndpad_right 17 22\r\n";
    EventDispatcher.getInstance().dispatchEvent(7, EventType.SYNC_CONFIG, request.getBytes());
    EventDispatcher.getInstance().dispatchEvent(7, EventType.HALL_HOME_RESUME, null);
    // stopChecking also asks the controller to close the config view when a controller exists.
    stopChecking();
    FloatNoticeManager.getInstance().dismissNotice();
    firstEnter = false;
    // With configId empty, the next automatic LOAD_AND_SYNC_CONFIG_FINISHED shows its notice only
    // on first entry or after a user click.
    configId = "";
  }

  /**
   * n is a notice id; every caller here passes NoticeName.UPDATING_DAEMON's value.
   */
  private void showNoticeById(int n)
  {
    runOnUi(new PanelIntTask(this,n));
  }

  public final void applyModel(KeyConfigModel keyConfigModel)
  {
    if (controller != null)
      controller.showAdvancedParams(keyConfigModel);
  }

  public final void bindConfigView(MultiConfigViewModel multiConfigViewModel, TextView titleView)
  {
    if (controller != null)
      controller.showEditTitle(multiConfigViewModel, titleView);
  }

  /**
   * Needs init, because controller is used without a null check. The tip appears only when the
   * daemon is disconnected and the device is not rooted; the clear-confirm view is shown in every
   * case.
   */
  public final void checkDaemonStatus()
  {
    if ((!isDaemonConnected()) && (!DaemonManager.isRootedDevice(false))){
      if(hasVendorGamepad())
        controller.showTip("该配置依赖映射服务，请用数据线连接手机启动映射服务。");
      else
        controller.showTip("您的手机还没有root，无法使用屏幕映射功能。");
    }

    controller.showClearConfirm();
  }

  /**
   * Must run before any event is handled, because onMessage and the posted tasks use controller
   * and handler. Registering last means every field is set before the dispatcher can call back.
   */
  public final void init(Context context)
  {
    this.context = context;
    // getMainLooper ties posted tasks to the UI thread regardless of which thread calls init.
    handler = new Handler(context.getMainLooper());
    controller = new MainController(context);
    EventDispatcher.getInstance().register(this);
  }

  public final void notifyText(final String text)
  {
    if (controller != null)
      controller.toggleConfig(text);
  }

  /**
   * A click opens the d-pad panel, onViewDrag the joystick panel and onViewTouch the button panel;
   * all three need init, since controller is not null-checked.
   */
  public final void onViewClick(View view)
  {
    this.controller.showDpadPanel(view);
  }

  public final void onViewDrag(View view)
  {
    this.controller.showJoystickPanel(view);
  }

  public final void onViewTouch(View view)
  {
    this.controller.showButtonPanel(view);
  }

  /**
   * Starts the QR-code scanner with the target game's package, label and version. If AppInfo finds
   * no package info for id, gameId stays empty and versionCode stays 0. Config checking is stopped
   * once the activity has been started.
   */
  public final void openScanner(String id)
  {
    Intent intent = new Intent(context, MipcaActivityCapture.class);
    // new task, excluded from recents
    intent.addFlags(276824064);
    String gameId = "";
    String name = "";
    int versionCode = 0;
    String versionName = "";
    PackageInfo info = AppInfo.getPackageInfo2(id);
    if (info != null)
    {
      gameId = info.packageName;
      versionCode = info.versionCode;
      versionName = info.versionName;
    }

    // The label is looked up by gameId rather than id, so it is fetched for the empty name when no
    // package info was found.
    name = AppInfo.getAppLabel(gameId);
    intent.putExtra("gameId", gameId);
    intent.putExtra("name", name);
    intent.putExtra("versionCode", versionCode);
    intent.putExtra("versionName", versionName);
    this.context.startActivity(intent);
    stopChecking();
  }

  public final void pauseOverlay()
  {
    if (controller != null)
      controller.hideEditTitle();
  }

  /**
   * Returns from the share list to the config setting view, which reverses dismissViews; does
   * nothing before init.
   */
  public final void refreshAll()
  {
    if (controller != null)
    {
      controller.hideShareView();
      controller.showConfigSetting();
    }
  }

  /**
   * Hides the config view and opens the share list over it; refreshAll goes back.
   */
  public final void dismissViews()
  {
    if (controller != null)
    {
      controller.hideConfigSetting();
      controller.showShareView();
    }
  }

  /**
   * Hides and then shows the config setting view in one call; does nothing before init.
   */
  public final void switchPanels()
  {
    if (controller != null)
    {
      controller.hideConfigSetting();
      controller.showConfigSetting();
    }
  }

  /**
   * The task closes the share view and selects the config named by key on the UI thread, and does
   * nothing if controller is still null when it runs.
   */
  public final void refreshTitle(String key)
  {
    runOnUi(new RefreshTitleTask(this,key));
  }

  /**
   * Opens the drag editor; requires init, since controller is not null-checked.
   */
  public final void reloadConfigs()
  {
    controller.showDragEditor();
  }

  /**
   * Refreshes the config first, then closes the share view; does nothing before init.
   */
  public final void resetOverlay()
  {
    if (controller != null)
    {
      controller.refreshConfig();
      controller.hideShareView();
    }
  }

  /**
   * The flag goes straight to hideAdvancedParams; applyModel is the call that shows those params.
   */
  public final void setActive(boolean active)
  {
    if (controller != null)
      controller.hideAdvancedParams(active);
  }

  public final void showKeyEditor(View view, String text, ItemType type){
    controller.showItemEditPanel(view,text, type);
  }

  /**
   * Hides the quick switcher before toggling the config text, whereas notifyText only toggles.
   */
  public final void showMessage(String text)
  {
    if (controller != null)
    {
      controller.hideSwitcher();
      controller.toggleConfig(text);
    }
  }

  /**
   * mode passes unchanged to setConfirmMessage; the message is set before the dialog opens, so the
   * dialog shows this text.
   */
  public final void showPrompt(String text, int mode)
  {
    if (controller != null)
    {
      controller.setConfirmMessage(text, mode);
      controller.showConfirmDialog();
    }
  }

  /**
   * All three arguments pass straight to the controller's showConfig; does nothing before init.
   */
  public final void updateStatus(boolean isMogaMode, String text, boolean isFullScreen)
  {
    if (controller != null)
      controller.showConfig(isMogaMode, text, isFullScreen);
  }

  /**
   * Closes the config view only when a controller exists, but always dispatches STOP_CHECK_CONFIG
   * with payload 0, even before init.
   */
  public final void stopChecking()
  {
    if (controller != null)
      controller.requestCloseConfig();

    EventDispatcher.getInstance().dispatchEvent(5, EventType.STOP_CHECK_CONFIG, Integer.valueOf(0));
  }

  /**
   * Only unregisters from the dispatcher; controller, handler and all fields keep their values.
   */
  public final void release()
  {
    EventDispatcher.getInstance().unregister(this);
  }

    @Override
  public final Object handleAction(ActionType action, Object... args)
  {
    // ON_HALL_RESUME resets state and falls through to return null, as any unhandled action does.
    if (action == ActionType.ON_HALL_RESUME){
      resetState();

    }
      else if(action == ActionType.GET_DAEMON_BUILD_INFO){
      // Expects the daemonVersion resource to have three dot-separated parts; any other shape is
      // logged and yields an empty string.
      String daemonVerison = context.getResources().getString(ResourceIds2.daemonVersion);
      String[] versions = daemonVerison.split("\\.");
      if((versions==null) || (versions.length != 3)){
        Logger.getInstance().error("waring!,wrong version format");
        return "";
      }
      // The third part is parsed as an int offset for DateUtil, and a non-numeric part throws
      // NumberFormatException. For 1.2.30 the result is 1.2，build_ followed by
      // getDateByOffset(30).
      String label = versions[0] + "." + versions[1] + "，build_" + DateUtil.getDateByOffset(Integer.parseInt(versions[2]));
      return label;
    }
    return null;
  }

  @Override
  public final List getActionTypes()
  {
    return ignoredList;
  }

  @Override
  public final List getEventTypes()
  {
    return handledList;
  }

  @Override
  public final void onMessage(EventMessage eventMessage)
  {
    if (eventMessage.getSource() == 0)
    {

      if (eventMessage.getType() == EventType.ROOT_LAUNCH_DAEMON.getValue()){
        // A status other than the two handled here shows no hint.
        int result = ((Integer)eventMessage.getPayload()).intValue();
        if (result == DaemonManager.STATUS_FAILED)
          controller.showHint("映射服务未启动，尝试获取root权限启动映射服务授权失败，可以尝试用数据线连接手机启动映射服务。");
        else if (result == DaemonManager.STATUS_NOT_RUNNING)
          controller.showHint("映射服务未启动，尝试以root权限启动映射服务失败，请重新连接蓝牙重试，或尝试用数据线连接手机启动映射服务。");
      }else{
        // Every other source-0 type must carry a GamepadPacket; any other payload fails the cast.
        GamepadPacket packet = (GamepadPacket)eventMessage.getPayload();
        // A GAMEPAD_NOTICE packet with key UPDATING_DAEMON and value 1 opens the updating notice;
        // any other packet the filter recognises closes it.
        boolean isUpdateDaemon = ((packet.getValue()==1) && (packet.getType()==EventType.GAMEPAD_NOTICE.getValue()) && (packet.getKey()==NoticeName.UPDATING_DAEMON.getValue()));
        if(isUpdateDaemon)
          showNoticeById(NoticeName.UPDATING_DAEMON.getValue());
        else if(UpdatingDaemonFilter.isUpdatingDaemon(packet))
          closeUpdateNotice();
      }
    }
    else if (eventMessage.getSource() == 101)
    {
      if (eventMessage.getType() == EventType.KEY_EVENT.getValue())
      {
        KeyEvent2 event = (KeyEvent2)eventMessage.getPayload();
        // Keycode 201 on release (action 1) drives the quick switcher for the foreground game.
        if ((event.getKeycode() == 201) && (event.getKeyAction() == 1)){
          // When RomChecker.isAboveKitKat is false, the top package is read directly; otherwise
          // the packageName saved by onAppResumed is used.
          if(!RomChecker.isAboveKitKat())
            packageName = AppInfo.getTopPackageName();

          // An empty package, this app itself or an ignored app produces no action.
          if(!TextUtils.isEmpty(packageName) && !AppInfo.isSelf(packageName)) {

            if( AppChecker.isIgnoredApp(packageName))
              return;

            // There are three states. With the config view open, the config is reloaded. With the
            // switcher open, the current game's config is loaded and the switcher is hidden.
            // Otherwise the switcher opens if the game is in the user's list.
            if(controller.isConfigShowing()){
              runOnUi(new ConnectGamepadTask(this));
            }else if(controller.isSwitcherShowing()){
              // As in onAppResumed, a JSONException skips the load, but the switcher is still
              // hidden.
              try {
                JSONObject json = new JSONObject();
                json.put("packageName", packageName);
                json.put("userClick", false);
                EventDispatcher.getInstance().dispatchEvent(7, EventType.LOAD_AND_SYNC_CONFIG, json);
              } catch (Exception e) {
              }
              runOnUi(new LaunchDaemonTask(this));
            }else{

              Boolean isInList = (Boolean)EventDispatcher.getInstance().invokeAction(ActionType.IS_IN_MY_GAME_LIST, packageName);
              // A null answer counts as not in the list and leads to the toast.
              if((isInList != null) && isInList){
                EventDispatcher.getInstance().dispatchEvent(6, EventType.CLEAR_OMIT_CONFIG, null);
                EventDispatcher.getInstance().dispatchEvent(6, EventType.SHOW_QUICKSWITCH, null);
                FloatNoticeManager.getInstance().dismissNotice();
                // Remembering the game's stored config id lets LOAD_AND_SYNC_CONFIG_FINISHED tell
                // whether the selection changed.
                GameUseConfig gameUseConfig = GamepadDbManager.getInstance().getGameUseConfig(packageName);
                if (gameUseConfig != null)
                  configId = gameUseConfig.getConfigId();

                runOnUi(new ShowQuickSwitchTask(this));
              }
              else
                FloatNoticeManager.getInstance().showToast("请返回蓝帆添加当前游戏");
            }
          }

        }else if ((event.getKeycode() == 202) && (event.getKeyAction() == 0)){
          Logger.getInstance().error("home key down");
          // Recorded so the matching release can measure how long the home key was held.
          homePressTime = System.currentTimeMillis();
        }else if ((event.getKeycode() == 202) && (event.getKeyAction() == 1)) {
          Logger.getInstance().error("home key up");
          // Example: a press at 5000 ms and a release at 5600 ms give 600, under 1000, so
          // ReturnToFlagTask is posted. A release with no recorded press measures from 0 and never
          // qualifies.
          long time = System.currentTimeMillis() - homePressTime;
          Logger.getInstance().logFormatted("diff %d", new Object[] { Long.valueOf(time) });
          if (time < 1000L)
            instance.runOnUi(new ReturnToFlagTask(this));
        }else{
          // Only releases move or confirm the switcher; presses fall through. A button-A release
          // confirms through RightKeyTask.
          if ((event.getKeycode() == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getKeyAction() == 1)){
            handleDpadLeft();
          }else if ((event.getKeycode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getKeyAction() == 1)){
            handleDpadRight();
          }else if ((event.getKeycode() == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getKeyAction() == 1)){
            handleDpadDown();
          }else if ((event.getKeycode() == KeyEvent.KEYCODE_DPAD_UP) && (event.getKeyAction() == 1)){
            handleDpadUp();
          }else if(ButtonUtil.isButtonAReleased(event)){
            runOnUi(new RightKeyTask(this));
          }

          // Apart from the switcher keys above, any released gamepad button is also forwarded to
          // the controller while the config view shows. A d-pad release can therefore both move
          // the switcher and reach the editor.
          boolean isReleased = (event.getKeyAction() == 1) ;
          boolean isButtonAB               = ((event.getKeycode() == KeyEvent.KEYCODE_BUTTON_A) || (event.getKeycode() == KeyEvent.KEYCODE_BUTTON_B));
          boolean isButtonXY             = ButtonUtil.isButtonX(event) || ButtonUtil.isButtonY(event);
          boolean isShoulderButton             = ButtonUtil.isButtonL1(event) || ButtonUtil.isButtonL2(event) || ButtonUtil.isButtonR1(event) || ButtonUtil.isButtonR2(event);
          boolean isKeyUDLR            = (event.getKeycode() == KeyEvent.KEYCODE_DPAD_DOWN) || (event.getKeycode() == KeyEvent.KEYCODE_DPAD_UP) || (event.getKeycode() == KeyEvent.KEYCODE_DPAD_LEFT) || (event.getKeycode() == KeyEvent.KEYCODE_DPAD_RIGHT);
          boolean  isLeftStick         = ButtonUtil.isLeftStickDown(event) || ButtonUtil.isLeftStickUp(event) || ButtonUtil.isLeftStickRight(event) || ButtonUtil.isLeftStickLeft(event);
          boolean  isRightStick         = ButtonUtil.isRightStickDown(event) || ButtonUtil.isRightStickLeft(event) || ButtonUtil.isRightStickRight(event) || ButtonUtil.isRightStickUp(event);
          boolean isThumbButton = ButtonUtil.isButtonThumbL(event) || ButtonUtil.isButtonThumbR(event);
          if (controller.isConfigShowing() && isReleased && (isButtonAB || isButtonXY || isShoulderButton ||isKeyUDLR ||isLeftStick || isRightStick || isThumbButton)){
            controller.onKeyEvent(event);
          }
        }
      }
      else if (eventMessage.getType() == EventType.MOTION_EVENT.getValue()){
        MotionEvent2 event = (MotionEvent2)eventMessage.getPayload();
        // Hat directions reuse the d-pad handlers. Only the first match in the order left, right,
        // down, up is acted on per event.
        if(AxisUtil.isHatLeft(event)){
          handleDpadLeft();
        }else if(AxisUtil.isHatRight(event)){
          handleDpadRight();
        }else if(AxisUtil.isHatDown(event)){
          handleDpadDown();
        }else if(AxisUtil.isHatUp(event)){
          handleDpadUp();
        }
        // Unlike key events, every motion event is forwarded while the config view shows, not only
        // releases.
        if (controller.isConfigShowing())
          controller.onMotionEvent(event);
      }
    }
    else if (eventMessage.getSource() == 4)
    {
      if (eventMessage.getType() == EventType.LOAD_SINGLE_CONFIG_FINISHED.getValue()){
        final KeyConfigModel model = (KeyConfigModel)eventMessage.getPayload();
        // Work on the loaded model is moved to the UI thread through SingleConfigTask.
        runOnUi(new SingleConfigTask(this, model));
      }
      else if (eventMessage.getType() == EventType.LOAD_CONFIG_LIST_FINISHED.getValue()){
        Bundle bundle =(Bundle)eventMessage.getPayload();
        // getBoolean returns false when the key is missing, so such a bundle goes to
        // ConfigListTask.
        boolean isQuickSwitch = bundle.getBoolean("isQuickSwitch");
        if(isQuickSwitch){
          runOnUi(new BundlePostTask(this,bundle));
        }else
          runOnUi(new ConfigListTask(this, bundle));

      }
      else if (eventMessage.getType() == EventType.LOAD_AND_SYNC_CONFIG_FINISHED.getValue()){
        final KeyConfigModel model = (KeyConfigModel)eventMessage.getPayload();
        Logger.getInstance().error("model get user click "+model.isUserClick());
        // Feedback appears only on first entry, on a user click, or on a switch away from a known
        // config. Example: configId a with model id b passes. An empty configId with userClick
        // false and no first entry is skipped.
        if (firstEnter || (!TextUtils.isEmpty(configId) && !model.getId().equals(configId)) || model.isUserClick())
        {
          GameInfo gameInfo = GamepadDbManager.getInstance().getGameInfo(model.getPackageName());
          Integer supportOriginal = null;
          if ((gameInfo != null) && (gameInfo.getSupportOriginal() != null))
            supportOriginal = gameInfo.isSupportOriginal() ? 1 : 0;

          // Stays null when the game info or its Moga flag is missing, and in that case no
          // tutorial is offered.
          Integer supportMoga = null;
          if ((gameInfo != null) && (gameInfo.getSupportMoga() != null))
            supportMoga = gameInfo.isSupportMoga() ? 1 : 0;

          // Configs with id moga or native, and any config while the daemon is connected, show the
          // config notice. Otherwise a non-rooted device gets a tip. A rooted device with no
          // daemon shows neither.
          if((model.getId().equals("moga"))||(model.getId().equals("native")) || UIManager.isDaemonConnected())
            FloatNoticeManager.getInstance().showConfigNotice(model);
          else if (!DaemonManager.isRootedDevice(false)){
            if(hasVendorGamepad())
              controller.showTip("该配置依赖映射服务，请用数据线连接手机启动映射服务。");
            else
              controller.showTip("您的手机还没有root，无法使用屏幕映射功能。");
          }
          // The tutorial is offered only on first entry, for a game flagged as Moga-capable, and
          // only when AppInfo reports the controller service.
          if (firstEnter && (supportMoga != null) && ((supportMoga.intValue() == 1)))
          {
            if(AppInfo.hasControllerService())
            controller.showTutorial();
          }
          // Recording the id and clearing firstEnter keep the next automatic load of the same
          // config from showing its notice again.
          configId = model.getId();
          firstEnter = false;
        }

      }
    }
    else if ((eventMessage.getSource() == 3) && (eventMessage.getType() == EventType.ADB_LAUNCH_DAEMON_FAILED.getValue()))
    {
      // This test comes before the source 2/3 branch, so a source-3 ADB_LAUNCH_DAEMON_FAILED never
      // reaches the app-switch handling.
      runOnUi(new PanelCallTask(this));
    }
    else if ((eventMessage.getSource() == 2) || (eventMessage.getSource() == 3))
    {
      // The payload's toString is used as the package name.
      if (eventMessage.getType() == EventType.ON_APP_SWITCH.getValue())
        onAppResumed(eventMessage.getPayload().toString());
      else if (eventMessage.getType() == EventType.ON_APP_FIRSTTIME_ENTER.getValue())
      {
        // Set before onAppResumed so the load it triggers counts as a first entry. The flag stays
        // set even when onAppResumed returns early for lack of a gamepad.
        firstEnter = true;
        onAppResumed(eventMessage.getPayload().toString());
      }
      else if (eventMessage.getType() == EventType.HOME_RESUME.getValue())
        resetState();
    }
    else if (eventMessage.getSource() == 9)
    {
      if (eventMessage.getType() == EventType.ONLINE_SYNC_CONFIG_FINSIHED.getValue())
      {
        final String text = eventMessage.getPayload().toString();
        // The payload's text is shown on the UI thread through PanelStringTask.
        runOnUi(new PanelStringTask(this, text));
      }
    }
    else if (eventMessage.getSource() == 103)
    {
      if(eventMessage.getType() == EventType.OPEN_NOTICE.getValue()){
        runOnUi(new PanelNamedTask(this,"映射服务程序启动中..."));
      }
    }
    else if (eventMessage.getSource() == 102)
    {
      // Source 102 opens and closes the same updating-daemon notice that source-0 packets control.
      if(eventMessage.getType() == EventType.OPEN_NOTICE.getValue()) {
        showNoticeById(NoticeName.UPDATING_DAEMON.getValue());
      }
      else if(eventMessage.getType() == EventType.CLOSE_NOTICE.getValue()) {
        closeUpdateNotice();
      }
    }
  }

  /**
   * Equality depends on class alone, so any two UIManager objects compare equal.
   */
  @Override
  public final boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null)
      return false;
    return getClass() == other.getClass();
  }
}
