/*
 * Activity that forwards each lifecycle, state-save, new-intent, activity-result, configuration,
 * focus and back-press event to SPluginWrapper. The wrapper is called after MainActivity's own
 * handling, so the plugin sees the same events as the activity.
 */
package com.dalviren.sdk.yougu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalviren.sdk.MainActivity;
import com.sy.framework.SPluginWrapper;

public class YouguActivity extends MainActivity{

	/**
	 * Each override calls super first and the wrapper second; keep that order when adding hooks.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SPluginWrapper.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SPluginWrapper.onDestroy();
	}
	
	/**
	 * The wrapper gets outState after super has written to it, so its entries go into the same
	 * bundle.
	 */
	@Override 
    protected void onSaveInstanceState(Bundle outState) { 
        super.onSaveInstanceState(outState); 
        SPluginWrapper.onSaveInstanceState(outState);
    }
	
	@Override
    protected void onStart() { 
        super.onStart();
        SPluginWrapper.onStart();
    }
	
	@Override
    protected void onRestart() { 
        super.onRestart();
        SPluginWrapper.onRestart();
    }
	
	@Override
    protected void onResume() { 
        super.onResume();
        SPluginWrapper.onResume();
    }
	
	@Override
    protected void onPause() { 
        super.onPause();
        SPluginWrapper.onPause();
    }
	
	@Override
    protected void onNewIntent(Intent intent) { 
        super.onNewIntent(intent);
        SPluginWrapper.onNewIntent(intent);
    }
	
	/**
	 * The codes are passed on unchanged, so the plugin receives results for requests it started.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
        super.onActivityResult(requestCode, resultCode, intent); 
        SPluginWrapper.onActivityResult(requestCode, resultCode, intent);
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig); 
        SPluginWrapper.onConfigurationChanged(newConfig);
    }
	
	@Override 
    public void onWindowFocusChanged(boolean hasFocus) { 
        super.onWindowFocusChanged(hasFocus); 
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }
	
	@Override
    public void onBackPressed() { 
        super.onBackPressed(); 
        SPluginWrapper.onBackPressed();
    }
}
