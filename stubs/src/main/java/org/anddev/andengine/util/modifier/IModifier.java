// Stand-in for AndEngine's IModifier: a change to an item over time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/** Returns the seconds of pSecondsElapsed that it used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();
}
