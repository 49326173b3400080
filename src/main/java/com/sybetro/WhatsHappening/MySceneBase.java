package com.sybetro.WhatsHappening;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;

/**
 * Base of the game's scenes. m_BlackRect is a black rectangle over the whole 320x480 screen that
 * a scene may add to cover itself.
 */
public class MySceneBase extends Scene {

	protected Rectangle m_BlackRect;

	public MySceneBase(int layerCount) {
		super(layerCount);

		m_BlackRect = new Rectangle(0, 0, GameActivity.CAMERA_WIDTH, GameActivity.CAMERA_HEIGHT);
		m_BlackRect.setColor(0, 0, 0);
	}

	/**
	 * Called by GameActivity each time this scene has been set as the engine's scene.
	 */
	public void onEnterTransitionDidFinish() {
	}
}
