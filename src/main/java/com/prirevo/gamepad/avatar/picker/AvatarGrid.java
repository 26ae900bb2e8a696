/*
 * Builds an avatar picker panel: a scaled background with a table over it, filled by setAvatars
 * with AvatarImage cells in rows of columns. A touch on the table reaches onAvatarClicked through
 * the AvatarClickListener field. That handler moves the highlight to the touched cell and reports
 * it to the AvatarSelectListener. selectAvatar sets a highlight by id without a touch, and close
 * hides the group and calls onDismiss.
 */
package com.prirevo.gamepad.avatar.picker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.prirevo.gamepad.layout.ScreenScale;

import java.util.List;

/**
 * 头像列表控件,主要包括一个背景和一个表格用来显示头像每个头像的资源都是根据其id相关联的,
 * 其绘制定位均由各内部控件自行解决,本类中仅处理头像选中事件
 * 
 */
public final class AvatarGrid extends WidgetGroup {
	private Image background;

	protected Table table;

	protected int columns = 4;
	
	protected int avatarCount = 0;

	protected AvatarImage selectedAvatar;	

	// 头像选择事件监听器
	private AvatarSelectListener listener;

	/**
	 * 构造函数
	 */
	public AvatarGrid() {
		Texture bgTexture = new Texture(Gdx.files.internal("avatar/bg.png"));
		bgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background = new Image(bgTexture);
		background.setSize(540, 320);
		background.setScale(ScreenScale.getScaleFactor());
		addActor(background);
		table = new Table();
		table.top();
		table.setWidth(540);
		table.setHeight(320);
		addActor(table);	
		
		// clickListener is assigned by its field initializer, which Java runs before this
		// constructor body, so it is already set here.
		table.addListener(clickListener);
	}	
	
	/**
	 * 设置头像选择事件监听者
	 * 
	 * @param listener
	 */
	public void setListener(AvatarSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 添加头像图片到grid中
	 * 
	 * @param avatarImages
	 */
	public void setAvatars(List avatarImages) {
		if (avatarImages == null || avatarImages.size() == 0) {
			return;
		}

		// Rows are rounded up: 9 avatars with 4 columns give 9/4 = 2 plus one for the remainder 1,
		// so 3 rows.
		avatarCount = avatarImages.size();
		int r = avatarCount / columns;
		if (avatarCount % columns > 0) {
			r++;
		}

		for (int i = 0; i < r; i++) {
			for (int j = 0; j < columns; j++) {
				int index = i * columns + j;
				// The last row may be partial; with 9 avatars only index 8 is added in row 2.
				if (index < avatarImages.size()) {
					AvatarImage avatar = (AvatarImage) avatarImages.get(index);
					table.add(avatar).width(120f).height(120f).expand().fill().align(Integer.valueOf(8));
				}
			}
			table.row().align(Integer.valueOf(8));
		}
	}

	public InputListener clickListener = new AvatarClickListener(this);

	/**
	 * 头像被点击时的处理事件
	 * 
	 * @param e
	 */
	protected void onAvatarClicked(InputEvent e) {
		Actor a = e.getTarget();
		// Touches on empty table space change nothing, though the listener still claimed them.
		if (a instanceof AvatarImage) {
			if (selectedAvatar != null) {
				selectedAvatar.setSelected(false);
			}
			selectedAvatar = (AvatarImage) a;
			selectedAvatar.setSelected(true);
			if (listener != null) {
				listener.onAvatarSelected(a);
			}
		}
	}

	/**
	 * 设置头像被选中
	 * 
	 * @param avatarId
	 */
	public void selectAvatar(int avatarId) {		
		// Ids start at 1 and map to table children in insertion order, so id 1 picks child 0; ids
		// outside 1..avatarCount are ignored.
		int row = avatarId - 1;
		if (row < avatarCount && row >= 0) {
			selectedAvatar = (AvatarImage) table.getChildren().get(row);
			selectedAvatar.setSelected(true);
		}
	}
	
	/**
	 * 关闭组件并通知外部头像选定事件
	 */
	public void close() {
		setVisible(false);
		if (listener != null) {
			listener.onDismiss();
		}
	}
	
	/**
	 * 打开组件
	 */
	public void open() {
		setVisible(true);
	}
	
	/**
	 * Hit-tests against the background's unscaled width and height, measured from the group's
	 * position.
	 */
	public boolean containsPoint(float x, float y) {
		return x >= getX() && x <= getX() + background.getWidth()
				&& y >= getY()
				&& y <= getY() + background.getHeight();
	}
}
