/*
 * Shows one message at a time from MESSAGES, with Back and Next stepping currentMsg through them.
 * The extra "skipFirstMsg" makes the pages start at the second message, and that start is also the
 * lower bound, so Back from it finishes the screen. Next on the last message opens the full
 * version's market page instead of advancing.
 */
package com.veltavan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Pages through the reasons to buy the full version and ends at its market page.
 */
public class BuyFullVersionActivity extends GenericActivity
{
	private static final int[] MESSAGES = {
		R.string.buyfullversion_msg_1, R.string.buyfullversion_msg_2,
		R.string.buyfullversion_msg_3, R.string.buyfullversion_msg_4
	};
	
	private TextView messageText;
	/**
	 * Index of the page that Back finishes on: 0, or 1 when skipped. currentMsg stays between it
	 * and MESSAGES.length - 1.
	 */
	private int firstMsg;
	private int currentMsg;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Global.checkNeedForReloadResources(this))
			return;
		
		setContentView(R.layout.buyfullversion);
		messageText = (TextView) findViewById(R.id.buyfullvers_text);
		messageText.setTypeface(GlobalResources.font);
		
		firstMsg = getIntent().getBooleanExtra("skipFirstMsg", false) ? 1 : 0;
		currentMsg = firstMsg;
		messageText.setText(MESSAGES[currentMsg]);
		
		findViewById(R.id.buyfullvers_buttonBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
				// Going back stops at firstMsg rather than 0, so a skipped first message is never
				// shown.
				if (currentMsg == firstMsg)
					finish();
				else
					messageText.setText(MESSAGES[--currentMsg]);
			}
		});
		
		findViewById(R.id.buyfullvers_buttonNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				Global.sfxManager.playSound(SFXManager.SOUND_BUTTONCLICK);
				if (currentMsg == MESSAGES.length - 1)
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.veltavan.full")));
				else
					messageText.setText(MESSAGES[++currentMsg]);
			}
		});
	}
}
