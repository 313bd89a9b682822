/*
 * Builds one item per level of the pack in onCreate, then fills thumbnails, locks, scores and
 * awards in onResume from GlobalResources.levelScores, so returning from the game shows the latest
 * results. A level is open when it is level 1 or when the level before it has a positive score.
 * Tapping an open level starts preloading it, then opens the tutorial for level 1 until the
 * tutorial is done, and the game otherwise.
 */
package com.veltavan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The levels of one pack (extra "packNum"), each with its best score and award.
 */
public class LevelSelectActivity extends GenericActivity
{
	/**
	 * Indexed by level number minus one, with one entry per level across every pack.
	 * THUMBS_GRAYSCALE supplies the picture for locked levels.
	 */
	private static final int[] THUMBS = {
		R.drawable.thumblevel_1, R.drawable.thumblevel_2, R.drawable.thumblevel_3,
		R.drawable.thumblevel_4, R.drawable.thumblevel_5, R.drawable.thumblevel_6
	};
	private static final int[] THUMBS_GRAYSCALE = {
		R.drawable.thumblevel_1_grayscale, R.drawable.thumblevel_2_grayscale, R.drawable.thumblevel_3_grayscale,
		R.drawable.thumblevel_4_grayscale, R.drawable.thumblevel_5_grayscale, R.drawable.thumblevel_6_grayscale
	};
	private static final int[] PACK_NAMES = {
		R.string.levelpackname_1, R.string.levelpackname_2, R.string.levelpackname_3
	};
	private static final int[] AWARDS = {
		R.drawable.award_bronze, R.drawable.award_silver, R.drawable.award_gold
	};
	
	private int firstLevel;
	private View[] levelViews = new View[Global.LEVELS_PER_PACK];
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Global.checkNeedForReloadResources(this))
			return;
		
		setContentView(R.layout.levelselect);
		if (Global.isLiteVersion)
			Utils.InitializeAdMob(this, (FrameLayout) findViewById(R.id.levelselect_framelayout));
		
		int packNum = getIntent().getIntExtra("packNum", 1);
		// For example, pack 3 starts at level (3 - 1) * 2 + 1 = 5.
		firstLevel = (packNum - 1) * Global.LEVELS_PER_PACK + 1;
		
		TextView packName = (TextView) findViewById(R.id.levelcomplete_packname);
		packName.setTypeface(GlobalResources.font);
		packName.setText(PACK_NAMES[packNum - 1]);
		
		ViewGroup gallery = (ViewGroup) findViewById(R.id.levelselect_gallery);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < Global.LEVELS_PER_PACK; i++)
		{
			View item = inflater.inflate(R.layout.levelselectitem, gallery, false);
			((TextView) item.findViewById(R.id.levelselect_score)).setTypeface(GlobalResources.font);
			item.setOnClickListener(new LevelClickListener(firstLevel + i));
			gallery.addView(item);
			levelViews[i] = item;
		}
		
		findViewById(R.id.levelselect_buttonBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
				finish();
			}
		});
	}
	
	public static boolean isLevelOpen(int levelNum)
	{
		// Level 1 is always open. Level n needs a score for level n - 1, stored at index n - 2, so
		// level 4 opens when levelScores[2] > 0.
		return levelNum == 1 || GlobalResources.levelScores[levelNum - 2] > 0;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Nothing was built when onCreate returned early to reload resources.
		if (levelViews[0] == null)
			return;
		for (int i = 0; i < Global.LEVELS_PER_PACK; i++)
		{
			int levelNum = firstLevel + i;
			int score = GlobalResources.levelScores[levelNum - 1];
			boolean open = isLevelOpen(levelNum);
			View item = levelViews[i];
			
			((ImageView) item.findViewById(R.id.levelselect_image)).setImageResource(open ? THUMBS[levelNum - 1] : THUMBS_GRAYSCALE[levelNum - 1]);
			item.findViewById(R.id.levelselect_lock).setVisibility(open ? View.INVISIBLE : View.VISIBLE);
			((TextView) item.findViewById(R.id.levelselect_score)).setText(score > 0 ? String.valueOf(score) : "");
			
			ImageView award = (ImageView) item.findViewById(R.id.levelselect_award);
			// A level with no score gets award 0 and no image. The thresholds are the ones the
			// level-complete screen uses.
			int awardNum = LevelCompleteActivity.getAward(score);
			if (awardNum == 0)
				award.setVisibility(View.INVISIBLE);
			else
			{
				award.setImageResource(AWARDS[awardNum - 1]);
				// Made visible again because the same item may have been hidden on an earlier
				// resume.
				award.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class LevelClickListener implements View.OnClickListener
	{
		private final int levelNum;
		
		LevelClickListener(int levelNum)
		{
			this.levelNum = levelNum;
		}
		
		public void onClick(View v)
		{
			if (!isLevelOpen(levelNum))
			{
				Global.sfxManager.playSound(SFXManager.SOUND_BUZZER);
				return;
			}
			Global.sfxManager.playSound(SFXManager.SOUND_LEVELSELECT);
			// Preloading starts before the next screen opens, so the level file is read while that
			// activity starts, and the game's loader waits for it.
			Global.preloadLevel(LevelSelectActivity.this, levelNum);
			
			Intent i;
			// The tutorial runs only before level 1, and only until Settings records it as done.
			// It passes levelNum on to the game.
			if (levelNum == 1 && !new Settings(LevelSelectActivity.this).isTutorialDone())
				i = new Intent(LevelSelectActivity.this, TutorialActivity.class);
			else
				i = new Intent(LevelSelectActivity.this, GamePlayActivity.class);
			i.putExtra("levelNum", levelNum);
			startActivity(i);
		}
	}
}
