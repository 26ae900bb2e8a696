/*
 * Builds a gamepad-driven home screen: three tab badges, each over a card carousel, sit inside one
 * group that slides horizontally so the chosen tab lines up at the same screen spot. selectTab
 * picks a tab and sets a scroll target, and update eases the group toward it each frame while
 * rescaling the badges. onKeyDown routes keys by mode: in mode 1 they move between tabs and cards,
 * and in mode 2 they drive the recent-games list that showRecentGames opens and enterMode closes.
 * A nickname bar, avatar grid and nickname dialog edit the cached user info, and onResult reports
 * the save back on the UI thread.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.gamedetail.CardCarousel;
import com.prirevo.gamepad.gamedetail.DimmableBadge;
import com.prirevo.gamepad.gamedetail.RecentGamesPage;
import com.prirevo.gamepad.gamedetail.ScrollPage;
import com.prirevo.gamepad.avatar.picker.AvatarGrid;
import com.prirevo.gamepad.avatar.picker.AvatarImage;
import com.prirevo.gamepad.avatar.picker.AvatarSelectListener;
import com.prirevo.gamepad.avatar.picker.BarListener;
import com.prirevo.gamepad.avatar.picker.NicknameBar;
import com.prirevo.gamepad.avatar.picker.NicknameDialog;
import com.prirevo.gamepad.layout.ActorRegistry;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.layout.Updatable;
import com.prirevo.gamepad.service.userinfo.manager.ResultCallback;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.userinfo.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public final class HomeScreen extends BaseScreen implements AvatarSelectListener, BarListener, Updatable, ResultCallback {
    /**
     * Group x for each tab index; with badges at x 600, 350 and 100, adding -250, 0 or 250 puts
     * the chosen badge at 350.
     */
    private float[] pagePositions;
    /**
     * Group x that update eases toward; only meaningful while scrolling is true.
     */
    float scrollTarget;
    boolean scrolling;
    /**
     * Selected tab index; -1 means none, so the next selectTab call always counts as a change.
     */
    int tabIndex;
    /**
     * Input mode: 1 browses tabs and cards, 2 drives the recent-games list, and 3 turns back into
     * 1 once a scroll settles.
     */
    int mode = 1;
    boolean loaded = false;
    long lastActionTime = 0;
    boolean refreshPending = false;
    /** Set while a drag is under way, so the touch that ends it selects nothing. */
    boolean touchDragging;
    Group tabGroup = new Group();
    DimmableBadge[] tabs;
    CardCarousel[] tabMenus;
    RecentGamesPage searchBar;
    UserInfoModel userInfo;
    NicknameBar userCard;
    AvatarGrid gameList;
    NicknameDialog loginHint;

    /**
     * Switches to mode 2: slides the group to -250, dims the first badge, enables the recent-games
     * list and hides the library carousel's cards.
     */
    static void showRecentGames(HomeScreen screen) {
        screen.mode = 2;
        screen.scrollTarget = -250.0f;
        screen.scrolling = true;
        screen.tabs[0].setEnabled(false);
        screen.searchBar.setEnabled(true);
        screen.tabMenus[1].hideCards();
    }

    public HomeScreen(SceneManager sceneManager, Viewport viewport) {
        super(sceneManager, viewport);
        float[] fArr = new float[3];
        fArr[0] = -250.0f;
        fArr[1] = 0.0f;
        fArr[2] = 250.0f;
        this.pagePositions = fArr;
        this.scrollTarget = 0.0f;
        this.scrolling = false;
        this.tabIndex = -1;
        // Badges run right to left by index (x 600, 350, 100), so a higher index sits further
        // left.
        DimmableBadge downloadTab = new DimmableBadge(Gdx.files.internal("download.png"), "下载");
        downloadTab.setPosition(600.0f, 0.0f);
        downloadTab.setSelected(true);
        DimmableBadge tab2 = new DimmableBadge(Gdx.files.internal("game.png"), "游戏");
        tab2.setPosition(350.0f, 0.0f);
        tab2.setSelected(false);
        DimmableBadge tab3 = new DimmableBadge(Gdx.files.internal("setting.png"), "设置");
        tab3.setPosition(100.0f, 0.0f);
        tab3.setSelected(false);
        DimmableBadge[] tabArr = new DimmableBadge[3];
        tabArr[0] = downloadTab;
        tabArr[1] = tab2;
        tabArr[2] = tab3;
        this.tabs = tabArr;
        // Each carousel sits 180 below its badge, and only the first starts enabled, matching the
        // first tab being selected.
        CardCarousel page1 = new CardCarousel();
        page1.addCard(Gdx.files.internal("like.png"), Gdx.files.internal("like_select.png"), "推荐", new DownloadsCardListener(this));
        page1.addCard(Gdx.files.internal("newest.png"), Gdx.files.internal("newest_select.png"), "最新", new UserCenterCardListener(this));
        page1.addCard(Gdx.files.internal("hot.png"), Gdx.files.internal("hot_select.png"), "最热", new HotGamesCardListener(this));
        page1.addCard(Gdx.files.internal("category.png"), Gdx.files.internal("category_select.png"), "分类", new CategoriesCardListener(this));
        page1.addCard(Gdx.files.internal("search.png"), Gdx.files.internal("search_select.png"), "搜索", new SearchCardListener(this));
        page1.setPosition(downloadTab.getX(), downloadTab.getY() - 180.0f);
        page1.selectIndex(0);
        this.tabGroup.addActor(page1);
        CardCarousel library = new CardCarousel();
        library.addCard(Gdx.files.internal("r_game.png"), Gdx.files.internal("r_game_select.png"), "最近玩过", new ListCardListener(this));
        library.addCard(Gdx.files.internal("f_game.png"), Gdx.files.internal("f_game_select.png"), "我的手柄游戏", new MyGamesCardListener(this));
        library.setPosition(tab2.getX(), tab2.getY() - 180.0f);
        library.selectIndex(0);
        library.setEnabled(false);
        this.tabGroup.addActor(library);
        this.tabMenus = new CardCarousel[3];
        CardCarousel settings = new CardCarousel();
        settings.addCard(Gdx.files.internal("download_setting.png"), Gdx.files.internal("download_setting_select.png"), "下载路径", new SettingsCardListener(this));
        settings.addCard(Gdx.files.internal("about.png"), Gdx.files.internal("about_select.png"), "关于", new AboutCardListener(this));
        settings.setPosition(tab3.getX(), tab3.getY() - 180.0f);
        settings.setEnabled(false);
        settings.selectIndex(0);
        this.tabGroup.addActor(settings);
        this.tabMenus = new CardCarousel[3];
        this.tabMenus[0] = page1;
        this.tabMenus[1] = library;
        this.tabMenus[2] = settings;
        // Badges are added after the carousels, so scene2d draws them on top.
        this.tabGroup.addActor(downloadTab);
        this.tabGroup.addActor(tab2);
        this.tabGroup.addActor(tab3);
        this.searchBar = new RecentGamesPage(sceneManager);
        // Placed 190 to the right of the middle badge, in the area the library carousel uses.
        this.searchBar.setPosition(this.tabs[1].getX() + 190.0f, ScreenScale.scaleDimension(-220.0f));
        this.searchBar.setEnabled(false);
        this.tabGroup.addActor(this.searchBar.getView());
        // Starts at -250, which is pagePositions[0], so the selectTab(0) below needs no visible
        // scroll.
        this.tabGroup.setPosition(-250.0f, ScreenScale.scaleDimension(450.0f));
        addActor(this.tabGroup);
        ActorRegistry.register(this);
        addListener(new GamepadDragListener(this));
        addListener(new GamepadClickListener(this));
        selectTab(0);
        UserInfoCache.getInstance().setListener(this);
        this.userInfo = UserInfoCache.getInstance().getUserInfo();
        // The nickname bar is created only when the cache already holds user info; otherwise
        // userCard stays null.
        if (this.userInfo != null) {
            this.userCard = new NicknameBar(this.userInfo.getNickname(), this.userInfo.getAvatarId());
            this.userCard.setPosition(ScreenScale.getBaseWidth() - 600, ScreenScale.scaleDimension(ScreenScale.getBaseHeight() - 100));
            this.userCard.setListener(this);
            addActor(this.userCard);
        }
        this.gameList = new AvatarGrid();
        List<AvatarImage> avatars = new ArrayList<>();
        // Avatar ids run 1 to 6, so i + 1 skips 0.
        for (int i = 0; i < 6; i++) {
            avatars.add(new AvatarImage(i + 1));
        }
        this.gameList.setPosition(380.0f, ScreenScale.scaleDimension(280.0f));
        this.gameList.setAvatars(avatars);
        this.gameList.setListener(this);
        addActor(this.gameList);
        this.gameList.setVisible(false);
        if (this.userInfo != null) {
            this.gameList.selectAvatar(this.userInfo.getAvatarId());
        }
        this.loginHint = new NicknameDialog(this.sceneManager);
        this.loginHint.setPosition(480.0f, ScreenScale.scaleDimension(250.0f));
        addActor(this.loginHint);
        this.loginHint.setVisible(false);
    }

    /**
     * Clamps index into 0..tabs.length-1, so -1 becomes 0 and 3 becomes 2. Returns true only when
     * the tab actually changes, which callers use to decide whether to play the click sound.
     */
    public final boolean selectTab(int index) {
        boolean changed = false;
        if (index < 0) {
            index = 0;
        }
        if (index >= this.tabs.length) {
            index = this.tabs.length - 1;
        }
        if (index != this.tabIndex) {
            this.scrollTarget = this.pagePositions[index];
            // Clears every badge and disables every carousel first, so exactly one tab is
            // highlighted and takes input.
            for (int i = 0; i < this.tabs.length; i++) {
                this.tabs[i].setSelected(false);
                this.tabMenus[i].setEnabled(false);
            }
            this.tabs[index].setSelected(true);
            this.tabMenus[index].setEnabled(true);
            this.tabIndex = index;
            this.scrolling = true;
            changed = true;
        }
        return changed;
    }

    /**
     * Jumps to the middle tab and its second card. selectTab returns early when already on tab 1,
     * so the click is played here only in that case.
     */
    public final void onActivated() {
        if (this.tabIndex == 1) {
            SceneManager.playClickSound();
        }
        selectTab(1);
        this.tabMenus[this.tabIndex].selectIndex(1);
        this.tabMenus[this.tabIndex].snapToSelected();
    }

    /**
     * Each frame moves the group a fifth of the remaining distance, so the motion slows as it
     * nears the target. From x 0 toward -250 the steps are -50, -40, -32, and so on.
     */
    @Override // com.prirevo.gamepad.layout.Updatable
    public final void update() {
        this.searchBar.refresh();
        if (this.scrolling) {
            float curX = this.tabGroup.getX();
            if (this.scrollTarget != this.tabGroup.getX()) {
                float step = (this.scrollTarget - this.tabGroup.getX()) / 5.0f;
                // A step under 1 px in size means the group is within 5 px, so it snaps to the
                // exact target to avoid creeping forever.
                if (step > -1.0f && step < 1.0f) {
                    this.tabGroup.setX(this.scrollTarget);
                    if (this.mode == 3) {
                        this.mode = 1;
                    }
                } else {
                    this.tabGroup.setX(curX + step);
                }
                updateTabScales();
                return;
            }
            // Cleared only on a later update that finds getX() equal to the target.
            this.scrolling = false;
        }
    }

    /**
     * Resetting tabIndex to -1 makes selectTab(1) apply even when tab 1 is already current, which
     * re-enables its carousel and restarts the scroll.
     */
    final void enterMode(int newMode) {
        this.mode = newMode;
        this.tabIndex = -1;
        selectTab(1);
        this.tabs[0].setEnabled(true);
        this.searchBar.setEnabled(false);
    }

    // Each tab grows and brightens as the group's x approaches that tab's page position.
    final void updateTabScales() {
        float minBaseScale = 0.5f;
        float curX = this.tabGroup.getX();
        float scale = (float) (1.3d - Math.abs(-250.0f - curX) * 0.3d / 250.0d);
        if (scale < 1.0f) {
            scale = 1.0f;
        }
        this.tabs[0].setScale(scale);
        float bs = (float) (1.0d - Math.abs(-250.0f - curX) * 0.5d / 250.0d);
        if (bs < 0.5f) {
            bs = 0.5f;
        }
        this.tabs[0].setBaseScale(bs);
        float scale2 = (float) (1.3d - Math.abs(0.0f - curX) * 0.3d / 250.0d);
        if (scale2 < 1.0f) {
            scale2 = 1.0f;
        }
        this.tabs[1].setScale(scale2);
        float bs2 = (float) (1.0d - Math.abs(0.0f - curX) * 0.5d / 250.0d);
        if (bs2 < 0.5f) {
            bs2 = 0.5f;
        }
        this.tabs[1].setBaseScale(bs2);
        float scale3 = (float) (1.3d - Math.abs(250.0f - curX) * 0.3d / 250.0d);
        if (scale3 < 1.0f) {
            scale3 = 1.0f;
        }
        this.tabs[2].setScale(scale3);
        float bs3 = (float) (1.0d - Math.abs(250.0f - curX) * 0.5d / 250.0d);
        if (bs3 < 0.5f) {
            bs3 = minBaseScale;
        }
        this.tabs[2].setBaseScale(bs3);
    }

    @Override // com.prirevo.gamepad.scenes.BaseScreen
    public final boolean onKeyDown(int keyCode) {
        if (this.mode == 1) {
            if (KeyCodeUtil.isUp(keyCode)) {
                this.tabMenus[this.tabIndex].selectPrevious();
                this.tabMenus[this.tabIndex].snapToSelected();
            } else if (KeyCodeUtil.isDown(keyCode)) {
                this.tabMenus[this.tabIndex].selectNext();
                this.tabMenus[this.tabIndex].snapToSelected();
            } else if (KeyCodeUtil.isLeft(keyCode)) {
                if (selectTab(this.tabIndex + 1)) {
                    SceneManager.playClickSound();
                }
            } else if (KeyCodeUtil.isRight(keyCode)) {
                if (selectTab(this.tabIndex - 1)) {
                    SceneManager.playClickSound();
                }
            } else if (KeyCodeUtil.isButtonA(keyCode)) {
                this.tabMenus[this.tabIndex].activateSelected();
            }
        } else if (this.mode == 2) {
            ScrollPage recentSearch = this.searchBar;
            // Keys are ignored while the list is inactive.
            if (recentSearch.isActive()) {
                if (KeyCodeUtil.isUp(keyCode)) {
                    recentSearch.movePrev();
                } else if (KeyCodeUtil.isDown(keyCode)) {
                    recentSearch.moveNext();
                } else if (KeyCodeUtil.isButtonA(keyCode)) {
                    if (recentSearch.getType() == 0) {
                        Actor currentSelectedItem = this.searchBar.getCurrent();
                        if (currentSelectedItem != null) {
                            // The selected item's user object is cast to a String and passed to
                            // switchApp.
                            this.sceneManager.switchApp((String) currentSelectedItem.getUserObject());
                        }
                    }
                } else if ((KeyCodeUtil.isButtonB(keyCode) || KeyCodeUtil.isLeft(keyCode)) && recentSearch.getType() == 0) {
                    enterMode(1);
                }
            }
        }
        return true;
    }

    /**
     * Reloads the recent-games list; does nothing before searchBar is built.
     */
    public final void releaseSearch() {
        if (this.searchBar != null) {
            this.searchBar.loadRecentGames();
        }
    }

    @Override // com.prirevo.gamepad.avatar.picker.AvatarSelectListener
    public final void onAvatarSelected(Object avatar) {
        this.refreshPending = true;
        // The argument is cast to AvatarImage, and its id is shown on the bar until onDismiss
        // saves it.
        this.userCard.setAvatarId(((AvatarImage) avatar).getAvatarId());
    }

    @Override // com.prirevo.gamepad.avatar.picker.BarListener
    public final void onAvatarClicked() {
        this.refreshPending = true;
        if (this.loginHint.isVisible()) {
            this.loginHint.cancel();
        }
        if (this.gameList.isVisible()) {
            this.gameList.close();
        } else {
            this.gameList.open();
        }
    }

    @Override // com.prirevo.gamepad.avatar.picker.BarListener
    public final void onNameClicked() {
        // Mirrors onAvatarClicked: it closes the grid, then toggles the dialog; when opening, it
        // fills in the current nickname.
        this.refreshPending = true;
        if (this.gameList.isVisible()) {
            this.gameList.close();
        }
        if (this.loginHint.isVisible()) {
            this.loginHint.cancel();
            return;
        }
        this.loginHint.showInput();
        this.loginHint.setNickname(this.userInfo.getNickname());
    }

    @Override // com.prirevo.gamepad.avatar.picker.BarListener
    public final void onDismiss() {
        UserInfoCache.getInstance().updateAvatar(this.userCard.getAvatarId());
    }

    @Override // com.prirevo.gamepad.service.userinfo.manager.ResultCallback
    public final void onResult(int code, String message) {
        if (code == 1) {
            this.sceneManager.runOnUiThread(new SaveSuccessToast(this));
            Gdx.app.postRunnable(new UserInfoUpdater(this));
            return;
        }
        this.sceneManager.runOnUiThread(new ToastRunnable(this, message));
    }
}
