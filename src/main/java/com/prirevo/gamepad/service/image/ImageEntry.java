/*
 * Simple holder for an image record: the name is fixed at construction, while version, key and
 * value are set through setters.
 */
package com.prirevo.gamepad.service.image;

public final class ImageEntry
{
	private String name;
	private String path;
	private String value;
	private int version;
	private String key;
	
	public ImageEntry(String name)
	{
		this.name = name;
	}
	
	public final String getName() {
		return name;
	}
	public final String getPath() {
		return path;
	}
	public final void setValue(String value) {
		this.value = value;
	}
	public final int getVersion() {
		return version;
	}
	public final void setVersion(int version) {
		this.version = version;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}
}
