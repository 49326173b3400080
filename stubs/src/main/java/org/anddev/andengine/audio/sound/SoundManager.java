// Stand-in for AndEngine's SoundManager: owns the Android SoundPool that the sounds load into.
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
	private static final int MAX_SIMULTANEOUS_STREAMS = 5;

	private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_SIMULTANEOUS_STREAMS).build();

	public SoundPool getSoundPool() {
		return this.mSoundPool;
	}
}
