/*
 * Hosts a GamePlayView for the level in extra "levelNum" (default 1) and reacts to what the view
 * and the pause screen report. The pause button and Back both set the shared GamePlay.paused flag
 * and start PauseActivity for a result. Any result clears the flag, and result 2 leaves for the
 * pack's select screen. On completion the score is computed, saved and reloaded before
 * LevelCompleteActivity replaces this screen.
 */
package com.veltavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.veltavan.engine.GamePlay;

public class GamePlayActivity extends GenericActivity 
{
	private static final int REQUEST_PAUSE = 1;
	
	private GamePlayView gamePlayView;
	private int levelNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (Global.checkNeedForReloadResources(this))
			return;
		
		// Set before GenericActivity.onResume reads it, so the in-game loop plays instead of the
		// menu music.
		musicType = SFXManager.MUSIC_INGAMELOOP;
		levelNum = getIntent().getIntExtra("levelNum", 1);
		setContentView(R.layout.gameplay);
		
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.gamePlayFrameLayout);
		if (Global.isLiteVersion)
			Utils.InitializeAdMob(this, frameLayout);
		
		gamePlayView = (GamePlayView) findViewById(R.id.gamePlayView);
		gamePlayView.setParentActivity(this);
		gamePlayView.loadLevel(levelNum);
		
		findViewById(R.id.gameplay_pause_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
				showPause();
			}
		});
	}
	
	private void showPause()
	{
		GamePlay.paused = true;
		startActivityForResult(new Intent(this, PauseActivity.class), REQUEST_PAUSE);
	}
	
	@Override
	public void onBackPressed()
	{
		showPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		GamePlay.paused = false;
		// Result 2 from PauseActivity means leave for the level select. Any other result just
		// resumes play.
		if (resultCode == 2)
		{
			openLevelSelect(this, levelNum);
			finish();
		}
	}
	
	/** Shows the select screen of levelNum's pack, closing the screens opened above the one already open. */
	static void openLevelSelect(Activity act, int levelNum)
	{
		Intent i = new Intent(act, LevelSelectActivity.class);
		// With 2 levels per pack, level 3 gives (3 - 1) / 2 + 1 = pack 2, and level 2 gives (2 -
		// 1) / 2 + 1 = pack 1.
		i.putExtra("packNum", (levelNum - 1) / Global.LEVELS_PER_PACK + 1);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(i);
	}
	
	void onLevelComplete(int moves, long time)
	{
		Global.sfxManager.playSound(SFXManager.SOUND_LEVELCOMPLETED);
		int score = LevelCompleteActivity.getScore(time, moves);
		new Settings(this).saveScore(levelNum, moves, time, score);
		// Reloaded so the select screens, which read GlobalResources.levelScores in onResume, show
		// the new score.
		GlobalResources.LoadScores(this);
		
		Intent i = new Intent(this, LevelCompleteActivity.class);
		i.putExtra("levelNum", levelNum);
		i.putExtra("time", time);
		i.putExtra("moves", moves);
		i.putExtra("score", score);
		startActivity(i);
		finish();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		if (gamePlayView != null)
			gamePlayView.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (gamePlayView != null)
			gamePlayView.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		if (gamePlayView != null)
			gamePlayView.onStop();
		super.onDestroy();
	}
}
