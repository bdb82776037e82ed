/*
 * Runs a touch-driven worm-punching game as a libGDX application that is also its own input
 * processor, driven by a single integer game_mode. Touches and the back key call switch_mode,
 * which stops the ticking sound, unpauses, rebuilds the buttons or cached texts for the new screen
 * and starts the worm basket in the matching state. Each frame, render plays the sounds flagged by
 * the basket, clears those flags, then draws the screen for the current mode. While in play, it
 * checks time, lives and progress to move to the game-over or next-level screen. Unlocked campaign
 * levels and the one-time startup help flag are kept in the "wormpuncher" preferences, and an
 * optional AndroidHandler receives score, text, menu and exit calls.
 */
package com.syvevia.wormpuncher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * Implements both the lifecycle callbacks and the input callbacks, so create must register this
 * object with Gdx.input before any touch can arrive.
 */
public class WormPuncher implements ApplicationListener, InputProcessor {
	private Texture background = null;
	/**
	 * Mipmapped sprite sheet holding the clock, lock, cross and progress-bar pieces; it is also
	 * handed to WormBasket.
	 */
	private Texture gset = null;
	/**
	 * Mipmapped sheet holding the title, start, arrow and fist images, the bubble art and the
	 * bitmap font glyphs.
	 */
	private Texture labels = null;
	private SpriteBatch batch = null;
	private BitmapFont font = null;

	TextureRegion lbl_title= null;
	TextureRegion lbl_start = null;
	TextureRegion lbl_arrow = null;
	TextureRegion reg_clock = null;
	TextureRegion reg_punch = null;
	TextureRegion reg_lock = null;	
	TextureRegion reg_x = null;
	TextureRegion reg_scoreloop = null;
	
	private Sound snd_crack;
	/**
	 * One of these punch sounds is chosen at random on each call to play_punch.
	 */
	private Sound[] snd_punch;
	private Sound[] snd_mpf;
	private Sound snd_over;
	private Sound snd_win;
	private Sound snd_tick;
	private Sound snd_whistl;
	
	/**
	 * Public switches read on every sound and vibration call; turning one off takes effect from
	 * the next call.
	 */
	public boolean use_sounds = true;
	public boolean use_forces = true;
	
	// interstitials	
	final float interstitial_interval = 150;	
	/**
	 * Counts down to zero in render; an interstitial is requested on entering MODE_OVER only once
	 * it has reached zero, and ResetInterstitialCounter starts it again from 150.
	 */
	float interstitial_counter = 0;
	
	// cached text
	BitmapFontCache cache_top = null;
	BitmapFontCache cache_bot = null;
	BitmapFontCache cache_bot_left = null;
	
	BitmapFontCache cache_title = null;
	BitmapFontCache cache_end = null;
	
	Bubble bubble = null;
	
	AndroidHandler ahandler = null;
	
	private WormBasket basket;
	ButtonBasket buttons = new ButtonBasket();
	
	/**
	 * Three heights computed in create from the world height; with a height of 724, t is 234 and
	 * the values are 134, 34 and -66.
	 */
	int[] pos_but_mid;
	
	/**
	 * Background angle in degrees; render advances it by 3 degrees per second and keeps it below
	 * 360.
	 */
	private float rot_background=0;
	/**
	 * Starts at -1 so the first draw_score call always lays out the title, because real scores are
	 * compared against it.
	 */
	private int old_score =-1;
	/**
	 * Tracks whether the looping clock sound is running, so it is started only once and can be
	 * stopped on any mode change.
	 */
	private boolean tick_playing = false;
	
	private OrthographicCamera cam = null;	
	/**
	 * Reused on every touch to convert screen pixels into world coordinates, so no Vector3 is
	 * allocated per touch.
	 */
	private Vector3 cam_vec = new Vector3();
	
	/**
	 * Phase in radians for the pulsing menu start label and the low-time clock; it grows by 10 per
	 * second.
	 */
	float sin_rotator = 0;
	
	/**
	 * Number of campaign levels: fourteen numbered buttons plus the final one on the level select
	 * screen.
	 */
	public final int MAX_LEVEL = 15;
	
	/**
	 * Highest unlocked level per campaign; create reloads both from preferences with a default of
	 * 1, and winning level n raises the value to n+1.
	 */
	int max_level_easy = 1;
	int max_level_hard = 0;
	
	/**
	 * Starts at -1, which matches no MODE_* constant, so the first switch_mode call always runs
	 * its setup.
	 */
	private int game_mode = -1;
	
	public WormPuncher(AndroidHandler ahandler) {
		this.ahandler = ahandler;
	}
	
	
	@Override
	public boolean keyDown(int keycode) {
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			switch(game_mode) {
			case MODE_MENU:
				do_exit();

				return true;
				
			case MODE_SELECT_PLAY:
				switch_mode(MODE_MENU);
				return true;
				
			case MODE_PLAY:
				if(paused)
					switch_mode(MODE_MENU);
				else
					pause();
				return true;
			
			// After a finished game, back returns to the selection screen that matches the score's
			// game type.
			case MODE_OVER:
			case MODE_NEXT:
				// Any other score mode falls through to return false.
				switch(basket.score.mode) {
				case WormBasket.MODE_CAMPAIGN_EASY:
					switch_mode(MODE_SELECT_LEVEL_EASY);
					return true;
				case WormBasket.MODE_CAMPAIGN_HARD:
					switch_mode(MODE_SELECT_LEVEL_HARD);
					return true;
				case WormBasket.MODE_SURVIVE_BUBBLE:
					switch_mode(MODE_SELECT_SURVIVE);
					return true;
				case WormBasket.MODE_SURVIVE:
					switch_mode(MODE_SELECT_SURVIVE);
					return true;
				case WormBasket.MODE_TRAIN:
					switch_mode(MODE_SELECT_TRAIN);
					return true;
				}
				
				break;
			
			case MODE_SELECT_CAMPAIGN:
			case MODE_SELECT_SURVIVE:
			case MODE_SELECT_TRAIN:
				switch_mode(MODE_SELECT_PLAY);
				return true;
			
			case MODE_HELP_CAMPAIGN:
				switch_mode(MODE_SELECT_CAMPAIGN);
				return true;
			
			case MODE_HELP_SURVIVE:
				switch_mode(MODE_SELECT_SURVIVE);
				return true;
				
			case MODE_HELP_TRAIN:
				switch_mode(MODE_SELECT_TRAIN);
				return true;
				
			case MODE_SELECT_LEVEL_HARD:
			case MODE_SELECT_LEVEL_EASY:
				switch_mode(MODE_SELECT_CAMPAIGN);
				return true;
			
			case MODE_HELP_STARTUP:
				switch_mode(MODE_MENU);
			}
		}
		
