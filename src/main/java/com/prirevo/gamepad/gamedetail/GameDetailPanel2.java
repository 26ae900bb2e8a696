/*
 * Builds an 890 by 550 game detail panel once in its constructor. It holds a cover, a name, a row
 * of four info labels, a pool of eight tag slots, a wrapped description, a download button with a
 * progress overlay and title, and an enabled/disabled pair of delete images. bindGame fills these
 * from a GameInfoModel and recomputes the layout from measured text sizes. setTitle,
 * setDownloadEnabled, setProgress and updateDeleteState change the button area afterwards.
 * setTitle reads the download icon's visibility, so setDownloadEnabled has to run before it.
 */
package com.prirevo.gamepad.gamedetail;

import android.graphics.Color;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.prirevo.gamepad.download.DownloadHelper;
import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.service.util.FormatUtil;
import com.prirevo.gamepad.service.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class GameDetailPanel2 extends BasePanel {
    private Image btn_download;
    private Image progressBar;

    private final int progressWidth;
    private final int panelWidth;
    private final int contentLeft;
    private final int marginLeft;

    private HintPanel coverImg = null;

    private TextLabel nameLabel;
    private TextLabel ratingLabel;
    private TextLabel sizeLabel;
    private TextLabel versionLabel;
    private TextLabel languageLabel;

    /**
     * Layout order used by bindGame: rating, size, version and language, each placed after the
     * previous one.
     */
    private List infoLabels = new ArrayList();

    /**
     * A fixed pool of eight GameTag slots. A slot is free when its type is -1, and addTags fills
     * free slots from index 0 upwards, so the used slots stay contiguous at the front.
     */
    private List tagList = new ArrayList();

    /**
     * Replaced rather than reused on each setTitle call; null until the first call.
     */
    private TextLabel titleLabel;

    private Image downloadIcon;
    private Image  deleteBtn_enable;
    private Image deleteBtn_disable;

    private WrappedTextWidget descriptionText;

    public GameDetailPanel2() {
        this.progressWidth = 595;
        this.panelWidth = 890;
        this.contentLeft = 200;
        this.marginLeft = 25;
        this.coverImg = new HintPanel();
        this.coverImg.setSize(160.0f, 160.0f);
        this.coverImg.setPosition(25.0f, ScreenScale.scaleDimension(370.0f));
        addActor(this.coverImg);
        this.nameLabel = TextLabel.createLimited("", 32, 130);
        this.nameLabel.setPosition(200.0f, ScreenScale.scaleDimension(490.0f));
        addActor(this.nameLabel);
        this.ratingLabel = TextLabel.create("", 24, Color.parseColor("#B3FFFFFF"));
        addActor(this.ratingLabel);
        this.infoLabels.add(this.ratingLabel);
        this.sizeLabel = TextLabel.create("", 24, Color.parseColor("#B3FFFFFF"));
        addActor(this.sizeLabel);
        this.infoLabels.add(this.sizeLabel);
        this.versionLabel = TextLabel.create("", 24, Color.parseColor("#B3FFFFFF"));
        addActor(this.versionLabel);
        this.infoLabels.add(this.versionLabel);
        this.languageLabel = TextLabel.create("", 24, Color.parseColor("#B3FFFFFF"));
        addActor(this.languageLabel);
        this.infoLabels.add(this.languageLabel);
        createTagViews();
        this.descriptionText = WrappedTextWidget.create("", 24);
        this.descriptionText.setWrapWidth(820);
        this.descriptionText.setMaxHeight(150);
        addActor(this.descriptionText);
        // The progress image starts hidden and sits 3 units right of the button and 3 scaled units
        // above it, so it overlays the button once setProgress shows it.
        Texture texture = new Texture(Gdx.files.internal("btn_progress.png"));
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.progressBar = new Image(texture);
        this.progressBar.setSize(595.0f, 73.0f);
        this.progressBar.setPosition(28.0f, ScreenScale.scaleDimension(23.0f));
        this.progressBar.setScale(ScreenScale.getScaleFactor());
        this.progressBar.setVisible(false);
        Texture texture2 = new Texture(Gdx.files.internal("btn.png"));
        texture2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.btn_download = new Image(texture2);
        this.btn_download.setSize(605.0f, 80.0f);
        this.btn_download.setScale(ScreenScale.getScaleFactor());
        this.btn_download.setPosition(25.0f, ScreenScale.scaleDimension(20.0f));

        Texture texture3 = new Texture(Gdx.files.internal("small_a.png"));
        texture3.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        downloadIcon = new Image(texture3);
        downloadIcon.setSize(42.0f, 42.0f);
        Texture texture4 = new Texture(Gdx.files.internal("del_btn_enable.png"));
        texture4.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.deleteBtn_enable = new Image(texture4);
        this.deleteBtn_enable.setSize(220.0f, 80.0f);
        this.deleteBtn_enable.setScale(ScreenScale.getScaleFactor());
        // Both delete images share the same position and size. After updateDeleteState exactly one
        // of them is visible, and isDeleteButtonHit uses the enabled image's bounds for either
        // one.
        this.deleteBtn_enable.setPosition(645.0f, ScreenScale.scaleDimension(20.0f));
        this.deleteBtn_enable.setVisible(false);
        Texture texture5 = new Texture(Gdx.files.internal("del_btn_disable.png"));
        texture5.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.deleteBtn_disable = new Image(texture5);
        this.deleteBtn_disable.setSize(220.0f, 80.0f);
        this.deleteBtn_disable.setScale(ScreenScale.getScaleFactor());
        this.deleteBtn_disable.setPosition(645.0f, ScreenScale.scaleDimension(20.0f));
        this.deleteBtn_disable.setVisible(false);

        Texture texture6 = new Texture(Gdx.files.internal("small_x.png"));
        texture6.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // This icon and the text label beside it are not kept in fields and stay visible whatever
        // the delete state.
        Image image = new Image(texture6);
        image.setSize(42.0f, 42.0f);
        image.setPosition(695.0f, ScreenScale.scaleDimension(40.0f));
        TextLabel textLabel = TextLabel.create("删除", 35, -1);
        textLabel.setPosition(745.0f, ScreenScale.scaleDimension(40.0f));

        // Add order sets draw order: the progress bar draws over the download button, and the
        // icon, the delete images and their label draw over both.
        addActor(this.btn_download);
        addActor(this.progressBar);

        addActor(this.downloadIcon);
        addActor(this.deleteBtn_enable);
        addActor(this.deleteBtn_disable);
        addActor(image);
        addActor(textLabel);
        setSize(890.0f, 550.0f);
    }
    /**
     * 加载背景
     */
    @Override
    public final void loadBackground() {
        // The nine-patch keeps 20-pixel borders on all four sides unstretched and stretches only
        // the middle to the panel size.
        this.background = new NinePatchDrawable(new NinePatch(new Texture(Gdx.files.internal("game_detail_bg.png")), 20, 20, 20, 20));
    }

    private void createTagViews() {
        for (int i = 0; i < 8; i++) {
            GameTag gameTag = new GameTag("");
            gameTag.setVisible(false);
            addActor(gameTag);
            this.tagList.add(gameTag);
        }
    }

    public final void hideProgress() {
        this.progressBar.setVisible(false);
    }

    /**
     * progress is read as a percentage of the 595-unit width, so 40 gives 0.4 × 595 = 238. Nothing
     * clamps it, so 150 gives 892.5.
     */
    public final void setProgress(long progress) {
        this.progressBar.setVisible(true);
        this.progressBar.setWidth((float) (((double) progress) * 0.01d * 595.0d));
    }

    /**
     * Matches the width given to setSize in the constructor.
     */
    @Override
    public final float getPanelWidth() {
        return 890.0f;
    }

    /**
     * The title's x depends on the download icon. With the icon visible, the text starts at 310,
     * after the icon at 260. Without it, a three-character title goes to 270 and any other length
     * to 240. str must not be null, because its length is read.
     */
    public final void setTitle(String str) {
        if (titleLabel != null) {
            removeActor(titleLabel);
        }
        titleLabel = TextLabel.create(str, 35, -1);
        titleLabel.setText(str);
        downloadIcon.setPosition(260.0f, ScreenScale.scaleDimension(40.0f));
        if (downloadIcon.isVisible()) {
            titleLabel.setPosition(310.0f, ScreenScale.scaleDimension(40.0f));
        }
        else {
            if (str.length() == 3) {
                titleLabel.setPosition(270.0f, ScreenScale.scaleDimension(40.0f));
            } else {
                titleLabel.setPosition(240.0f, ScreenScale.scaleDimension(40.0f));
            }
        }
        addActor(titleLabel);
    }

    public final void setDownloadEnabled(boolean enable) {
        downloadIcon.setVisible(enable);
    }

    /**
     * A null model is only logged, and the panel keeps showing whatever it was last bound to.
     */
    public final void bindGame(GameInfoModel gameInfoModel) {
        if (gameInfoModel == null) {
            Logger.getInstance().error("waring! game info is empty!");
            return;
        }
        this.coverImg.setup(gameInfoModel.getIcon(), true);
        this.nameLabel.setText(gameInfoModel.getName());
        this.nameLabel.limitWidth();
        this.ratingLabel.setText(gameInfoModel.getCategoryName());
        this.sizeLabel.setText(FormatUtil.formatSize(gameInfoModel.getDataTotalSize()));
        this.versionLabel.setText(String.format("版本 : V%s", new Object[]{gameInfoModel.getVersionName()}));
        this.languageLabel.setText(String.format("语言 : %s", new Object[]{gameInfoModel.getLanguageName()}));
        // Every slot is freed and hidden first, so no tags from a previous game remain.
        for (int i = 0; i < this.tagList.size(); i++) {
            ((GameTag) this.tagList.get(i)).setVisible(false);
            ((GameTag) this.tagList.get(i)).setType(-1);
        }
        // Check tags claim the first free slots, then plain tags, then warning tags. That is also
        // their on-screen order, and warnings are the first to be dropped when more than eight
        // labels arrive.
        addTags(gameInfoModel.getCheckLabels(), 1);
        addTags(gameInfoModel.getNormalLabels(), 0);
        addTags(gameInfoModel.getWarningLabels(), 2);
        // A null or empty introduction hides the description instead of showing blank text.
        if (!TextUtils.isEmpty(gameInfoModel.getIntroduction())) {
            this.descriptionText.setVisible(true);
            this.descriptionText.setText(gameInfoModel.getIntroduction());
        } else {
            this.descriptionText.setVisible(false);
        }
        // info labels are laid out in one row, each right after the previous one
        float labelY = ScreenScale.scaleDimension(445.0f);
        float labelX = 200.0f;
        // Each label after the first starts 10 units past the previous label's measured text. For
        // example, if the rating at 200 is 80 wide, the size label starts at 290.
        for (int i = 0; i < this.infoLabels.size(); i++) {
            if (i > 0) {
                labelX = ((TextLabel) this.infoLabels.get(i - 1)).getX() + ((TextLabel) this.infoLabels.get(i - 1)).getTextWidth() + 10.0f;
            }
            ((TextLabel) this.infoLabels.get(i)).setPosition(labelX, labelY);
        }
        // tags wrap to a second row from the fifth one on
        float tagY = ScreenScale.scaleDimension(400.0f);
        float tagX = 200.0f;
        // Slots 0 to 3 form the first row from x 200, each starting 15 units after the previous
        // tag's width. Slot 4 restarts at x 200 one row, 45 scaled units, lower. Free slots are
        // only left hidden, and because used slots come first they never push a used tag along.
        for (int i = 0; i < this.tagList.size(); i++) {
            if (i == 4) {
                tagY -= ScreenScale.scaleDimension(45.0f);
                tagX = 200.0f;
            } else if (i > 0) {
                tagX = ((GameTag) this.tagList.get(i - 1)).getX() + ((GameTag) this.tagList.get(i - 1)).getWidth() + 15.0f;
            }
            GameTag gameTag = (GameTag) this.tagList.get(i);
            if (gameTag.isInUse()) {
                gameTag.setVisible(true);
                gameTag.setPosition(tagX, tagY);
            }
        }
        // Setting the y to 340 minus the text height moves the block down as the wrapped text
        // grows; a height of 90 gives scaleDimension(250). This step comes after setText so that
        // getTextHeight measures the new text.
        this.descriptionText.setPosition(25.0f, ScreenScale.scaleDimension(340.0f - this.descriptionText.getTextHeight()));
        this.descriptionText.setScale(ScreenScale.getScaleFactor());
    }

    /**
     * Each label takes the first slot whose type is -1, and setType is what marks that slot used.
     * When no slot is free, the method logs and returns, dropping this label and the rest of the
     * array. A null or empty array does nothing.
     */
    private void addTags(String[] tags, int type) {
        if (tags != null && tags.length > 0) {
            for (String str : tags) {
                GameTag gameTag = null;
                int i = 0;
                while (true) {
                    if (i >= this.tagList.size()) {
                        break;
                    } else if (!((GameTag) this.tagList.get(i)).isInUse()) {
                        gameTag = (GameTag) this.tagList.get(i);
                        break;
                    } else {
                        i++;
                    }
                }
                if (gameTag == null) {
                    Logger.getInstance().error("warning,all game tag are used");
                    return;
                } else {
                    gameTag.setText(str);
                    gameTag.setType(type);
                }
            }
        }
    }

    /**
     * The y band runs from 50 to 160 above the button's y instead of over its 80-unit image
     * height. The x range spans the unscaled 605 width from the left edge.
     */
    public final boolean isDownloadButtonHit(float x, float y) {
        return x >= this.btn_download.getX() && x <= this.btn_download.getX() + this.btn_download.getWidth() && y >= this.btn_download.getY() + 50.0f && y <= this.btn_download.getY() + 160.0f;
    }

    public final boolean isDeleteButtonHit(float x, float y) {
        return x >= this.deleteBtn_enable.getX() && x <= this.deleteBtn_enable.getX() + this.deleteBtn_enable.getWidth() && y >= this.deleteBtn_enable.getY() + 50.0f && y <= this.deleteBtn_enable.getY() + 160.0f;
    }

    /**
     * Extracting, idle, completed and canceled statuses show the disabled delete image; every
     * other status shows the enabled one.
     */
    public final void updateDeleteState(int downloadStatus) {
        if (DownloadHelper.isStatusExtracting(downloadStatus) || DownloadHelper.isStatusIdle(downloadStatus) || DownloadHelper.isStatusCompleted(downloadStatus) || DownloadHelper.isStatusCanceled(downloadStatus)) {
            this.deleteBtn_disable.setVisible(true);
            this.deleteBtn_enable.setVisible(false);
            return;
        }
        this.deleteBtn_disable.setVisible(false);
        this.deleteBtn_enable.setVisible(true);
    }
}
