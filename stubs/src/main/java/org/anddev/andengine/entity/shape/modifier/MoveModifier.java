// Stand-in for AndEngine's MoveModifier: x is the changing value, y follows the same percentage.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveModifier extends ShapeModifier {
	private final float mFromY, mToY;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		super(pDuration, pFromX, pToX);
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pPercentage, final float pX) {
		pShape.setPosition(pX, this.mFromY + (this.mToY - this.mFromY) * pPercentage);
	}
}
