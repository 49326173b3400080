/*
 * Runs one round of a tap-the-spot game: an overlay image fades out while a time bar shrinks, and
 * the player must press within BOX_SIZE pixels of a per-level point. The constructor builds every
 * texture and sprite once; SetLevel swaps in the two images for a level and counts repeat
 * attempts, and InitData resets round state and registers the per-frame Tick handler plus a
 * one-shot timer that starts the fade. onSceneTouchEvent judges the first press and sets
 * m_iDrawType to 1 or 2, after which Tick plays the circle or X animation, updates the shared
 * StageSelectScene progress fields and, after a delay run on the background sprite, moves to the
 * next level, the ending or stage select. Every exit path here goes through ShowEndingScene or
 * ShowStageSelectScene, both of which call ReleaseData.
 */
package com.sybetro.WhatsHappening;

import android.graphics.Point;
import android.opengl.GLES11;

import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Installed as its own scene touch listener in onEnterTransitionDidFinish; presses on the hint
 * icon are handled by that sprite's own onAreaTouched.
 */
public class StageScene extends MySceneBase implements Scene.IOnSceneTouchListener {
	// ===========================================================
	// Constants
	// ===========================================================
    final static int   BOX_SIZE = 30;
    
	// ===========================================================
	// Fields
	// ===========================================================
    float m_fSpeedTime = 12;
    /**
     * Seconds before the overlay starts fading; the fade also ends this long before the round
     * ends, since its length is m_fSpeedTime minus twice this value.
     */
    float m_fDelayTime = 1;
	/**
	 * Also sets the tile rows of mTR_Good and the random range of the tile shown on a correct
	 * press, so it has to match the number of goodN.png images and the 768-pixel region height at
	 * 128 pixels each.
	 */
	final int GOOD_NUM = 6; // number of "good" images
	/**
	 * Tick handler registered by InitData; kept so ReleaseData can unregister the same instance.
	 */
	private IUpdateHandler m_pUpdateHandler;
    /**
     * Frame counter for the circle or X animation, advanced by Tick once a press has been judged.
     */
    private int            m_iCurIndex = 0;
    private int            m_iDrawType = 0;    // 0 if play, 1 if success, 2 if fail 
    /**
     * Seconds built up toward the next animation frame; reset to zero at each frame step.
     */
    private float          m_fDrawTime = 0;
	
	private Engine        mEngine;
    /**
     * Zero-based index of the level whose images are loaded; -1 until the first SetLevel, which
     * makes GetCorrectPoint fall through to its default point.
     */
    private    int         m_iNowLevel = -1;
    /**
     * Consecutive attempts at m_iNowLevel; the hint icon appears once this passes 3, that is from
     * the fourth attempt at the same level.
     */
    private    int         m_iChallengeCount = 1;
    
    /**
     * Seconds elapsed in the current round, driving the time bar width.
     */
    private    float       m_fBarTime = 0;
    /**
     * Gate for Tick: false before the first InitData and after any round ends, so later frames do
     * nothing until the next InitData.
     */
    private    boolean     m_bPlay = false;
    
	// =========================
    private Texture       mBackgroundTexture;
    /**
     * Image drawn on layer 0 from texture x 0; SetLevel reloads the level's 'a' image into this
     * area.
     */
    private TextureRegion mTR_Back;
    /**
     * Overlay drawn on layer 1 from texture x 320; it fades from opaque to transparent during a
     * round, uncovering the layer-0 image.
     */
    private TextureRegion mTR_Alpha;
    private Sprite        m_BackSprite;
    private Sprite        m_AlphaSprite;
    
    // =========================
    private Texture       mHintTexture;
    private TextureRegion mTR_Hint;        
    private Texture       mHintAreaTexture;
    private TextureRegion mTR_HintArea;        
    /**
     * Hint icon, shown only from the fourth attempt; touching it reveals m_pHintAreaSprite.
     */
    private Sprite        m_pHintSprite;
    /**
     * Half-transparent hint area, hidden at each InitData and placed by the icon's touch handler.
     */
    private Sprite        m_pHintAreaSprite;    
    
    // =========================
    private Texture       mTimeBarTexture;
    private TextureRegion mTR_LeftBar;
    private TextureRegion mTR_CenterBar;
    private TextureRegion mTR_RightBar;
    private Sprite        m_pLeftBarSprite;
    private Sprite        m_pCenterBarSprite;
    private Sprite        m_pRightBarSprite;
    
    // =========================
    private TiledSprite   m_pOXSprite;
    private Texture       mOXTexture;
    private TiledTextureRegion mTR_O;
    private TiledTextureRegion mTR_X;
    private TiledSprite        m_pOSprite;
    private TiledSprite        m_pXSprite;
    
