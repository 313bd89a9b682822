package com.veltavan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.android.vending.licensing.ValidationException;

import java.util.Map;

public class Settings 
{
	private static final String PREFSNAME = "settings"; 
	private static final String PR_LEVELSCORE = "SCORE"; 
	private static final String PR_LEVELTIME = "TIME"; 
	private static final String PR_LEVELMOVES = "MOVES";
	private static final String PR_TUTORIAL = "TUTORIAL"; 
	private static final String PR_MUSIC = "MUSIC"; 
	private static final String PR_SFX = "SFX"; 
	private static final String PR_MIGRATED = "MIGRATED";
	private static final String KEY_LS = "LS";
	private static final String KEY_LT = "LT";
	private static final String KEY_LM = "LM";
	static final String LITE_PACKAGE = "com.veltavan.lite";
	
	Context c;
	SharedPreferences prefs;
	
	public Settings(Context ctx)
	{
		c = ctx;
		// The lite build opens the file world-readable; migration in the other build opens the
		// lite package's file by name.
		prefs = c.getSharedPreferences(PREFSNAME, Global.isLiteVersion ? Context.MODE_WORLD_READABLE : Context.MODE_PRIVATE);
	}
	
	public void migrateSettingsFromLiteVersion()
	{
		// The flag is written after the copy whether or not the lite package exists, so migration
		// is attempted only once.
		if(!prefs.getBoolean(PR_MIGRATED, false))
		{			
			// Migrate settings
			SharedPreferences.Editor editor = prefs.edit();

			Context liteContext = null;
			
			try {
				// NameNotFoundException, thrown when the lite package is absent, leaves
				// liteContext null and skips the copy.
				liteContext = c.createPackageContext(LITE_PACKAGE, 0);
	        } catch (PackageManager.NameNotFoundException e) {
	        }
			
			if(liteContext != null)
			{
				SharedPreferences pref = liteContext.getSharedPreferences(PREFSNAME, Context.MODE_WORLD_READABLE);
				
				Map<String,?> keys = pref.getAll();
				 
				for(Map.Entry<String,?> entry : keys.entrySet())
				{
					Object value = entry.getValue();
					// Copies by runtime type and overwrites keys of the same name here; values of
					// any other type, such as Float or a string set, are dropped. A MIGRATED key
					// copied from the lite file is overwritten by the write after the loop.
					String typeName = value.getClass().getSimpleName();
					if(typeName.equals("Boolean"))
						editor.putBoolean(entry.getKey(), Boolean.valueOf(value.toString()));
					else if(typeName.equals("Integer"))
						editor.putInt(entry.getKey(), Integer.valueOf(value.toString()));
					else if(typeName.equals("Long"))
						editor.putLong(entry.getKey(), Long.valueOf(value.toString()));
					else if(typeName.equals("String"))
						editor.putString(entry.getKey(), value.toString());
				}
			}
			
			editor.putBoolean(PR_MIGRATED, true);
			editor.commit();
		}
	}
	
	public void setMenuSettings(boolean stateMusic, boolean stateSFX)
	{
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean(PR_MUSIC, stateMusic);
		editor.putBoolean(PR_SFX, stateSFX);
		
		editor.commit();
	}
	
	public boolean getMusicEnabled()
	{
		// Both audio switches default to on when never saved.
		return prefs.getBoolean(PR_MUSIC, true);
	}
	
	public boolean getSFXEnabled()
	{
		return prefs.getBoolean(PR_SFX, true);
	}
	
	/**
	 * Gets the stored best score of every level
	 */
	public int[] getScores()
	{
		int[] scores;
		
		// Entry i holds level i + 1, since levels are numbered from 1; a level with no record
		// gives 0.
		scores = new int[Global.getLevelsCount()];
				
		for(int i=0;i<scores.length;i++)
		{
			scores[i] = getStoredScore(i+1);			
		}
				
		return scores;
	}
	
