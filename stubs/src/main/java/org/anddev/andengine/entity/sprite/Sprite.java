// Stand-in for AndEngine's Sprite: a shape the size of its texture region; nothing is drawn.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends Shape {
	private final TextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion.getTileWidth(), pTextureRegion.getTileHeight());
		this.mTextureRegion = pTextureRegion;
	}
}