    // =========================
    private Texture            mGoodTexture;
    private TiledTextureRegion mTR_Good;
    private TiledSprite        m_pGoodSprite;
    
	// =========================
    
    // ===========================================================
	// Constructors
	// ===========================================================
    
	public StageScene(int layerCount, Engine pEngine) {
		super(layerCount);
		
		super.setBackgroundEnabled(false);

		mEngine = pEngine;
		
		final int textureSize = 512;
		
		// =========================
		mBackgroundTexture = new Texture(textureSize*2, textureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// Level 1's images come from the first group's folder, "001-006/001a.jpg".
		// SetLevel replaces these images for each level.
		mTR_Back = TextureRegionFactory.createFromAsset(this.mBackgroundTexture, GameActivity.s_pGameActivity, String.format("Resources/Image/%03d-%03d/%03da.jpg", 1, StageSelectScene.ONE_STAGE_SHOW_COUNT, 1), 0, 0);
		// The overlay image sits 320 pixels right of the back image in the shared texture;
		// SetLevel reuses both offsets.
		mTR_Alpha = TextureRegionFactory.createFromAsset(this.mBackgroundTexture, GameActivity.s_pGameActivity, String.format("Resources/Image/%03d-%03d/%03db.jpg", 1, StageSelectScene.ONE_STAGE_SHOW_COUNT, 1), 320, 0);
		mEngine.getTextureManager().loadTexture(mBackgroundTexture);
		
		m_BackSprite = new Sprite(0, 0, mTR_Back);
		m_AlphaSprite = new Sprite(0, 0, mTR_Alpha);
		
		m_BackSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		m_AlphaSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		
		// Layer 0 holds the image to search; layer 1 draws the overlay above it.
		this.getLayer(0).addEntity(m_BackSprite);
		this.getLayer(1).addEntity(m_AlphaSprite);
		
		// =========================
		mHintTexture = new Texture(64, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTR_Hint = TextureRegionFactory.createFromAsset(this.mHintTexture, GameActivity.s_pGameActivity, "Resources/Hint/HintIcon.png", 0, 0);              
		
		mHintAreaTexture = new Texture(1024/2, 2048/2, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTR_HintArea = TextureRegionFactory.createFromAsset(this.mHintAreaTexture, GameActivity.s_pGameActivity, "Resources/hint.png", 0, 0);              
		
		mEngine.getTextureManager().loadTextures(mHintTexture, mHintAreaTexture);
		

		// Touching the icon reveals the hint area once per round, near but not exactly on the
		// correct point.
		m_pHintSprite = new Sprite(254, 2, mTR_Hint)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				// Acts only while the icon is shown and the area is still hidden, so repeat
				// touches in a round don't move it.
				if(m_pHintSprite.isVisible() && m_pHintAreaSprite.isVisible()==false) {
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					    Point pPos = GetCorrectPoint();
					    Random rnd = new Random();
					    // Random offset of -60..60 in x and -100..100 in y around the correct
					    // point, so the area doesn't centre on the answer.
					    int createX = rnd.nextInt(121) - 60 + pPos.x;
					    int createY = rnd.nextInt(201) - 100 + pPos.y;
				        
					    // Clamp to x 80..240 and y 120..360. Example: point (220,354) with offset
					    // (+30,-20) gives (250,334), clamped to (240,334), so the sprite goes to
					    // (0,-26).
					    createX = createX < 80 ? 80 : createX;
					    createX = createX > 240 ? 240 : createX;
					    createY = createY < 120 ? 120 : createY;
					    createY = createY > 360 ? 360 : createY;
				        
				        m_pHintAreaSprite.setVisible(true);
				        m_pHintAreaSprite.setPosition(createX - 240, createY - 360);
					}
				}
				// Returns true for every action, so touches on the icon count as handled even when
				// nothing changes.
				return true;
			}
		};
		
		registerTouchArea(m_pHintSprite);
		m_pHintSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

		m_pHintAreaSprite = new Sprite(0, 0, mTR_HintArea);
		m_pHintAreaSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		// Half-transparent so the picture below stays visible through it.
		m_pHintAreaSprite.setAlpha(0.5f);
		
		// Added before the icon so the icon draws above the area.
		this.getTopLayer().addEntity(m_pHintAreaSprite);
		this.getTopLayer().addEntity(m_pHintSprite);

		// =========================
		mTimeBarTexture = new Texture(64/4, 64/4, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTR_LeftBar = TextureRegionFactory.createFromAsset(this.mTimeBarTexture, GameActivity.s_pGameActivity, "Resources/lefttimebar.png", 0, 0);
		mTR_CenterBar = TextureRegionFactory.createFromAsset(this.mTimeBarTexture, GameActivity.s_pGameActivity, "Resources/centertimebar.png", 4, 0);
		mTR_RightBar = TextureRegionFactory.createFromAsset(this.mTimeBarTexture, GameActivity.s_pGameActivity, "Resources/righttimebar.png", 5, 0);
		mEngine.getTextureManager().loadTexture(mTimeBarTexture);
		
		m_pLeftBarSprite = new Sprite(20, 10, mTR_LeftBar);
		// The centre strip starts at x 24 and is stretched to 220 wide, so the right cap starts at
		// 244; Tick keeps this relation as the strip shrinks.
		m_pCenterBarSprite = new Sprite(24, 10, mTR_CenterBar);
		m_pRightBarSprite = new Sprite(244, 10, mTR_RightBar);

		m_pCenterBarSprite.setSize(220, 64/4);
		
		m_pLeftBarSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		m_pCenterBarSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		m_pRightBarSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		
		this.getTopLayer().addEntity(m_pLeftBarSprite);
		this.getTopLayer().addEntity(m_pCenterBarSprite);
		this.getTopLayer().addEntity(m_pRightBarSprite);
		
		// =========================
		mOXTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    
		// Nine 70-pixel animation frames per mark: circles on the row at y 0, X marks on the row
		// at y 70, filling 630 of the 1024 pixels.
		for(int iEntry = 0; iEntry < 9; iEntry++) {
			TextureRegionFactory.createFromAsset(this.mOXTexture, GameActivity.s_pGameActivity, String.format("Resources/OX/circle%d.png", iEntry + 1), 70*iEntry, 0);
			TextureRegionFactory.createFromAsset(this.mOXTexture, GameActivity.s_pGameActivity, String.format("Resources/OX/x%d.png", iEntry + 1), 70*iEntry, 70);
		}
		
		// Each region is split into 9 tiles in one row, matching the frames loaded above.
		mTR_O = new TiledTextureRegion(this.mOXTexture, 0, 0, 70*9, 70, 9, 1);
		mTR_X = new TiledTextureRegion(this.mOXTexture, 0, 70, 70*9, 70, 9, 1);
		mEngine.getTextureManager().loadTexture(mOXTexture);
		
		// Both marks are hidden by InitData; onSceneTouchEvent positions and shows one of them.
		m_pOSprite = new TiledSprite(100, 100, mTR_O);
		m_pXSprite = new TiledSprite(100, 100, mTR_X);
		
		this.getTopLayer().addEntity(m_pOSprite);
		this.getTopLayer().addEntity(m_pXSprite);
		
	    // ==============================-	
		
		mGoodTexture = new Texture(256, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		for(int iEntry = 0; iEntry < GOOD_NUM; iEntry++) {
			// Each image gets its own 128-pixel band, stacked downward.
			TextureRegionFactory.createFromAsset(this.mGoodTexture, GameActivity.s_pGameActivity, String.format("Resources/Good/good%d.png", iEntry + 1), 0, 128 * iEntry);
	     }
		// One column of GOOD_NUM rows over 768 pixels, which gives 128 pixels per tile when
		// GOOD_NUM is 6.
		mTR_Good = new TiledTextureRegion(this.mGoodTexture, 0, 0, 256, 768, 1, GOOD_NUM);
		mEngine.getTextureManager().loadTexture(mGoodTexture);
		
		m_pGoodSprite = new TiledSprite(30, 180, mTR_Good);
		m_pGoodSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

		this.getTopLayer().addEntity(m_pGoodSprite);
	}


	@Override
	public void onEnterTransitionDidFinish() {
	    // Touch handling is installed only after the entering transition finishes, and each entry
	    // starts a fresh round with whatever level SetLevel last loaded.
	    this.setOnSceneTouchListener(this);
	    
	    InitData();
	} 

	// =========================
	public void InitData() {
		m_bPlay = true;
		
	    // The icon starts at 1.5x so the scale modifier below can shrink it to normal size.
	    m_pHintSprite.setScale(1.5f);
	    m_pHintSprite.setVisible(false);
	    m_pHintAreaSprite.setVisible(false);
	    
	    m_pOSprite.setVisible(false);
	    m_pXSprite.setVisible(false);
	    
	    m_pGoodSprite.setVisible(false);
	    
	    m_fBarTime = 0;
	    m_fDrawTime = 0;
	    m_iDrawType = 0;
	    
	    m_iCurIndex = 0;
	    
	    // Speed choices 0, 1 and 2 map to round length and fade delay; any other value keeps the
	    // previous pair. Fade length is round length minus twice the delay: 10 s, 7 s and 5 s.
	    switch(GameActivity.s_pStageSelectScene.m_iSpeed)
	    {
	    case 0:
	    	{
	    		m_fSpeedTime = 12;
	    		m_fDelayTime = 1;
	    	}
	    	break;
	    case 1:
    		{
    			m_fSpeedTime = 10;
    			m_fDelayTime = 1.5f;
    		}
	    	break;
	    case 2:
    		{
    			m_fSpeedTime = 9;
    			m_fDelayTime = 2;
    		}
	    	break;
	    }
	    // done chanage speed
	    
	    m_pOSprite.setCurrentTileIndex(m_iCurIndex);
	    m_pXSprite.setCurrentTileIndex(m_iCurIndex);
	    
	    // =========================
	    if(m_iChallengeCount>3) {
	    	m_pHintSprite.setVisible(true);
	    	
	    	m_pHintSprite.addShapeModifier(new ScaleModifier(0.5f, 1.5f, 1.0f));
	    }

	    // =========================
		m_AlphaSprite.setAlpha(1);
		m_AlphaSprite.clearShapeModifiers();
		// InitData registers a new Tick handler on every call, and ReleaseData removes it.
		// ReleaseData must run before the next InitData, or two handlers tick and the bar and
		// animations run twice as fast.
		m_pUpdateHandler = new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				Tick(pSecondsElapsed);
			}
			@Override
			public void reset() {
			}
		};
		this.registerUpdateHandler(m_pUpdateHandler);
		
		// One-shot timer: after m_fDelayTime seconds it starts the overlay fade, then unregisters
		// itself. With speed 0 the fade runs from 1 s to 11 s, ending 1 s before the 12 s bar runs
		// out.
		this.registerUpdateHandler(new TimerHandler(m_fDelayTime, new ITimerCallback() {
	    	@Override
	    	public void onTimePassed(final TimerHandler pTimerHandler) {
	    		// Skips the fade when the player already pressed during the delay.
	    		if(m_iDrawType==0) 
	    			m_AlphaSprite.addShapeModifier(new AlphaModifier(m_fSpeedTime - m_fDelayTime*2, 1.0f, 0.0f));
	    		
	    		unregisterUpdateHandler(pTimerHandler);
			}
		}));
	}
	/**
	 * Per-frame driver: while m_iDrawType is 0 it shrinks the time bar and ends the round on
	 * timeout; once a press has been judged it steps the mark animation and then acts on the
	 * outcome.
	 */
	public void Tick(float pSecondsElapsed) {
		if(!m_bPlay) 
			return;
		
		// After a press the bar stops changing, since only this branch runs.
		if(m_iDrawType>0){
			// =========================
			m_fDrawTime += pSecondsElapsed;
			// A frame advances once more than 0.05 s has built up; the remainder is dropped, so
			// ten steps take at least 0.5 s.
			if(m_fDrawTime>0.05f) {
				m_fDrawTime = 0;
				m_iCurIndex++;
				
				// The counter passes 9 on the tenth step; the outcome is then handled once,
				// because m_bPlay turning false stops further Ticks.
				if(m_iCurIndex>9) {
					// end
					m_bPlay = false;
						
					// On success the furthest cleared level advances only when the level just
					// played equals it, so replaying an earlier level unlocks nothing; the current
					// level then moves on by one.
					if(m_iDrawType==1) {
						// clear level ; next level
		
						if(GameActivity.s_pStageSelectScene.m_iCurLevel==GameActivity.s_pStageSelectScene.m_iClearLevel) 
							GameActivity.s_pStageSelectScene.m_iClearLevel++;
						
						GameActivity.s_pStageSelectScene.m_iCurLevel++;
						
						// Past the last level: both indices are held at the final level and the
						// ending shows after 2.5 s.
						if(StageSelectScene.LEVEL_COUNT<=GameActivity.s_pStageSelectScene.m_iCurLevel) {
							// ending
							GameActivity.s_pStageSelectScene.m_iCurLevel = StageSelectScene.LEVEL_COUNT-1;
							GameActivity.s_pStageSelectScene.m_iClearLevel = GameActivity.s_pStageSelectScene.m_iCurLevel;
		
							// A sequence holding only a DelayModifier serves as a timer; its
							// listener runs when the delay ends and the background sprite itself
							// is not changed.
							m_BackSprite.addShapeModifier(new SequenceShapeModifier(new  
								IShapeModifier.IShapeModifierListener(){
									@Override
									public void onModifierFinished(IModifier<IShape> pShapeModifier,
											IShape pShape) 
									{    
										ShowEndingScene();
									}
								} , new DelayModifier(2.5f)));
		
							return;
						} 
						else {
							// next level
							m_BackSprite.addShapeModifier(new SequenceShapeModifier(new  
								IShapeModifier.IShapeModifierListener(){
									@Override
									public void onModifierFinished(IModifier<IShape> pShapeModifier,
											IShape pShape) 
									{    
															// ReleaseData must come before InitData so that only
															// one Tick handler is registered. SetLevel must come
															// before InitData because it updates
															// m_iChallengeCount, which decides whether the hint
															// shows.
															ReleaseData();
		
															SetLevel(GameActivity.s_pStageSelectScene.m_iCurLevel);
															InitData();
									}
								} , new DelayModifier(2.5f)));
		
						}
					}
					else if(m_iDrawType==2) {
						// On a wrong press the stage-select page is set to the current level's
						// group (level index divided by ONE_STAGE_SHOW_COUNT), and the scene
						// switches after 1 s.
						GameActivity.s_pStageSelectScene.SetShowStageSelect(GameActivity.s_pStageSelectScene.m_iCurLevel/StageSelectScene.ONE_STAGE_SHOW_COUNT);
		
						m_BackSprite.addShapeModifier(new SequenceShapeModifier(new  
							IShapeModifier.IShapeModifierListener(){
								@Override
								public void onModifierFinished(IModifier<IShape> pShapeModifier,
										IShape pShape) 
								{    
				                                ShowStageSelectScene();
								}
		                } , new DelayModifier(1.0f)));
					}
				}
				else {
					// draw box
		
					m_pOXSprite.setCurrentTileIndex(m_iCurIndex);
				}
			}
		}
		else {
			// =========================
			m_fBarTime += pSecondsElapsed;
			// Bar width falls linearly from 220 to 0. Example: speed 12 at 3 s gives 220 -
			// 3*220/12 = 165, so the right cap moves to x 189.
			if(m_fBarTime<m_fSpeedTime) {
				// shrink the time bar as time passes
				float fBarWidth = 220 - m_fBarTime*220/m_fSpeedTime;
				m_pCenterBarSprite.setSize(fBarWidth, 64/4);
		    	m_pRightBarSprite.setPosition(fBarWidth + 24, 10);
			}
			else {
				// end
				m_bPlay = false;
				
				// Running out of time counts as failure: the round stops and stage select returns
				// to the current level's page after 0.2 s.
				GameActivity.s_pStageSelectScene.SetShowStageSelect(GameActivity.s_pStageSelectScene.m_iCurLevel/StageSelectScene.ONE_STAGE_SHOW_COUNT);
		
				m_BackSprite.addShapeModifier(new SequenceShapeModifier(new  
						IShapeModifier.IShapeModifierListener(){
					@Override
					public void onModifierFinished(IModifier<IShape> pShapeModifier,
							IShape pShape) 
					{    
	                                ShowStageSelectScene();
					}
		            } , new DelayModifier(0.2f)));
				
			}
		}
	}
	
