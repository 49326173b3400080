// Stand-in for AndEngine's TiledTextureRegion: a region cut into columns and rows of tiles.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Unlike AndEngine's TiledTextureRegion, this stub keeps no current tile index.
 */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns, mTileRows;

	public TiledTextureRegion(final Texture pTexture, final int pX, final int pY, final int pWidth, final int pHeight,
			final int pTileColumns, final int pTileRows) {
		super(pTexture, pX, pY, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	@Override
	public int getTileWidth() {
		return super.getTileWidth() / this.mTileColumns;
	}

	@Override
	public int getTileHeight() {
		return super.getTileHeight() / this.mTileRows;
	}
}
