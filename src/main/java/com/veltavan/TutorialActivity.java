/*
 * Runs the tutorial view with the in-game music and forwards pause, resume and destroy to it.
 * finishTutorial records the tutorial as done, so the level select goes straight to the game
 * later, and replaces this screen with GamePlayActivity for the same levelNum.
 */
package com.veltavan;

import android.content.Intent;
import android.os.Bundle;

public class TutorialActivity extends GenericActivity 
{
	private TutorialView tutorialView;
	private int levelNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (Global.checkNeedForReloadResources(this))
			return;
		
		musicType = SFXManager.MUSIC_INGAMELOOP;
		levelNum = getIntent().getIntExtra("levelNum", 1);
		setContentView(R.layout.tutorial);
		tutorialView = (TutorialView) findViewById(R.id.tutorialView);
		tutorialView.setParentActivityHandler(this);
	}
	
	public void finishTutorial()
	{
		new Settings(this).setTutorialDone();
		Intent i = new Intent(this, GamePlayActivity.class);
		i.putExtra("levelNum", levelNum);
		startActivity(i);
		finish();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Null when onCreate returned early to reload resources.
		if (tutorialView != null)
			tutorialView.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (tutorialView != null)
			tutorialView.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		if (tutorialView != null)
			tutorialView.onStop();
		super.onDestroy();
	}
}
