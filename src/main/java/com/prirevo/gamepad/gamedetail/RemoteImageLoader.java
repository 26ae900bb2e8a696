/*
 * Bridges Universal Image Loader callbacks to libGDX. imageKey serves both as the URI passed to
 * load and as the TextureCache key. On completion the listener checks the cache: on a miss it
 * optionally blurs the bitmap, encodes it as PNG and posts CreateTextureTask; on a hit it posts
 * ShowImageTask. Texture creation is deferred to posted runnables because libGDX needs GL work on
 * its render thread. Subclasses override onLoadFailed and showImage, and the optional parent
 * receives the finished Image.
 */
package com.prirevo.gamepad.gamedetail;

import android.graphics.Bitmap;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.util.BlurBuilder;
import com.prirevo.gamepad.scenes.cache.TextureCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Success goes to onLoadingComplete. Failure and cancel both end in onLoadFailed on the libGDX
 * render thread.
 */
public class RemoteImageLoader implements ImageLoadingListener {
	protected Texture texture;
	protected boolean blur = false;
	protected ImageReadyListener parent;
	private DisplayImageOptions options;
	String imageKey;

	private Image image;

	public RemoteImageLoader(String imageKey) {
		// With an empty key, options and imageKey are left null.
		if(!imageKey.equals("")) {
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

			this.imageKey = imageKey;
		}
	}

	public final void load() {
		ImageLoader.getInstance().loadImage(imageKey, options, this);
	}
	
	public final void setBlur(boolean blur) {
		this.blur = blur;
	}

	/**
	 * An empty hook that subclasses override; both failure and cancel reach it.
	 */
	public void onLoadFailed() {}

	/**
	 * Builds a new Image on every call. The parent is told only if setParent ran before the load
	 * finished.
	 */
	public void showImage() {
		image = new Image(texture);

		if (parent != null) parent.onImageReady(image);
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Gdx.app.postRunnable(new LoadFailedTask(this));
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap origImage) {
		TextureCache.init();
		// texture is set here on the listener thread and read later by ShowImageTask on the render
		// thread.
		texture = TextureCache.get(imageKey);
		
		if(texture == null) {
			Bitmap objBitmap = origImage;
	
			// Blur applies only on a cache miss, with radius 25; a cached texture is reused as
			// stored, whatever blur is set to.
			if(blur) objBitmap = BlurBuilder
			  .from(origImage)
			  .radius(25)
			  .blur();
	
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
			// PNG is lossless, so the quality argument of 100 has no effect. The bytes are copied
			// out before the bitmap is recycled.
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	
			final byte[] bitmapData = baos.toByteArray();
	
			try {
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
	public final void onLoadingCancelled(String imageUri, View view) {
		Gdx.app.postRunnable(new LoadCancelledTask(this));
	}

	public final void setParent(ImageReadyListener parent) { this.parent = parent; }
}
