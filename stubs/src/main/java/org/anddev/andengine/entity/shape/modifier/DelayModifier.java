// Stand-in for AndEngine's DelayModifier: only takes its time.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class DelayModifier extends ShapeModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration, 0, 0);
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pPercentage, final float pValue) {
	}
}
