// Stand-in for AndEngine's Scene: layers of shapes, update handlers and touch areas; no drawing.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene {
	private final Layer[] mLayers;
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mBackgroundEnabled = true;

	public Scene(final int pLayerCount) {
		this.mLayers = new Layer[pLayerCount];
		for(int i = 0; i < pLayerCount; i++) {
			this.mLayers[i] = new Layer();
		}
	}

	public Layer getLayer(final int pLayerIndex) {
		return this.mLayers[pLayerIndex];
	}

	public Layer getTopLayer() {
		return this.mLayers[this.mLayers.length - 1];
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void onUpdate(final float pSecondsElapsed) {
		for(final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		for(final Layer layer : this.mLayers) {
			layer.onUpdate(pSecondsElapsed);
		}
	}

	/** Touch areas first, visible or not, until one takes the event; else the touch listener. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for(final ITouchArea touchArea : new ArrayList<ITouchArea>(this.mTouchAreas)) {
			// The local coordinates here are only the offset from the area's position; AndEngine
			// converts them through the shape's transform, so scale and rotation count there.
			if(touchArea.contains(x, y) && touchArea.onAreaTouched(pSceneTouchEvent, x - touchArea.getX(), y - touchArea.getY())) {
				return true;
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	public interface ITouchArea {
		float getX();

		float getY();

		boolean contains(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
