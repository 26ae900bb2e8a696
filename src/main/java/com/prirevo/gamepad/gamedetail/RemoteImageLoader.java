package com.prirevo.gamepad.gamedetail;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.util.BlurBuilder;
import com.prirevo.gamepad.scenes.cache.TextureCache;
import com.prirevo.gamepad.thirdparty.nostra13.universalimageloader.core.d.a;
import com.prirevo.gamepad.thirdparty.nostra13.universalimageloader.core.d_2;
import com.prirevo.gamepad.thirdparty.nostra13.universalimageloader.core.e_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Success goes to a(Bitmap). Failure d() and cancel e() both end in onLoadFailed on the libGDX
 * render thread.
 */
public class RemoteImageLoader implements a {
	protected Texture texture;
	protected boolean blur = false;
	protected ImageReadyListener parent;
	private d_2 options;
	String imageKey;

	private Image image;

	public RemoteImageLoader(String imageKey) {
		// An empty key leaves options and imageKey null, and load() passes them on.
		if(!imageKey.equals("")) {
			options = new e_2()
			.a()
			.b()
			.a(Bitmap.Config.ARGB_8888)
			.c();

			this.imageKey = imageKey;
		}
	}

	public final void load() {
		com.prirevo.gamepad.thirdparty.nostra13.universalimageloader.core.f.a().a(imageKey, options, this);
	}
	
	public final void setBlur(boolean blur) {
		this.blur = blur;
	}

	/**
	 * This is an overridable hook, run for both failure and cancel.
	 */
	public void onLoadFailed() {}

	/**
	 * Each call wraps the current texture in a new Image. With no parent, nobody is notified.
	 */
	public void showImage() {
		image = new Image(texture);

		if (parent != null) parent.onImageReady(image);
	}

	@Override
	public final void d() {
		Gdx.app.postRunnable(new LoadFailedTask(this));
	}

	@Override
	public final void a(Bitmap origImage) {
		TextureCache.init();
		// The cache is keyed by imageKey alone, so a cached texture is reused whatever blur is
		// set.
		texture = TextureCache.get(imageKey);
		
		if(texture == null) {
			Bitmap objBitmap = origImage;
	
			if(blur) objBitmap = BlurBuilder
			  .from(origImage)
			  .radius(25)
			  .blur();
	
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
			// PNG bytes carry the image to the render thread, where the texture is created.
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	
			final byte[] bitmapData = baos.toByteArray();
	
			try {
				// Without blur, objBitmap is origImage, so the loader's own bitmap is recycled.
				objBitmap.recycle();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			Gdx.app.postRunnable(new CreateTextureTask(this, bitmapData));
		} else {
			Gdx.app.postRunnable(new ShowImageTask(this));
		}
	}

	@Override
	public final void e() {
		Gdx.app.postRunnable(new LoadCancelledTask(this));
	}

	public final void setParent(ImageReadyListener parent) { this.parent = parent; }
}