	/**
	 * Removes the Tick handler registered by the last InitData and stops the hint icon's scale
	 * animation.
	 */
	public  void ReleaseData() {
		m_pHintSprite.clearShapeModifiers();
		this.unregisterUpdateHandler(m_pUpdateHandler);
	}

	/**
	 * Both scene changes release the round before switching.
	 */
	public void ShowEndingScene()
	{
		ReleaseData();
		GameActivity.s_pGameActivity.GotoEndingScene();
	}
	public void ShowStageSelectScene()
	{
		ReleaseData();
		GameActivity.s_pGameActivity.GotoStageSelectScene();
	}
	
	// =========================
	public void BackStageSelectScene() {
		m_iChallengeCount = 1;
		m_bPlay = false;
		
		GameActivity.s_pStageSelectScene.SetShowStageSelect(GameActivity.s_pStageSelectScene.m_iCurLevel/StageSelectScene.ONE_STAGE_SHOW_COUNT);
	
		m_BackSprite.addShapeModifier(new SequenceShapeModifier(new  
			IShapeModifier.IShapeModifierListener(){
				@Override
				public void onModifierFinished(IModifier<IShape> pShapeModifier,
						IShape pShape) 
				{    
                                        ShowStageSelectScene();
				}
              } , new DelayModifier(0.5f)));
	}
	/**
	 * Same as BackStageSelectScene but switches at once, without the delay.
	 */
	public void ChangeStageSelectSceneNow() {
		m_iChallengeCount = 1;
		m_bPlay = false;
		
		GameActivity.s_pStageSelectScene.SetShowStageSelect(GameActivity.s_pStageSelectScene.m_iCurLevel/StageSelectScene.ONE_STAGE_SHOW_COUNT);
		ShowStageSelectScene();
	}

