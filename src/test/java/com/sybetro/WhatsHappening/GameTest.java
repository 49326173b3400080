/*
 * Plays the game end to end under Robolectric. Each test builds GameActivity and sends touches to
 * its content view, whose pixels the engine takes as scene coordinates. It then advances the
 * paused main looper so that the engine's 16 ms ticks and the game's timers run. Scenes and
 * sprites are reached through GameActivity's statics and by reading private fields by name, so
 * renaming a field in the game makes get throw an AssertionError. The first group plays the
 * features; the second pins the rules under them.
 */
package com.sybetro.WhatsHappening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.Texture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game's features, played through GameActivity's view and the engine's update loop. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private GameActivity activity;
	private View view;
	private StageSelectScene select;
	private StageScene stage;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume before the engine's scene is
		// read.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		select = GameActivity.s_pStageSelectScene;
		stage = get(activity, "m_pStageScene");
		// A tenth of a second is six 16 ms engine ticks, run before each test starts.
		run(0.1);
	}

	private static void run(double seconds) {
		// idleFor moves the looper clock forward and runs whatever falls due, so the engine ticks
		// about 62 times per simulated second; the cast truncates, so 0.05 gives 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.05);
	}

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object object, String name) {
		for(Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch(ReflectiveOperationException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	private Scene scene() {
		return activity.getEngine().getScene();
	}

	private Shape shape(Object scene, String name) {
		return get(scene, name);
	}

	private String label() {
		return ((ChangeableText) get(select, "m_textStage")).getText();
	}

	private boolean locked(int slot) {
		return ((Sprite[]) get(select, "mLockSprite"))[slot].isVisible();
	}

	/** Sounds played so far. Under Robolectric every loaded sound has id 0, so they count as one. */
	private int plays() {
		List<?> played = ReflectionHelpers.getField(shadowOf(activity.getEngine().getSoundManager().getSoundPool()), "playedSounds");
		return played.size();
	}

	/** Taps the thumbnail in slot 0..5 of the shown page. */
	private void tapSlot(int slot) {
		// Thumbnails sit in 3 columns 89 px apart from x 30 and in 2 rows 131 px apart from y 90,
		// and the tap lands 40 and 60 px inside; for example, slot 4 gives (159, 281).
		tap(30 + slot % 3 * 89 + 40, 90 + slot / 3 * 131 + 60);
	}

	private void openMenu() {
		tap(289, 397);
		run(0.4);
	}

	// What the player can do.

	@Test
	public void startsOnPageOneWithLevelOneUnlockedAndTheAdShown() {
		assertSame(select, scene());
		assertEquals("Stage: 1", label());
		assertFalse(locked(0));
		for(int slot = 1; slot < 6; slot++) assertTrue(locked(slot));
		assertTrue(GameActivity.s_pAdManager.m_bShown);
	}

	@Test
	public void pageButtonsTurnPagesWithTheSelectSound() {
		// With level 8 cleared, page 2 holds levels 6 to 11, so slot 2 (level 8) is open and slot
		// 3 (level 9) is locked.
		select.m_iClearLevel = 8;
		int played = plays();
		// Previous on page 1 does nothing and plays no sound, so only the next tap adds a play.
		tap(29, 443);
		assertEquals("Stage: 1", label());
		tap(288, 443);
		assertEquals("Stage: 2", label());
		assertEquals(played + 1, plays());
		assertFalse(locked(2));
		assertTrue(locked(3));
		assertTrue(((Texture) get(select, "mMiniStageTexture")).getTextureSources().contains("Resources/Image/007-012/009c.jpg"));
		tap(29, 443);
		assertEquals("Stage: 1", label());
		// Page 27 is the last one, labelled Stage: 28, so next stays there and plays no sound.
		select.SetShowStageSelect(27);
		run(0.05);
		played = plays();
		tap(288, 443);
		assertEquals("Stage: 28", label());
		assertEquals(played, plays());
	}

	@Test
	public void draggingTheKnobTurnsToThePageUnderTheFingerHeldToItsEnds() {
		// Dragging the knob from x 70 to 150 shows page 14 with the knob at 144; dragging past
		// either end clamps to page 1 or page 28.
		touch(MotionEvent.ACTION_DOWN, 70, 440);
		touch(MotionEvent.ACTION_MOVE, 150, 440);
		run(0.05);
		assertEquals("Stage: 14", label());
		assertEquals(144, shape(select, "m_pScroll").getX(), 0);
		touch(MotionEvent.ACTION_MOVE, 400, 440);
		run(0.05);
		assertEquals("Stage: 28", label());
		touch(MotionEvent.ACTION_MOVE, 0, 440);
		run(0.05);
		assertEquals("Stage: 1", label());
	}

	@Test
	public void tappingAnUnlockedThumbnailOpensItsLevel() {
		tapSlot(1);
		assertSame(select, scene());
		int played = plays();
		tapSlot(0);
		assertSame(stage, scene());
		assertEquals(0, (int) get(stage, "m_iNowLevel"));
		assertEquals(played + 1, plays());
		assertFalse(GameActivity.s_pAdManager.m_bShown);
	}

	@Test
	public void aHitDrawsTheCircleAndStartsTheNextLevelUnlocked() {
		tapSlot(0);
		run(3);
		// The bar shrinks from 220 over a 12 s round. At 3.05 s in (tapSlot's 0.05 plus 3) that
		// gives 220 − 55.9 ≈ 164, checked within 3.
		assertEquals(220 - 3.05f * 220 / 12, shape(stage, "m_pCenterBarSprite").getWidth(), 3);
		assertTrue(shape(stage, "m_AlphaSprite").getAlpha() < 1);
		int played = plays();
		tap(220, 354);
		assertTrue(shape(stage, "m_pOSprite").isVisible());
		assertTrue(shape(stage, "m_pGoodSprite").isVisible());
		assertEquals(played + 1, plays());
		// The next level starts between 2.5 and 3.5 s after the hit, and clearing level 0 raises
		// the clear level to 1.
		run(2.5);
		assertEquals(0, (int) get(stage, "m_iNowLevel"));
		run(1);
		assertSame(stage, scene());
		assertEquals(1, (int) get(stage, "m_iNowLevel"));
		assertEquals(1, select.m_iClearLevel);
	}

	@Test
	public void aMissDrawsTheCrossAndReturnsToTheLevelsPage() {
		select.m_iClearLevel = 8;
		// Page 2's slot 1 is level 7, so after the miss the select scene shows page 2 again.
		select.SetShowStageSelect(1);
		run(0.05);
		tapSlot(1);
		int played = plays();
		tap(200, 100);
		assertTrue(shape(stage, "m_pXSprite").isVisible());
		assertEquals(played + 1, plays());
		run(1);
		assertSame(stage, scene());
		run(0.8);
		assertSame(select, scene());
		assertEquals("Stage: 2", label());
	}

	@Test
	public void theHintShowsOnTheFourthTryAndMarksAnAreaNearThePoint() {
		// Three entries each end in a miss; the hint button appears only on the fourth.
		for(int i = 0; i < 3; i++) {
			tapSlot(0);
			assertFalse(shape(stage, "m_pHintSprite").isVisible());
			tap(100, 100);
			run(2);
		}
		tapSlot(0);
		assertTrue(shape(stage, "m_pHintSprite").isVisible());
		tap(280, 15);
		Shape area = shape(stage, "m_pHintAreaSprite");
		assertTrue(area.isVisible());
		assertEquals(0.5f, area.getAlpha(), 0);
		float x = area.getX() + 240, y = area.getY() + 360;
		assertTrue(x >= 160 && x <= 240 && y >= 254 && y <= 360);
	}

	@Test
	public void clearingTheLastLevelShowsTheEndingAndBackReturnsToTheLastPage() {
		// Level 167 is the last one (page 28, slot 5, since 27 × 6 + 5 = 167), and (86, 378) hits
		// it.
		select.m_iClearLevel = 167;
		select.SetShowStageSelect(27);
		run(0.05);
		tapSlot(5);
		tap(86, 378);
		run(3);
		assertSame(stage, scene());
		run(0.5);
		assertSame(get(activity, "m_pEndingScene"), scene());
		back();
		assertSame(select, scene());
		run(0.05);
		assertEquals("Stage: 28", label());
	}

	@Test
	public void theBackKeyInAStageReturnsToStageSelectAfterHalfASecond() {
		tapSlot(0);
		back();
		// The return comes between 0.4 and 0.6 s after back, and the ad shows again.
		run(0.4);
		assertSame(stage, scene());
		run(0.2);
		assertSame(select, scene());
		assertTrue(GameActivity.s_pAdManager.m_bShown);
	}

	@Test
	public void theOptionMenuSlidesInBlocksTheSceneAndSlidesOut() {
		openMenu();
		Shape menu = shape(select, "m_pOptionbgSprite");
		assertTrue(menu.isVisible());
		assertEquals(40, menu.getX(), 0);
		// While the menu is open, the page buttons, the knob and the thumbnails all do nothing.
		tap(288, 443);
		touch(MotionEvent.ACTION_DOWN, 70, 440);
		touch(MotionEvent.ACTION_MOVE, 150, 440);
		touch(MotionEvent.ACTION_UP, 150, 440);
		tapSlot(0);
		assertSame(select, scene());
		assertEquals("Stage: 1", label());
		tap(150, 340);
		run(0.4);
		assertFalse(menu.isVisible());
		assertEquals(480, menu.getX(), 0);
		// Reopened while it still slides out, the menu stays shown.
		openMenu();
		tap(150, 340);
		openMenu();
		assertTrue(menu.isVisible());
		assertEquals(40, menu.getX(), 0);
	}

	@Test
	public void theSpeedButtonCyclesTheRoundLength() {
		// Each speed tap moves the round length from 12 to 10, then 9, then back to 12 s; with no
		// tap, the stage ends between length − 0.25 and length + 0.35 s.
		for(float length : new float[] {10, 9, 12}) {
			openMenu();
			tap(150, 120);
			tap(150, 340);
			run(0.4);
			tapSlot(0);
			run(length - 0.3);
			assertSame(stage, scene());
			run(0.6);
			assertSame(select, scene());
		}
	}

	@Test
	public void theSoundButtonSwitchesSoundsOffAndOn() {
		openMenu();
		// (150, 175) toggles sound. While it is off the speed button plays nothing, and switching
		// it back on plays a sound itself.
		tap(150, 175);
		int played = plays();
		tap(150, 120);
		assertEquals(played, plays());
		tap(150, 175);
		assertEquals(played + 1, plays());
	}

	@Test
	public void resetAsksAndOkClearsAllProgress() {
		select.m_iClearLevel = 20;
		select.SetShowStageSelect(3);
		AlertDialog dialog = openResetDialog();
		assertEquals("Your game status will be lost.\n Are you sure?",
				((TextView) dialog.findViewById(R.id.text_clear)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(0.05);
		assertEquals(0, select.m_iClearLevel);
		assertEquals("Stage: 1", label());
		assertFalse(locked(0));
		assertTrue(locked(1));
	}

	@Test
	public void moreAppsOpensTheStorePage() {
		openMenu();
		tap(150, 285);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertNotNull(intent.getData());
	}

	// The rules that these rest on.

	/** Enters the level, taps once and returns the outcome: 0 none, 1 circle, 2 cross. */
	private int outcome(int level, float x, float y) {
		activity.ChangeStageScene(level);
		// Only ACTION_DOWN is sent and no tick runs, so the outcome must be set during the touch
		// itself.
		touch(MotionEvent.ACTION_DOWN, x, y);
		int drawType = get(stage, "m_iDrawType");
		stage.ReleaseData();
		return drawType;
	}

	@Test
	public void theHitBoxIsStrictAndTapsAtTheEdgeAreIgnored() {
		// Level 0's box takes x up to 249 and y from 325. A result of 0 means the tap counted as
		// neither, as at x 4 on level 96 or y 476 on level 0.
		assertEquals(1, outcome(0, 249, 354));
		assertEquals(2, outcome(0, 250, 354));
		assertEquals(1, outcome(0, 220, 325));
		assertEquals(2, outcome(0, 220, 324));
		assertEquals(0, outcome(96, 4, 410));
		assertEquals(1, outcome(96, 5, 410));
		assertEquals(0, outcome(0, 200, 476));
	}

	@Test
	public void replayingAnEarlierLevelUnlocksNothing() {
		// Clearing level 0 again with 3 already cleared moves on to level 1 but leaves the clear
		// level at 3.
		select.m_iClearLevel = 3;
		tapSlot(0);
		tap(220, 354);
		run(3.5);
		assertEquals(1, (int) get(stage, "m_iNowLevel"));
		assertEquals(3, select.m_iClearLevel);
	}

	@Test
	public void theTryCountIsResetByTheBackKeyAndByAnotherLevel() {
		select.m_iClearLevel = 1;
		// Both three entries followed by back, and two entries followed by another level, leave
		// the next entry of level 0 without the hint.
		for(int i = 0; i < 3; i++) activity.ChangeStageScene(0);
		back();
		activity.ChangeStageScene(0);
		assertFalse(shape(stage, "m_pHintSprite").isVisible());
		activity.ChangeStageScene(0);
		activity.ChangeStageScene(1);
		activity.ChangeStageScene(0);
		assertFalse(shape(stage, "m_pHintSprite").isVisible());
	}

	@Test
	public void resetCancelKeepsProgress() {
		select.m_iClearLevel = 20;
		select.SetShowStageSelect(3);
		AlertDialog dialog = openResetDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(0.05);
		assertFalse(dialog.isShowing());
		assertEquals(20, select.m_iClearLevel);
		assertEquals("Stage: 4", label());
	}

	private AlertDialog openResetDialog() {
		openMenu();
		tap(150, 230);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
