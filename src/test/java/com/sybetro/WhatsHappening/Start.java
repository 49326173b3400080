/*
 * Launches GameActivity under Robolectric, runs one second of engine ticks on the main looper and
 * prints which scene the engine shows, adding the page label when it is stage select; it asserts
 * nothing.
 */
package com.sybetro.WhatsHappening;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game in its host, Robolectric: `mvn -B test -Dtest=Start`. The test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Scene scene = activity.getEngine().getScene();
		// m_iCurShowStageSelect counts pages from 0, hence the + 1.
		System.out.println("Showing: " + scene.getClass().getSimpleName()
				+ (scene == GameActivity.s_pStageSelectScene ? " (the stage-select scene), Stage: " + (GameActivity.s_pStageSelectScene.m_iCurShowStageSelect + 1) : ""));
	}
}
