/*
 * Builds the search page: an input box, a search button, a grid of suggested keywords and a
 * suggestion panel over them. refresh requests the keyword list until it has loaded once. The
 * response comes back through a(Bundle), which posts KeywordsResultRunnable; that runnable stores
 * the keywords and calls refresh again to show them. Typed text reaches onTextInput from the IME
 * field and updates keyword, the input box and the suggestion panel. KeywordSelectListener handles
 * touches on the scene and SearchClickListener handles the button; both share the keyword field.
 */
package com.prirevo.gamepad.scenes;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.ime.ImeEditText;
import com.prirevo.gamepad.ime.TextInputListener;
import com.prirevo.gamepad.gamedetail.CategoryTabBar;
import com.prirevo.gamepad.gamedetail.IconTextBox;
import com.prirevo.gamepad.gamedetail.KeywordSearchPanel;
import com.prirevo.gamepad.gamedetail.SearchGrid;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

public final class SearchScene extends BaseScreen implements TextInputListener, d{

	private Group contentGroup;
	KeywordSearchPanel suggestionList;
	IconTextBox searchInput;
	SearchGrid resultList;
	/**
	 * Once true, refresh shows the stored keywords without sending a new request.
	 */
	boolean keywordsLoaded = false;
	/**
	 * Holds the current search text. Typing or tapping a keyword sets it; the search button and
	 * the keyboard read it.
	 */
	String keyword;
	
	public SearchScene(SceneManager sceneManager, Viewport viewport) {
		super(sceneManager, viewport);
		Image background = CategoryTabBar.createBackground();
		background.setPosition(0, ScreenScale.scaleDimension(650));
		addActor(background);
		
		contentGroup = new Group();
		searchInput = new IconTextBox();
		Texture icon = new Texture(Gdx.files.internal("search_input.png"));
		icon.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		searchInput.setIcon(icon);
		searchInput.setPosition(140, ScreenScale.scaleDimension(528));
		searchInput.setDefaultText("输入要搜索的游戏");
		searchInput.setText("");
		contentGroup.addActor(searchInput);
		
		Texture textureSearch = new Texture(Gdx.files.internal("search_btn.png"));
		textureSearch.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Button button = new Button(new SpriteDrawable(new Sprite(textureSearch)));
		button.setSize(210, 80);
		button.setPosition(800, ScreenScale.scaleDimension(528));
		contentGroup.addActor(button);
		
		resultList = new SearchGrid();
		resultList.setPosition(140, ScreenScale.scaleDimension(400));
		contentGroup.addActor(resultList);
		
		suggestionList = new KeywordSearchPanel();
		// The suggestion panel starts hidden.
		suggestionList.hidePanel();
		suggestionList.setPosition(135, ScreenScale.scaleDimension(535.5f));
		// Added after resultList, so it is drawn above the keyword grid.
		contentGroup.addActor(suggestionList);
		
		addActor(contentGroup);
		
		addListener(new KeywordSelectListener(this));
		button.addListener(new SearchClickListener(this));
		
		MainActivity ma = (MainActivity)sceneManager.getContext();
		ImeEditText edit = ma.getImeEditText();
		// Without an IME field, typed text is never passed to this scene.
		if(edit != null){
			edit.setListener(this);
		}
		
		setTitle("搜索");
	}
	
	public void refresh(){
		// Sets the inherited searchActive flag, which AppInstallScene clears when leaving.
		searchActive=true;
		if(!keywordsLoaded){
			// The grid stays hidden until the keyword response arrives.
			resultList.setVisible(false);
			sceneManager.showLoading();
			// Request the suggested keyword list
			Request request = RequestFactory.createRequest(6);
			// The request asks for a num of 12.
			request.a("num", 12);
			GamePadAppCore.getInstance().getDataStore().a(request, this);
		}else{
			resultList.setVisible(true);
			sceneManager.hideLoading();
		}
		
	}

	@Override
	public void a(final Bundle resultData) {
		// The grid update is posted so that it happens on the render thread.
		Gdx.app.postRunnable(new KeywordsResultRunnable(this, resultData));
	}

	@Override
	public void E() {
		// keywordsLoaded stays false here, so a later refresh sends the request again.
		sceneManager.showToast("找不到相关数据！");
		sceneManager.hideLoading();
	}

	@Override
	public boolean onKeyDown(int keycode) {
		// Only B is acted on, but every key is reported as handled.
		if(KeyCodeUtil.isButtonB(keycode)){
			onBackPressed();
		}
		return true;
	}

	@Override
	public void onTextInput(CharSequence text) {
		// keyword changes at once on the calling thread; the box and panel follow on the render
		// thread.
		keyword = text.toString();
		Gdx.app.postRunnable(new UpdateKeywordRunnable(this));
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden on the Android UI thread before the base back handling runs.
		sceneManager.runOnUiThread(new HideKeyboardOnSearchRunnable(this));
		super.onBackPressed();
	}
}
