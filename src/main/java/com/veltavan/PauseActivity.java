/*
 * Shows the in-game pause screen, with resume, sound and menu rows whose icon and text share one
 * click listener. A click plays the click animation, and its end callback acts on whichever view
 * was clicked. Menu closes the screen with result 2, resume closes it with the default result, and
 * sound cycles the sound settings, refreshes the icon and saves the new flags. Music is paused
 * whenever the screen comes to the front.
 */
package com.veltavan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class PauseActivity extends Activity {
	private Animation mButtonClickAnimation;
	
	private View mResumeButton;
	private View mMenuButton;
	private ImageView mSoundButton;
	
	private View mResumeButtonText;
	private View mMenuButtonText;
	private View mSoundButtonText;
	
	/**
	 * Needs the pause layout already set, since every lookup here goes through findViewById. Both
	 * views of a row get the same listener, so either one works.
	 */
	private void GetButtons() {
		mButtonClickAnimation = AnimationUtils.loadAnimation(this, R.anim.button_click);
		
		mMenuButton = findViewById(R.id.pause_buttonMenu);
		mMenuButton.setOnClickListener(sButtonClickListener);
		mMenuButtonText = findViewById(R.id.pause_row_menu_text);
		mMenuButtonText.setOnClickListener(sButtonClickListener);
		
		mSoundButton = (ImageView) findViewById(R.id.pause_buttonSound);
		mSoundButton.setOnClickListener(sButtonClickListener);
		mSoundButtonText = findViewById(R.id.pause_row_sound_text);
		mSoundButtonText.setOnClickListener(sButtonClickListener);
		
		mResumeButton = findViewById(R.id.pause_buttonResume);
		mResumeButton.setOnClickListener(sButtonClickListener);
		mResumeButtonText = findViewById(R.id.pause_row_resume_text);
		mResumeButtonText.setOnClickListener(sButtonClickListener);
	}
	
	private void saveSettings() {
		Settings settings = new Settings(this);
		settings.setMenuSettings(Global.sfxManager.enabledMusic, Global.sfxManager.enabledSFX);
	}
	
	/**
	 * Each click attaches a new listener that remembers the clicked view, so the end-of-animation
	 * action belongs to the latest click.
	 */
	private View.OnClickListener sButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			v.startAnimation(mButtonClickAnimation);
			
			mButtonClickAnimation.setAnimationListener(new ButtonAnimationListener(v));}
	};

   /**
    * Applies the shared game font to the three row labels.
    */
   private void SetTextFonts() {
		SetTextFont(R.id.pause_row_resume_text);
		SetTextFont(R.id.pause_row_sound_text);
		SetTextFont(R.id.pause_row_menu_text);
   }
   
   private void SetTextFont(int textID) {
	   TextView t = (TextView)findViewById(textID);
	   t.setTypeface(GlobalResources.font);   
   }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pause);
		
		// Fonts, buttons and the sound icon all need the layout set above.
		SetTextFonts();
		
		GetButtons();
		
		loadSoundButtonImg();
	}
	
	protected void loadSoundButtonImg()
	{
		if(Global.sfxManager.enabledMusic && Global.sfxManager.enabledSFX)
			mSoundButton.setImageResource(R.drawable.button_sound);
		else if(Global.sfxManager.enabledSFX)
			mSoundButton.setImageResource(R.drawable.button_sound_sfx);
		else
			mSoundButton.setImageResource(R.drawable.button_sound_off);
	}
	
	/**
	 * Plays the click sound when the animation starts rather than at the moment of the click.
	 */
	protected class ButtonAnimationListener implements Animation.AnimationListener {
		
		private View button;
		
		ButtonAnimationListener(View c) {
			button = c;
		}
	
		public void onAnimationStart(Animation animation) {
			Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
		}
	
		public void onAnimationRepeat(Animation animation) {}
	
		/**
		 * Views are compared by identity, so each row's icon and text lead to the same branch.
		 * Resume sets no result, so the caller receives the default canceled result.
		 */
		public void onAnimationEnd(Animation animation) {
			if(button == mMenuButton || button == mMenuButtonText) {
				// The calling activity receives 2 as the result code, which marks the menu choice
				// apart from resume.
				setResult(2);
				finish();
			}
			else if(button == mSoundButton || button == mSoundButtonText) {
				// toggleButton cycles the flags; the icon and the saved settings are then
				// refreshed from the new values.
				Global.sfxManager.toggleButton();
				loadSoundButtonImg();
				saveSettings();
			}
			else if(button == mResumeButton || button == mResumeButtonText)
				finish();
		}
	}

	@Override
	protected void onResume() {
		// Music stays paused while this screen is in front; Global.sfxManager is used here without
		// a null check.
		Global.sfxManager.pauseMusic();
		super.onResume();
	}
}
