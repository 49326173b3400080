// Stand-in for AndEngine's TextureManager: keeps the textures it is given.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextureManager {
	private final List<Texture> mTexturesManaged = new ArrayList<Texture>();

	public void loadTexture(final Texture pTexture) {
		this.mTexturesManaged.add(pTexture);
	}

	public void loadTextures(final Texture... pTextures) {
		Collections.addAll(this.mTexturesManaged, pTextures);
	}
}
