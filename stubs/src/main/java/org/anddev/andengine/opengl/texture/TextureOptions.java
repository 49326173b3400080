// Stand-in for AndEngine's TextureOptions: names how a texture would be sampled; nothing is.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(false);
	public static final TextureOptions REPEATING_BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true);

	private final boolean mRepeating;

	private TextureOptions(final boolean pRepeating) {
		this.mRepeating = pRepeating;
	}
}
