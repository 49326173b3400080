/*
 * Loads four sound effects from assets into a static array indexed by the SND_ constants, then
 * plays one on request unless sound is switched off. Play relies on the constructor having filled
 * the array first.
 */
package com.sybetro.WhatsHappening;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.util.Debug;

public class SoundData {

	public static final int SND_TRY = 0;
	public static final int SND_CORRECT = 1;
	public static final int SND_WRONG = 2;
	public static final int SND_SELECT = 3;
	public static final int SND_MAX = 4;
	
	/**
	 * Static, so it is shared by all instances, and each new SoundData replaces the array.
	 */
	public static Sound []sound	= null;
	boolean m_bOnOff = true;
	
	public SoundData(Engine engine) {
		m_bOnOff = true;
		
		sound   = new Sound [SND_MAX];
		try {
			// If a load throws, this slot and those after it stay null.
			sound[SND_TRY] = SoundFactory.createSoundFromAsset(engine.getSoundManager(), GameActivity.s_pGameActivity, "Resources/Sound/try.mp3"); 
			sound[SND_CORRECT] = SoundFactory.createSoundFromAsset(engine.getSoundManager(), GameActivity.s_pGameActivity, "Resources/Sound/correct.mp3");
			sound[SND_WRONG] = SoundFactory.createSoundFromAsset(engine.getSoundManager(), GameActivity.s_pGameActivity, "Resources/Sound/wrong.mp3");
			sound[SND_SELECT] = SoundFactory.createSoundFromAsset(engine.getSoundManager(), GameActivity.s_pGameActivity, "Resources/Sound/select.mp3");
		} catch (IOException e) {
			Debug.e("Error", e);
		}
	}
	
	public void Play(int sndIndex)
	{
		if(!m_bOnOff) return;
		// Indices at or above SND_MAX, such as 4, are ignored.
		if(sndIndex >= SND_MAX) return;
		sound[sndIndex].play();
	}
	
	/**
	 * Only later Play calls read this flag.
	 */
	public void OnOff(boolean bOnOff)
	{
		m_bOnOff = bOnOff;
	}
}