	public boolean isTutorialDone() {
		return prefs.getBoolean(PR_TUTORIAL, false);
	}
	
	public void setTutorialDone()
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PR_TUTORIAL, true);
		
		editor.commit();
	}
	
	/**
	 * Returns the Unobfuscated value from the Obfuscated String or an empty string if no value could be retrieved
	 */
	private String getStoredValue(String encodedData, int level, String type)
	{
		String decodedScore;
		
		try {
			decodedScore = Global.dataObfuscator.unobfuscate(encodedData);
			// Example: "LS3,1200" asked for as type LS, level 3 gives "1200". The same text asked
			// for as LM, or for level 4, fails the prefix check and gives the empty string, as
			// does a ValidationException.
			if(decodedScore.startsWith(type + level))
				return decodedScore.substring(decodedScore.indexOf(",")+1);
		} catch (ValidationException e) {

		}
		
		return "";
	}
	
	/**
	 * Gets the best score for a level. 0 if not found
	 */
	private int getStoredScore(int level)
	{
		int result=0;
		// Each level has its own preference key, PR_LEVELSCORE followed by the level number, such
		// as SCORE3.
		String encodedScore = prefs.getString(PR_LEVELSCORE + level, "");
		if(encodedScore!="")
		{
			String ls = getStoredValue(encodedScore, level, KEY_LS);
			result = Integer.valueOf(ls);
		}
		return result;
	}
	
	/**
	 * Gets the lowest moves for a level. 0 if not found
	 */
	private int getStoredMoves(int level)
	{
		int result=0;
		String encodedMoves = prefs.getString(PR_LEVELMOVES + level, "");
		if(encodedMoves!="")
		{
			String ls = getStoredValue(encodedMoves, level, KEY_LM);
			result = Integer.valueOf(ls);
		}
		return result;
	}
	
	/**
	 * Gets the quickest time for a level. 0 if not found
	 */
	private long getStoredTime(int level)
	{
		long result=0;
		String encodedTime = prefs.getString(PR_LEVELTIME + level, "");
		if(encodedTime!="")
		{
			String ls = getStoredValue(encodedTime, level, KEY_LT);
			result = Long.valueOf(ls);
		}
		return result;
	}
	
	/**
	 * Store score for level. 
	 * @return Returns the best score for that level
	 */
	public int saveScore(int level, int newmoves, long newtime, int newscore) 
	{
		int best_moves=newmoves;
		long best_time=newtime;
		int highscore=newscore;
		
		// Get the stored score for that level
		int stored_score = getStoredScore(level);
		// Keeps the higher score; time and moves are merged only when a score was stored, and a
		// stored 0 counts as no record.
		if(stored_score>highscore)
			highscore=stored_score;
		if(stored_score>0)
		{
			// we have a score, so we can check moves and time
			long stored_time=getStoredTime(level);
			int stored_moves=getStoredMoves(level);
			// Example: stored time 40000 and moves 12, with new time 35000 and moves 15, give
			// 35000 and 12, so the three bests may come from different runs.
			if(best_time>stored_time && stored_time!=0) best_time=stored_time;
			if(best_moves>stored_moves && stored_moves!=0) best_moves=stored_moves;
		}
		
		SharedPreferences.Editor editor = prefs.edit();

		// All three records are rewritten on every call, each tagged with its key and level so
		// getStoredValue can check it.
		String t = Global.dataObfuscator.obfuscate(KEY_LT + level + "," + best_time);
		String m = Global.dataObfuscator.obfuscate(KEY_LM + level + "," + best_moves);
		String s = Global.dataObfuscator.obfuscate(KEY_LS + level + "," + highscore);
		
		editor.putString(PR_LEVELTIME + level, t);
		editor.putString(PR_LEVELMOVES + level, m);
		editor.putString(PR_LEVELSCORE + level, s);
		
		editor.commit();
		
		// Returns the best of the new and stored scores, not necessarily newscore.
		return highscore;
	}	
}
