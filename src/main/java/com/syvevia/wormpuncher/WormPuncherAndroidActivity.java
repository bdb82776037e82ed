/*
 * Hosts a libGDX game view inside an Android activity and lays native overlays over it: a loading
 * screen, a scrolling text bubble, a sliding score bar, a Google sign-in button and an exit
 * screen, plus a banner, a rectangle ad and an interstitial. The game core reaches the Android
 * side through the AndroidHandler methods at the end of the class, and most of them only post a
 * message code to a Handler, so the view changes run in handleMessage on the main thread. Google
 * Play Games access goes through one GameHelper, whose lifecycle is forwarded from onStart, onStop
 * and onActivityResult. Achievements and leaderboard scores are sent only while that helper
 * reports a signed-in user. onCreate must run first, because every overlay, ad object and the
 * handler are created there.
 */
package com.syvevia.wormpuncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Serves as the GameHelper listener for sign-in results and as the AndroidHandler the game core
 * calls, so every callback below can arrive from the game's render thread as well as from the UI
 * thread.
 */
public class WormPuncherAndroidActivity extends AndroidApplication implements GameHelper.GameHelperListener, AndroidHandler {
	/**
	 * Message codes for the handler's switch. Each must be distinct, because handleMessage picks
	 * its branch only by msg.what.
	 */
	final public static int MSG_SHOW_TEXT = 1;
	final public static int MSG_HIDE_TEXT = 2;
	final public static int MSG_HIDE_LOAD = 3;
	final public static int MSG_LOAD_PREF = 4;
	final public static int MSG_SHOW_SCOR = 5;
	final public static int MSG_SHOW_SLOAD = 6;
	final public static int MSG_HIDE_SLOAD = 7;
	final public static int MSG_SHOW_TOS = 8;
	final public static int MSG_EXIT_GAME = 9;
	final public static int MSG_INTERSTITIAL = 10;
	
	final public static int MSG_MENUSHOWN = 11;
	final public static int MSG_MENUHIDEN = 12;
	
	
	/**
	 * View returned by initializeForView for the game. It is the bottom layer of game_pane.
	 */
	View game_view;
	
	/**
	 * Built once in onCreate and reused for every banner, rectangle and interstitial load.
	 */
	AdRequest adRequest;
	InterstitialAd interstitial;
	
	/**
	 * Set up in onCreate with at most one automatic sign-in attempt, so a failed or refused
	 * sign-in leaves the player to press googlebutton.
	 */
	GameHelper game_helper;
	SignInButton googlebutton;
		
	LinearLayout layout_googlebutton;
	
	TextView scoretext;
	ProgressBar scoreprogress;
	
	/**
	 * These stay null until onCreate builds them. bubble_text and bubble_scroll stay null until
	 * the first MSG_SHOW_TEXT, and MSG_HIDE_TEXT checks for that.
	 */
	TextView offline_view = null;
	TextView bubble_text = null;
	LinearLayout loader_lin = null;
	ScrollView bubble_scroll = null;
	RelativeLayout game_pane = null;
	WormPuncher game = null;
	LinearLayout scorelayout = null;
	
	LinearLayout exitscreen = null;
	
	RelativeLayout main_layout = null;
	AdView adrect = null;
	
	/**
	 * Created on the main thread in onCreate, so it is bound to the main Looper and its
	 * handleMessage runs there for messages posted from any thread.
	 */
	public Handler handler = null;
	