    /**
     * Loads the images for zero-based level iLevel. Levels are grouped by ONE_STAGE_SHOW_COUNT
     * into folders named by the group's first and last one-based level; with a count of 6, level 7
     * falls in group 1, folder "007-012", files "008a.jpg" and "008b.jpg". New sources go to
     * offsets 0 and 320, so the existing regions and sprites show them without being recreated.
     */
    public void SetLevel(int iLevel) {
	    int iGroup = iLevel/StageSelectScene.ONE_STAGE_SHOW_COUNT;
	    int iGroupFirst = iGroup*StageSelectScene.ONE_STAGE_SHOW_COUNT;
	    
	    mBackgroundTexture.clearTextureSources();
	    TextureRegionFactory.createFromAsset(this.mBackgroundTexture, GameActivity.s_pGameActivity, 
	    		String.format("Resources/Image/%03d-%03d/%03da.jpg", iGroupFirst + 1, iGroupFirst + StageSelectScene.ONE_STAGE_SHOW_COUNT, iLevel + 1), 0, 0);
	    
	    TextureRegionFactory.createFromAsset(this.mBackgroundTexture, GameActivity.s_pGameActivity, 
	    		String.format("Resources/Image/%03d-%03d/%03db.jpg", iGroupFirst + 1, iGroupFirst + StageSelectScene.ONE_STAGE_SHOW_COUNT, iLevel + 1), 320, 0);
	    
	// =========================
	    
	    if(m_iNowLevel==iLevel)
	    	m_iChallengeCount++;
	    else
	    	m_iChallengeCount = 1;
	    
	    // Recorded after the comparison above, which raised m_iChallengeCount for a repeat of the
	    // same level and reset it to 1 for a different one.
	    m_iNowLevel = iLevel;
    }

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		Point   pDotPos;
		int     nX, nY;
		int     nMarginX, nMarginY;
		if(m_iDrawType>0)
			return true;
		
