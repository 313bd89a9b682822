package com.veltavan;

import android.app.Activity;

/**
 * What the app's screens share: each screen's music starts when it resumes, and the music pauses
 * when the app goes to the background.
 */
public class GenericActivity extends Activity 
{
	/** SFXManager.MUSIC_MENU, or MUSIC_INGAMELOOP for the game. */
	protected int musicType = SFXManager.MUSIC_MENU;
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Null while a screen that onCreate sent back to the splash to reload is still resumed.
		if (Global.sfxManager != null)
			Global.sfxManager.onActivityResume(musicType);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// The music pauses only when the whole app leaves the foreground, not when one screen
		// hands over to another.
		if (Global.sfxManager != null && Utils.isApplicationBroughtToBackground(this))
			Global.sfxManager.pauseMusic();
	}
}
