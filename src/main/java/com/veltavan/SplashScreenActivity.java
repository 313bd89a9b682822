package com.veltavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.veltavan.engine.Level;
import com.veltavan.serialization.Manager;

import java.io.InputStream;

public class SplashScreenActivity extends Activity
{
	/**
	 * Written by onDestroy on the UI thread and read by the splash thread, hence volatile.
	 */
	protected volatile boolean _active = true;
    protected int _splashTime = 2000; // time to display the splash screen in ms
    private long timeAtStart;
    private Context ctx;
	public static boolean feintDoneLoading=false;
	AnimationSet rootSet;
	
	/* Constants that need to be Changed or Implemented*/
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";  // ENTER GOOGLE KEY HERE   
	static final String gameID = "YOUR_GAME_ID";
	static final String gameKey = "YOUR_GAME_KEY";
	static final String gameSecret = "YOUR_GAME_SECRET";
	static final String gameName = "Elastic World";

	public void InitLicenseCheck(){
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
				Global.dataObfuscator), 
				BASE64_PUBLIC_KEY);
		mChecker.checkAccess(mLicenseCheckerCallback);		
	}
	Activity act;
	
    public void InitializeOpenFeint()
    {
    }
    public void LoginOpenFeint()
    {
    }
    private void InitializeVibrator()
    {
        Global.vibrator= (Vibrator)Global.baseContext.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    
    public void WaitForOpenFeintLogIn(){

    }

    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so the views set by setContentView exist; the font is loaded from
        // assets before it is applied to the three labels.
        super.onPostCreate(savedInstanceState);
        GlobalResources.LoadFont(getAssets());
        TextView tv = (TextView) findViewById(R.id.splash_presents1);
        tv.setTypeface(GlobalResources.font);
        
        tv = (TextView) findViewById(R.id.splash_presents2);
        tv.setTypeface(GlobalResources.font);
        
        tv = (TextView) findViewById(R.id.splash_textloading);
        tv.setTypeface(GlobalResources.font);
    }

    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
    	// Keep the screen on and turn it on while loading
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.splash);
        Global.startup(this);
        ctx=this;
		act= this;
		// Taken before the thread starts, so the elapsed time measured at its end also covers any
		// wait for the license answer.
		timeAtStart = System.currentTimeMillis();
        
        mSplashThread =  new Thread()
        { 
			@Override
            public void run()
            {
            	try 
            	{            		       			
                	/**
                	 * Here we initialize the global variables.
                	 */
                	DisplayMetrics dm = new DisplayMetrics();
                	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    Display d = wm.getDefaultDisplay();
                    d.getMetrics(dm);
                    
                    Global.InitValues(getBaseContext(), getAssets(), dm, d);

                    Global.StartupSound(ctx);
                    // This also sets the current music type, which later stops
                    // onDestroySplashScreen from releasing the audio.
                    Global.sfxManager.startPlayMenuMusic();
                    InitializeMeasures();
                    GlobalResources.Initialize(ctx);
                    InitializeVibrator();
                       
                    LoadCachedLevelsData();
                    
                    // Only the full build copies the lite build's settings, and it does so before
                    // the scores are loaded.
                    if(!Global.isLiteVersion)
                    {
                    	Settings s = new Settings(ctx);
                    	s.migrateSettingsFromLiteVersion();
                    }
                    
                    // we can go on with cached levels data loaded
                    GlobalResources.LoadScores(act);

                    // timeAtStart now holds the elapsed time: 1500 ms of loading leaves a 500 ms
                    // wait, while 2300 ms gives -300 and no wait.
                    timeAtStart = System.currentTimeMillis() - timeAtStart;
                	// Wait only for the part of the splash time not already spent loading
                	_splashTime = (int)(_splashTime - timeAtStart);
                	
            		// Inside this anonymous Thread, this is the object mSplashThread refers to, so
            		// the notifyAll in onTouchEvent ends this wait early; a touch before the wait
            		// starts has no effect.
            		synchronized(this) 
                    {
            			if(_splashTime>0)
            				wait(_splashTime);
                    }                    
            			
                } 
            	catch (InterruptedException e) 
                {
            		// An interrupt ends the wait and still falls through to the launch check.
            		e.printStackTrace();
                }
            	
            	// False once onDestroy has run, so a closed splash screen does not open the menu.
            	if(_active)
            		launchActivity();

            }
        };
        InitObfuscator();
        if(!Global.isLiteVersion)
        	InitLicenseCheck();
        else
        	mSplashThread.start();
	}
	
	private void InitObfuscator()
	{
    	// The seed is the ANDROID_ID with "EW" appended, then that string's length: an id of n
    	// characters gives the id, "EW", then n + 2 written as digits.
    	String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "EW";
    	Global.initObfuscator(deviceId + String.valueOf(deviceId.length()));        	
	}
	
    private void launchActivity()
    {
		final Intent mainActivity = new Intent(this, MainMenuActivity.class);
		startActivity(mainActivity);
        // Finishing removes the splash screen from the back stack, so Back from the menu does not
        // return here.
        finish(); // Close this activity	
    }
    
	/**
	 * Deserialize the level from the assets/fileName path into a Level object, or null if it fails
	 */
	private  Level getLevelData(String fileName, boolean isMenu, boolean compressedData)
	{
		// Any exception, including a missing asset, is printed and yields null, so the cached
		// fields can be null.
		Level level=null;
		try
		{
	    	InputStream is = getAssets().open(fileName);
			Manager desManager=new Manager();
			
			level = desManager.Deserialize( is , this, isMenu, compressedData);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return level;
	}
	
	/**
	 * Loads the menu, tutorial and first level data and keeps them cached
	 */
	private void LoadCachedLevelsData()
	{		
		GlobalResources.menuData = getLevelData("menu.bin", true, false);		
		// Only the first tutorial is read as compressed data, and only the menu file is read in
		// menu mode.
		GlobalResources.tutorial1Data=getLevelData("tutorial-1.bin", false, true);
		GlobalResources.tutorial2Data=getLevelData("tutorial-2.bin", false, false);
		GlobalResources.level1Data=getLevelData("level-1.bin", false, false);
	}
	
	@Override
	protected void onDestroy() 
	{
	   // Abort Splashthread...
	   _active=false;
	   // mChecker stays null in the lite build, which never runs the check.
	   if(mChecker!=null)
		   mChecker.onDestroy();
	   if(Global.sfxManager!=null)
			Global.sfxManager.onDestroySplashScreen();

	   super.onDestroy();
	}
     
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        // Every touch is consumed; only a press wakes the splash thread.
        if(evt.getAction() == MotionEvent.ACTION_DOWN)
        {
            synchronized(mSplashThread){
                mSplashThread.notifyAll();
            }
        }
        return true;
    }
    
    private void InitializeMeasures() 
    {
	}
    
	private Thread mSplashThread;
	
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	
	private static final int DIALOG_BUY_GAME = 0;

	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ignores id and always builds the not-licensed dialog. It cannot be cancelled, so the
		// user must buy or exit, and both buttons finish the activity.
		return new AlertDialog.Builder(this).setTitle(
				"Application Not Licensed").setCancelable(
				false).setMessage(
				"This application is not licensed. Please purchase it from Android Market").setPositiveButton(
				"Buy Game", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {			
						Intent marketIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.veltavan.full"));
						startActivity(marketIntent);
						finish();
					}
				}).setNegativeButton("Exit", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
							finish();
					}
				}).create();
	}
	
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        /**
         * Each callback returns without action once the activity is finishing, so the thread is
         * not started and nothing is shown.
         */
        public void allow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }            
    		// Here a thread is starting for the licensed client to execute the game
            mSplashThread.start();
        }

        public void dontAllow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Neither this path nor applicationError starts the splash thread, so the menu is not
            // opened from them.
            showDialog(DIALOG_BUY_GAME);
        }

        public void applicationError(ApplicationErrorCode errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            String result = "Error: " + errorCode.name();
            toast(result);
        }
    }
	
	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
