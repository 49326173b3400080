// Stand-in for AndEngine's IUpdateHandler: called by the engine's update loop.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
