// Stand-in for AndEngine's duration-based shape modifiers: a value changes linearly from the
// first update to the end of the duration.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/**
 * Unlike AndEngine's modifiers, this stub takes no listener and cannot be reset.
 */
public abstract class ShapeModifier implements IShapeModifier {
	private final float mDuration, mFromValue, mToValue;
	private float mSecondsElapsed;

	protected ShapeModifier(final float pDuration, final float pFromValue, final float pToValue) {
		this.mDuration = pDuration;
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		final float step = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += step;
		final float percentage = this.mDuration <= 0 ? 1 : this.mSecondsElapsed / this.mDuration;
		this.onSetValue(pShape, percentage, this.mFromValue + (this.mToValue - this.mFromValue) * percentage);
		return step;
	}

	@Override
	public boolean isFinished() {
		return this.mSecondsElapsed >= this.mDuration;
	}

	protected abstract void onSetValue(IShape pShape, float pPercentage, float pValue);
}
