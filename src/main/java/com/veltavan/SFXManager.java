/*
 * Plays sound effects through one SoundPool and two looping background tracks through two
 * MediaPlayers, one for menus and one for play. The constructor maps game keys to SoundPool sample
 * ids. For music, the mode setters change isMenuMusicMode and resumeMusic reads it to choose which
 * player to start. enabledMusic and enabledSFX gate playback and are cycled by toggleButton. After
 * cleanup releases the players and the pool, the null checks skip them and
 * checkResourcesNotLoadedInMemory reports true.
 */
package com.veltavan;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SFXManager implements MediaPlayer.OnCompletionListener
{
	/**
	 * Music types accepted by setNewMusicType; currentMusicType starts at -1, meaning no type has
	 * been set yet.
	 */
	public static final int MUSIC_MENU=0;
	public static final int MUSIC_INGAMELOOP=1;
	
	/**
	 * Effect keys are plain map keys for mSoundPoolMap, so their values only need to be distinct,
	 * not contiguous or in declaration order.
	 */
	public static final int SOUND_STARHIT = 1;
	public static final int SOUND_AWARD = 2;
	public static final int SOUND_LEVELCOMPLETED = 3;
	public static final int SOUND_BUTTONCLICK = 5;
	public static final int SOUND_PLAYCLICK = 4;
	public static final int SOUND_NAIL = 6;
	public static final int SOUND_PLING = 7;
	public static final int SOUND_PLING_DOUBLE = 8;
	public static final int SOUND_BALLBLAST = 9;
	public static final int SOUND_LEVELSELECT = 10;
	public static final int SOUND_BUZZER = 11;
	
	public static final int SOUND_RUBBERBALL1=600;
	public static final int SOUND_RUBBERBALL2=601;
	public static final int SOUND_RUBBERBALL3=602;
	public static final int SOUND_RUBBERBALL4=603;
	public static final int SOUND_RUBBERBALL5=604;
	public static final int SOUND_RUBBERBALL6=605;
	public static final int SOUND_RUBBERBALL7=606;
	public static final int SOUND_RUBBERBALL8=607;
	public static final int SOUND_RUBBERBALL9=608;
	public static final int SOUND_RUBBERBALL10=609;
	public static final int SOUND_RUBBERBALL11=610;
	
	private SoundPool mSoundPool;
	/**
	 * Maps each game key to the sample id returned by SoundPool.load, which playSound passes to
	 * SoundPool.play.
	 */
	private HashMap<Integer, Integer> mSoundPoolMap;
	/** Game key to the stream id of its latest play, which is what SoundPool.stop takes. */
	private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
	private int currentMusicType=-1;	
	public boolean isMenuMusicMode;
	public boolean enabledMusic;
	public boolean enabledSFX;
	
	/**
	 * Field initializers run before the constructor body, so Global.baseContext must already be
	 * set when an instance is created.
	 */
	private MediaPlayer mplayerMenu = MediaPlayer.create(Global.baseContext, R.raw.menumusic);
	private MediaPlayer mplayerInGame;
	
	/**
	 * True when the sample map is missing or empty or the menu player is gone, which is the state
	 * cleanup leaves behind.
	 */
	public boolean checkResourcesNotLoadedInMemory()
	{
		if(mSoundPoolMap==null || mSoundPoolMap.size()==0 ||
				mplayerMenu==null) return true;		
		return false;
	}
	
	public SFXManager()
	{ 
		// Menu looped music
		mplayerMenu.setLooping(true);

		// Ingame Music
		mplayerInGame = MediaPlayer.create(Global.baseContext, R.raw.ingameloop);
		mplayerInGame.setLooping(true);
		
		// SFX	
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		
		// Each load uses priority 1 and stores the returned sample id under its game key;
		// SoundPool loads in the background, so a play issued too early can fail.
		mSoundPoolMap.put(SOUND_STARHIT, mSoundPool.load(Global.baseContext, R.raw.starhit, 1));
		mSoundPoolMap.put(SOUND_AWARD, mSoundPool.load(Global.baseContext, R.raw.award, 1));
		mSoundPoolMap.put(SOUND_LEVELCOMPLETED, mSoundPool.load(Global.baseContext, R.raw.levelcomplete, 1));
		mSoundPoolMap.put(SOUND_BUTTONCLICK, mSoundPool.load(Global.baseContext, R.raw.button_click, 1));
		mSoundPoolMap.put(SOUND_PLAYCLICK, mSoundPool.load(Global.baseContext, R.raw.button_click_bling, 1));
		mSoundPoolMap.put(SOUND_NAIL, mSoundPool.load(Global.baseContext, R.raw.prego, 1));
		mSoundPoolMap.put(SOUND_PLING, mSoundPool.load(Global.baseContext, R.raw.pling, 1));
		mSoundPoolMap.put(SOUND_PLING_DOUBLE, mSoundPool.load(Global.baseContext, R.raw.pling_double, 1));
		mSoundPoolMap.put(SOUND_BALLBLAST, mSoundPool.load(Global.baseContext, R.raw.ballexplosion, 1));
		mSoundPoolMap.put(SOUND_LEVELSELECT, mSoundPool.load(Global.baseContext, R.raw.levelselect, 1));
		mSoundPoolMap.put(SOUND_BUZZER, mSoundPool.load(Global.baseContext, R.raw.buzzer, 1));
		
		mSoundPoolMap.put(SOUND_RUBBERBALL1, mSoundPool.load(Global.baseContext, R.raw.rubber_ball1, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL2, mSoundPool.load(Global.baseContext, R.raw.rubber_ball2, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL3, mSoundPool.load(Global.baseContext, R.raw.rubber_ball3, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL4, mSoundPool.load(Global.baseContext, R.raw.rubber_ball4, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL5, mSoundPool.load(Global.baseContext, R.raw.rubber_ball5, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL6, mSoundPool.load(Global.baseContext, R.raw.rubber_ball6, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL7, mSoundPool.load(Global.baseContext, R.raw.rubber_ball7, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL8, mSoundPool.load(Global.baseContext, R.raw.rubber_ball8, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL9, mSoundPool.load(Global.baseContext, R.raw.rubber_ball9, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL10, mSoundPool.load(Global.baseContext, R.raw.rubber_ball10, 1));
		mSoundPoolMap.put(SOUND_RUBBERBALL11, mSoundPool.load(Global.baseContext, R.raw.rubber_ball11, 1));
	}
	
	/**
	 * Loads a raw resource under Index; an existing key is replaced in the map, while the sample
	 * loaded before stays in the pool.
	 */
	public void addSound(int Index,int SoundID)
	{
		mSoundPoolMap.put(Index, mSoundPool.load(Global.baseContext, SoundID, 1));
	}
	
	/**
	 * Plays at full left and right volume, priority 1, no loop and normal rate, and records the
	 * new stream id for stopSound; a key with no loaded sample makes the unboxing of the map
	 * lookup throw NullPointerException.
	 */
	public void playSound(int index) 
	{
		if(enabledSFX)
		{
			mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, 0, 1f));
		}
	}
	
	/**
	 * Stops only the latest stream started for that key, does nothing for a key never played, and
	 * ignores enabledSFX.
	 */
	public void stopSound(int index)
	{
		Integer stream = mStreamMap.get(index);
		if (stream != null)
			mSoundPool.stop(stream);
	}
	
	/**
	 * Pauses the menu track when music is enabled; starting the in-game track is done by
	 * resumeMusic, which reads the flag set here even when music is off.
	 */
	private void setPlayBackgroundMusicMode()
	{
		if(enabledMusic)
		{
			if(mplayerMenu.isPlaying()) 
			{
				mplayerMenu.pause();
			}
			if(!mplayerInGame.isPlaying()) 
			{
			}
		}
		isMenuMusicMode = false;
	}
	
	private void setPlayMenuMusicMode()
	{
		if(enabledMusic)
		{
			if(mplayerInGame != null && mplayerInGame.isPlaying())
			{
				mplayerInGame.pause();
			}
			if(mplayerMenu != null && !mplayerMenu.isPlaying()) 
			{
			}
		}			
		isMenuMusicMode = true;
	}
	
	/**
	 * Stops and releases each player and the pool, and nulls their fields so the null checks
	 * elsewhere skip them; the map is cleared rather than nulled, and its size of 0 still reads as
	 * not loaded.
	 */
	public void cleanup()
	{
		if (mplayerMenu != null)
		{
			if (mplayerMenu.isPlaying()) mplayerMenu.stop();
			mplayerMenu.release();
			mplayerMenu = null;
		}
		if (mplayerInGame != null) 
		{
			if (mplayerInGame.isPlaying()) mplayerInGame.stop();
			mplayerInGame.release();
			mplayerInGame = null;
		}
		if (mSoundPool != null) 
		{
			mSoundPool.release();
			mSoundPool = null;
		}
		if (mSoundPoolMap != null) 
		{
			mSoundPoolMap.clear();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}
	
	/**
	 * Pauses whichever player is running, whatever the enabled flags say, and keeps
	 * isMenuMusicMode, so resumeMusic restarts the same track from where it stopped.
	 */
	public void pauseMusic()
	{
		if (mplayerInGame != null && mplayerInGame.isPlaying()) mplayerInGame.pause();
		if (mplayerMenu != null && mplayerMenu.isPlaying()) mplayerMenu.pause();
	}
	
	public void resumeMusic()
	{
		if(enabledMusic)
		{
			if (mplayerInGame != null && !mplayerInGame.isPlaying() && !isMenuMusicMode) mplayerInGame.start();
			if (mplayerMenu != null && !mplayerMenu.isPlaying() && isMenuMusicMode) mplayerMenu.start();
		}
	}
	
	/**
	 * The splash thread sets currentMusicType through startPlayMenuMusic, so once it got that far
	 * the audio survives the splash screen for the next activity.
	 */
	public void onDestroySplashScreen()
	{
		// Clean up only if the menu music is missing or no music type has been set yet
		if(mplayerMenu == null || currentMusicType == -1) cleanup();
	}

	/**
	 * Acts only on a change. From -1, passing MUSIC_INGAMELOOP stores 1 and switches to in-game
	 * mode, and a second call with 1 does nothing. Any value other than the two types is stored
	 * without a mode switch.
	 */
	public void setNewMusicType(int musicType) {
		// Check if the music type is different of the current, maybe we have to update it
		if(currentMusicType != musicType)
		{
			currentMusicType = musicType;
			if(musicType == MUSIC_MENU)
			{
				setPlayMenuMusicMode();
			}
			else if(musicType == MUSIC_INGAMELOOP)
			{
				setPlayBackgroundMusicMode();
			}
		}
	}
	
	/**
	* Method that is called when the activity's onResume() method is called and a music type must be selected
	*/
	public void onActivityResume(int musicType) 
	{
		// Check if the music type is different of the current, maybe we have to update it
		setNewMusicType(musicType);
		// Runs after the mode update so it reads the new isMenuMusicMode.
		resumeMusic();
	}

	/**
	 * Cycles from both on, to music off, to both off, and back to both on; music on with effects
	 * off goes straight to both on. It changes only the flags and never pauses or starts a player.
	 */
	public void toggleButton()
	{
		// Logic for the toggle button, first turns music off, then sound FX off and at the end everything on
		if(enabledMusic && enabledSFX)
			enabledMusic = false;
		else if(enabledSFX)
			enabledSFX=false;
		else
		{
			enabledMusic = true;
			enabledSFX = true;
		}
	}
	
	public void startPlayMenuMusic()
	{
		setPlayMenuMusicMode();
		resumeMusic();
		// Set after the mode switch, so a later setNewMusicType(MUSIC_MENU) sees no change and
		// does nothing.
		currentMusicType = MUSIC_MENU;
	}
}