		pDotPos = GetCorrectPoint();
		
		nX = (int) pSceneTouchEvent.getX();
		nY = (int) pSceneTouchEvent.getY();
		
	    // Presses within 5 pixels of the camera edge are ignored but still reported as handled.
	    nMarginX = 5;
		nMarginY = 5;
		
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// Inside the margins the press first freezes the overlay fade where it is, whether it
			// turns out right or wrong.
			if(nX>=nMarginX && nX<=GameActivity.CAMERA_WIDTH-nMarginX && nY>=nMarginY && nY<=GameActivity.CAMERA_HEIGHT-nMarginY) {
				// draw cirle or X
				m_AlphaSprite.clearShapeModifiers();
				
				// Strict bounds: with point (220,354) a press at (245,330) hits, since 190<245<250
				// and 324<330<384, while a press at x 250 misses.
				if(nX>pDotPos.x-BOX_SIZE && nX<pDotPos.x+BOX_SIZE && nY>pDotPos.y-BOX_SIZE && nY<pDotPos.y+BOX_SIZE) {
					// circle
	
					m_iDrawType = 1;
					// The circle is centred on the correct point, not on the press.
					m_pOXSprite = m_pOSprite;
					
					m_pOXSprite.setPosition(pDotPos.x-70/2, pDotPos.y-70/2);
					m_pOXSprite.setVisible(true);
	
					// A random tile in 0..GOOD_NUM-1 grows from 0.3x to 1x over 0.2 s, holds 0.5
					// s, fades over 1.5 s, then hides: 2.2 s in all.
					m_pGoodSprite.setCurrentTileIndex(new Random().nextInt(GOOD_NUM));
					
					m_pGoodSprite.setScale(0.3f);
					m_pGoodSprite.setAlpha(0.9f);
					
					m_pGoodSprite.addShapeModifier(new SequenceShapeModifier(new  
							IShapeModifier.IShapeModifierListener(){
								@Override
								public void onModifierFinished(IModifier<IShape> pShapeModifier,
										IShape pShape) 
								{    
		                                                m_pGoodSprite.setVisible(false);
								}
					        } ,new ScaleModifier(0.2f, 0.3f, 1.0f), new DelayModifier(0.5f) ,new AlphaModifier(1.5f, 0.9f, 0.0f)));
					
					m_pGoodSprite.setVisible(true);
					
					GameActivity.s_pSound.Play(SoundData.SND_CORRECT);
				}
				else {
					// X
					m_iDrawType = 2;
					// The X is centred on where the player pressed.
					m_pOXSprite = m_pXSprite;
					
	    			m_pOXSprite.setPosition(nX-70/2, nY-70/2);
	    			m_pOXSprite.setVisible(true);
	    			
					GameActivity.s_pSound.Play(SoundData.SND_WRONG);
				}
			}
			
