/*
 * Lists the packs. onCreate inflates one item per pack into the gallery and keeps it in packViews,
 * and onResume refreshes each item from GlobalResources.levelScores, so a score saved by the game
 * shows on return. A pack opens when its first level is open, and the lite build only ever opens
 * pack 1. Tapping an open pack starts LevelSelectActivity for it. A locked pack leads to
 * BuyFullVersionActivity in the lite build and to a buzzer sound otherwise.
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
 * The three level packs, each with its score and how many of its levels have one.
 */
public class LevelPackSelectActivity extends GenericActivity
{
	private static final int[] PACK_BUBBLES = {
		R.drawable.packselect_p1, R.drawable.packselect_p2, R.drawable.packselect_p3
	};
	private static final int[] PACK_NAMES = {
		R.string.levelpackname_1, R.string.levelpackname_2, R.string.levelpackname_3
	};
	
	/**
	 * Indexed by pack number minus one; filled in onCreate and read in onResume.
	 */
	private View[] packViews = new View[Global.PACKS_COUNT];
	private TextView totalScoreText;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Global.checkNeedForReloadResources(this))
			return;
		
		setContentView(R.layout.levelpackselect);
		if (Global.isLiteVersion)
			Utils.InitializeAdMob(this, (FrameLayout) findViewById(R.id.levelpackselect_framelayout));
		
		totalScoreText = (TextView) findViewById(R.id.levelpack_totalscore);
		totalScoreText.setTypeface(GlobalResources.font);
		
		ViewGroup gallery = (ViewGroup) findViewById(R.id.levelpackselect_gallery);
		LayoutInflater inflater = getLayoutInflater();
		for (int p = 1; p <= Global.PACKS_COUNT; p++)
		{
			View item = inflater.inflate(R.layout.levelpackselectitem, gallery, false);
			ImageView bubble = (ImageView) item.findViewById(R.id.levelpackselect_bubble);
			bubble.setImageResource(PACK_BUBBLES[p - 1]);
			bubble.setContentDescription(getString(PACK_NAMES[p - 1]));
			((TextView) item.findViewById(R.id.levelpackselect_completed)).setTypeface(GlobalResources.font);
			((TextView) item.findViewById(R.id.levelpackselect_score)).setTypeface(GlobalResources.font);
			// Each listener holds its own 1-based pack number.
			item.setOnClickListener(new PackClickListener(p));
			gallery.addView(item);
			packViews[p - 1] = item;
		}
		
		findViewById(R.id.levelpackselect_buttonBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
				finish();
			}
		});
	}
	
	public static boolean isPackOpen(int packNum)
	{
		// In the lite build only pack 1 can open, whatever scores later levels have.
		if (Global.isLiteVersion && packNum > 1)
			return false;
		// For example, pack 2's first level is (2 - 1) * 2 + 1 = 3, which is open once level 2 has
		// a score, that is, levelScores[1] > 0.
		return LevelSelectActivity.isLevelOpen((packNum - 1) * Global.LEVELS_PER_PACK + 1);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Nothing was built when onCreate returned early to reload resources.
		if (totalScoreText == null)
			return;
		int total = 0;
		for (int p = 1; p <= Global.PACKS_COUNT; p++)
		{
			int score = 0;
			int completed = 0;
			// Pack p covers levels (p - 1) * LEVELS_PER_PACK + 1 through p * LEVELS_PER_PACK. A
			// score above 0 counts the level as completed, and the scores add up into both the
			// pack score and the grand total.
			for (int n = (p - 1) * Global.LEVELS_PER_PACK + 1; n <= p * Global.LEVELS_PER_PACK; n++)
			{
				score += GlobalResources.levelScores[n - 1];
				if (GlobalResources.levelScores[n - 1] > 0)
					completed++;
			}
			total += score;
			
			View item = packViews[p - 1];
			// The lock shows over packs the player cannot enter yet.
			item.findViewById(R.id.levelpackselect_lock).setVisibility(isPackOpen(p) ? View.INVISIBLE : View.VISIBLE);
			((TextView) item.findViewById(R.id.levelpackselect_completed)).setText(completed + "/" + Global.LEVELS_PER_PACK);
			((TextView) item.findViewById(R.id.levelpackselect_score)).setText(String.valueOf(score));
		}
		totalScoreText.setText(String.valueOf(total));
	}
	
	private class PackClickListener implements View.OnClickListener
	{
		private final int packNum;
		
		PackClickListener(int packNum)
		{
			this.packNum = packNum;
		}
		
		public void onClick(View v)
		{
			if (isPackOpen(packNum))
			{
				Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
				Intent i = new Intent(LevelPackSelectActivity.this, LevelSelectActivity.class);
				i.putExtra("packNum", packNum);
				startActivity(i);
			}
			else if (Global.isLiteVersion)
				startActivity(new Intent(LevelPackSelectActivity.this, BuyFullVersionActivity.class));
			else
				Global.sfxManager.playSound(SFXManager.SOUND_BUZZER);
		}
	}
}
