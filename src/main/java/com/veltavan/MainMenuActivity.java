/*
 * Runs the game's main menu. It sets up an animated background view and a row of image buttons.
 * Most buttons play a click sound and an animation, and the end of that animation triggers the
 * real action: open the level-pack selector, open a web page, show a dialog, or cycle the sound
 * settings. Sound state lives in the shared Global.sfxManager, which the menu reads to pick the
 * sound icon and saves back through Settings. Lifecycle callbacks pause, resume and release that
 * sound state and the background view.
 */
package com.veltavan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class MainMenuActivity extends GenericActivity {
	/**
	 * Shared by every button except Play and the full-version banner. Each click replaces its
	 * listener, so when the animation ends only the action set by the latest click runs.
	 */
	private Animation mButtonClickAnimation;
	private Animation mPlayButtonAnimation;
	
	private ImageView mPlayButton;
	private ImageView mFullVersionButton;
	private ImageView mFacebookButton;
	private ImageView mTwitterButton;
	private ImageView mSoundButton;
	private ImageView mInfoButton;
	private ImageView mFeintButton;

	/**
	 * Stays null when onCreate returns early, which is why each lifecycle method checks it before
	 * use.
	 */
	private MainMenuAnimView menuSurfaceView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When resources must be reloaded, the method stops here: no layout is set and every view
		// field stays null.
		if(Global.checkNeedForReloadResources(this) == true)
			return;
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.mainmenu);
		menuSurfaceView = (MainMenuAnimView) findViewById(R.id.mainmenuSurfaceView);

		mPlayButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_flicker);		
		mButtonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.button_click);
		
		mInfoButton = (ImageView) findViewById(R.id.buttonInfo);
		mInfoButton.setOnClickListener(sInfoButtonListener);
		
		mPlayButton = (ImageView) findViewById(R.id.buttonPlay);
		mPlayButton.setOnClickListener(sPlayButtonButtonListener);
		
		mFacebookButton = (ImageView) findViewById(R.id.buttonFacebook);
		mFacebookButton.setOnClickListener(sFacebookButtonButtonListener);
		
		mSoundButton = (ImageView) findViewById(R.id.buttonSound);
		mSoundButton.setOnClickListener(sSoundButtonButtonListener);
		// Must come after the lookup above, because it sets the image on mSoundButton.
		loadSoundButtonImg();
		
		mTwitterButton = (ImageView) findViewById(R.id.buttonTwitter);
		mTwitterButton.setOnClickListener(sTwitterButtonButtonListener);
		
		mFeintButton = (ImageView) findViewById(R.id.buttonOpenFeint);
		mFeintButton.setOnClickListener(sFeintButtonListener);
		
		mFullVersionButton = (ImageView) findViewById(R.id.mainmenu_fullversionbanner);
		// In the full version the banner is hidden and gets no listener; only the lite build makes
		// it clickable.
		if(Global.isLiteVersion == false)
			mFullVersionButton.setVisibility(View.GONE);
		else
			mFullVersionButton.setOnClickListener(sFullVersionButtonListener);
	}
	
	/**
	 * Writes the current music and SFX flags through Settings; the pause screen saves the same
	 * pair the same way.
	 */
	private void saveSettings() {
		Settings settings = new Settings(this);
		settings.setMenuSettings(Global.sfxManager.enabledMusic, Global.sfxManager.enabledSFX);
	}
	
	/**
	 * Picks one of three icons. Both flags on gives the full icon, SFX alone gives the SFX icon,
	 * and anything else, for example music on with SFX off, gives the off icon.
	 */
	protected void loadSoundButtonImg()
	{
		if(Global.sfxManager.enabledMusic && Global.sfxManager.enabledSFX)
			mSoundButton.setImageResource(R.drawable.button_sound);
		else if(Global.sfxManager.enabledSFX)
			mSoundButton.setImageResource(R.drawable.button_sound_sfx);
		else
			mSoundButton.setImageResource(R.drawable.button_sound_off);
	}
	
	private View.OnClickListener sSoundButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
			v.startAnimation(mButtonClickAnimation);
			
			// The listener is attached after the animation starts but still gets the end callback.
			// The toggle, icon refresh, save and music change all wait for that end.
			mButtonClickAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					Global.sfxManager.toggleButton();
					loadSoundButtonImg();
					saveSettings();
					// Follows the new music flag: if the toggle just turned music off, playback is
					// paused; otherwise it is resumed.
					if(Global.sfxManager.enabledMusic)
						Global.sfxManager.resumeMusic();
					else
						Global.sfxManager.pauseMusic();
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationStart(Animation animation) {}
			});
		}
	};
	
	private View.OnClickListener sTwitterButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
			v.startAnimation(mButtonClickAnimation);
			
			// The link opens in whatever app handles web views, but only after the click animation
			// ends.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/example_studio"));
			mButtonClickAnimation.setAnimationListener(new StartActivityAfterAnimation(i));
		}
	};
	
	private View.OnClickListener sFacebookButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			v.startAnimation(mButtonClickAnimation);
			Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/Example-Studio/000000000000000"));
			
			mButtonClickAnimation.setAnimationListener(new StartActivityAfterAnimation(i));
		}
	};
	
	/**
	 * Play uses its own flicker animation and sound, so its listener never replaces the one on the
	 * shared click animation.
	 */
	private View.OnClickListener sPlayButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Global.sfxManager.playSound(SFXManager.SOUND_PLAYCLICK);
			v.startAnimation(mPlayButtonAnimation);
			
			mPlayButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					// load level selector
					Intent i = new Intent(MainMenuActivity.this, LevelPackSelectActivity.class);
					startActivity(i);
				}
			});
		}
	};
	
	/**
	 * No animation here: the purchase screen opens at once, with the skipFirstMsg flag set.
	 */
	private View.OnClickListener sFullVersionButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
			Intent i = new Intent(MainMenuActivity.this, BuyFullVersionActivity.class);
			i.putExtra("skipFirstMsg", true);
			startActivity(i);
		}
	};
	
	private View.OnClickListener sFeintButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
			v.startAnimation(mButtonClickAnimation);
			
			mButtonClickAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					ShowFeintComingSoon();
				}
			});
		}
	};

	private View.OnClickListener sInfoButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
			v.startAnimation(mButtonClickAnimation);
			
			mButtonClickAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					ShowCredits();
				}
			});
		}
	};

	/**
	 * Builds a one-button dialog. Its OK listener does nothing, so pressing OK just dismisses the
	 * dialog.
	 */
	private void ShowCredits() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Credits");
        alertDialog.setMessage("Example Studio\ninfo@studio.example" +
        		"\n\nDesign & Programming\nJane Doe" +
        		"\n\nMade in Portugal" +
        		"\n\nMusic by John Smith");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            } }); 
        alertDialog.show();
	}
	
	/**
	 * Shows a notice that this feature is not available yet; OK only dismisses it.
	 */
	private void ShowFeintComingSoon() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Coming soon");
        alertDialog.setMessage("Open Feint is a way for players to add friends, leaderboards, and achievements. Open Feint will be available soon.");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            } }); 
        alertDialog.show();
	}
	
	/**
	 * Opens an external page once the click animation ends, then pauses the music because the menu
	 * leaves the foreground.
	 */
	protected class StartActivityAfterAnimation implements Animation.AnimationListener {
		StartActivityAfterAnimation(Intent intent) {
			mIntent = intent;
		}
		public void onAnimationEnd(Animation animation) {
			startActivity(mIntent);
			Global.sfxManager.pauseMusic();
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
		private Intent mIntent;
	}
	
	/**
	 * Asks for confirmation before leaving. The negative button has no listener and only closes
	 * the dialog; the positive one runs the default back behaviour, which finishes the activity.
	 */
	@Override
	public void onBackPressed() {
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    dialog.setMessage("退出弹性世界吗?")
	        .setNegativeButton(android.R.string.no, null)
	        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface arg0, int arg1) {
	                MainMenuActivity.super.onBackPressed();
	            }
	        });
	    dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Sound resources are released only when the activity is really finishing. They are kept
		// when it is destroyed for a configuration change and then recreated.
		if (isFinishing()) {
			if (Global.sfxManager != null) {
				Global.sfxManager.cleanup();
			}			
		}
		
		// The background view is stopped on every destroy, whether or not the activity is
		// finishing.
		if(menuSurfaceView != null)
			menuSurfaceView.onStop();
		
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if(menuSurfaceView != null)
			menuSurfaceView.onPause();
		
		// Music is paused here only when the menu is finishing; any other pause leaves its state
		// unchanged.
		if (isFinishing() && Global.sfxManager != null)
			Global.sfxManager.pauseMusic();
	}

	@Override
	protected void onResume() {
		// The background view and music are resumed before the superclass call, so returning from
		// another screen restarts both.
		if(menuSurfaceView != null)
			menuSurfaceView.onResume();
		
		if (Global.sfxManager != null)
			Global.sfxManager.resumeMusic();
		
		super.onResume();
	}
}
