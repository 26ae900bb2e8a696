/*
 * Runs on the libGDX render thread after RemoteImageLoader posts it. It decodes the encoded image
 * bytes into a Pixmap and copies them into a new Texture stored on the owner. It then shows the
 * image and caches the texture under the owner's imageKey.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.prirevo.gamepad.scenes.cache.TextureCache;

final class CreateTextureTask implements Runnable {

	final RemoteImageLoader owner;
	
	final byte[] bytes;
	
	CreateTextureTask(RemoteImageLoader owner, byte[] bytes) {
		this.owner = owner;
		this.bytes = bytes;
	}
	
	@Override
	public final void run() {
		Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
		int width = pixmap.getWidth();
		int height = pixmap.getHeight();
		
		owner.texture = new Texture(width, height, pixmap.getFormat());
		owner.texture.draw(pixmap, 0, 0);
		owner.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		pixmap.dispose();
		
		// Must come after owner.texture is set, because showImage wraps that field.
		this.owner.showImage();
		
		TextureCache.init();
		TextureCache.put(this.owner.imageKey, owner.texture);
	}

}
