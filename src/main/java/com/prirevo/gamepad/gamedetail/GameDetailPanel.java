/*
 * Displays one game's detail page as a scene2d Group: a header panel with download and delete
 * buttons, a footer panel and one panel per screenshot laid out left to right, with two focus
 * frames. The int status mirrors the DownloadControl state. Click handlers set an interim status
 * code, refresh headerView and run the blocking controller call on a new Thread through small
 * Runnable tasks. Most controller callbacks change status only when gid and gameId match the bound
 * game and the current status is one they expect. gameInfo and downloadTask stay null until
 * setGameInfo binds a game, and dialogs and toasts are posted through pageHost.runOnUiThread.
 */
package com.prirevo.gamepad.gamedetail;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.db.DatabaseManager;
import com.prirevo.gamepad.download.DownloadControl;
import com.prirevo.gamepad.download.DownloadHelper;
import com.prirevo.gamepad.scenes.SceneManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class GameDetailPanel
        extends Group
{
    /**
     * Frame drawn around the header and screenshot panels; setFocusIndex uses it for every index
     * except 1.
     */
    private ScaledSpriteGroup focusFrameSecond = null;
    /**
     * Frame drawn around the footer panel, the item at index 1.
     */
    private ScaledSpriteGroup focusFrameFirst = null;
    /**
     * Game bound by setGameInfo, null before that; also read by the Runnable tasks in this
     * package.
     */
    GameInfoModel gameInfo;
    /**
     * Panels in display order: header at 0, footer at 1, then one SimpleDialogPanel per
     * screenshot. Layout, hit testing, focus and getFocusOffset all walk this order.
     */
    private ArrayList items;
    /**
     * Time of the last accepted download click; 0 means none yet and exempts the first click from
     * the 500 ms debounce.
     */
    private long lastClickTime;
    /**
     * Controller for the bound game, replaced in setGameInfo and read from the worker threads
     * started by the click handlers.
     */
    volatile DownloadControl downloadTask;
    GameDetailPanel2 headerView;
    private PlayerGuidePage footerView;
    /**
     * Host supplying the Android Context, runOnUiThread and game launching.
     */
    SceneManager pageHost;
    private int focusIndex = 0;
    /**
     * Panel-side download state code, tested with DownloadHelper predicates and passed to
     * getStatusText and headerView.updateDeleteState; handlers assign interim codes before the
     * worker thread or a callback reports back.
     */
    int status = 0;
    /**
     * Only set in setGameInfo, from the controller's download or unzip percent.
     */
    private long progress = 0L;

    public GameDetailPanel(SceneManager sceneManager)
    {
        // Frames are added before the panels, so scene2d draws them beneath the header, footer and
        // screenshots.
        focusFrameFirst = new ScaledSpriteGroup("game_detail_focus_1.png");
        addActor(focusFrameFirst);
        focusFrameSecond = new ScaledSpriteGroup("game_detail_focus_2.png");
        addActor(focusFrameSecond);
        pageHost = sceneManager;
        headerView = new GameDetailPanel2();
        addActor(headerView);
        footerView = new PlayerGuidePage();
        addActor(footerView);
        // Header and footer are always items 0 and 1; setGameInfo rebuilds the list in the same
        // order.
        items = new ArrayList();
        items.add(headerView);
        items.add(footerView);
        layoutItems();
        setFocusIndex(0);
    }

    /**
     * The branch is chosen by the first DownloadHelper predicate that matches status, tested in
     * the order idle, queued, paused, downloading, extracting, verifying. Nothing happens while no
     * game is bound.
     */
    public final void onDownloadClick()
    {
        if(gameInfo != null) {
            // Example: the last accepted click at 1000 ms and this one at 1400 ms give 400, which
            // is within 500, so the click is dropped without updating lastClickTime.
            if(System.currentTimeMillis() - lastClickTime <= 500L && lastClickTime != 0L) {
                Logger.getInstance().error("ignore press click,cause is to fast to click");
                return;
            }
            lastClickTime = System.currentTimeMillis();
            Logger.getInstance().logFormatted("on game download btn click,current status %d", Integer.valueOf(status));
            if(DownloadHelper.isStatusIdle(status)) {
                // When isDownloadSupported is true, postDownloadAction only posts a
                // DownloadLimitToast; otherwise the network check decides whether to start.
                if(DownloadHelper.isDownloadSupported()) {
                    postDownloadAction();
                } else {
                    checkNetworkBeforeDownload(100);
                }
            } else if (DownloadHelper.isStatusQueued(status)) {
	            if(DownloadHelper.isStatusQueued(status))
	            {
	            		// The pause call runs on its own thread. Status 6 and the disabled button
	            		// are set right after start(), and onDownloadPaused can later move status
	            		// to 3 and re-enable the button.
	            		Thread thread = new Thread(new DownloadPauseTask(this));
	                    thread.start();
	                    Logger.getInstance().error("start downloadPause okay,set status pausing");
	                    status = 6;
	                    headerView.setDownloadEnabled(false);
	        			headerView.setTitle(getStatusText(status));
	            } else
	            {
	                Logger.getInstance().error("start downloadPause failed");
	            }
            } else if (DownloadHelper.isStatusPaused(status)) {
                if(DownloadHelper.isDownloadSupported()) {
                    postDownloadAction();
                } else {
                	// Code 101 makes checkNetworkBeforeDownload, or the mobile-network dialog,
                	// call continueDownload rather than startDownload.
                	checkNetworkBeforeDownload(101);
                }
            } else if (DownloadHelper.isStatusDownloading(status)) {
            		// The install runs off this thread, while the ADD_INSTALL_ITEM event is
            		// dispatched at once with the game ID and GID.
            		new Thread(new InstallTask(this)).start();
            		EventDispatcher.getInstance().invokeAction(ActionType.ADD_INSTALL_ITEM, new Object[] {gameInfo.getGameID(), Integer.valueOf(gameInfo.getGID())});
            } else if (DownloadHelper.isStatusExtracting(status)) {
            	// Launches the game by its ID, saves a play record, then switches the host to that
            	// app.
            	pageHost.callActivityWithString(gameInfo.getGameID());
				//记录播放游戏信息
        		DatabaseManager.getInstance().savePlayRecord(gameInfo.getGameID(), gameInfo.getGID());
        		pageHost.switchApp(gameInfo.getGameID());
            } else if (DownloadHelper.isStatusVerifying(status)) {
            	// Without a controller the click does nothing; otherwise status 12 is shown with
            	// progress reset before DownloadStartTask calls start() on a new thread.
            	if(downloadTask != null)
            	{
            		status = 12;
            		headerView.setProgress(0L);
	            	headerView.setDownloadEnabled(false);
	            	headerView.setTitle(getStatusText(status));
	            	headerView.updateDeleteState(status);
	            	Thread thread;
	            	thread = new Thread(new DownloadStartTask(this));
	            	thread.start();
            	}
            } else {
                Logger.getInstance().error("unknow state##########");
            }
        }
    }

    // requestCode 100 starts a new download, 101 continues a paused one
    private void checkNetworkBeforeDownload(int requestCode)
    {
        pageHost.getContext();
        // No network posts NetworkErrorToastTask. Any other non-Wi-Fi state posts the mobile-data
        // dialog, whose confirm button later makes the same choice on the Gdx thread. Wi-Fi calls
        // startDownload or continueDownload directly, and unknown request codes do nothing.
        NetworkState networkState = NetworkStateDetector.detectNetworkState();
        if(networkState != NetworkState.UNAVAILABLE) {
            if(networkState != NetworkState.WIFI) {
                pageHost.runOnUiThread(new MobileNetworkDialogTask(this, requestCode));
                return;
            } else if(requestCode == 100) {
                startDownload();
                return;
            } else if(requestCode == 101) {
                continueDownload();
                return;
            } else {
                return;
            }
        } else {
            pageHost.runOnUiThread(new NetworkErrorToastTask(this));
            return;
        }
    }

    private void postDownloadAction()
    {
        pageHost.runOnUiThread(new DownloadLimitToast(this));
    }

    /**
     * Status 7 and the disabled button are set before DownloadSubmitTask runs on a new thread;
     * nothing happens when no controller is bound.
     */
    final void continueDownload()
    {
        if(downloadTask != null) {
            Logger.getInstance().error("okay to continue download");
            status = 7;
            headerView.setDownloadEnabled(false);
            headerView.setTitle(getStatusText(status));
            Thread thread = new Thread(new DownloadSubmitTask(this));
            thread.start();
        }
    }

    //控制面板绑定游戏
    public final void setGameInfo(GameInfoModel item)
    {
        // The controller is fetched and its state copied into status before the item list is
        // rebuilt, so headerView shows the new game's progress, button state and title.
        downloadTask = DownloadHelper.getDownloadController(item, pageHost.getContext());
        gameInfo = item;
        headerView.hideProgress();
        progress = 0L;
        status = downloadTask.getState();
        // Paused or queued tasks show their download percent and waiting ones their unzip
        // percent. Other states stay at 0, which skips setProgress below.
        if(DownloadHelper.isStatusPaused(status)|| DownloadHelper.isStatusQueued(status)) {
            Logger.getInstance().error("download or download pause");
            progress = downloadTask.getDownloadPercent();
        } else if(DownloadHelper.isStatusWaiting(status)) {
            Logger.getInstance().error("unziping");
            progress = downloadTask.getUnzipPercent();
        }
        Logger.getInstance().logFormatted("curerent mStatus %d current progress %d", new Object[] {
            Integer.valueOf(status), Long.valueOf(progress)
        });
        // Removes the previous game's screenshot panels (index 2 onward) from the group; header
        // and footer stay children and are re-added to the cleared list.
        for(int i = 2; i < items.size(); i++) {
            removeActor((Actor)items.get(i));
        }

        items.clear();
        items.add(headerView);
        items.add(footerView);
        headerView.bindGame(gameInfo);
        footerView.setContent(gameInfo.getEditorWords());
        // Zero progress skips setProgress, so states other than paused, queued and waiting show no
        // bar after the hideProgress call above.
        if(progress != 0L) {
            headerView.setProgress(progress);
        }
        List shoots = gameInfo.getSnapShots();
        // One SimpleDialogPanel per snapshot path is appended after header and footer; an empty
        // list leaves just those two.
        for(int j = 0; j < shoots.size(); j++) {
            SimpleDialogPanel simplePanel = new SimpleDialogPanel((String) shoots.get(j));
            addActor(simplePanel);
            items.add(simplePanel);
        }
        // layoutItems runs after the list is rebuilt and before setFocusIndex, because the frames
        // are placed from the items' current X.
        layoutItems();
        setVisible(true);
        setFocusIndex(0);

        // The download button stays disabled while status is waiting, completed, canceled or
        // starting, and is enabled in every other state.
        if(DownloadHelper.isStatusWaiting(status) || DownloadHelper.isStatusCompleted(status) || DownloadHelper.isStatusCanceled(status) || DownloadHelper.isStatusStarting(status)) {
            headerView.setDownloadEnabled(false);
        } else {
            headerView.setDownloadEnabled(true);
        }
        String text = getStatusText(status);
        headerView.updateDeleteState(status);
        headerView.setTitle(text);
    }

    /**
     * Returns -1 when nothing is hit. X bounds are exclusive and Y bounds inclusive, from 60 below
     * getY() to 460 above it. Items start 55 in and are spaced by getWidth() plus 30; with item 0 at getWidth()
     * 400, item 1 starts at 485.
     */
    public final int findItemIndexAt(float x, float y)
    {
        float baseX = getX();
        float cursor = 55F;
        for(int i = 0; i < items.size(); i++) {
            BasePanel item = (BasePanel)items.get(i);
            if(cursor + baseX < x && cursor + baseX + item.getWidth() > x && y >= getY() - 60F && y <= getY() + 460F) {
                return i;
            }
            cursor += item.getWidth() + 30F;
        }
        return -1;
    }

    /**
     * Focuses the first item whose getX() plus this group's getX() is positive. If none qualifies it
     * falls back to the last item, which always exists since header and footer stay in items.
     */
    public final int focusFirstEnabledItem() {
        for(int i = 0; i < items.size(); i++) {
            if(((BasePanel)items.get(i)).getX() + getX() > 0.0F) {
                setFocusIndex(i);
                return i;
            }
        }
        setFocusIndex(items.size() - 1);
        return items.size() - 1;
    }

    /**
     * Relies on setFocusIndex ignoring out-of-range values, so at the first item this does
     * nothing; focusNext likewise stops at the last.
     */
    public final void focusPrevious() {
        setFocusIndex(focusIndex - 1);
    }

    public final void focusNext() {
        setFocusIndex(focusIndex + 1);
    }

    /**
     * Out-of-range indexes leave focus and both frames untouched. Otherwise both frames get
     * setVisible(false) first, and only one is positioned.
     */
    public final void setFocusIndex(int index)
    {
        if(index < 0 || index >= items.size()) {
            return;
        }
        focusFrameSecond.setVisible(false);
        focusFrameFirst.setVisible(false);
        focusIndex = index;
        BasePanel item = (BasePanel)items.get(index);
        // Each frame gets symmetric margins around the item. Example: the header at X 55 with
        // width 400 gets focusFrameSecond at X 17 with width 476. Index 1 uses focusFrameFirst
        // with 45/22 margins, and screenshots use 40/48.
        if(index == 0) {
        	focusFrameSecond.setScaledBounds(item.getX() - 38F, item.getY() - 45F, item.getWidth() + 76F, item.getHeight() + 90F);
        } else if(index == 1) {
        	focusFrameFirst.setScaledBounds(item.getX() - 45F, item.getY() - 22F, item.getWidth() + 90F, item.getHeight() + 45F);
        } else {
        	focusFrameSecond.setScaledBounds(item.getX() - 40F, item.getY() - 48F, item.getWidth() + 80F, item.getHeight() + 95F);
        }
    }

	public final int getFocusIndex() {
        return focusIndex;
    }

	/**
	 * Sum of getWidth() plus 30 for each item before focus. Example: focus 2 with items of getWidth() 400 and
	 * 300 gives 760.
	 */
	public final float getFocusOffset() {
		float w = 0.0F;
        for(int i = 0; i < items.size() && i != focusIndex; i++) {
        		w += ((BasePanel)items.get(i)).getWidth() + 30F;
        }
        return w;
    }

	/**
	 * Sets only X: positions start at 55 and advance by getPanelWidth() plus 30. Example: widths
	 * 400 and 300 put the first three items at 55, 485 and 815.
	 */
	public final void layoutItems()
    {
    	float y = 55F;
        for(int i = 0; i < items.size(); i++) {
            BasePanel item = (BasePanel)items.get(i);
            item.setX(y);
            y += item.getPanelWidth() + 30F;
        }
    }

	/**
	 * Returns the bound game's ID, or an empty string when no game is bound.
	 */
	public final String getGameName() {
        return gameInfo == null ? "" : gameInfo.getGameID();
    }

	/**
	 * Both hit tests delegate to headerView: this one to the download button, hitTestFooter to the
	 * delete button.
	 */
	public final boolean hitTestHeader(float x, float y) {
        return headerView.isDownloadButtonHit(x, y);
    }

	public final boolean hitTestFooter(float x, float y) {
        return headerView.isDeleteButtonHit(x, y);
    }

    /**
     * Also reached through ContinueAfterConfirmTask with code 100. It resets progress, shows
     * status 7 with the button disabled and refreshes the delete state before ResumeDownloadTask
     * calls start() on a new thread.
     */
    final void startDownload()
    {
        GameInfoModel game = gameInfo;
        GameInfoModel.getNeedGoogleFrameworkFlag();
        if(downloadTask != null) {
            status = 7;
            headerView.setProgress(0L);
            headerView.setDownloadEnabled(false);
            headerView.setTitle(getStatusText(status));
            headerView.updateDeleteState(status);
            Thread thread = new Thread(new ResumeDownloadTask(this));
            thread.start();
        }
    }

	/**
	 * Posts PanelRefreshTask to the UI thread only while a game is bound and status is none of
	 * extracting, completed, idle or canceled.
	 */
	public final void postRefresh() {
        if(gameInfo != null && !DownloadHelper.isStatusExtracting(status) && !DownloadHelper.isStatusCompleted(status) && !DownloadHelper.isStatusIdle(status) && !DownloadHelper.isStatusCanceled(status)) {
            pageHost.runOnUiThread(new PanelRefreshTask(this));
        }
    }

	public final GameInfoModel getGameInfo() {
        return gameInfo;
    }

    /**
     * Tests the predicates in a fixed order and returns the label of the first match, so any
     * overlap between predicates is settled by this order; a status matching none gets the default
     * label.
     */
    String getStatusText(int i) {
        String text = "下载";
        if(DownloadHelper.isStatusQueued(i)) {
        		text = "暂停";
        } else if(DownloadHelper.isStatusPaused(i)) {
            text = "继续";
        } else if(DownloadHelper.isStatusDownloading(i)) {
            text = "安装";
        } else if(DownloadHelper.isStatusWaiting(status)) {
            text = "数据解压中";
        } else if(DownloadHelper.isStatusStarting(status)) {
            text = "数据校验中";
        } else if(DownloadHelper.isStatusExtracting(i)) {
            text = "启动";
        } else if(DownloadHelper.isStatusCompleted(i)) {
            text = "启动下载中";
        } else if(DownloadHelper.isStatusPendingInstall(i)) {
            text = "暂停中";
        } else if(DownloadHelper.isStatusCanceled(i)) {
            text = "删除中";
        } else if(DownloadHelper.isStatusVerifying(i)) {
            text = "解压";
        } else if(DownloadHelper.isStatusSuspended(i)) {
            text = "启动解压中";
        }
        return text;
    }

	/**
	 * Acts only for the bound game's gid and ID. A pause report is applied when status is
	 * pending-install or queued, setting status 3 and re-enabling the button; otherwise it is only
	 * logged.
	 */
	public final void onDownloadPaused(int gid, String gameId)
    {
		if(gameId.equals(gameInfo.getGameID()) && gid == gameInfo.getGID()) {
			if(DownloadHelper.isStatusPendingInstall(status) || DownloadHelper.isStatusQueued(status)) {
	            Logger.getInstance().error("on download pause");
	            status = 3;
	            headerView.updateDeleteState(status);
	            headerView.setDownloadEnabled(true);
				headerView.setTitle(getStatusText(status));
	        } else
	        {
	            Logger.getInstance().logFormatted("download status is not downloading,so not set pausem, status %d", Integer.valueOf(status));
	        }
		}
    }

	/**
	 * Does nothing until a game and controller are bound; otherwise it shows status 7 with
	 * progress reset before RestartDownloadTask calls start() on a new thread.
	 */
	public final void restartDownload() {
        if(gameInfo != null) {
            if(downloadTask != null) {
                status = 7;
                headerView.setProgress(0L);
                headerView.setDownloadEnabled(false);
				headerView.setTitle(getStatusText(status));
                headerView.updateDeleteState(status);
                Thread thread = new Thread(new RestartDownloadTask(this));
                thread.start();
            }
        }
    }

	/**
	 * Ignored when status is extracting, completed, idle or canceled. Otherwise the cancel runs on
	 * a new thread and status 9 is shown at once, even without a controller; onDeleteFinished
	 * later returns status to 0 once isStatusCanceled(status) holds.
	 */
	public final void onDeleteClick() {
		if(DownloadHelper.isStatusExtracting(status) || DownloadHelper.isStatusCompleted(status) || DownloadHelper.isStatusIdle(status) || DownloadHelper.isStatusCanceled(status)) {
            return;
        }
        Logger.getInstance().logFormatted("ongame del btn click,current status %d", Integer.valueOf(status));
        if(downloadTask != null) {
            Thread thread = new Thread(new CancelDownloadTask(this));
            thread.start();
        }
        status = 9;
        headerView.updateDeleteState(status);
        headerView.hideProgress();
        headerView.setDownloadEnabled(false);
        headerView.setTitle(getStatusText(status));
    }

	/**
	 * Progress values of 0 or less are only logged. When the controller itself reports waiting,
	 * status becomes 2 unless the panel is canceling; when only the panel's status is waiting, the
	 * bar is updated without a status change.
	 */
	public final void onUnzipProgress(int gid, String gameId, int progressValue)
    {
        if(gameInfo != null) {
	        if(gameId.equals(gameInfo.getGameID()) && gid == gameInfo.getGID()) {
	            if(progressValue > 0) {
	                if(DownloadHelper.isStatusWaiting(downloadTask.getState())) {
	                    if(!DownloadHelper.isStatusCanceled(status)) {
		                    status = 2;
		                    headerView.setDownloadEnabled(false);
		                    headerView.setTitle(getStatusText(status));
	                        headerView.setProgress((long)progressValue);
	
	                    } else {
	                        Logger.getInstance().error("deleteing task do not set status");
	                    }
	                } else if(DownloadHelper.isStatusWaiting(status)) {
	                    headerView.setProgress((long)progressValue);
	                } else {
	                    Logger.getInstance().logFormatted("update unzip progress failed,unknow status %d", Integer.valueOf(status));
	                }
	            } else {
	                Logger.getInstance().error(" unzip progress is zero do not update progress");
	            }
	        }
        }
    }

	/**
	 * The status update is posted to the Gdx thread, but markInstalled is called immediately on
	 * the caller's thread, so it can run before the posted update.
	 */
	public final void onApkInstalled(String packageName)
    {
		Gdx.app.postRunnable(new ApkInstalledUpdateTask(this, packageName));
        Logger.getInstance().error("onApkInstalled 2 ");
		if(downloadTask != null) {
			Logger.getInstance().error("onApkInstalled 3 ");
			downloadTask.markInstalled();
		}
    }

	/**
	 * Matches by package name alone, without a gid, and resets status to 0 with the button
	 * enabled.
	 */
	public final void onAppUninstalled(String packageName){
		if( gameInfo == null ){
			Logger.getInstance().error("game is null,return");
			return;
		}else if(gameInfo.getGameID().equals(packageName)) {
			status = 0;
			headerView.setDownloadEnabled(true);
			headerView.setTitle(getStatusText(status));
			headerView.updateDeleteState(status);
		}
	}

	/**
	 * For the bound game, a report while status is completed sets status 1, enables the button and
	 * shows the value. While queued, only the bar is updated, and any other status is logged.
	 * Reports for other games are dropped silently.
	 */
	public final void onDownloadProgress(int gid, String gameId, int downloadedBytes)
    {
        if(gameInfo == null) {
            Logger.getInstance().error("game is null,return");
        } else {
	        if(!gameId.equals(gameInfo.getGameID()) || gid != gameInfo.getGID()) {
	        } else {
	            if(DownloadHelper.isStatusCompleted(status)) {
	                status = 1;
	                headerView.setDownloadEnabled(true);
	                headerView.setTitle(getStatusText(status));
	                headerView.updateDeleteState(status);
	                headerView.setProgress((long)downloadedBytes);
	                Logger.getInstance().error("on game download progress");
	            } else if(DownloadHelper.isStatusQueued(status)) {
	                headerView.setProgress((long)downloadedBytes);
	            } else {
	                Logger.getInstance().logFormatted("download status error status is %d ,not set progress", Integer.valueOf(status));
	            }
	        }
        }
    }

	/**
	 * Accepted only while status is queued or waiting: sets status 4, hides the bar and enables
	 * the button.
	 */
	public final void onDownloadComplete(int gid, String gameId)
    {
        if(gameInfo == null) {
            Logger.getInstance().error("game is null,return");
        } else if(!gameId.equals(gameInfo.getGameID()) || gid != gameInfo.getGID()) {
        } else {
	        if(DownloadHelper.isStatusQueued(status) || DownloadHelper.isStatusWaiting(status)) {
	            Logger.getInstance().error("on download complete");
	            status = 4;
                headerView.setDownloadEnabled(true);
                headerView.hideProgress();
				headerView.setTitle(getStatusText(status));
	            headerView.updateDeleteState(status);
	        } else {
	            Logger.getInstance().logFormatted("download status error status is %d ,not set complete", Integer.valueOf(status));
	        }
        }
    }

	/**
	 * Accepted only while status is downloading: sets status 8, hides the bar and disables the
	 * button.
	 */
	public final void onValidating(int gid, String gameId)
    {
        if(gameInfo == null) {
            Logger.getInstance().error("game is null,return");
        } else if(!gameId.equals(gameInfo.getGameID()) || gid != gameInfo.getGID()) {
        } else {
	        if(DownloadHelper.isStatusDownloading(status)) {
	            status = 8;
	            headerView.hideProgress();
	            headerView.setDownloadEnabled(false);
				headerView.setTitle(getStatusText(status));
	            headerView.updateDeleteState(status);
	        } else {
	            Logger.getInstance().logFormatted("download status error status is %d ,not set validating", Integer.valueOf(status));
	        }
        }
    }

	/**
	 * Errors for the bound game are accepted in the seven listed states. The new status comes from
	 * controlState first: an alt paused, downloading, extracting or canceled state gives 0.
	 * Otherwise the controller's own state decides: verifying gives 10 with the bar hidden, idle
	 * gives 0, anything else gives 3. The button is enabled in every accepted case.
	 */
	public final void onDownloadError(int gid, String gameId, int controlState, String message)
    {
        if(gameInfo == null) {
            Logger.getInstance().error("game is null,return");
        } else if(!gameId.equals(gameInfo.getGameID()) || gid != gameInfo.getGID()) {
            Logger.getInstance().error("receive error,but is not belong to this package");
        } else {
	        if(DownloadHelper.isStatusDownloading(status) || DownloadHelper.isStatusQueued(status) || DownloadHelper.isStatusWaiting(status) || DownloadHelper.isStatusIdle(status) || DownloadHelper.isStatusStarting(status) || DownloadHelper.isStatusCompleted(status) || DownloadHelper.isStatusPaused(status)) {
	            if(DownloadHelper.isStatusAltPaused(controlState) || DownloadHelper.isStatusAltDownloading(controlState) || DownloadHelper.isStatusAltExtracting(controlState)) {
	                status = 0;
	            } else if(DownloadHelper.isStatusAltCanceled(controlState)) {
	                status = 0;
	            } else {
	            		int taskState = downloadTask.getState();
	                if(DownloadHelper.isStatusVerifying(taskState)) {
	                    status = 10;
	                    headerView.hideProgress();
	                } else if(DownloadHelper.isStatusIdle(taskState)) {
	                    status = 0;
	                } else {
	                    status = 3;
	                }
	            }
	            // A non-empty message is handed to DownloadErrorToastTask, which re-reads the
	            // controller state before showing it.
	            if(!TextUtils.isEmpty(message)) {
	                pageHost.runOnUiThread(new DownloadErrorToastTask(this, message));
	            }
	            headerView.updateDeleteState(status);
	            headerView.setDownloadEnabled(true);
				headerView.setTitle(getStatusText(status));
	        } else {
	            Logger.getInstance().logFormatted("receive error,but status is error,error status %d", Integer.valueOf(status));
	        }
        }
    }

	/**
	 * Posts InstallAppTask with the given path to the UI thread only while status is downloading
	 * or starting.
	 */
	public final void onInstallRequested(int gid, String gameId, String path)
    {
        if(gameInfo == null) {
            Logger.getInstance().error("game is null,return");
        } else if(!gameId.equals(gameInfo.getGameID()) || gid != gameInfo.getGID()) {
        } else {
	        if(DownloadHelper.isStatusDownloading(status) || DownloadHelper.isStatusStarting(status)) {
	            Logger.getInstance().error("install app");
	            pageHost.runOnUiThread(new InstallAppTask(this, path));
	        } else {
	            Logger.getInstance().logFormatted("download status error status is %d ,do not install", Integer.valueOf(status));
	        }
        }
    }

	/**
	 * Completes a delete started by onDeleteClick: only when status is canceled does it return to
	 * 0, hide the bar and enable the button.
	 */
	public final void onDeleteFinished(int gid, String gameId)
    {
        	if(gameInfo == null) {
                Logger.getInstance().error("game is null,return");
	    } else if(!gameId.equals(gameInfo.getGameID()) || gid != gameInfo.getGID()) {
		} else {
	        	if(DownloadHelper.isStatusCanceled(status)) {
	                status = 0;
	                headerView.hideProgress();
	                headerView.setDownloadEnabled(true);
					headerView.setTitle(getStatusText(status));
	                headerView.updateDeleteState(status);
	            } else {
	                Logger.getInstance().logFormatted("download status error status is %d ,do not deleting", Integer.valueOf(status));
	            }
        	}
    }
}
