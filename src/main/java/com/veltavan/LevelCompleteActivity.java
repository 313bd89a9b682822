/*
 * Shows the result of a finished level from the extras the game passes (levelNum, time in ms,
 * moves and score) and offers Menu, Retry and Continue. getScore and getAward are static, so the
 * game and the level select use the same formula and thresholds. Award 0 hides the award views,
 * and awards 1 to 3 pick bronze, silver or gold. One listener serves all three buttons and decides
 * by view id.
 */
package com.veltavan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LevelCompleteActivity extends GenericActivity 
{
	private int levelNum;
	
	/** 10000 for no time and no moves, half of that after 20 s or 10 moves. */
	public static int getScore(long time, int moves)
	{
		// For example, 45 s and 10 moves give 200000 / (20 + 45 + 20) = 2352, which is award 1.
		// Time counts only in whole seconds.
		return (int)(200000 / (20 + time / 1000 + 2 * moves));
	}
	
	public static int getAward(int score)
	{
		if (score >= 5000)
			return 3;
		if (score >= 3000)
			return 2;
		if (score >= 2000)
			return 1;
		return 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (Global.checkNeedForReloadResources(this))
			return;
		
		setContentView(R.layout.levelcomplete);
		
		Intent intent = getIntent();
		levelNum = intent.getIntExtra("levelNum", 1);
		long time = intent.getLongExtra("time", 0);
		int score = intent.getIntExtra("score", 0);
		
		// A null text only applies the font, so the label keeps its text from the layout.
		setText(R.id.text_level, null);
		setText(R.id.text_time, null);
		setText(R.id.text_moves, null);
		setText(R.id.text_score, null);
		setText(R.id.text_level_value, String.valueOf(levelNum));
		// Minutes and zero-padded seconds: 125000 ms shows as 2:05.
		setText(R.id.text_time_value, String.format("%d:%02d", time / 60000, time / 1000 % 60));
		setText(R.id.text_moves_value, String.valueOf(intent.getIntExtra("moves", 0)));
		setText(R.id.text_score_value, String.valueOf(score));
		
		ImageView awardImage = (ImageView) findViewById(R.id.levelcomplete_award);
		TextView awardText = setText(R.id.levelcomplete_awardtext, null);
		int award = getAward(score);
		if (award == 0)
		{
			awardImage.setVisibility(View.INVISIBLE);
			awardText.setVisibility(View.INVISIBLE);
		}
		else
		{
			int[] images = { R.drawable.award_bronze, R.drawable.award_silver, R.drawable.award_gold };
			int[] texts = { R.string.levelcompleted_award1, R.string.levelcompleted_award2, R.string.levelcompleted_award3 };
			awardImage.setImageResource(images[award - 1]);
			awardText.setText(texts[award - 1]);
			Global.sfxManager.playSound(SFXManager.SOUND_AWARD);
		}
		
		findViewById(R.id.levelcomplete_buttonMenu).setOnClickListener(buttonListener);
		findViewById(R.id.levelcomplete_buttonRetry).setOnClickListener(buttonListener);
		findViewById(R.id.levelcomplete_buttonContinue).setOnClickListener(buttonListener);
	}
	
	/** Sets the game's font and, unless text is null, the text. */
	private TextView setText(int id, String text)
	{
		TextView t = (TextView) findViewById(id);
		t.setTypeface(GlobalResources.font);
		if (text != null)
			t.setText(text);
		return t;
	}
	
	private void playLevel(int num)
	{
		Intent i = new Intent(this, GamePlayActivity.class);
		i.putExtra("levelNum", num);
		startActivity(i);
		finish();
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
			// The lite build ends after the first pack.
			int lastLevel = Global.isLiteVersion ? Global.LEVELS_PER_PACK : Global.getLevelsCount();
			
			if (v.getId() == R.id.levelcomplete_buttonRetry)
			{
				playLevel(levelNum);
			}
			else if (v.getId() == R.id.levelcomplete_buttonContinue && levelNum < lastLevel)
			{
				// Continue on any level below the last one starts reading the next level before
				// its screen opens.
				Global.preloadLevel(LevelCompleteActivity.this, levelNum + 1);
				playLevel(levelNum + 1);
			}
			else if (v.getId() == R.id.levelcomplete_buttonContinue && Global.isLiteVersion)
			{
				// Continue from the lite build's last level offers the full version, and this
				// screen stays open beneath it.
				Intent i = new Intent(LevelCompleteActivity.this, BuyFullVersionActivity.class);
				i.putExtra("skipFirstMsg", false);
				startActivity(i);
			}
			else
			{
				// Menu, and Continue past the full build's last level, both return to the pack's
				// level select.
				GamePlayActivity.openLevelSelect(LevelCompleteActivity.this, levelNum);
				finish();
			}
		}
	};
}
