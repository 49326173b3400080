/*
 * Shows a paged stage picker with six thumbnails on each of 28 pages, a lock over each level
 * beyond the cleared level, previous/next buttons, a draggable scroll knob, a stage label, and an
 * option menu that slides in. The constructor and SetOptionMenuButton load every texture and build
 * the sprites on layer 0 (background, thumbnails), layer 1 (locks, buttons, knob, label) and layer
 * 2 (menu). Touch handlers share m_iButtonClicked and m_iMenuButtonClicked, so a release acts only
 * on the control that got the press, and m_bShowMenu blocks the main controls while the menu is
 * open. SetShowStageSelect refreshes one page on the engine update thread, and onSceneTouchEvent
 * turns thumbnail taps into a stage launch and knob drags into page changes.
 */
package com.sybetro.WhatsHappening;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class StageSelectScene extends MySceneBase implements Scene.IOnSceneTouchListener {

	/**
	 * Number of pages; with six levels per page, LEVEL_COUNT comes to 168.
	 */
	static final int STAGE_COUNT = 28;
	static final int ONE_STAGE_SHOW_COUNT = 6;
	static final int LEVEL_COUNT = STAGE_COUNT * ONE_STAGE_SHOW_COUNT;
	/**
	 * Highest level index that is unlocked; any level whose index is greater shows a lock and
	 * ignores taps, so at 0 only the first level can be played.
	 */
	int		m_iClearLevel;
	/**
	 * Current page (0 to STAGE_COUNT-1) and the level index last chosen from a thumbnail.
	 */
	int		m_iCurShowStageSelect, m_iCurLevel;
	
	/**
	 * Control that received the last ACTION_DOWN: 0 none, 1 previous, 2 next, 3 option, 4 scroll
	 * knob; SetAllButtonCurrentTileIndex puts it back to 0.
	 */
	private int		m_iButtonClicked;
	private boolean	m_bShowMenu;
	/**
	 * Menu button that received the last ACTION_DOWN: 1 speed, 2 sound, 3 init, 4 more apps, 5
	 * close, 0 none.
	 */
	private int		m_iMenuButtonClicked;

	private TextureRegion[]	mTR_Mini;
	private Sprite[]		mMiniSprite;
	private Texture			mMiniStageTexture;
	private Texture			mLockTexture;
	private TextureRegion	mTR_Lock;
	private Sprite[]		mLockSprite;
	
	private Texture 		m_pTexture_Button;
	private TiledTextureRegion mTR_PreButton, mTR_NextButton, mTR_OptionButton;
	private TiledSprite		m_pPreButton, m_pNextButton, m_pOptionButton;

	private Texture			m_pTexture_Scroll;
	private TextureRegion	mTR_Scroll;
	private Sprite			m_pScroll;
	/**
	 * Left and right x limits of the scroll knob; page 0 maps to 56 and the last page to 240.
	 */
	static final int		SCROLL_X_MIN = 56;
	static final int		SCROLL_X_MAX = 240;
	
	private Texture			mFontTexture;
	private StrokeFont		mFont;
	private ChangeableText	m_textStage;
	
	/**
	 * Hit boxes matching the thumbnail grid, checked by hand in onSceneTouchEvent instead of being
	 * registered as touch areas.
	 */
	private Rect[]			m_ClickShowMiniRect;
	
	/**
	 * Speed setting from 0 to 2; on the speed sprite, tile m_iSpeed*2 is its released image and
	 * the next tile its pressed one.
	 */
	int			m_iSpeed;
	boolean		m_bSound;
	private Texture			m_OptionMenuTexture;
	private TextureRegion	mTR_Optionbg;	
	private Sprite			m_pOptionbgSprite;
	private TiledTextureRegion mTR_Speed, mTR_Sound, 
								mTR_Init, mTR_MoreApps, mTR_Close;
	private Texture			m_pTexture_Menu;
	private TiledSprite		m_pSpeedSprite, m_pSoundSprite, m_pInitSprite, 
							m_pMoreAppsSprite, m_pCloseSprite;

	public StageSelectScene(int layerCount, 
			TextureRegion pTR_background,
			Engine pEngine) {
		super(layerCount);
		
		this.m_iClearLevel = 0;
		this.m_iCurShowStageSelect = 0;
		this.m_iCurLevel = 0;
		this.m_iButtonClicked = 0;
		this.m_bShowMenu = false;
		this.m_iMenuButtonClicked = 0;
		
		this.m_iSpeed = 0;
		this.m_bSound = true;
		
        setBackgroundEnabled(false);
		
		// initialize background sprite
		this.getLayer(0).addEntity(new Sprite(0, 0, pTR_background));
		
		// initialize mini image
		mTR_Mini = new TextureRegion[ONE_STAGE_SHOW_COUNT];
		mMiniSprite = new Sprite[ONE_STAGE_SHOW_COUNT];

		// One 512x128 texture holds all six thumbnails side by side at x = i*79, so the last one
		// starts at 395.
		mMiniStageTexture = new Texture(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);		
        for(int i=0; i<ONE_STAGE_SHOW_COUNT; i++)
        {
        	// Loads page 0, whose folder covers levels 1 to 6; file numbers are 1-based while
        	// level indices are 0-based.
        	mTR_Mini[i] = TextureRegionFactory.createFromAsset(mMiniStageTexture, 
    				GameActivity.s_pGameActivity, 
    				String.format("Resources/Image/%03d-%03d/%03dc.jpg", 
    						1, ONE_STAGE_SHOW_COUNT, 1+i), 
    						i * (64+15), 0);
        }
		pEngine.getTextureManager().loadTextures(mMiniStageTexture);
        for(int i=0 ; i<ONE_STAGE_SHOW_COUNT ; i++)
        {
        	// Three columns and two rows, 89 px apart across and 131 down; for example i=4 lands
        	// at x=30+89=119, y=90+131=221.
        	mMiniSprite[i] = new Sprite(30 +i%3 * (64+15+10), 
        			90 +i/3 * (120+11), 
        			mTR_Mini[i]);
        	this.getLayer(0).addEntity(mMiniSprite[i]);
        }
        
        // initialize lock image
		mLockTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTR_Lock = TextureRegionFactory.createFromAsset(mLockTexture, 
				GameActivity.s_pGameActivity, 
				"Resources/locked.png", 
				0, 0);
		pEngine.getTextureManager().loadTextures(mLockTexture);
		
        mLockSprite = new Sprite[ONE_STAGE_SHOW_COUNT];
        for(int i=0 ; i<ONE_STAGE_SHOW_COUNT ; i++)
        {
        	// Locks sit at the same spots on layer 1 so they draw over the thumbnails; all start
        	// visible, and only SetShowStageSelect hides any.
        	mLockSprite[i] = new Sprite(30 +i%3 * (64+15+10), 
        			90 +i/3 * (120+11), 
        			mTR_Lock);
        	this.getLayer(1).addEntity(mLockSprite[i]);
        }
		
        
		// initialize button
		m_pTexture_Button = new Texture(128, 128, 
				TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		// Each button image is 33 px tall: the normal image at y=0 and the pressed one at y=wh, in
		// columns 44 px (wh+11) wide.
		int wh = 33;
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Button, GameActivity.s_pGameActivity, "Resources/Button/1beforeN.png", 0, 0);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Button, GameActivity.s_pGameActivity, "Resources/Button/1beforeP.png", 0, wh);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Button, GameActivity.s_pGameActivity, "Resources/Button/1afterN.png", wh+11, 0);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Button, GameActivity.s_pGameActivity, "Resources/Button/1afterP.png", wh+11, wh);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Button, GameActivity.s_pGameActivity, "Resources/Button/optionUp.png", 2*wh+22, 0);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Button, GameActivity.s_pGameActivity, "Resources/Button/optionDown.png", 2*wh+22, wh);
				
		// One column and two rows, so tile 0 is the normal image and tile 1 the pressed one.
		mTR_PreButton = new TiledTextureRegion(m_pTexture_Button, 0, 0, wh+11, 2*wh, 1, 2);
		mTR_NextButton = new TiledTextureRegion(m_pTexture_Button, wh+11, 0, wh+11, 2*wh, 1, 2);
		mTR_OptionButton = new TiledTextureRegion(m_pTexture_Button, 2*wh+22, 0, 32, 64, 1, 2);
		
		pEngine.getTextureManager().loadTextures(m_pTexture_Button);
		
		m_pPreButton = new TiledSprite(7, 427, mTR_PreButton) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					
					// While the menu is open the press is swallowed and m_iButtonClicked stays 0,
					// so the matching release changes nothing but the tiles.
					if(m_bShowMenu) return true;
					
					m_iButtonClicked = 1;
					this.setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					
					// Acts only if the press also landed here; a drag that began elsewhere and
					// ends on this button just resets the tiles.
					if(m_iButtonClicked == 1) {
						// Stops at page 0, so no sound plays when the first page is already
						// showing.
						if(m_iCurShowStageSelect > 0) {
							SetShowStageSelect(m_iCurShowStageSelect - 1);
							GameActivity.s_pSound.Play(SoundData.SND_SELECT);
						}
					}
										
					SetAllButtonCurrentTileIndex();
				}
				
				return true;

			}
		};
		
		registerTouchArea(m_pPreButton);
		
		this.m_pNextButton = new TiledSprite(266, 427, mTR_NextButton) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					
					if(m_bShowMenu) return true;
					
					m_iButtonClicked = 2;
					this.setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					
					if(m_iButtonClicked == 2) {
						// Stops at the last page, index 27.
						if(m_iCurShowStageSelect < STAGE_COUNT-1) {
							SetShowStageSelect(m_iCurShowStageSelect + 1);
							GameActivity.s_pSound.Play(SoundData.SND_SELECT);
						}
					}
					
					SetAllButtonCurrentTileIndex();
				}
				
				return true;

			}
		};
		
		registerTouchArea(m_pNextButton);
		
		this.m_pOptionButton = new TiledSprite(273, 381, mTR_OptionButton) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					
					if(m_bShowMenu) return true;

					m_iButtonClicked = 3;
					this.setCurrentTileIndex(1);
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					
					if(m_iButtonClicked == 3) {
						// The flag is set before the slide starts so that a close animation still
						// running sees the menu reopened and leaves it visible.
						m_bShowMenu = true;
						SetAllMenuButtonCurrentTileIndex();
						SetVisibleMenuButtons(true);
						
						// The panel slides from x 480 to 40 and the buttons from 515 to 75,
						// keeping their 35 px offset, all over 0.3 s at fixed heights.
						m_pOptionbgSprite.addShapeModifier(new MoveModifier(0.3f, 480, 40, 80, 80));
						m_pSpeedSprite.addShapeModifier(new MoveModifier(0.3f, 515, 75, 105, 105));
						m_pSoundSprite.addShapeModifier(new MoveModifier(0.3f, 515, 75, 160, 160));
						m_pInitSprite.addShapeModifier(new MoveModifier(0.3f, 515, 75, 215, 215));
						m_pMoreAppsSprite.addShapeModifier(new MoveModifier(0.3f, 515, 75, 270, 270));
						m_pCloseSprite.addShapeModifier(new MoveModifier(0.3f, 515, 75, 325, 325));
						
						GameActivity.s_pSound.Play(SoundData.SND_SELECT);
					}
					
					SetAllButtonCurrentTileIndex();
				}
				
				return true;
			}
			
		};
		
		registerTouchArea(m_pOptionButton);

		//stage scroll
		m_pTexture_Scroll = new Texture(32, 32, 
				TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		mTR_Scroll = TextureRegionFactory.createFromAsset(
				this.m_pTexture_Scroll, GameActivity.s_pGameActivity, "Resources/Button/ScrollButton.png", 0, 0);
		pEngine.getTextureManager().loadTextures(m_pTexture_Scroll);
		
		m_pScroll = new Sprite(SCROLL_X_MIN, 428, mTR_Scroll) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					
					if(m_bShowMenu) return true;
					
					// A press only marks the knob as grabbed; the move itself is handled by
					// ACTION_MOVE in onSceneTouchEvent, which clamps and maps x to a page.
					m_iButtonClicked = 4;
				}
				else if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					SetAllButtonCurrentTileIndex();
				}
				
				return true;
			}
		};
		registerTouchArea(this.m_pScroll);		
		
		this.getLayer(1).addEntity(m_pPreButton);
		this.getLayer(1).addEntity(m_pNextButton);
		this.getLayer(1).addEntity(m_pOptionButton);
		this.getLayer(1).addEntity(m_pScroll);
		
		// initialize Text
		mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont = new StrokeFont(mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 
				32, true, Color.BLACK, 2, Color.WHITE, true);
		
		pEngine.getTextureManager().loadTexture(mFontTexture);
		pEngine.getFontManager().loadFont(mFont);
		
		// Room for up to 20 characters, more than the 9 of "Stage: 28".
		m_textStage = new ChangeableText(90,
				386, mFont, "", 20);
		
		this.getLayer(1).addEntity(m_textStage);
		
		//set Rect
		this.m_ClickShowMiniRect = new Rect[ONE_STAGE_SHOW_COUNT];
		for(int i=0 ; i<ONE_STAGE_SHOW_COUNT ; i++) {
			this.m_ClickShowMiniRect[i] = new Rect();
			this.m_ClickShowMiniRect[i].left = 30 +i%3 * (64+15+10);
			this.m_ClickShowMiniRect[i].right = this.m_ClickShowMiniRect[i].left +64+15;
			this.m_ClickShowMiniRect[i].top = 90 +i/3 * (120+11);
			this.m_ClickShowMiniRect[i].bottom = this.m_ClickShowMiniRect[i].top +119;			
		}
		
		SetOptionMenuButton(pEngine);
		
        // m_BlackRect comes from MySceneBase; it is put on the top layer above everything and
        // starts hidden.
        this.getTopLayer().addEntity(m_BlackRect);
        m_BlackRect.setVisible(false);
	}
	
	private void SetOptionMenuButton(Engine pEngine) {
		m_OptionMenuTexture = new Texture(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTR_Optionbg = TextureRegionFactory.createFromAsset(m_OptionMenuTexture, 
				GameActivity.s_pGameActivity, "Resources/OptionButton/optionbg.png", 0, 0);
		pEngine.getTextureManager().loadTextures(m_OptionMenuTexture);
		
		m_pOptionbgSprite = new Sprite(480, 80, mTR_Optionbg);
		this.getLayer(2).addEntity(m_pOptionbgSprite);
		
		//option menu
		m_pTexture_Menu = new Texture(1024, 256, 
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Menu images are 160 px wide and 34 px tall; each kind of button takes one row, or half
		// of one, in the 1024x256 texture.
		int	wh = 34;
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/slowUp.png", 0, 0);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/slowDown.png", 160, 0);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/normalUp.png", 320, 0);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/normalDown.png", 480, 0);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/fastUp.png", 640, 0);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/fastDown.png", 800, 0);
		// Row 0 holds six tiles in order slow, normal, fast, each with released then pressed,
		// which is why tile m_iSpeed*2 (+1) picks them.
		mTR_Speed = new TiledTextureRegion(m_pTexture_Menu, 0, 0, 960, wh, 6, 1);

		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/soundOnUp.png", 0, wh);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/soundOnDown.png", 160, wh);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/soundOffUp.png", 320, wh);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/soundOffDown.png", 480, wh);		
		// Sound tiles: 0 and 1 are on (released, pressed), 2 and 3 are off, matching the m_bSound
		// ? 0 : 2 choice in SetAllMenuButtonCurrentTileIndex.
		mTR_Sound = new TiledTextureRegion(m_pTexture_Menu, 0, wh, 640, wh, 4, 1);

		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/initUp.png", 640, wh);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/initDown.png", 800, wh);
		// The init, more-apps and close buttons each have two tiles, released then pressed,
		// sharing rows with the sound and more-apps images.
		mTR_Init = new TiledTextureRegion(m_pTexture_Menu, 640, wh, 320, wh, 2, 1);

		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/goUp.png", 0, 2*wh);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/goDown.png", 160, 2*wh);
		mTR_MoreApps = new TiledTextureRegion(m_pTexture_Menu, 0, 2*wh, 320, wh, 2, 1);

		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/okUp.png", 320, 2*wh);
		TextureRegionFactory.createFromAsset(
				this.m_pTexture_Menu, GameActivity.s_pGameActivity, "Resources/OptionButton/okDown.png", 480, 2*wh);
		mTR_Close = new TiledTextureRegion(m_pTexture_Menu, 320, 2*wh, 320, wh, 2, 1);
						
		pEngine.getTextureManager().loadTextures(m_pTexture_Menu);
		
		// Menu buttons start at x 515, the closed position that the open and close animations move
		// from and back to.
		m_pSpeedSprite = new TiledSprite(515, 105, mTR_Speed) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					m_iMenuButtonClicked = 1;
					this.setCurrentTileIndex(m_iSpeed*2+1);
				}
				else if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if(m_iMenuButtonClicked == 1) {
						// Each release steps 0→1→2→0, and SetAllMenuButtonCurrentTileIndex right
						// after shows the new speed's released tile.
						m_iSpeed++;
						m_iSpeed %= 3;
						GameActivity.s_pSound.Play(SoundData.SND_SELECT);
					}
					SetAllMenuButtonCurrentTileIndex();
				}
				
				return true;
			}
		};
		
		m_pSoundSprite = new TiledSprite(515, 160, mTR_Sound) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					m_iMenuButtonClicked = 2;
					this.setCurrentTileIndex(m_bSound ? 1 : 3);
				}
				else if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if(m_iMenuButtonClicked == 2) {
						// Flips the setting and passes the new state to the sound manager before
						// the click sound is played.
						m_bSound = !m_bSound;
						GameActivity.s_pSound.OnOff(m_bSound);
						GameActivity.s_pSound.Play(SoundData.SND_SELECT);
					}
					
					SetAllMenuButtonCurrentTileIndex();
				}
				
				return true;
			}
		};
		
		m_pInitSprite = new TiledSprite(515, 215, mTR_Init) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					m_iMenuButtonClicked = 3;
					this.setCurrentTileIndex(1);
				}
				else if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if(m_iMenuButtonClicked == 3) {
						// Asks for confirmation; Ok sets the cleared level, page and chosen level
						// back to 0 and redraws page 0, while Cancel only closes the dialog.
						LayoutInflater inflater = LayoutInflater.from(GameActivity.s_pGameActivity);
						View pView = inflater.inflate(R.layout.clear_popup, null);
						
						TextView text = pView.findViewById(R.id.text_clear);
						text.setText("Your game status will be lost.\n Are you sure?");
						
						AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.s_pGameActivity);
						builder.setTitle("What's Happening");
						builder.setView(pView);
						builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								m_iClearLevel = 0;
								m_iCurShowStageSelect = 0;
								m_iCurLevel = 0;
								// The dialog listener runs on the UI thread, and
								// SetShowStageSelect hands the redraw over to the engine update
								// thread.
								SetShowStageSelect(m_iCurShowStageSelect);
							}});
				        builder.setNegativeButton("Cancel", null);
				        builder.create().show();

						GameActivity.s_pSound.Play(SoundData.SND_SELECT);
					}
					
					SetAllMenuButtonCurrentTileIndex();
				}
				
				return true;
			}
		};

		m_pMoreAppsSprite = new TiledSprite(515, 270, mTR_MoreApps) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					m_iMenuButtonClicked = 4;
					this.setCurrentTileIndex(1);
				}
				else if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if(m_iMenuButtonClicked == 4) {
						// Opens a store page through an ACTION_VIEW intent, leaving this activity.
						GameActivity.s_pGameActivity.startActivity(
								new Intent(Intent.ACTION_VIEW, 
										Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
						GameActivity.s_pSound.Play(SoundData.SND_SELECT);		
					}
					
					SetAllMenuButtonCurrentTileIndex();
				}
				
				return true;
			}			
		};

		m_pCloseSprite = new TiledSprite(515, 325, mTR_Close) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					m_iMenuButtonClicked = 5;
					this.setCurrentTileIndex(1);
				}
				else if(pAreaTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if(m_iMenuButtonClicked == 5) {
						// Clearing the flag at once lets the main controls respond while the menu
						// is still sliding out.
						m_bShowMenu = false;
						
						// The sequence's listener hides the menu only after the background has
						// finished sliding back to x = 480, and not if it was reopened meanwhile.
						m_pOptionbgSprite.addShapeModifier(new SequenceShapeModifier(
								new IShapeModifier.IShapeModifierListener(){
									@Override
									public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
										// If the option button reopened the menu during the 0.3 s
										// slide, the flag is true again and the menu stays
										// visible.
										if(m_bShowMenu == false)
											SetVisibleMenuButtons(false);
									}
								}, new MoveModifier(0.3f, 40, 480, 80, 80)));
						
						m_pSpeedSprite.addShapeModifier(new MoveModifier(0.3f, 75, 515, 105, 105));
						m_pSoundSprite.addShapeModifier(new MoveModifier(0.3f, 75, 515, 160, 160));
						m_pInitSprite.addShapeModifier(new MoveModifier(0.3f, 75, 515, 215, 215));
						m_pMoreAppsSprite.addShapeModifier(new MoveModifier(0.3f, 75, 515, 270, 270));
						m_pCloseSprite.addShapeModifier(new MoveModifier(0.3f, 75, 515, 325, 325));
						
						GameActivity.s_pSound.Play(SoundData.SND_SELECT);
					}
					
					SetAllMenuButtonCurrentTileIndex();
				}
				
				return true;
			}
		};
		
		// The menu starts hidden at its closed position until the option button opens it.
		SetVisibleMenuButtons(false);
		
		registerTouchArea(m_pSpeedSprite);
		registerTouchArea(m_pSoundSprite);
		registerTouchArea(m_pInitSprite);
		registerTouchArea(m_pMoreAppsSprite);
		registerTouchArea(m_pCloseSprite);
		
		this.getLayer(2).addEntity(m_pSpeedSprite);
		this.getLayer(2).addEntity(m_pSoundSprite);
		this.getLayer(2).addEntity(m_pInitSprite);
		this.getLayer(2).addEntity(m_pMoreAppsSprite);
		this.getLayer(2).addEntity(m_pCloseSprite);
	}
	
	private void SetVisibleMenuButtons(boolean visible) {
		m_pOptionbgSprite.setVisible(visible);
		m_pSpeedSprite.setVisible(visible);
		m_pSoundSprite.setVisible(visible);
		m_pInitSprite.setVisible(visible);
		m_pMoreAppsSprite.setVisible(visible);
		m_pCloseSprite.setVisible(visible);
	}
	
	/**
	 * The work runs later on the engine update thread, so m_iCurShowStageSelect has not changed
	 * yet when this method returns; callers include touch handlers and the dialog listener.
	 */
	public void SetShowStageSelect(final int iShowStage) {
		GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				m_iCurShowStageSelect = iShowStage;
				// All old sources are cleared so a locked slot shows no image from the previous
				// page; only unlocked slots are reloaded.
				mMiniStageTexture.clearTextureSources();
				
				int stageFirst = m_iCurShowStageSelect * ONE_STAGE_SHOW_COUNT;
				for(int i=0 ; i<ONE_STAGE_SHOW_COUNT ; i++)
				{
					// Example: with m_iClearLevel 14 on page 2, stageFirst is 12, so slots 0–2
					// (levels 12–14) load images from folder "013-018" and slots 3–5 show locks.
					if(stageFirst +i > m_iClearLevel)
					{
						mLockSprite[i].setVisible(true);
					}
					else
					{
						mLockSprite[i].setVisible(false);
						TextureRegionFactory.createFromAsset(mMiniStageTexture,
								GameActivity.s_pGameActivity, 
								String.format("Resources/Image/%03d-%03d/%03dc.jpg", 
										stageFirst +1, stageFirst +ONE_STAGE_SHOW_COUNT, 
										stageFirst +1+i), 
										i * (64+15), 0);
					}
				}
				
				UpdateScroll();
				m_textStage.setText("Stage: " + (m_iCurShowStageSelect+1));
			}
		});
	}
	
	public void UpdateScroll() {
		// Maps the page onto the knob's track with integer division; page 13 gives 56 + 2392/27 =
		// 56 + 88 = 144, and page 27 gives 240.
		int xPosition = SCROLL_X_MIN + (m_iCurShowStageSelect * (SCROLL_X_MAX-SCROLL_X_MIN)) / (STAGE_COUNT-1);
		this.m_pScroll.setPosition(xPosition, 428);
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
		// The scene touch listener is only attached once the entering transition has finished, so
		// thumbnail taps and drags are ignored until then.
		setOnSceneTouchListener(this);
		
		GameActivity.s_pAdManager.Show();
	}
	
	/**
	 * Puts every button back to its released tile and clears the pending press, so any later
	 * release does nothing until a new press.
	 */
	public void SetAllButtonCurrentTileIndex() {
		this.m_pPreButton.setCurrentTileIndex(0);
		this.m_pNextButton.setCurrentTileIndex(0);
		this.m_pOptionButton.setCurrentTileIndex(0);
		
		m_iButtonClicked = 0;
	}
	
	public void SetAllMenuButtonCurrentTileIndex() {
		// The speed and sound buttons show the released tile for their current setting rather than
		// a fixed tile 0.
		this.m_pSpeedSprite.setCurrentTileIndex(m_iSpeed*2);
		this.m_pSoundSprite.setCurrentTileIndex(m_bSound ? 0 : 2);
		this.m_pInitSprite.setCurrentTileIndex(0);
		this.m_pMoreAppsSprite.setCurrentTileIndex(0);
		this.m_pCloseSprite.setCurrentTileIndex(0);
		
		m_iMenuButtonClicked = 0;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// While the menu is open, a release anywhere only resets the menu buttons, and taps on
		// thumbnails and knob drags are ignored.
		if(m_bShowMenu == false)
		{
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				
				// A press already claimed by a button or the knob (m_iButtonClicked nonzero) is
				// not treated as a thumbnail tap.
				if(m_iButtonClicked != 0) return false;
				
				for(int i=0 ; i<ONE_STAGE_SHOW_COUNT ; i++)
				{
					if(m_ClickShowMiniRect[i].contains((int) pSceneTouchEvent.getX(), (int) pSceneTouchEvent.getY()))
					{
						// Level index is page*6 + slot; for example page 1, slot 3 gives level 9.
						int level = m_iCurShowStageSelect*ONE_STAGE_SHOW_COUNT +i;
						// Tapping a locked slot does nothing and returns false.
						if(level > m_iClearLevel) return false;
						m_iCurLevel = level;
						GameActivity.s_pGameActivity.ChangeStageScene(m_iCurLevel);
						GameActivity.s_pSound.Play(SoundData.SND_TRY);
						
						GameActivity.s_pAdManager.Hide();
						
						return true;
					}
				}
			}
			else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				// A release anywhere resets the buttons, which also covers a drag that started on
				// a button and ended off it.
				SetAllButtonCurrentTileIndex();
			}
			else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE)
			{
				if(m_iButtonClicked == 4) { //Scroll Button
					int locatedX = (int)pSceneTouchEvent.getX();
					if(locatedX < SCROLL_X_MIN)
						locatedX = SCROLL_X_MIN;
					else if(locatedX > SCROLL_X_MAX)
						locatedX = SCROLL_X_MAX;
					
					// Reverse of UpdateScroll with integer division: x 144 gives 88*27/184 = 12,
					// and x 240 gives the last page, 27.
					int curShowStageSelect = (locatedX - SCROLL_X_MIN) * (STAGE_COUNT-1) / (SCROLL_X_MAX-SCROLL_X_MIN);
					
					// The page is only reloaded when it actually changes, not on every move event.
					if(curShowStageSelect != m_iCurShowStageSelect)
						SetShowStageSelect(curShowStageSelect);
				}
			}
		}
		else {
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
				SetAllMenuButtonCurrentTileIndex();
			}
		}

		// Releases, moves and taps outside the thumbnails report the event as not handled.
		return false;
	}
}
