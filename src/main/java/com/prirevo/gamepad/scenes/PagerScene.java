/*
 * Hosts four pages side by side in one group, with a tab bar kept on top, and moves between them.
 * stepPage and tab clicks go through switchPage, which animates the pages with ActorMover.
 * switchPage blocks further switches until onFinish arrives through MoveCallback, and onFinish
 * then loads the current page's content. The showXPage methods instead jump straight to a page
 * without animation. Keys other than back and the page-step keys go to whichever page is current.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.gamedetail.ItemActionListener;
import com.prirevo.gamepad.layout.ActorMover;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.MoveCallback;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.service.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class PagerScene extends BaseScreen implements 
    ItemActionListener, MoveCallback {
    private int currentPage = 0;
    private int pageSpacing = 1400;
    private final int directionLeft = 0;
    private final int directionRight = 1;
    private int animationDuration = 3;
    /**
     * Set when switchPage starts a move and cleared only in onFinish. While it is set, switchPage
     * refuses to run.
     */
    private boolean animating = false;
    /**
     * Pages in tab order, so a list index equals the page number and the tab index. Entries are
     * cast to PageGroup for positioning.
     */
    private List pages;
    private Group pageGroup;
    private CategoryTabBar tabBar;
    private RecommendGameScene firstPage;
    private NewestGameScene secondPage;
    private HotGameListScene hotGamePage;
    private CategoryScene categoryPage;
    
    public PagerScene(SceneManager sceneMgr, Viewport viewport) {
        super(sceneMgr, viewport);
        
        pages = new ArrayList();
        pageGroup = new Group();
        firstPage = new RecommendGameScene(sceneManager);
        secondPage = new NewestGameScene(sceneManager);
        hotGamePage = new HotGameListScene(sceneManager);
        categoryPage = new CategoryScene(sceneManager);
        
        pageGroup.addActor(firstPage);
        pageGroup.addActor(secondPage);
        pageGroup.addActor(hotGamePage);
        pageGroup.addActor(categoryPage);
        pages.add(firstPage);
        pages.add(secondPage);
        pages.add(hotGamePage);
        pages.add(categoryPage);
        
        resetTabPositions();
        
        tabBar = new CategoryTabBar();
        tabBar.setPosition(0, ScreenScale.scaleDimension(650));
        pageGroup.addActor(tabBar);
        addActor(pageGroup);
        
        addListener(new PageSwipeListener(this));
        addListener(new PageDragListener(this));
        tabBar.setItemActionListener(this);
    }
    
    /**
     * Restores the starting layout: page 0 is current and page i sits at x = 1400 * i, so at 0,
     * 1400, 2800 and 4200.
     */
    private void resetTabPositions(){
    	currentPage = 0;
    	for(int i = 0; i < pages.size(); i++){
    		((PageGroup) pages.get(i)).setX(pageSpacing * i);
    	}
    }
    
    
    /**
     * Puts the current page at x 0 and each other page at plus or minus pageSpacing times (i + 1).
     * Example: with page 2 current, page 0 goes to -1400, page 1 to -2800 and page 3 to 5600.
     */
    private void layoutTabs(){
    	for(int i = 0; i < pages.size(); i++){
    		if(currentPage == i){
    			((PageGroup) pages.get(i)).setX(0f);
    		} else {
    			float sign = (i > currentPage ? pageSpacing : pageSpacing * -1);
    			((PageGroup) pages.get(i)).setX(sign * (i + 1));
    		}
    	}
    }
    	
    /**
     * Returns false without moving anything when the target is already current, is larger than the
     * page count, or a move is still running.
     */
    private boolean switchPage(int nextPage) {
        boolean res = false;
        
        if (currentPage == nextPage || nextPage > pages.size()) {
            return res;
        }
        
        int newPage = nextPage;
        boolean movingForward = nextPage > currentPage ? true : false;
        int distance = Math.abs(nextPage - currentPage);
        
        if (animating) {
            return res;
        }
        
        animating = true;
        
        currentPage = nextPage;
        
        ActorMover.getInstance().moveTo((Actor) pages.get(newPage), 0, 
        		((PageGroup) pages.get(newPage)).getY(), animationDuration);
        // Moves each page between the old and new positions off to one side, one page per step of
        // distance. Only these moves pass this scene as the MoveCallback. Example: going from page
        // 0 to page 2 moves page 2 to 0, page 1 to -2800 and page 0 to -1400.
        for (int i = 0; i < distance; i++) {
            if (movingForward) {
                ActorMover.getInstance().moveTo((Actor) pages.get(newPage - 1), 
                		pageSpacing * newPage * -1, 
                		((PageGroup) pages.get(newPage - 1)).getY(), 
                		animationDuration, this);
                newPage--;
            } else {
                ActorMover.getInstance().moveTo((Actor) pages.get(newPage + 1), 
                		pageSpacing * (newPage + 1), ((PageGroup) pages.get(newPage + 1)).getY(),
                        animationDuration, this);
                newPage++;
            }
        }
        tabBar.slideIndicatorTo(currentPage);
        refreshCurrentTab();
        
        res = true;
        
        return res;
    }
    
    /**
     * Clamps the neighbouring page to 0..size-1. Example: on page 3 a step right clamps 4 back to
     * 3, so switchPage returns false and the key handler plays no click sound.
     */
    public final boolean stepPage(int direction){
    	int expectedPage = currentPage;
    	
    	if(direction == directionRight){
    		expectedPage++;
    	} else {
    		expectedPage--;
    	}
    	
    	if(expectedPage < 0){
    		expectedPage = 0;
    	}
    	
    	if(expectedPage >= pages.size()){
    		expectedPage = pages.size() - 1;
    	}
    	
    	return switchPage(expectedPage);
    }
    
    public final void showFirstPage() {
        currentPage = 0;
        
        layoutTabs();
        
        refreshCurrentTab();
        
        tabBar.jumpIndicatorTo(currentPage);
        firstPage.loadIfEmpty();
    }

    public final void showSecondPage() {
        currentPage  = 1;
        
        layoutTabs();
        
        refreshCurrentTab();
        
        tabBar.jumpIndicatorTo(currentPage);
        secondPage.loadIfEmpty();
    }
    
    public final void showThirdPage() {
    	currentPage  = 2;
        
        layoutTabs();
        
        refreshCurrentTab();
        
        tabBar.jumpIndicatorTo(currentPage);
        
        hotGamePage.loadFirstPageIfEmpty();
    }
    
    public final void showFourthPage() {
    	currentPage  = 3;
        
        layoutTabs();
        refreshCurrentTab();
        
        tabBar.jumpIndicatorTo(currentPage);
        categoryPage.loadCategories();
    }
    
    /**
     * Passes the flag to every page; hotGamePage receives it through setLocked rather than
     * setSelected.
     */
    public final void setSwipeEnabled(boolean enabled) {
        firstPage.setSelected(enabled);
        secondPage.setSelected(enabled);
        hotGamePage.setLocked(enabled);
        categoryPage.setSelected(enabled);
    }

    /**
     * Removing and re-adding the tab bar makes it the group's last child, so it draws above the
     * pages once its tabs are rebuilt for currentPage.
     */
    private void refreshCurrentTab() {
        pageGroup.removeActor(tabBar);
        tabBar.clearTabs();
        tabBar.buildTabs(currentPage);
        pageGroup.addActor(tabBar);
        
    }

    /**
     * Always returns true. Keys other than B, L1/R1 and their digit keys go to the current page,
     * and any page number above 2 is routed to categoryPage.
     */
    @Override
    public final boolean onKeyDown(int keyCode) {
        if (KeyCodeUtil.isButtonB(keyCode)) {
            onBackPressed();
        } else if (keyCode == 102
                || keyCode == 12) {
            // L1 button or the digit 5 key
            if (this.stepPage(directionLeft)) {
            	SceneManager.playClickSound();
            }
        } else if (keyCode == 103
                || keyCode == 13) {
            // R1 button or the digit 6 key
            if (this.stepPage(directionRight)) {
            	SceneManager.playClickSound();
            }
        } else {
            if (currentPage == 0) {
                firstPage.onItemSelected(keyCode);
            } else if(currentPage == 1){
            	secondPage.onItemSelected(keyCode);
            } else if(currentPage == 2){
            	hotGamePage.handleKey(keyCode);
            } else {
            	categoryPage.onKey(keyCode);
            }
        }
        return true;
    }

    @Override
    public final void onItemSelected(int index) {
    	Logger.getInstance().logFormatted("click index %d,current page %d",index,currentPage);
        if (index != currentPage) {
            switchPage(index);
        }
    }
    
    @Override
    public final void onBackPressed() {
    	resetTabPositions();
        super.onBackPressed();
    }
    
	@Override
	public final void onConfirm() {
		onBackPressed();
	}

	/**
	 * Clears the animation lock, then loads the current page's content. The category page calls
	 * loadCategories on every call rather than an if-empty variant.
	 */
	@Override
	public final void onFinish() {
		animating = false;
		if (currentPage == 0) {
            firstPage.loadIfEmpty();
        } else if(currentPage == 1){
        	secondPage.loadIfEmpty();
        } else if(currentPage == 2){
        	hotGamePage.loadFirstPageIfEmpty();
        } else if(currentPage == 3){
        	categoryPage.loadCategories();
        }
	}
}