		return false;
	}

	/**
	 * Leaves the game through the handler when one is present, otherwise through libGDX.
	 */
	private void do_exit() {
		if(ahandler != null)
			ahandler.exitgame();
		else
			Gdx.app.exit();
	}
	

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	
	/**
	 * Clearing the flag also hides the handler's overlay text that pause showed.
	 */
	private void unpause() {
		if(paused) {
			paused = false;
			if(ahandler != null)
				ahandler.hide_text();
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		cam_vec.set(x, y, 0);
		// Without unprojecting, every hit test below would compare screen pixels, whose y grows
		// downward, against world coordinates.
		cam.unproject(cam_vec);
		int wx = (int)cam_vec.x;
		int wy = (int)cam_vec.y;
		
		switch(game_mode) {
		case MODE_MENU:
			// The start label is a 256 by 128 box centred on the world origin.
			if(Math.abs(wx) < 128 && Math.abs(wy) < 64) {
				play_punch();
				Gdx.input.vibrate(1);
				switch_mode(MODE_SELECT_PLAY);
				return true;
			} else if(wy < Glob.bottom+100) {
				if(wx < 0) {
					do_exit();
					return true;
				} else {
					if(ahandler != null) {
						ahandler.open_scores(-1);
						return true;
					}
				}
			}
			break;
			
		case MODE_OVER:
			if(wy < Glob.bottom+100) {
				play_punch();
				
				if(wx < 0) {
					keyDown(Keys.ESCAPE);
				} else {
					if(basket.score.is_campaign()) {
						basket.score.reset(basket.score.mode, basket.score.level);
					} else {
						basket.score.reset(basket.score.mode, basket.score.level);
					}
					switch_mode(MODE_PLAY);
				}
				return true;
			} else if(animate_over_counter >= 0.25f && wy > Glob.top-160 && wy < Glob.top-96) {
				switch_mode(MODE_SELECT_SURVIVE);
				if(ahandler != null)
					ahandler.open_scores(basket.score.mode);
				return true;
			}
			break;
			
		case MODE_NEXT:
			if(wy < Glob.bottom+100) {
				play_punch();
				
				if(wx < 0) {
					keyDown(Keys.ESCAPE);
				} else if(basket.score.level < MAX_LEVEL) {
					basket.score.reset(basket.score.mode, basket.score.level+1);
					switch_mode(MODE_PLAY);
				}
				return true;
			}
			break;
			
		case MODE_SELECT_PLAY:
			if(wy < Glob.bottom+100) {
				play_punch();
				switch_mode(MODE_MENU);
				return true;
			} else {
				// The indexes follow the order in which switch_mode added the buttons for this
				// screen.
				switch(buttons.get_pressed_index(wx, wy)) {
				case 0:
					play_punch();
					switch_mode(MODE_SELECT_CAMPAIGN);
					return true;
				case 1:
					play_punch();
					switch_mode(MODE_SELECT_SURVIVE);
					return true;
				case 2:
					play_punch();
					switch_mode(MODE_SELECT_TRAIN);
					return true;
				}
			}
			break;
			
		case MODE_SELECT_CAMPAIGN:
			if(wy < Glob.bottom+100) {
				play_punch();
				if(wx < 0) {
					switch_mode(MODE_SELECT_PLAY);
				}
			} else {
				switch(buttons.get_pressed_index(wx, wy)) {
				case 0:
					switch_mode(MODE_SELECT_LEVEL_EASY);
					break;
				case 1:
					switch_mode(MODE_SELECT_LEVEL_HARD);
					break;
				case 2:
					switch_mode(MODE_HELP_CAMPAIGN);
					break;
				}
			}
			break;
			
		case MODE_SELECT_SURVIVE:
			if(wy < Glob.bottom+100) {
				play_punch();
				if(wx < 0) {
					switch_mode(MODE_SELECT_PLAY);
				}				
			} else {
				switch(buttons.get_pressed_index(wx, wy)) {
				case 0:
					// Survival always starts at level 1.
					basket.score.reset(WormBasket.MODE_SURVIVE, 1);
					switch_mode(MODE_PLAY);
					break;
				case 1:
					basket.score.reset(WormBasket.MODE_SURVIVE_BUBBLE, 1);
					switch_mode(MODE_PLAY);
					break;
				case 2:
					switch_mode(MODE_HELP_SURVIVE);
					break;
				}
			}
			break;
			
		case MODE_SELECT_LEVEL_EASY:
		case MODE_SELECT_LEVEL_HARD:
			if(wy < Glob.bottom+100) {
				play_punch();
				if(wx < 0) {
					switch_mode(MODE_SELECT_CAMPAIGN);
				} else {
					if(ahandler != null) {
						if(game_mode == MODE_SELECT_LEVEL_EASY)
							ahandler.open_scores(WormBasket.MODE_CAMPAIGN_EASY);
						else if(game_mode == MODE_SELECT_LEVEL_HARD)
							ahandler.open_scores(WormBasket.MODE_CAMPAIGN_HARD);	
					}
				}
			} else {				
				// Rows are 68 units apart starting 118 below the top, matching the render loop;
				// for example, a tap at Glob.top-254 gives ty = 2, which selects level 3 in the
				// left column or level 10 in the right one. Row 7 is the single centred final
				// level, so it becomes MAX_LEVEL on either side.
				int row = 0;
				int ty = Math.round((Glob.top-118-wy)/68.0f);
				if(ty >= 0 && ty < 8) {
					row = ty+1;
					if(wx > 0)
						row += 7;
					if(ty == 7)
						row = MAX_LEVEL;
					int max = 0;
					if(game_mode == MODE_SELECT_LEVEL_EASY)
						max = max_level_easy;
					else if(game_mode == MODE_SELECT_LEVEL_HARD)
						max = max_level_hard;
					
					// Locked levels above the unlocked maximum are ignored, with no sound.
					if(row <= max) {
						play_punch();
						if(game_mode == MODE_SELECT_LEVEL_EASY)
							basket.score.reset(WormBasket.MODE_CAMPAIGN_EASY, row);
						else if(game_mode == MODE_SELECT_LEVEL_HARD)
							basket.score.reset(WormBasket.MODE_CAMPAIGN_HARD, row);
						switch_mode(MODE_PLAY);
					}
				}
			}
			// Returns true even when the tap hit nothing, unlike the other selection screens.
			return true;
			
		case MODE_SELECT_TRAIN:
			if(wy < Glob.bottom+100) {
				play_punch();
				if(wx < 0) {
					switch_mode(MODE_SELECT_PLAY);
				}				
			} else {
				switch(buttons.get_pressed_index(wx, wy)) {
				// Levels 1 to 4 follow the order of the four difficulty buttons, and the fifth
				// button opens the help.
				case 0:
					// The training level picks one of four difficulties.
					basket.score.reset(WormBasket.MODE_TRAIN, 1);
					switch_mode(MODE_PLAY);
					break;
				case 1:
					basket.score.reset(WormBasket.MODE_TRAIN, 2);
					switch_mode(MODE_PLAY);
					break;
				case 2:
					basket.score.reset(WormBasket.MODE_TRAIN, 3);
					switch_mode(MODE_PLAY);
					break;
				case 3:
					basket.score.reset(WormBasket.MODE_TRAIN, 4);
					switch_mode(MODE_PLAY);
					break;
				case 4:
					switch_mode(MODE_HELP_TRAIN);
					break;
				}
			}
			break;
			
		case MODE_HELP_CAMPAIGN:
		case MODE_HELP_SURVIVE:
		case MODE_HELP_TRAIN:
		case MODE_HELP_STARTUP:
			if(wy < Glob.bottom+100) {
				play_punch();
				switch(game_mode) {
				case MODE_HELP_CAMPAIGN:
					switch_mode(MODE_SELECT_CAMPAIGN);
					break;
				case MODE_HELP_SURVIVE:
					switch_mode(MODE_SELECT_SURVIVE);
					break;
				case MODE_HELP_TRAIN:
					switch_mode(MODE_SELECT_TRAIN);
					break;
				case MODE_HELP_STARTUP:
					switch_mode(MODE_MENU);
					break;
				}
			}
			break;
			
		case MODE_PLAY:
			// While paused, the top strip returns to the menu and the lowest 128*Glob.scale units
			// resume play; all other touches, paused or not, are consumed.
			if(paused) {
				if(wy > Glob.top - 100) {
					play_punch();
					switch_mode(MODE_MENU);
				} else if(wy < Glob.bottom+128*Glob.scale) {
					play_punch();
					unpause();
				}
			} else
				basket.check_punch(wx,wy);
			return true;
		}
		
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	@Override
	public void create() {		
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		background = new Texture(Gdx.files.internal("back.png"));
		
		// The true argument builds mipmaps, which the MipMap minification filters require.
		gset = new Texture(Gdx.files.internal("gset.png"), true);
		gset.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		
		labels = new Texture(Gdx.files.internal("labels.png"), true);
		labels.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.Linear);
		
		lbl_title = new TextureRegion(labels, 192, 0, 640, 384);
		lbl_start = new TextureRegion(labels, 320, 384, 384, 128);
		lbl_arrow = new TextureRegion(labels, 0, 384, 192, 128);
		reg_clock = new TextureRegion(gset, 768, 320, 128, 192);
		reg_punch = new TextureRegion(labels, 832, 0, 192, 320);
		reg_lock = new TextureRegion(gset, 640, 512, 128, 128);
		reg_x = new TextureRegion(gset, 576, 320, 192, 192);
		reg_scoreloop = new TextureRegion(labels, 0, 0, 128, 384);
		
		buttons.reg_bar1 = new TextureRegion[] {
			new TextureRegion(gset, 768, 512, 32, 128),
			new TextureRegion(gset, 800, 512, 64, 128),
			new TextureRegion(gset, 864, 512, 32, 128)
		};
		
		buttons.reg_bar2 = new TextureRegion[] {
			new TextureRegion(gset, 896, 512, 32, 128),
			new TextureRegion(gset, 928, 512, 64, 128),
			new TextureRegion(gset, 992, 512, 32, 128)
		};
		
		// font
		TextureRegion reg_font = new TextureRegion(labels, 0, 638, 1024, 386); 
		// Glyph images come from a region of the labels texture instead of a separate font page
		// file.
		font = new BitmapFont(Gdx.files.internal("boom.fnt"), reg_font, false);
		font.getData().setScale(0.5f);
		// Digits get equal advance widths, so scores and timers do not shift sideways as their
		// values change.
		font.setFixedWidthGlyphs("0123456789");
		
		buttons.font = font;
		
		bubble = new Bubble(labels, font);
		
		cache_top = new BitmapFontCache(font);
		cache_bot = new BitmapFontCache(font);
		cache_bot_left = new BitmapFontCache(font);
		cache_title = new BitmapFontCache(font);
		cache_end = new BitmapFontCache(font);
		
		snd_crack = Gdx.audio.newSound(Gdx.files.internal("crack.ogg"));
		
		snd_punch = new Sound[] {
				Gdx.audio.newSound(Gdx.files.internal("punch1.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("punch2.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("punch3.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("punch4.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("punch5.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("punch6.ogg"))
		};	
		
		snd_mpf = new Sound[] {
				Gdx.audio.newSound(Gdx.files.internal("mpf1.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("mpf2.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("mpf3.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("mpf4.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("mpf5.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("mpf6.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("mpf7.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("mpf8.ogg")),
				Gdx.audio.newSound(Gdx.files.internal("mpf9.ogg"))
		};	
		
		snd_whistl = Gdx.audio.newSound(Gdx.files.internal("whistl.ogg"));
		snd_over = Gdx.audio.newSound(Gdx.files.internal("over.ogg"));
		snd_win = Gdx.audio.newSound(Gdx.files.internal("win.ogg"));
		snd_tick = Gdx.audio.newSound(Gdx.files.internal("time.ogg"));
		
		batch = new SpriteBatch();
		
		basket = new WormBasket(gset);

		Gdx.input.setInputProcessor(this);
		
		Gdx.input.setCatchBackKey(true);
		
		// The startup help is shown once; the flag is saved as false right away, so later launches
		// open the main menu.
		boolean show_info1 = Gdx.app.getPreferences("wormpuncher").getBoolean("show_info1", true);
		
		if(show_info1) {
			switch_mode(MODE_HELP_STARTUP);
			Preferences prefs = Gdx.app.getPreferences("wormpuncher");
			prefs.putBoolean("show_info1", false);
			prefs.flush();
		} else {
			switch_mode(MODE_MENU);
		}

		int t = Glob.height-256;
		t /= 2;
		pos_but_mid = new int[] {
			t-200+100,
			t-200+0,
			t-200-100
		};
		
		try {
			// Blocks the render thread for half a second before the handler is told to bootstrap
			// and hide its loader; an interruption is only printed.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(ahandler != null) {
			ahandler.bootstrap();
			ahandler.hide_loader();
		}
		
		// Read after switch_mode, which is fine because only the level screens and the win check
		// use these values.
		max_level_easy = Gdx.app.getPreferences("wormpuncher").getInteger("maxlevel", 1);
		max_level_hard = Gdx.app.getPreferences("wormpuncher").getInteger("maxlevel_hard", 1);
	}

	@Override
	public void resize(int width, int height) {		
		Glob.scale = 724.0f/height;
		Glob.width = (int) (width*Glob.scale);
		Glob.height = (int) (height*Glob.scale);
		
		// A new camera is built on every resize, and touchDown and render read it from this field.
		cam = new OrthographicCamera(Glob.width, Glob.height);
		Glob.update();
	}

	
	
	// GAME MODES
	public static final int MODE_MENU = 0;
	public static final int MODE_SELECT_PLAY = 1;
	public static final int MODE_PLAY = 2;
	public static final int MODE_OVER = 3;
	public static final int MODE_NEXT = 4;
	public static final int MODE_SELECT_LEVEL_HARD = 5;
	public static final int MODE_HELP_CAMPAIGN = 6;
	public static final int MODE_SELECT_TRAIN = 7;
	public static final int MODE_HELP_TRAIN = 8;
	public static final int MODE_SELECT_SURVIVE = 9;
	public static final int MODE_HELP_SURVIVE = 10;
	public static final int MODE_HELP_STARTUP = 11;
	public static final int MODE_SELECT_LEVEL_EASY = 12;
	public static final int MODE_SELECT_CAMPAIGN = 13;
	
	public void switch_mode(int new_mode) {		
		// Repeating the current mode does nothing, so screen setup and handler calls never run
		// twice.
		if(game_mode != new_mode) {
			if(ahandler != null)
				ahandler.hide_text();
			// Stops the low-time clock loop so it never carries over from a level into another
			// screen.
			if(tick_playing) {
				snd_tick.stop();
				tick_playing = false;
			}
			
			// Called before game_mode changes, so a paused game never stays paused on the next
			// screen.
			unpause();
			
			game_mode = new_mode;
			
			if(ahandler != null) {
				ahandler.menu_show(game_mode == MODE_MENU);
			}
			
			switch(game_mode) {
			case MODE_PLAY:
				// The title is reset here because draw_score only lays out text when the points
				// differ from old_score.
				set_title("0");
				basket.start_play();
				break;
			
			case MODE_MENU:
				set_bot_left_text("QUIT");
				basket.start_menu();
				break;
				
			case MODE_SELECT_PLAY:
				// Each selection screen clears and refills the shared button list; rearrange must
				// follow the adds so touchDown indexes match the drawn layout.
				buttons.reset();
				buttons.add(new WormButton("CAMPAIGN", new Color(0,1,0,1)));
				buttons.add(new WormButton("SURVIVAL", new Color(0,0.3f,1,1)));
				buttons.add(new WormButton("TRAINING MODE", new Color(1,0.3f,0.3f,1)));
				buttons.rearrange();
				set_bot_left_text("BACK TO MENU");
				set_title("START NEW GAME");
				break;
				
			case MODE_OVER:
				set_title(""+basket.score.points);
				start_animate_over();
				set_bot_left_text("BACK");
				set_bot_text("RETRY");
				// Shows an interstitial only if the countdown has run out and a handler is
				// present.
				if(interstitial_counter <= 0 && ahandler != null)
					ahandler.interstitial();
				break;
				
			case MODE_NEXT:
				set_title(""+basket.score.points);
				start_animate_next();
				set_bot_left_text("BACK");
				set_bot_text("NEXT LEVEL");
				break;
				
			case MODE_SELECT_CAMPAIGN:
				buttons.reset();
				buttons.add(new WormButton("EASY", new Color(0,1,0,1)));
				buttons.add(new WormButton("HARD", new Color(1,0.2f,0.2f,1)));
				buttons.add(new WormButton("HOW TO PLAY", new Color(1,1,1,1)));
				buttons.rearrange();
				set_bot_left_text("BACK");
				set_title("SELECT CAMPAIGN");		
				break;
				
			case MODE_SELECT_LEVEL_EASY:
			case MODE_SELECT_LEVEL_HARD:			
				set_bot_left_text("BACK");
				set_title("SELECT LEVEL");
				break;
				
			case MODE_HELP_CAMPAIGN:
				basket.prepare_pause();
				set_bot_text("CLOSE");
				current_screen_text = Texts.TEXT_HELP_LEVELS;
				if(ahandler != null)
					ahandler.show_text();
				set_title("LEVEL MODE");
				break;
				
			case MODE_SELECT_TRAIN:
				buttons.reset();
				buttons.add(new WormButton("EASY PEASY", new Color(0,1,0,1)));
				buttons.add(new WormButton("THOUGH NUT", new Color(0,0.3f,1,1)));
				buttons.add(new WormButton("EXPERT", new Color(0,0.3f,1,1)));
				buttons.add(new WormButton("BUBBLE PUNCH", new Color(1,0,1,1)));				
				buttons.add(new WormButton("HOW TO PLAY", new Color(1,1,1,1)));				
				buttons.rearrange();
				set_bot_left_text("BACK");
				set_title("SELECT DIFFICULTY");				
				break;
				
			case MODE_HELP_TRAIN:
				basket.prepare_pause();
				set_bot_text("CLOSE");	
				current_screen_text = Texts.TEXT_HELP_TRAIN;
				if(ahandler != null)
					ahandler.show_text();
				set_title("TRAINING MODE");
				break;
				
			case MODE_SELECT_SURVIVE:
				buttons.reset();
				buttons.add(new WormButton("NORMAL", new Color(0,1,0,1)));
				buttons.add(new WormButton("BUBBLES ONLY", new Color(0,0.3f,1,1)));			
				buttons.add(new WormButton("HOW TO PLAY", new Color(1,1,1,1)));				
				buttons.rearrange();
				set_bot_left_text("BACK");	
				set_title("SELECT MODE");
				break;
				
			case MODE_HELP_SURVIVE:
				basket.prepare_pause();
				set_bot_text("CLOSE");	
				current_screen_text = Texts.TEXT_HELP_SURVIVE;
				if(ahandler != null)
					ahandler.show_text();
				
				set_title("SURVIVE MODE");
				break;
				
			case MODE_HELP_STARTUP:
				basket.prepare_pause();
				set_bot_text("OK");	
				current_screen_text = Texts.TEXT_HELP_STARTUP;
				
				if(ahandler != null)
					ahandler.show_text();
				
				set_title("INFORMATION");
				break;
			}
		}
	}
	
	/**
	 * Starts the countdown that blocks the next interstitial for 150 seconds of rendered time.
	 */
	public void ResetInterstitialCounter() {
		interstitial_counter = interstitial_interval;
	}
	
	private void set_end_cache(String text) {
		// Centred across the whole world width at height 64; the caller's newlines split the text
		// into lines.
		cache_end.setText(text, Glob.left, 64, Glob.width, Align.center, false);
	}
	
	private void set_title(String text) {
		cache_title.setText(text, Glob.left, Glob.top-14, Glob.width, Align.center, false);
	}
	
	private void set_top_text(String text) {
		cache_top.setText(text, Glob.left+54, Glob.top-14);
	}
	
	private void set_bot_text(String text) {
		cache_bot.setText(text, Glob.left, Glob.bottom+70, Glob.width-54, Align.right, false);
	}
	
	private void set_bot_left_text(String text) {
		cache_bot_left.setText(text, Glob.left+54, Glob.bottom+70);
	}
	
	public String current_screen_text = "";
	

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		
		interstitial_counter -= delta;
		if(interstitial_counter < 0)
			interstitial_counter = 0;
		
		// rotate
		rot_background+= 3*delta;		

		// Wraps the angle into [0, 360); a loop is used so a very long frame delta still lands in
		// range.
		while(rot_background >= 360) {
			rot_background-=360;
		}

		// Both flags are read before reset_bools clears them, so each crack or punch makes its
		// sound only once.
		if(basket.was_cracked && use_sounds)
			snd_crack.play();
	
		if(basket.was_punched) {
			if(use_sounds) {
				snd_mpf[Worm.rnd.nextInt(snd_mpf.length)].play();
			}
			play_punch();
			
			if(use_sounds)
				snd_whistl.play();
			
			if(use_forces)
				Gdx.input.vibrate(10);
		}

		basket.reset_bools();
		
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		
		// Draws the 1024 square background centred on the origin, rotated about its own centre by
		// rot_background degrees.
		batch.draw(background, 
			-512, -512, 512, 512, 1024, 1024, 1, 1, rot_background,
			0, 0, 1024, 1024, false, false
		);
		
		switch(game_mode) {
		case MODE_PLAY:
			if(paused) {
				// Paused play uses the same bubble and worm view as the help screens, with arrows
				// at the top left and bottom right next to their captions.
				bubble.render(batch, 0, 0, MathUtils.sinDeg(basket.pause_worm.sin_rotator)*-10);
				
				basket.render_pause(batch, delta);
				batch.draw(lbl_arrow, Glob.right-96, Glob.bottom+10, 96, 64);
				batch.draw(lbl_arrow, Glob.left+96, Glob.top-74, -96, 64);
				cache_top.draw(batch);
				cache_bot.draw(batch);
				
			} else if(basket.score.is_survival()) {
				// ------------------------------------------------
				// Survival mode
				// ------------------------------------------------
				
				basket.render(batch, delta);
					
				if(basket.score.lives > 0) {
					// das leben ist noch nicht zu ende..
					int t = (int)basket.score.seconds;
					// Splits whole seconds into minutes and seconds; for example, 125 seconds
					// displays as 02:05.
					int sec = t%60;
					int min = t/60;
					
					draw_countdown("SURVIVAL MODE");
					
					draw_score();		
					
					draw_progress(Glob.left+8, Glob.bottom+8, Glob.right, basket.score.get_progress());
					
					batch.setColor(1, 1, 1, 0.5f);
					batch.draw(reg_clock, Glob.right-96, Glob.bottom-48, 64, 96, 128, 192, 0.5f, 0.5f, 0);
					font.draw(batch, String.format("%02d:%02d", min, sec), 
						Glob.left, Glob.bottom+70, Glob.width-50, Align.right, false);
					batch.setColor(1, 1, 1, 1);
					
					// Draws five life crosses; those at or above the remaining lives are red. For
					// example, with 3 lives, crosses 3 and 4 are red and 0 to 2 are faint white.
					for(int i = 0; i < 5; i++) {
						if(i >= basket.score.lives)
							batch.setColor(1, 0, 0, 1);
						else
							batch.setColor(1, 1, 1, 0.4f);
						
						batch.draw(reg_x, -i*32-32, Glob.bottom, 96, 96, 192, 192, 0.25f, 0.25f, 0);
					}
					batch.setColor(1, 1, 1, 1);
					
				} else {
					// das leben ist vorbei..
					if(ahandler != null) {
						// A copy of the score is handed over, so the basket's score object can be
						// reset for the next run.
						ahandler.submit_score(basket.score.copy());
						
						// The 500-punch achievements are checked only when a handler is present.
						if(basket.score.worms_punched > 500) {
							ahandler.unlock_punch500();
							
							if(!basket.score.cracked)
								ahandler.unlock_punch500flawless();
						}
					}
					
					if(use_sounds)
						snd_over.play();
					switch_mode(MODE_OVER);
				}
			} else if(basket.current_mode == WormBasket.MODE_TRAIN) {
				// ------------------------------------------------
				// Training mode
				// ------------------------------------------------
				
				basket.render(batch, delta);
				draw_countdown("TRAINING MODE");
				
			} else if(basket.score.is_campaign()) {
				// ------------------------------------------------
				// Campaign mode
				// ------------------------------------------------

				int t = (int)basket.score.seconds;
				
				// Running out of time ends a campaign level: reaching 100 percent progress wins,
				// and anything less fails. Losing all lives fails earlier, whatever time is left.
				if(t <= 0) {
					snd_tick.stop();
					tick_playing = false;
					
					if(basket.score.get_progress() >= 100) {					
						if(use_sounds)
							snd_win.play();

						if(basket.score.mode == WormBasket.MODE_CAMPAIGN_EASY) {
							// Winning level n unlocks n+1 and saves it; a value above MAX_LEVEL,
							// reached only by winning level 15, triggers the campaign achievement.
							if(basket.score.level+1 > max_level_easy) {
								max_level_easy = basket.score.level+1;
						
								Preferences prefs = Gdx.app.getPreferences("wormpuncher");
								prefs.putInteger("maxlevel", max_level_easy);
								prefs.flush();	
								
								if(max_level_easy > MAX_LEVEL) {
									draw_scoreloop();
									if(ahandler != null) {
										ahandler.unlock_campaigneasy();
									}
								}
							}
						} else if(basket.score.mode == WormBasket.MODE_CAMPAIGN_HARD) {
							if(basket.score.level+1 > max_level_hard) {
								max_level_hard = basket.score.level+1;
						
								Preferences prefs = Gdx.app.getPreferences("wormpuncher");
								prefs.putInteger("maxlevel_hard", max_level_hard);
								prefs.flush();	
								
								if(max_level_hard > MAX_LEVEL) {
									draw_scoreloop();
									if(ahandler != null) {
										ahandler.unlock_campaignhard();
									}
								}
							}
						}
						
						if(ahandler != null) {
							ahandler.submit_score(basket.score.copy());
						}
						
						switch_mode(MODE_NEXT);
					} else {
						if(use_sounds)
							snd_over.play();
						switch_mode(MODE_OVER);
					}
				} else if(basket.score.lives <= 0) {
					if(use_sounds)
						snd_over.play();
					switch_mode(MODE_OVER);
				} else {
					int sec = t%60;
					int min = t/60;
					
					basket.render(batch, delta);
					
					draw_score();
					
					// In the last ten seconds the clock loops its tick and pulses red: sin of the
					// phase times 0.05 moves the scale between 0.45 and 0.55 and the green and
					// blue channels around 0.3.
					if(t <= 10) {
						if(!tick_playing && use_sounds) {
							snd_tick.loop();
							tick_playing = true;
						}
						
						sin_rotator += 10*delta;
						float tsin = MathUtils.sin(sin_rotator)*0.05f;
						batch.setColor(1, 0.3f-tsin, 0.3f-tsin, 1);
						batch.draw(reg_clock, Glob.right-96, Glob.bottom-48, 64, 96, 128, 192, 0.5f+tsin, 0.5f+tsin, 0);
						font.setColor(1, 0.3f-tsin, 0.3f-tsin, 1);
						font.draw(batch, String.format("%02d:%02d", min, sec), 
							Glob.left, Glob.bottom+70, Glob.width-50, Align.right, false);
						font.setColor(1, 1, 1, 1);
					} else {
						// Outside the low-time window, the countdown helper draws the get-ready
						// overlay while the basket's countdown is above zero.
						draw_countdown("LEVEL "+basket.score.level);
						
						batch.setColor(1, 1, 1, 0.5f);
						batch.draw(reg_clock, Glob.right-96, Glob.bottom-48, 64, 96, 128, 192, 0.5f, 0.5f, 0);
						font.draw(batch, String.format("%02d:%02d", min, sec), 
							Glob.left, Glob.bottom+70, Glob.width-50, Align.right, false);
					}
					
					batch.setColor(1, 1, 1, 1);
					
					draw_progress(Glob.left+8, Glob.bottom+8, Glob.right, basket.score.get_progress());
					
					for(int i = 0; i < 5; i++) {
						if(i >= basket.score.lives)
							batch.setColor(1, 0, 0, 1);
						else
							batch.setColor(1, 1, 1, 0.4f);
						
						batch.draw(reg_x, -i*32-32, Glob.bottom, 96, 96, 192, 192, 0.25f, 0.25f, 0);
					}
					batch.setColor(1, 1, 1, 1);
				}
			}
			break;
			
		case MODE_MENU:{
			sin_rotator += 10*delta;
			float tsin = MathUtils.sin(sin_rotator)*0.05f;
			
			basket.render_menu(batch, delta);
			// Title position depends on Glob.top, so it follows the world height set by resize.
			batch.draw(lbl_title, -160, Glob.top/2f-64, 320, 192);
			batch.draw(lbl_start, 
				-192, -64, 192, 64, 384, 128,
				0.75f+tsin, 0.75f+tsin, 0);

			draw_scoreloop();
			
			batch.draw(lbl_arrow, Glob.left+96, Glob.bottom+10, -96, 64);
			cache_bot_left.draw(batch);
		}
		break;
		
		case MODE_OVER:
		case MODE_NEXT:
			do_animate_end(delta);
			break;
			
		case MODE_SELECT_PLAY:
			cache_title.draw(batch);
			buttons.render(batch);
			font.setColor(1, 1, 1, 1);
			
			batch.draw(lbl_arrow, Glob.left+96, Glob.bottom+10, -96, 64);
			cache_bot_left.draw(batch);
			break;
			
		case MODE_SELECT_LEVEL_EASY:
		case MODE_SELECT_LEVEL_HARD: {
			cache_title.draw(batch);
			// Numbers buttons 1 to 7 in the left column and 8 to 14 in the right, then MAX_LEVEL
			// as the centred final button; any level above the unlocked maximum shows a lock
			// instead of its number.
			int level_num = 1;
			int max = 0;
			
			if(game_mode == MODE_SELECT_LEVEL_EASY)
				max = max_level_easy;
			else if(game_mode == MODE_SELECT_LEVEL_HARD)
				max = max_level_hard;
			
			for(int i = 0; i < 7; i++) {
				buttons.draw_button(batch, Glob.left+120, Glob.top-118-i*68, 160);
				if(level_num > max)
					batch.draw(reg_lock, Glob.left+120-32, Glob.top-118-i*68-32, 64, 64);
				else
					font.draw(batch, ""+level_num, Glob.left+120-80, Glob.top-90-i*68, 160, Align.center, false);
				level_num++;
			}
			
			for(int i = 0; i < 7; i++) {
				buttons.draw_button(batch, Glob.right-120, Glob.top-118-i*68, 160);
				if(level_num > max)
					batch.draw(reg_lock, Glob.right-120-32, Glob.top-118-i*68-32, 64, 64);
				else
					font.draw(batch, ""+level_num, Glob.right-120-80, Glob.top-90-i*68, 160, Align.center, false);
				level_num++;
			}
			
			// The final button sits 476 units below the first row, which is the eighth 68-unit
			// row, matching ty == 7 in touchDown.
			buttons.draw_button(batch, 0, Glob.top-118-476, 160);
			if(level_num > max)
				batch.draw(reg_lock, 0-32, Glob.top-118-476-32, 64, 64);
			else
				font.draw(batch, "FINAL", Glob.left, Glob.top-90-476, Glob.width, Align.center, false);
			
			batch.draw(lbl_arrow, Glob.left+96, Glob.bottom+10, -96, 64);
			cache_bot_left.draw(batch);
			
			draw_scoreloop();
			break;}
			
		case MODE_SELECT_TRAIN:
			cache_title.draw(batch);
			buttons.render(batch);
			batch.draw(lbl_arrow, Glob.left+96, Glob.bottom+10, -96, 64);
			cache_bot_left.draw(batch);
			
			break;
			
		case MODE_SELECT_SURVIVE:
		case MODE_SELECT_CAMPAIGN:
			cache_title.draw(batch);
			buttons.render(batch);
			font.setColor(1, 1, 1, 1);
			
			batch.draw(lbl_arrow, Glob.left+96, Glob.bottom+10, -96, 64);
			cache_bot_left.draw(batch);
			
			break;
			
		case MODE_HELP_CAMPAIGN:
		case MODE_HELP_SURVIVE:
		case MODE_HELP_TRAIN:
		case MODE_HELP_STARTUP:
			bubble.render(batch, 0, 0, MathUtils.sinDeg(basket.pause_worm.sin_rotator)*-10);
			
			basket.render_pause(batch, delta);
			
			cache_title.draw(batch);
			batch.draw(lbl_arrow, Glob.right-96, Glob.bottom+10, 96, 64);
			cache_bot.draw(batch);
			break;
		}
		
		batch.end();
	}	
	
	/**
	 * Restarts the shared end animation clock used by do_animate_end and the score-board hit test
	 * in touchDown.
	 */
	private void start_animate_end() {
		animate_over_counter = 0;
	}
	
	/**
	 * Survival runs end as game over, and failed campaign levels as a failure.
	 */
	private void start_animate_over() {
		start_animate_end();
		if(basket.score.is_survival())
			set_end_cache("GAME\nOVER");
		else
			set_end_cache("YOU\nFAILED");
	}
	
	private void start_animate_next() {
		start_animate_end();
		set_end_cache("LEVEL\nSOLVED!");
	}
	
	private float animate_over_counter = 0;
	
	private void draw_scoreloop() {
	}
	
	/**
	 * Over the first 0.25 seconds, the fist grows from scale 0 to 1.8 and the score lines slide
	 * down by (0.25 - counter) * Glob.top, reaching their rest height at 0.25; the counter is then
	 * clamped and a punch sound plays once.
	 */
	private void do_animate_end(float delta) {
		if(animate_over_counter < 0.25f) {
			animate_over_counter += delta;
			if(animate_over_counter >= 0.25f) {
				animate_over_counter = 0.25f;
				play_punch();
			}
		}
		
		// Training runs show no points or worm count.
		if(!basket.score.is_training()) {
			font.draw(batch, ""+basket.score.points, Glob.left, 
					196+(0.25f-animate_over_counter)*Glob.top, Glob.width, Align.center, false);
			font.draw(batch, basket.score.worms_punched + " WORMS", Glob.left, 
					-136+(0.25f-animate_over_counter)*Glob.top, Glob.width, Align.center, false);
		}
		
		if(animate_over_counter < 0.25f) {
			batch.setColor(1, 1, 0, 1);
			batch.draw(reg_punch, -96, -160, 96, 160, 196, 320,
				1.8f*animate_over_counter*4, 1.8f*animate_over_counter*4, 90);
			batch.setColor(1, 1, 1, 1);
		} else {
			batch.setColor(1, 1, 0, 1);
			batch.draw(reg_punch, -96, -160, 96, 160, 196, 320,
				1.5f, 1.5f, 90);
			batch.setColor(1, 1, 1, 1);
			cache_end.draw(batch);
			
			// Campaign screens show the forward arrow and caption only below the last level; other
			// game types get the back arrow instead.
			if(basket.score.is_campaign()) {
				if(basket.score.level < MAX_LEVEL) {
					batch.draw(lbl_arrow, Glob.right-96, Glob.bottom+10, 96, 64);
					cache_bot.draw(batch);
				}
			} else {
				batch.draw(lbl_arrow, Glob.left+96, Glob.bottom+10, -96, 64);
				cache_bot_left.draw(batch);
			}
			
			// Game over always offers RETRY.
			if(game_mode == MODE_OVER) {
				batch.draw(lbl_arrow, Glob.right-96, Glob.bottom+10, 96, 64);
				cache_bot.draw(batch);
			}
		}	
	}
	
	/**
	 * Survival-only end screen variant: it also draws the title cache, but its punch sound plays
	 * only with sounds on, and the counter is not clamped at 0.25.
	 */
	private void do_animate_over(float delta) {
		if(basket.score.is_survival())
			cache_title.draw(batch);
		
		if(animate_over_counter < 0.25f) {
			animate_over_counter += delta;
			if(animate_over_counter >= 0.25f && use_sounds) {
				play_punch();
			}
		}
		
		if(animate_over_counter < 0.25f) {
			batch.setColor(1, 1, 0, 1);
			batch.draw(reg_punch, -96, -160, 96, 160, 196, 320,
				1.8f*animate_over_counter*4, 1.8f*animate_over_counter*4, 90);
			batch.setColor(1, 1, 1, 1);
		} else {
			batch.setColor(1, 1, 0, 1);
			batch.draw(reg_punch, -96, -160, 96, 160, 196, 320,
				1.5f, 1.5f, 90);
			batch.setColor(1, 1, 1, 1);
			font.draw(batch, "GAME\nOVER", Glob.left, 64, Glob.width, Align.center, false);
			
			batch.draw(lbl_arrow, Glob.left+96, Glob.bottom+10, -96, 64);
			cache_bot_left.draw(batch);
			
			batch.draw(lbl_arrow, Glob.right-96, Glob.bottom+10, 96, 64);
			cache_bot.draw(batch);
		}	
	}
	
	/**
	 * Draws the get-ready fist and the whole seconds left while the basket's countdown is
	 * positive, and returns whether it drew anything.
	 */
	private boolean draw_countdown(CharSequence title) {
		if(basket.countdown > 0) {
			batch.setColor(1, 1, 0, 1);
			// Takes the first two decimals of the countdown as a small scale bump; for example,
			// 2.37 gives 37 and then 0.037.
			float nachkomma = basket.countdown*100%100*0.001f;
			batch.draw(reg_punch, -96, -160, 96, 160, 196, 320,
				1.5f+nachkomma, 1.5f+nachkomma, 90);
			batch.setColor(1, 1, 1, 1);
			// Rounds up for display: a countdown of 2.37 shows 3 and 0.5 shows 1.
			int secs = (int) basket.countdown+1;
			font.draw(batch, "GET READY\n"+secs, Glob.left, 64, Glob.width, Align.center, false);
			font.draw(batch, title, Glob.left, 200, Glob.width, Align.center, false);
			
			return true;
		} else
			return false;
	}
	
	private void draw_score() {
		// Lays out the title only when the points change, so the cache is not rebuilt every frame.
		if(old_score != basket.score.points) {
			set_title(""+basket.score.points);
			old_score = basket.score.points;
		}
		
		cache_title.draw(batch);
	}
	
	private void draw_progress(int x, int y, int w, int percent) {
		// The filled width is a share of the track width; for example, w = 600 at 50 percent gives
		// 300. Both layers have 16-unit caps outside their middle piece.
		int bar = (int) (w*(percent/100.0f));
		
		batch.draw(buttons.reg_bar1[0], x, y, 16, 64);
		batch.draw(buttons.reg_bar1[1], x+16, y, w, 64);
		batch.draw(buttons.reg_bar1[2], x+16+w, y, 16, 64);
		
		// The green tint applies only to the filled bar and is reset to white so later draws are
		// not tinted.
		batch.setColor(0, 1, 0, 1);
		batch.draw(buttons.reg_bar2[0], x, y, 16, 64);
		batch.draw(buttons.reg_bar2[1], x+16, y, bar, 64);
		batch.draw(buttons.reg_bar2[2], x+16+bar, y, 16, 64);
		batch.setColor(1, 1, 1, 1);
	}

	private void play_punch() {
		if(use_sounds)
			snd_punch[Worm.rnd.nextInt(snd_punch.length)].play();
	}

	@Override
	public void pause() {
		if(game_mode == MODE_PLAY && !paused) {
			basket.prepare_pause();
			set_top_text("BACK TO MAIN MENU");
			set_bot_text("RESUME GAME");	
			paused = true;
			current_screen_text = "GAME PAUSED";
			if(ahandler != null)
				ahandler.show_text();
		}
	}

	public boolean paused = false;
	
	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		background.dispose();
		gset.dispose();
		labels.dispose();
		font.dispose();
		batch.dispose();
		
		snd_crack.dispose();
		for(Sound s : snd_punch)
			s.dispose();
		for(Sound s : snd_mpf)
			s.dispose();
		snd_over.dispose();
		snd_win.dispose();
		snd_tick.dispose();
		snd_whistl.dispose();
	}

}
