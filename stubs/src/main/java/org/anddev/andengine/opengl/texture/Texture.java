// Stand-in for AndEngine's Texture: keeps the asset paths placed on it; no GL texture is made.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

public class Texture {
	private final int mWidth, mHeight;
	private final TextureOptions mTextureOptions;
	private final List<String> mTextureSources = new ArrayList<String>();

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
	}

	public List<String> getTextureSources() {
		return this.mTextureSources;
	}

	public void addTextureSource(final String pAssetPath) {
		this.mTextureSources.add(pAssetPath);
	}

	public void clearTextureSources() {
		this.mTextureSources.clear();
	}
}
