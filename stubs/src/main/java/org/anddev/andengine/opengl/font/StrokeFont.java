// Stand-in for AndEngine's StrokeFont: a Font that also keeps its stroke.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * AndEngine's StrokeFont paints outlined glyphs onto its texture; this stub paints nothing.
 */
public class StrokeFont extends Font {
	private final float mStrokeWidth;
	private final int mStrokeColor;
	private final boolean mStrokeOnly;

	public StrokeFont(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
			final int pColor, final float pStrokeWidth, final int pStrokeColor, final boolean pStrokeOnly) {
		super(pTexture, pTypeface, pSize, pAntiAlias, pColor);
		this.mStrokeWidth = pStrokeWidth;
		this.mStrokeColor = pStrokeColor;
		this.mStrokeOnly = pStrokeOnly;
	}
}
