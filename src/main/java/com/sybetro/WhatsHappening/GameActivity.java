/*
 * Runs the game on a fullscreen portrait engine with a 320x480 camera. It loads one shared
 * texture, the sounds and the ad state, then builds the stage select, stage and ending scenes in
 * onLoadScene and moves between them. Later switches go through SetScene, which sets the engine's
 * scene and then calls that scene's onEnterTransitionDidFinish hook. The back key is routed by
 * whichever scene is showing.
 */
package com.sybetro.WhatsHappening;

import android.view.KeyEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Starts the game on the stage select scene and switches between it, the stage scene and the
 * ending scene.
 */
public class GameActivity extends BaseGameActivity {

	static final int CAMERA_WIDTH = 320;
	static final int CAMERA_HEIGHT = 480;

	/**
	 * Static handle on the running activity, set in onLoadEngine before AndEngine calls the other
	 * onLoad methods.
	 */
	public static GameActivity s_pGameActivity;
	public static StageSelectScene s_pStageSelectScene;
	public static SoundData s_pSound;
	public static AdManager s_pAdManager;

	private Texture			mBackgroundTexture;
	private TextureRegion	mTR_Background;
	private TextureRegion	mTR_Ending;

	private StageScene		m_pStageScene;
	private MySceneBase		m_pEndingScene;

	@Override
	public Engine onLoadEngine() {
		s_pGameActivity = this;

		Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, ScreenOrientation.PORTRAIT, camera));
	}

	@Override
	public void onLoadResources() {
		// The stage select background and the ending picture sit side by side in one texture.
		mBackgroundTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTR_Background = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "Resources/background.png", 0, 0);
		// The ending region starts at x 320, so the background image must be at most 320 px wide
		// or the two overlap in the texture.
		mTR_Ending = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "Resources/ending.png", CAMERA_WIDTH, 0);
		mEngine.getTextureManager().loadTexture(mBackgroundTexture);

		s_pSound = new SoundData(mEngine);
		s_pAdManager = new AdManager();
	}

	@Override
	public Scene onLoadScene() {
		s_pStageSelectScene = new StageSelectScene(3, mTR_Background, mEngine);
		m_pStageScene = new StageScene(3, mEngine);

		m_pEndingScene = new MySceneBase(1);
		m_pEndingScene.getLayer(0).addEntity(new Sprite(0, 0, mTR_Ending));

		// Page 0 shows its locks and label once the engine runs.
		s_pStageSelectScene.SetShowStageSelect(0);
		// The returned scene becomes the engine's first scene without passing through SetScene, so
		// its enter hook is called in onLoadComplete instead.
		return s_pStageSelectScene;
	}

	@Override
	public void onLoadComplete() {
		s_pStageSelectScene.onEnterTransitionDidFinish();
	}

	public void ChangeStageScene(int iLevel) {
		// The level is set before the switch, so it is already in place when the stage scene's
		// enter hook runs.
		m_pStageScene.SetLevel(iLevel);
		SetScene(m_pStageScene);
	}

	public void GotoStageSelectScene() {
		SetScene(s_pStageSelectScene);
	}

	public void GotoEndingScene() {
		SetScene(m_pEndingScene);
	}

	private void SetScene(MySceneBase pScene) {
		mEngine.setScene(pScene);
		pScene.onEnterTransitionDidFinish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Scene scene = mEngine.getScene();
			// A stage goes back through BackStageSelectScene and the ending through
			// ChangeStageSelectSceneNow; stage select and other keys fall through to super.
			if(scene == m_pStageScene) {
				m_pStageScene.BackStageSelectScene();
				return true;
			}
			if(scene == m_pEndingScene) {
				m_pStageScene.ChangeStageSelectSceneNow();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