	/**
	 * Slides a view in from one parent height above, a Y offset of -1.0, down to its own place at
	 * 0. It is used to show scorelayout.
	 */
	TranslateAnimation ani_in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, 
															  			    TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
    /**
     * Slides a view from its place up by one parent height. Its listener sets scorelayout to GONE
     * when it ends, because a finished TranslateAnimation does not hide the view by itself.
     */
    TranslateAnimation ani_out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, 
                                                                                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
    
    
	/**
	 * Builds the whole view tree in code. main_layout holds a vertical layout, with game_pane
	 * weighted over the banner, and the exit screen on top. game_pane stacks the game view,
	 * loader, score bar, sign-in button row and, later, the text bubble. Children added later are
	 * drawn above earlier ones, so this order sets the layering.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            // The helper is set up before any view so that the later onStart call, which the
            // helper needs to connect, finds it ready.
            game_helper = new GameHelper(this, GameHelper.CLIENT_GAMES);
    		game_helper.enableDebugLog(false);
    		game_helper.setMaxAutoSignInAttempts(1);
    		game_helper.setup(this);
    		
    		
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            
            
            
            main_layout = new RelativeLayout(this);
            main_layout.addView(layout);
            
            
            
            loader_lin = new LinearLayout(this);
            game_pane = new RelativeLayout(this);
            game_pane.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
            float density = this.getResources().getDisplayMetrics().density;
            
            //#######################################################
            // handler to communicate with the game-core
            
    		handler = new Handler() {
    			  // Every case touches views, so it must run on the main thread, which the
    			  // handler's Looper ensures. Cases for views built in onCreate rely on onCreate
    			  // having finished before the game posts them.
    			  public void handleMessage(Message msg) {
    				  int redirect = 0;
    				  Intent redirect_intent = null;
    				  
    					switch (msg.what) {
    						// The bubble is built on first use and then reused. Its text is
    						// replaced each time with the game's current_screen_text, so the game
    						// must set that field before calling show_text.
    						case MSG_SHOW_TEXT:	if (bubble_scroll == null) { create_bubble_views(); }
    											bubble_text.setText(game.current_screen_text);
    											bubble_scroll.setVisibility(View.VISIBLE);
    											break;
    						case MSG_HIDE_TEXT: if (bubble_scroll != null) { bubble_scroll.setVisibility(View.GONE); }
    		                                    break;
    		                // The loader covers the game view from start-up until the game asks
    		                // for it to be hidden. Nothing shows it again.
    		                case MSG_HIDE_LOAD:	loader_lin.setVisibility(View.GONE);
    							break;
    		                                    
    		                // Prefs are reread here so that the game's flags change on the main
    		                // thread, through the same path onResume and load_prefs use.
    		                case MSG_LOAD_PREF: load_pref();
    											break;
    		               
    		                case MSG_SHOW_SCOR: if (redirect != 0) { startActivity(redirect_intent); }
    		                                break;
    		         
    		                // With no connected network, a toast replaces the score bar. The
    		                // duration is set again before each start because both animations are
    		                // shared fields.
    		                case MSG_SHOW_SLOAD: if (is_online()) {
    		                	                 	 ani_in.setDuration(1000);
                                                 scorelayout.startAnimation(ani_in);
                                                 scorelayout.setVisibility(View.VISIBLE);
                                             } else {
                                                 Toast.makeText(WormPuncherAndroidActivity.this, "offline, no global scores", Toast.LENGTH_SHORT).show();
                                             }
                                                    			break;
                                                    
                            // Only a visible bar is animated out. The ani_out listener then sets
                            // it to GONE, so a hide request while it is already gone does nothing.
                            case MSG_HIDE_SLOAD:    if (scorelayout.getVisibility() == View.VISIBLE) 
                                                    {
                                                        ani_out.setDuration(1000);
                                                        scorelayout.startAnimation(ani_out);
                                                    }
                                                    
                                                    
                                                    
                                                    
                                                    break;
                                                    
                            // The rectangle ad is requested each time the exit screen opens, not
                            // in onCreate.
                            case MSG_EXIT_GAME:
                                                        exitscreen.setVisibility(View.VISIBLE);
                                                        adrect.loadAd(adRequest);
                                                        break;
                                                        
                            // If no interstitial has loaded yet the request is dropped. The game's
                            // counter is reset only when one is actually shown, and the next ad is
                            // requested right after showing.
                            case MSG_INTERSTITIAL:  if (interstitial.isLoaded()) {
                                                        interstitial.show();
                                                        interstitial.loadAd(adRequest);
                                                        game.ResetInterstitialCounter();
                                                    }
                                                        break;
                                                        
                            // The sign-in row follows the game's menu: visible only while the menu
                            // is up. googlebutton inside it is toggled separately by the sign-in
                            // callbacks.
                            case MSG_MENUSHOWN:     layout_googlebutton.setVisibility(View.VISIBLE);
                                                        break;
                                                        
                            case MSG_MENUHIDEN:     layout_googlebutton.setVisibility(View.GONE);
                                                        break;
    					}
    			  }
    		};
            
    		
              // The game receives this activity as its AndroidHandler after the handler exists, so
              // messages it posts have a receiver. load_pref needs game to be non-null, so it must
              // come after this.
              game = new WormPuncher(this);
              load_pref();
              
              
    		// Adding the game view before the loader keeps the loader drawn over it.
    		game_view = initializeForView(game);
            game_pane.addView(game_view);
            
            loader_lin.setGravity(Gravity.CENTER);
            // An opaque black background lets the loader fully hide the game view until
            // MSG_HIDE_LOAD.
            loader_lin.setBackgroundColor(0xFF000000);
            loader_lin.setOrientation(LinearLayout.VERTICAL);
            
            ProgressBar progress = new ProgressBar(WormPuncherAndroidActivity.this);
            progress.setIndeterminate(true);
            loader_lin.addView(progress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
            TextView wait_text = new TextView(WormPuncherAndroidActivity.this);
            wait_text.setText("...loading...");
            wait_text.setTextSize(14.0f);
            wait_text.setTextColor(0xFF666666);
            loader_lin.addView(wait_text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // Stretching to the parent size makes the loader cover all of game_pane, not only its
            // spinner and text.
            game_pane.addView(loader_lin, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
            //######################################
            // sload area
            
            scorelayout = new LinearLayout(this);
            // Score bar: a small spinner and a status text on a semi-transparent strip. It is
            // hidden until MSG_SHOW_SLOAD slides it in.
            scorelayout.setOrientation(LinearLayout.HORIZONTAL);
            scorelayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            scorelayout.setBackgroundColor(0xAA000000);
            scorelayout.setPadding(10, 10, 10, 10);
            
            RelativeLayout.LayoutParams scoreparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the top of game_pane, where ani_in starts its slide.
            scoreparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            
            scoreprogress = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
            scoreprogress.setIndeterminate(true);
            scorelayout.addView(scoreprogress);
            
            ani_out.setAnimationListener(new Animation.AnimationListener() { 
    	        @Override
    	        public void onAnimationEnd(Animation animation) { 
    	        	scorelayout.setVisibility(View.GONE); }
    	        
    	        @Override
    	        public void onAnimationRepeat(Animation animation) { }

    	        @Override
    	        public void onAnimationStart(Animation animation) { }
            });
            
            scoretext = new TextView(this);
            scoretext.setTextSize(14.0f);
            scoretext.setPadding(5, 0, 0, 0);
            scoretext.setText("updating score...");
            scoretext.setTextColor(0xFFAAAAAA);
            scoretext.setGravity(Gravity.CENTER_VERTICAL);
            scoretext.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scorelayout.addView(scoretext);
            
            // Starts hidden, so the first MSG_HIDE_SLOAD, which checks for VISIBLE, does not
            // animate.
            scorelayout.setVisibility(View.GONE);
            
            game_pane.addView(scorelayout, scoreparams);
            
            
            //######################################
            // google button
            
            layout_googlebutton = new LinearLayout(this);
            layout_googlebutton.setOrientation(LinearLayout.HORIZONTAL);
            layout_googlebutton.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            // Hidden until the game reports that its menu is shown, through menu_show.
            layout_googlebutton.setVisibility(View.GONE);
            
            googlebutton = new SignInButton(this);
            // A press starts a user-initiated sign-in. That sign-in is not limited by the single
            // automatic attempt set on game_helper.
            googlebutton.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { loginGPGS(); } });
            
            layout_googlebutton.addView(googlebutton);
            
            RelativeLayout.LayoutParams gpparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom of game_pane; the row's own gravity puts the button in the
            // bottom-right corner.
            gpparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            
            game_pane.addView(layout_googlebutton, gpparam);
            
            
            LinearLayout.LayoutParams game_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A weight of 1 with MATCH_PARENT height gives game_pane all the height the banner
            // below it leaves free.
            game_params.weight = 1.0f;
            layout.addView(game_pane, game_params);
            
            AdView ad_view = new AdView(this);
            // A smart banner sizes its height by screen, so the banner's wrap_content row and
            // game_pane's height change with the device.
            ad_view.setAdSize(AdSize.SMART_BANNER);
            ad_view.setBackgroundColor(0xFF000000);
            ad_view.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
            
            FrameLayout.LayoutParams adparam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(ad_view, adparam);
    		
            
            adRequest = new AdRequest.Builder().build();
            // The banner is the only ad requested at start-up besides the first interstitial.
            ad_view.loadAd(adRequest);
            
            //--------------------------------------------------
            // exit screen
            
            exitscreen = (LinearLayout)getLayoutInflater().inflate(R.layout.exitscreen, null);
            // Opaque and full size, so when shown it covers the game and banner. It starts hidden
            // and is opened only by MSG_EXIT_GAME.
            exitscreen.setBackgroundColor(0xFF000000);
            exitscreen.setVisibility(View.GONE);
            
            Button b = (Button)exitscreen.findViewById(R.id.but_exit_yes);
            // Yes ends the activity. No only hides the overlay, and the game keeps running
            // underneath.
            b.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { finish(); } });
            
            b = (Button)exitscreen.findViewById(R.id.but_exit_no);
            b.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { exitscreen.setVisibility(View.GONE); } });
            
            b = (Button)exitscreen.findViewById(R.id.but_exit_share);
            // Share opens a system chooser for a plain-text ACTION_SEND with a fixed subject and
            // body. Nothing is returned to this activity.
            b.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { 
            	 Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            	 sharingIntent.setType("text/plain");
            	 sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Worm Puncher");
            	 String shareBody = "I punched some worms in their face! http://www.wormgames.example/worm-puncher";
            	 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            	 startActivity(Intent.createChooser(sharingIntent, "Tell your friends about Worm Puncher via"));
            	
            } });
            
            b = (Button)exitscreen.findViewById(R.id.but_exit_more);
            // Opens a store search through the market scheme. With no app that handles that
            // scheme, startActivity throws.
            b.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	String moregames_url = "market://search?q=pub:wormgames.example";
            	intent.setData(Uri.parse(moregames_url));
            	WormPuncherAndroidActivity.this.startActivity(intent);
            } });
            
            // Rectangle ad placed inside the exit screen's adrectview container. Its request is
            // sent from MSG_EXIT_GAME.
            adrect = new AdView(this);
            adrect.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adrect.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/RECTANGLE_AD_UNIT_ID");
            
            LinearLayout ad_lay = (LinearLayout)exitscreen.findViewById(R.id.adrectview);
            ad_lay.addView(adrect, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // Added after the game layout, so the exit screen is the top layer of main_layout.
            main_layout.addView(exitscreen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
            
            //--------------------------------------------------
            // set it up
              
            setContentView(main_layout);
            
            // Created after setContentView. MSG_INTERSTITIAL checks isLoaded, so a request made
            // before this load finishes shows nothing.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
            // The first interstitial is loaded here; each one shown is followed by the next.
            interstitial.loadAd(adRequest);
            
    }



    /**
     * Copies the sound and vibrate settings into the game's flags. Each current flag value is
     * passed as the default, so a key that was never saved leaves that flag unchanged.
     */
    private void load_pref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Retrieve the latest shared preferences
         game.use_sounds = prefs.getBoolean("sound", game.use_sounds);
         game.use_forces = prefs.getBoolean("vibrate", game.use_forces);
        
    }
    
    //########################################################################
    // create bubble with standart info-text
    
    private void create_bubble_views() {
        // Builds the text bubble on first MSG_SHOW_TEXT and adds it last to game_pane, so it draws
        // above the game, loader, score bar and sign-in row. The initial text is always replaced
        // by the caller before the bubble is shown.
        bubble_text = new TextView(WormPuncherAndroidActivity.this);
        bubble_text.setText("This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. This is just a"
                + "very very long text, and i have to input anything to it, blbablabla.. ");
        
       bubble_text.setGravity(Gravity.CENTER_HORIZONTAL);
       bubble_text.setTextColor(0xFF000000);
       bubble_text.setTextSize(20.0f);
       
       bubble_scroll = new ScrollView(WormPuncherAndroidActivity.this);
       bubble_scroll.addView(bubble_text);
       
       RelativeLayout.LayoutParams tparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
       // Margins scale inversely with Glob.scale. For example, a scale of 2.0 gives 32 px left and
       // right and 64 px top and bottom; a scale of 0.5 gives 128 and 256. The int casts drop
       // fractions.
       tparam.setMargins((int)(64.0f / Glob.scale), (int)(128.0f / Glob.scale), (int)(64.0f / Glob.scale), (int)(128.0f / Glob.scale));
       game_pane.addView(bubble_scroll, tparam);
    }
    
    
        
    //##########################################################################################################
    //
    // menu, made for highscore-display
    //
    //##########################################################################################################
    
    @Override public boolean onCreateOptionsMenu(Menu menu) {
            // Returning true makes the inflated menu appear. Which Google entries are visible is
            // decided afterwards in onPrepareOptionsMenu.
            super.onCreateOptionsMenu(menu);
            
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu, menu);
            
            return true;
    }
    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Returning from the settings activity goes through here, so the game picks up changed
        // sound and vibrate settings. The guard covers a resume before game is assigned.
        if (game != null) { handler.sendEmptyMessage(MSG_LOAD_PREF); }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // google entries are only shown while signed in
        MenuItem item = menu.findItem(R.id.gpgslogout);
        MenuItem highscore_item = menu.findItem(R.id.gpgshighscore);
        MenuItem achievments_item = menu.findItem(R.id.gpgsachievments);
        // The three Google entries are shown or hidden together, based only on the helper's
        // current signed-in state.
        if (item != null) {
            if (game_helper != null && game_helper.isSignedIn()) {
                item.setVisible(true);
                highscore_item.setVisible(true);
                achievments_item.setVisible(true);
            } else {
                item.setVisible(false);
                highscore_item.setVisible(false);
                achievments_item.setVisible(false);
            }
        }
        return true;
    }
    
    @Override public boolean onOptionsItemSelected(MenuItem item) {
    	// True marks the item as handled here. Unknown items fall through to the superclass
    	// result.
    	boolean done = true;
        
    	Intent i = null;
    	
        switch (item.getItemId()) {
                case R.id.gpgshighscore:
                            // Both Google screens need a connected client, and the menu shows them
                            // only while signed in. Request code 1 comes back through
                            // onActivityResult to the helper.
                            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(game_helper.getApiClient()), 1);
                            break;
                            
                case R.id.gpgsachievments:
                            startActivityForResult(Games.Achievements.getAchievementsIntent(game_helper.getApiClient()), 1);
                            break;
                            
                // Disconnecting alone would reconnect at the next onStart. Clearing
                // connect-on-start keeps the user signed out, and the sign-in button is shown
                // again.
                case R.id.gpgslogout:           if (game_helper != null && game_helper.isSignedIn()) { 
                                                    game_helper.disconnect();
                                                    game_helper.setConnectOnStart(false);
                                                    googlebutton.setVisibility(View.VISIBLE);
                                                }
                                                // Invalidating the menu makes onPrepareOptionsMenu
                                                // run again, so the Google entries disappear after
                                                // logout.
                                                ActivityCompat.invalidateOptionsMenu(this);
                                                break;
                        
                case R.id.settings:
                            i = new Intent(WormPuncherAndroidActivity.this, WormPuncherPreferenceActivity.class);
                            startActivity(i);
                            break;
                            
                case R.id.exit: exit();
                                break;
                            
                 // Ids not listed here are passed to the superclass, and its return value becomes
                 // this method's result.
                 default: done = super.onOptionsItemSelected(item);
        }
        
        return done;
    }

       
    
    
    //##########################################################################################################
    //
    // network state
    //
    //##########################################################################################################
    
    private boolean is_online() {
        // Reports true only when an active network exists and is connected. A missing service or
        // no active network both give false.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    return ni.isConnected();
                }
            }
            
            return false;
    }
    
    
    
    //##########################################################################################################
    //
    // google stuff
    //
    //##########################################################################################################
    @Override
    public void onSignInFailed() {
        // A failed automatic or manual sign-in leaves the button visible so the user can try
        // again.
        googlebutton.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onSignInSucceeded() {
        // Level achievements are checked again on each successful sign-in, so progress made while
        // signed out is still unlocked. Only a stored max level above MAX_LEVEL counts. For
        // example, with MAX_LEVEL 10, a value of 11 unlocks and 10 does not.
        googlebutton.setVisibility(View.GONE);
        
        // since we already have logged in here we can check achievments
        if (game.max_level_easy > game.MAX_LEVEL) { unlock_campaigneasy(); }
        if (game.max_level_hard > game.MAX_LEVEL) { unlock_campaignhard(); }
    }
    
    //----------------------------------------------------------------------------------------
    // game menu visibility toggles the sign-in button
    
    @Override
    public void menu_show(boolean shown) {
        // May be called from the game thread, so it only posts a message. The row's visibility
        // changes in handleMessage.
        handler.sendEmptyMessage(shown ? MSG_MENUSHOWN : MSG_MENUHIDEN);
    }
    
    //----------------------------------------------------------------------------------------
    // sign-in has to start on the ui thread
    
    void loginGPGS(){
        try {
            // Errors thrown while posting the runnable are swallowed, so a failed press does
            // nothing visible. Errors inside the runnable are not caught here.
            runOnUiThread(new Runnable() { public void run() { game_helper.beginUserInitiatedSignIn(); } });
        } catch (final Exception ex) { }
    }
    
    //----------------------------------------------------------------------------------------
    
    @Override
    protected void onStart() {
            super.onStart();
            // The helper needs start and stop from the activity lifecycle. Here it may connect
            // automatically unless logout turned that off.
            game_helper.onStart(this);
    }
    
    @Override
    protected void onStop() {
            super.onStop();
            game_helper.onStop();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Forwards every result, including those from the request-code-1 Google screens, so
            // the helper can finish sign-in or handle a sign-out done on those screens.
            game_helper.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void show_text() { handler.sendEmptyMessage(MSG_SHOW_TEXT); }
    @Override
    public void hide_text() { handler.sendEmptyMessage(MSG_HIDE_TEXT); }
    @Override
    public void hide_loader() { handler.sendEmptyMessage(MSG_HIDE_LOAD); }
    
    @Override
    public void load_prefs() {
        handler.sendEmptyMessage(MSG_LOAD_PREF);
    }
    
    @Override
    public void open_scores(int mode) { 
        // The mode is placed in arg1, but MSG_SHOW_SCOR's case only reads locals, so the value
        // does not change what happens.
        Message m = new Message();
        m.what = MSG_SHOW_SCOR;
        m.arg1 = mode;
        handler.sendMessage(m); 
    }
    
    @Override
    public void submit_score(ScoreObject score) { 
    	// no user - no unlocks and no submits
    	if (game_helper != null && game_helper.isSignedIn()) {
    		// overall playstyle
    		Games.Achievements.increment(game_helper.getApiClient(), getString(R.string.AV_10K), score.worms_punched);
    		
    		// bubble tracker mode
    		if (score.mode == WormBasket.MODE_SURVIVE_BUBBLE) {
        		// The unlock needs at least 500 worms in one bubble-survival run. For example, 499
        		// unlocks nothing and 500 unlocks.
        		if (score.worms_punched >= 500) { Games.Achievements.unlock(game_helper.getApiClient(), getString(R.string.AV_B500)); }
    		}
    		
    		// Each survival run adds 1 to three achievements.
    		if (score.is_survival()) {
        		// The same step of 1 goes to all three achievements, so how many runs each needs
        		// depends only on its step target on the games service.
        		Games.Achievements.increment(game_helper.getApiClient(), getString(R.string.AV_BEGINNER), 1);
        		Games.Achievements.increment(game_helper.getApiClient(), getString(R.string.AV_MEDIUM), 1);
        		Games.Achievements.increment(game_helper.getApiClient(), getString(R.string.AV_EXPERT), 1);
    		}
    		
			// Only the campaign and survival modes have a leaderboard. Any other mode submits no score.
			switch (score.mode) {
				// The raw points value is submitted. Whether it replaces a stored best is decided
				// by the leaderboard on the games service.
				case WormBasket.MODE_CAMPAIGN_EASY: Games.Leaderboards.submitScore(game_helper.getApiClient(), getString(R.string.LB_EASY), score.points);
													break;
				case WormBasket.MODE_CAMPAIGN_HARD: Games.Leaderboards.submitScore(game_helper.getApiClient(), getString(R.string.LB_HARD), score.points);
													break;
				case WormBasket.MODE_SURVIVE: Games.Leaderboards.submitScore(game_helper.getApiClient(), getString(R.string.LB_SURV), score.points);
													break;
				case WormBasket.MODE_SURVIVE_BUBBLE: Games.Leaderboards.submitScore(game_helper.getApiClient(), getString(R.string.LB_BUBB), score.points);
													break;	    						
			}
    	}
    }
    
    @Override public void bootstrap() { }
    /**
     * Only posts the request. The exit overlay and its rectangle ad are handled on the main
     * thread.
     */
    @Override public void exitgame() { handler.sendEmptyMessage(MSG_EXIT_GAME); }
    /**
     * The game asks for an interstitial. Whether one shows depends on isLoaded in handleMessage.
     */
    @Override public void interstitial() { handler.sendEmptyMessage(MSG_INTERSTITIAL); }

    // achievments quick interface
    @Override public void unlock_campaigneasy() { if (game_helper != null && game_helper.isSignedIn()) { Games.Achievements.unlock(game_helper.getApiClient(), getString(R.string.AV_EASY)); } }
    /**
     * These quick unlock calls do nothing without a signed-in user and are not queued for later.
     * The campaign unlocks are retried in onSignInSucceeded; the punch ones are not.
     */
    @Override public void unlock_campaignhard() { if (game_helper != null && game_helper.isSignedIn()) { Games.Achievements.unlock(game_helper.getApiClient(), getString(R.string.AV_HARD)); } }

    @Override public void unlock_punch500() { if (game_helper != null && game_helper.isSignedIn()) { Games.Achievements.unlock(game_helper.getApiClient(), getString(R.string.AV_500)); } }
    @Override public void unlock_punch500flawless() { if (game_helper != null && game_helper.isSignedIn()) { Games.Achievements.unlock(game_helper.getApiClient(), getString(R.string.AV_500F)); } }
}
