// Stand-in for AndEngine's TextureRegion: a rectangle on a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * AndEngine's TextureRegion builds a texture-coordinate buffer; this stub builds none.
 */
public class TextureRegion {
	private final Texture mTexture;
	private final int mX, mY, mWidth, mHeight;

	public TextureRegion(final Texture pTexture, final int pX, final int pY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getTileWidth() {
		return this.mWidth;
	}

	public int getTileHeight() {
		return this.mHeight;
	}
}
