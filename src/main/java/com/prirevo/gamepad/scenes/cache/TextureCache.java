/*
 * Process-wide map from string keys to textures, with no removal or disposal.
 */
package com.prirevo.gamepad.scenes.cache;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

/**
 * Textures shared by key (an image url or an asset path), used on the render thread only.
 */
public final class TextureCache {
	private static Map<String, Texture> textures;

	private TextureCache() {
	}

	/** Creates the map on first use; later calls keep it. */
	public static void init() {
		if (textures == null) {
			textures = new HashMap<String, Texture>();
		}
	}

	public static Texture get(String key) {
		// init must come first; before it the map is null, and get or put throws
		// NullPointerException.
		return textures.get(key);
	}

	public static void put(String key, Texture texture) {
		// Putting an existing key replaces the texture held in the map.
		textures.put(key, texture);
	}
}
