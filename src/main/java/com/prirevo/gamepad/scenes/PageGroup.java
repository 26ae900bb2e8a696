/*
 * Base class for the pager's pages, holding a selected flag and the owning SceneManager.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.Group;

public class PageGroup extends Group {
	protected boolean selected;
	protected SceneManager host;

    public PageGroup(SceneManager host) {
    	this.host = host;
    }

}
