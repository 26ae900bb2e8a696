/*
 * Shows one game's details in a GameDetailPanel that scrolls sideways between items. A load builds
 * a request carrying either a game id or a package name and signature, plus the uuid and serial
 * number, and hands it with this scene to the data store. It then resets the panel. a(Bundle) and
 * E() handle success and failure: on success, a(Bundle) sends the info through UPDATE_GAME_INFO,
 * prunes disabled data packages and posts a SetGameInfoTask to the render thread. scrollOffset,
 * smoothScrolling and dragging are shared with the click and drag listeners, and update() eases
 * the panel's x toward scrollOffset.
 */
package com.prirevo.gamepad.scenes;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.model.DataPackageModel;
import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.download.DownloadHelper;
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.gamedetail.GameDetailPanel;
import com.prirevo.gamepad.layout.ActorRegistry;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.layout.Updatable;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.LinkedList;
import java.util.List;

public final class GameDetailScene extends BaseScreen implements 
    Updatable, d {    
    /**
     * Target x for detailView. Every writer sets it to the negative of the focused item's offset.
     */
    float scrollOffset = 0f;
    /**
     * While true, update() moves the panel toward scrollOffset. update turns it off once the panel
     * arrives, and the drag listener turns it off for the length of a drag.
     */
    boolean smoothScrolling = true;
    /**
     * True from the drag listener's dragStart to its dragStop. Taps are ignored in that time.
     */
    boolean dragging = false;
    GameDetailPanel detailView;
    private String sourceName;
    
    public GameDetailScene(SceneManager sceneMgr, Viewport viewport) {
        super(sceneMgr, viewport);
        
        Image tabBackgroudImg = CategoryTabBar.createBackground();
        tabBackgroudImg.setPosition(0f, ScreenScale.scaleDimension(650));
        addActor(tabBackgroudImg);
        
        setTitle("游戏详情");
        detailView = new GameDetailPanel(sceneMgr);
        detailView.setPosition(0f, ScreenScale.scaleDimension(75));
        addActor(detailView);
        detailView.layoutItems();
        addListener(new DetailClickListener(this));
        addListener(new DetailDragListener(this));
        
        ActorRegistry.register(this);
        // The panel starts hidden, and resetScroll hides it again before each load.
        detailView.setVisible(false);
    }
    
    public final void loadGameDetail(int gid){
    	// The serial number is fetched through the event dispatcher and sent as the padi
    	// parameter. The cast expects the action to return a String.
    	String serialNumber = (String) EventDispatcher.getInstance()
                .invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
    	
        // Request type 2 serves both this id lookup and the package lookup below; only the
        // parameters differ.
        Request request = RequestFactory.createRequest(2);
        request.a("gid", gid);
        request.a("uuid", UuidStore.getUuid());
        request.a("padi", serialNumber);
        GamePadAppCore.getInstance().getDataStore().a(request, this);
        resetScroll();
    }
    
    public final void loadPackageDetail(final String packageName, final String signature){
         String serialNumber = (String) EventDispatcher.getInstance()
                .invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
    	
        Request request = RequestFactory.createRequest(2);
        request.a("packageName", packageName);
        request.a("signature", signature);
        request.a("uuid", UuidStore.getUuid());
        request.a("padi", serialNumber);
        GamePadAppCore.getInstance().getDataStore().a(request, this);
        resetScroll();
    }
    
      
    /**
     * Prepares for a new result. It shows loading, hides the panel, moves it to x 0 with focus on
     * item 0, and sets searchActive, which onBackPressed clears.
     */
    private void resetScroll(){
    	sceneManager.showLoading();
    	detailView.setVisible(false);
    	detailView.setX(0f);
    	detailView.setFocusIndex(0);
    	scrollOffset = 0;
    	searchActive = true;
    }
    
    /**
     * Success callback. It hides loading in every case. It then applies the game info, or shows a
     * not-found toast when the bundle has no info parcelable.
     */
    @Override
    public final void a(Bundle data) {
    	sceneManager.hideLoading();
        GameInfoModel gameInfo = (GameInfoModel) data.getParcelable("info");
        if (gameInfo != null) {
            EventDispatcher.getInstance().invokeAction(ActionType.UPDATE_GAME_INFO, 
                    gameInfo.getGameID(), 
                    GameInfoModel.getSupportOriginalFlag(),
                    GameInfoModel.getSupportMogaFlag(),
                    gameInfo.getDefaultConfigType(),
                    GameInfoModel.getNeedVpnFlag(),
                    GameInfoModel.getStopNetWorkFlag(),
                    GameInfoModel.getNeedGoogleFrameworkFlag(),
                    gameInfo.getEditorWords(),
                    gameInfo.getXpkinstall(),
                    gameInfo.getLanguage());
            DownloadHelper.getDownloadController(gameInfo, sceneManager.getContext()).syncInstallState();
            
            // Drops disabled data packages and stores the summed size of the enabled ones.
            // Example: packages enabled 100, disabled 50 and enabled 30 collect index 1 and total
            // 130, leaving two packages with a total size of 130.
            if(gameInfo.getDataPkgs() != null){
            	List<Integer> indexs = new LinkedList<Integer>();
            	long totalSoze = 0L;
            	
            	for(int ii = 0; ii < gameInfo.getDataPkgs().size(); ii++){
	        		if(!((DataPackageModel) gameInfo.getDataPkgs().get(ii)).isEnabled()){
	        			indexs.add(ii);
	        		} else {
	        			totalSoze = totalSoze + ((DataPackageModel) gameInfo.getDataPkgs().get(ii)).getSize();
	        		}
            	}
            	// remove from the back so the collected indices stay valid
        		for(int k = indexs.size() - 1; k >= 0; k--){
        			// intValue() selects List.remove(int), which removes by position. Passing the
        			// Integer itself would call remove(Object) and search for an equal element
        			// instead.
        			gameInfo.getDataPkgs().remove(indexs.get(k).intValue());
        		}
        		
        		gameInfo.setDataTotalSize(totalSoze);
            }
            
            // postRunnable runs the task on the libGDX render thread, where the panel's actors are
            // changed.
            Gdx.app.postRunnable(new SetGameInfoTask(this, gameInfo));
        } else {
            sceneManager.showToast("找不到相关数据！");
        }
    }

    /**
     * Failure callback: it shows the same toast as for missing info, then hides loading.
     */
    @Override
    public final void E() {
        sceneManager.showToast("找不到相关数据！");
        sceneManager.hideLoading();
    }

    /**
     * Each call closes a quarter of the remaining gap. Example: moving from x 0 toward -400 goes
     * to -100, then -175, and so on. Once a step is under one unit it snaps to the target and
     * switches smoothScrolling off.
     */
    @Override
    public final void update() {
        float fromY = detailView.getX();
        
        if (!smoothScrolling || fromY == scrollOffset) {
            return;
        }
        
        float delta = (scrollOffset - fromY) / 4f;
        
        if (Math.abs(delta) < 1) {
            detailView.setX(scrollOffset);
            smoothScrolling = false;
        } else {
            detailView.setX(fromY + delta);
        }
    }
    
    public final void setSourceName(String src) {
        sourceName = src;
    }

    /**
     * Consumes every key and returns true even for keys it ignores. Left and right move the focus
     * and switch easing back on. A downloads, and X or 1 refreshes, but only while item 0 has
     * focus.
     */
    @Override
    public final boolean onKeyDown(int keyCode) {
        if (KeyCodeUtil.isLeft(keyCode)) {
            detailView.focusPrevious();
            scrollOffset = -detailView.getFocusOffset();
            smoothScrolling = true;
        } else if (KeyCodeUtil.isRight(keyCode)) {
            detailView.focusNext();
            scrollOffset = -detailView.getFocusOffset();
            smoothScrolling = true;
        } else if (KeyCodeUtil.isButtonA(keyCode)) {
            if (detailView.getFocusIndex() == 0) {
                detailView.onDownloadClick();
            }
        } else if (keyCode == 99
                || keyCode == 8) {
            // button X or the digit 1 key
            if (detailView.getFocusIndex() == 0) {
                detailView.postRefresh();
            }
        } else if (KeyCodeUtil.isButtonB(keyCode)) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Does nothing while isActivityReady() is true. setSourceName must have been called first,
     * since a null sourceName throws here. An unknown source name only calls hideLoading.
     */
    @Override
    public final void onBackPressed() {
        if (!sceneManager.isActivityReady()) {
            searchActive = false;
            SceneManager.playClickSound();
            
            Logger.getInstance().logFormatted("from secen %s", sourceName);

            if (sourceName.equals("myGameScene")) {
                sceneManager.showMyGame(false);
            } else if (sourceName.equals("recommendGameScene")) {
                sceneManager.showRecommendGame();
            } else if (sourceName.equals("newestGameScene")) {
                sceneManager.showNewestGame();
            } else if (sourceName.equals("hotGameScene")) {
                sceneManager.showHotGame();
            }else if (sourceName.equals("searchGameScene")) {
                sceneManager.showSearchGame();
            }else if (sourceName.equals("searchResultGameScene")) {
                sceneManager.showSearchResult("");
            }else if(sourceName.equals("recentGameList")){
            	sceneManager.showHall();
            }else if(sourceName.equals("subCatergoryListGameScene")){
            	sceneManager.showSubCategory(-1,"");
            }
            // hideLoading runs whatever the source name, so a back press during a pending load
            // still clears the indicator that resetScroll showed.
            sceneManager.hideLoading();
        }
    }
    
    /**
     * This method and the forwarders below each pass their arguments unchanged to one detailView
     * method. They do nothing while detailView is null.
     */
    public final void setGameTitle(String title) {
        if (detailView != null) {
            detailView.onApkInstalled(title);
        }
    }

    public final void setDescription(String desc) {
        if (detailView != null) {
            detailView.onAppUninstalled(desc);
        }
    }

    public final void setItemInfo(int label, String text, int icon) {
        if (detailView != null) {
            detailView.onDownloadProgress(label, text, icon);
        }
    }

    public final void setItemText(int label, String text) {
        if (detailView != null) {
            detailView.onDownloadPaused(label, text);
        }
    }

    public final void setItemPair(int label, String text, int icon, String iconUrl) {
        if (detailView != null) {
            detailView.onDownloadError(label, text, icon, iconUrl);
        }
    }

    public final void setItemIcon(int label, String iconUrl) {
        if (detailView != null) {
            detailView.onDownloadComplete(label, iconUrl);
        }
    }

    public final String getTitle() {
        return detailView != null ? detailView.getGameName() : "";
    }

    public final void setItemValue(int label, String text) {
        if (detailView != null) {
            detailView.onValidating(label, text);
        }
    }

    public final void refreshDetail() {
        if (detailView != null) {
            detailView.restartDownload();
        }
    }
    
    public final void setItemExtra(int label, String extra, int badge) {
        if (detailView != null) {
            detailView.onUnzipProgress(label, extra, badge);
        }
    }
    
    /**
     * Acts only when the panel shows a game whose id equals the removed package name and AppInfo
     * no longer finds that package. It then syncs the install state again and posts the same info
     * back to the panel on the render thread.
     */
    public final void onPackageRemoved(String packagename){
    	if(detailView != null){
    		GameInfoModel info = detailView.getGameInfo();
    		if(info != null && 
    				info.getGameID().equals(packagename)){
    			if(AppInfo.getPackageInfo2(packagename) == null){
    				DownloadHelper.getDownloadController(info, sceneManager.getContext()).syncInstallState();
    				
    				Gdx.app.postRunnable(new RefreshGameInfoTask(this, info));
    			}
    		}
    	}
    }
    
    public final void clearContent() {
        if (detailView != null) {
            detailView.onDeleteClick();
        }
    }

    public final void setItemTwo(int label, String first, String second) {
        if (detailView != null) {
            detailView.onInstallRequested(label, first, second);
        }
    }
    
    public final void setItemState(int label, String name) {
        if (detailView != null) {
            detailView.onDeleteFinished(label, name);
        }
    }
}
