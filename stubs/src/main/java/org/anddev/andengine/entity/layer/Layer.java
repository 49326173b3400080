// Stand-in for AndEngine's Layer: keeps its shapes in order and updates their modifiers.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.shape.Shape;

public class Layer {
	private final List<Shape> mEntities = new ArrayList<Shape>();

	public void addEntity(final Shape pEntity) {
		this.mEntities.add(pEntity);
	}

	public void onUpdate(final float pSecondsElapsed) {
		for(final Shape entity : new ArrayList<Shape>(this.mEntities)) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