			return true;
		}
		// Actions other than a press are left unhandled here.
		return false;
		
	}
	
	/**
	 * Target point for m_iNowLevel, looked up by one-based level number 1..168; any other number,
	 * including 0 while m_iNowLevel is still -1, falls through to the default. The result is
	 * compared with scene touch positions in onSceneTouchEvent and also seeds the hint area's
	 * position.
	 */
	Point GetCorrectPoint() {
	    switch(m_iNowLevel+1) 
		{
	    case 168: {
			return new Point(86, 378);
		}
	    case 167: {
			return new Point(244, 362);
		}
	    case 166: {
			return new Point(288, 351);
		}
	    case 165: {
			return new Point(132, 426);
		}
	    case 164: {
			return new Point(54, 247);
		}
	    case 163: {
			return new Point(71, 198);
		}
	    case 162: {
			return new Point(215, 87);
		}
	    case 161: {
			return new Point(36, 305);
		}
	    case 160: {
			return new Point(124, 286);
		}
	    case 159: {
			return new Point(235, 461);
		}
	    case 158: {
			return new Point(291, 75);
		}
	    case 157: {
			return new Point(269, 246);
		}
	    case 156: {
			return new Point(39, 346);
		}
	    case 155: {
			return new Point(297, 382);
		}
	    case 154: {
			return new Point(60, 141);
		}
	    case 153: {
			return new Point(258, 327);
		}
	    case 152: {
			return new Point(304, 174);
		}
	    case 151: {
			return new Point(27, 251);
		}
	    case 150: {
			return new Point(233, 241);
		}
	    case 149: {
			return new Point(289, 325);
		}
	    case 148: {
			return new Point(209, 425);
		}
	    case 147: {
			return new Point(248, 84);
		}
	    case 146: {
			return new Point(86, 90);
		}
	    case 145: {
			return new Point(26, 157);
		}
	    case 144: {
			return new Point(217, 230);
		}
	    case 143: {
			return new Point(247, 214);
		}
	    case 142: {
			return new Point(123, 439);
		}
	    case 141: {
			return new Point(262, 450);
		}
	    case 140: {
			return new Point(248, 35);
		}
	    case 139: {
			return new Point(140, 308);
		}
	    case 138: {
			return new Point(41, 358);
		}
	    case 137: {
			return new Point(280, 307);
		}
	    case 136: {
			return new Point(229, 370);
		}
	    case 135: {
			return new Point(42, 142);
		}
	    case 134: {
			return new Point(70, 330);
		}
	    case 133: {
			return new Point(155, 150);
		}
	    case 132: {
			return new Point(205, 315);
		}
	    case 131: {
			return new Point(125, 423);
		}
	    case 130: {
			return new Point(253, 408);
		}
	    case 129: {
			return new Point(48, 330);
		}
	    case 128: {
			return new Point(115, 235);
		}
	    case 127: {
			return new Point(165, 110);
		}
	    case 126: {
			return new Point(250, 340);
		}
	    case 125: {
			return new Point(45, 310);
		}
	    case 124: {
			return new Point(200, 152);
		}
	    case 123: {
			return new Point(295, 55);
		}
	    case 122: {
			return new Point(240, 255);
		}
	    case 121: {
			return new Point(155, 320);
		}
	    case 120: {
			return new Point(40, 245);
		}
	    case 119: {
			return new Point(42, 395);
		}
	    case 118: {
			return new Point(238, 368);
		}
	    case 117: {
			return new Point(40, 412);
		}
	    case 116: {
			return new Point(250, 320);
		}
	    case 115: {
			return new Point(245, 275);
		}
	    case 114: {
			return new Point(50, 342);
		}
	    case 113: {
			return new Point(220, 330);
		}
	    case 112: {
			return new Point(305, 231);
		}
	    case 111: {
			return new Point(105, 255);
		}
	    case 110: {
			return new Point(190, 245);
		}
	    case 109: {
			return new Point(180, 312);
		}
	    case 108: {
			return new Point(34, 287);
		}
	    case 107: {
			return new Point(245, 142);
		}
	    case 106: {
			return new Point(205, 353);
		}
	    case 105: {
			return new Point(115, 408);
		}
	    case 104: {
			return new Point(267, 192);
		}
	    case 103: {
			return new Point(225, 420);
		}
	    case 102: {
			return new Point(154, 350);
		}
	    case 101: {
			return new Point(18, 281);
		}
	    case 100: {
			return new Point(65, 325);
		}
	    case 99: {
			return new Point(258, 127);
		}
	    case 98: {
			return new Point(267, 365);
		}
	    case 97: {
			return new Point(15, 410);
		}
	    case 96: {
			return new Point(48, 210);
		}
	    case 95: {
			return new Point(238, 373);
		}
	    case 94: {
			return new Point(15, 214);
		}
	    case 93: {
			return new Point(89, 302);
		}
	    case 92: {
			return new Point(275, 351);
		}
	    case 91: {
			return new Point(168, 102);
		}
	    case 90: {
			return new Point(207, 384);
		}
	    case 89: {
			return new Point(194, 131);
		}
	    case 88: {
			return new Point(268, 378);
		}
	    case 87: {
			return new Point(97, 93);
		}
	    case 86: {
			return new Point(128, 417);
		}
	    case 85: {
			return new Point(280, 423);
		}
	    case 84: {
			return new Point(177, 51);
		}
	    case 83: {
			return new Point(158, 20);
		}
	    case 82: {
			return new Point(95, 386);
		}
	    case 81: {
			return new Point(112, 365);
		}
	    case 80: {
			return new Point(295, 270);
		}
	    case 79: {
			return new Point(110, 324);
		}
	    case 78: {
			return new Point(185, 243);
		}
	    case 77: {
			return new Point(289, 281);
		}
	    case 76: {
			return new Point(181, 420);
		}
	    case 75: {
			return new Point(124, 54);
		}
	    case 74: {
			return new Point(42, 311);
		}
	    case 73: {
			return new Point(18, 241);
		}
	    case 72: {
			return new Point(215, 297);
		}
	    case 71: {
			return new Point(133, 209);
		}
	    case 70: {
			return new Point(291, 153);
		}
	    case 69: {
			return new Point(295, 249);
		}
	    case 68: {
			return new Point(160, 265);
		}
	    case 67: {
			return new Point(270, 293);
		}
	    case 66: {
			return new Point(266, 296);
		}
	    case 65: {
			return new Point(189, 111);
		}
	    case 64: {
			return new Point(20, 264);
		}
	    case 63: {
			return new Point(185, 296);
		}
	    case 62: {
			return new Point(218, 433);
		}
	    case 61: {
			return new Point(82, 275);
		}
	    case 60: {
			return new Point(162, 260);
		}
	    case 59: {
			return new Point(150, 38);
		}
	    case 58: {
			return new Point(33, 172);
		}
	    case 57: {
			return new Point(242, 404);
		}
	    case 56: {
			return new Point(286, 328);
		}
	    case 55: {
			return new Point(63, 345);
		}
	    case 54: {
			return new Point(28, 260);
		}
	    case 53: {
			return new Point(167, 168);
		}
	    case 52: {
			return new Point(72, 239);
		}
	    case 51: {
			return new Point(181, 271);
		}
	    case 50: {
			return new Point(196, 423);
		}
	    case 49: {
			return new Point(215, 266);
		}
	    case 48: {
			return new Point(105, 361);
		}
	    case 47: {
			return new Point(234, 406);
		}
	    case 46: {
			return new Point(253, 309);
		}
	    case 45: {
			return new Point(237, 345);
		}
	    case 44: {
			return new Point(53, 321);
		}
	    case 43: {
			return new Point(153, 188);
		}
	    case 42: {
			return new Point(159, 255);
		}
	    case 41: {
			return new Point(179, 305);
		}
	    case 40: {
			return new Point(250, 257);
		}
	    case 39: {
			return new Point(109, 408);
		}
	    case 38: {
			return new Point(49, 207);
		}
	    case 37: {
			return new Point(144, 202);
		}
	    case 36: {
			return new Point(198, 100);
		}
	    case 35: {
			return new Point(167, 358);
		}
	    case 34: {
			return new Point(170, 280);
		}
	    case 33: {
			return new Point(72, 152);
		}
	    case 32: {
			return new Point(38, 438);
		}
	    case 31: {
			return new Point(274, 287);
		}
	    case 30: {
			return new Point(179, 88);
		}
	    case 29: {
			return new Point(293, 321);
		}
	    case 28: {
			return new Point(158, 281);
		}
	    case 27: {
			return new Point(251, 400);
		}
	    case 26: {
			return new Point(117, 364);
		}
	    case 25: {
			return new Point(150, 226);
		}
	    case 24: {
			return new Point(178, 366);
		}
	    case 23: {
			return new Point(93, 226);
		}
	    case 22: {
			return new Point(278, 361);
		}
	    case 21: {
			return new Point(108, 143);
		}
	    case 20: {
			return new Point(269, 324);
		}
	    case 19: {
			return new Point(291, 259);
		}
	    case 18: {
			return new Point(110, 103);
		}
	    case 17: {
			return new Point(297, 260);
		}
	    case 16: {
			return new Point(268, 324);
		}
	    case 15: {
			return new Point(210, 302);
		}
	    case 14: {
			return new Point(217, 354);
		}
	    case 13: {
			return new Point(65, 115);
		}
	    case 12: {
			return new Point(62, 403);
		}
	    case 11: {
			return new Point(24, 200);
		}
	    case 10: {
			return new Point(187, 408);
		}
	    case 9: {
			return new Point(254, 386);
		}
	    case 8: {
			return new Point(65, 313);
		}
	    case 7: {
			return new Point(283, 328);
		}
	    case 6: {
			return new Point(286, 223);
		}
	    case 5: {
			return new Point(52, 319);
		}
	    case 4: {
			return new Point(217, 282);
		}
	    case 3: {
			return new Point(114, 428);
		}
	    case 2: {
			return new Point(40, 174);
		}
	    case 1: {
			return new Point(220, 354);
		}
	}

		// Default for level numbers without a case.
		return new Point(100, 100);
	}

}
