/*
 * Base Stage for full-screen scenes that share a header with a back arrow and title, and a back
 * action. setTitle builds that header on its first call. keyDown passes every key to the
 * overridable onKeyDown after a hall check. onBackPressed returns to the hall. Subclasses set
 * searchActive and use the protected sceneManager.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.gamedetail.TextLabel;

public class BaseScreen extends Stage
{
  protected boolean searchActive;
  protected TextLabel titleLabel;
  protected SceneManager sceneManager;
  private Image backArrow;

  public BaseScreen(SceneManager paramSceneManager, Viewport paramViewport)
  {
    super(paramViewport);
    this.sceneManager = paramSceneManager;
  }

  /**
   * The default returns false, so keyDown reports the key as unhandled; subclasses override it to
   * consume keys.
   */
  public boolean onKeyDown(int keyCode)
  {
    return false;
  }

  public void onBackPressed()
  {
    this.searchActive = false;
    SceneManager.playClickSound();
    this.sceneManager.showHall();
    this.sceneManager.hideLoading();
  }

  public final void setTitle(String paramString)
  {
    // The first call builds the header once; later calls only swap the label text, so listeners
    // are never added twice.
    if (this.titleLabel == null)
    {
      Texture localTexture = new Texture(Gdx.files.internal("back_arrow.png"));
      localTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      Image localImage = new Image(localTexture);
      localImage.setSize(60.0F, 50.0F);
      localImage.setPosition(0.0F, ScreenScale.scaleDimension(655.0F));
      this.backArrow = localImage;
      addActor(localImage);
      this.titleLabel = TextLabel.create(paramString, 40, -1);
      // The label starts at x 60, right where the 60-wide arrow ends.
      this.titleLabel.setPosition(60.0F, ScreenScale.scaleDimension(655.0F));
      addActor(this.titleLabel);
      addListener(new BackClickListener(this));
      localImage.addListener(new BackButtonListener(this));
      // Stops input events at the arrow after its own listeners have run, so they do not bubble up
      // to the listener added on the stage.
      localImage.addListener(new EventListener()
      {
        @Override
        public boolean handle(Event event)
        {
          if (event instanceof InputEvent)
            event.stop();
          return false;
        }
      });
      return;
    }
    this.titleLabel.setText(paramString);
  }

  @Override
  public final boolean keyDown(int paramInt)
  {
    // This check runs before onKeyDown whatever the key; the runnable goes to the Android UI
    // thread through the scene manager.
    if (((MainActivity)this.sceneManager.getContext()).isHallVisible())
      this.sceneManager.runOnUiThread(new SettingsOpenRunnable(this));
    return onKeyDown(paramInt);
  }

  /** The hit area reaches 20 units above the arrow's top edge. */
  final boolean isBackArrowHit(float x, float y)
  {
    // Returns false until setTitle has created the arrow. With the 60x50 arrow, x spans arrowX to
    // arrowX+60 and y spans arrowY to arrowY+70.
    return this.backArrow != null && x >= this.backArrow.getX() && x <= this.backArrow.getX() + this.backArrow.getWidth()
        && y >= this.backArrow.getY() && y <= this.backArrow.getY() + this.backArrow.getHeight() + 20.0F;
  }

  public final boolean isSearchActive()
  {
    return this.searchActive;
  }
}
