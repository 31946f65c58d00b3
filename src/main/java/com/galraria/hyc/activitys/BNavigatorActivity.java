/*
 * Hosts a turn-by-turn navigation screen built on the Baidu navigation SDK. onCreate builds the
 * map view, initializes BNavigator with the intent's extras, installs navigatorListener, starts
 * navigation, and wires the TTS player and a route-plan observer. Lifecycle calls are forwarded to
 * BNavigator and BNMapController, and onDestroy tears down the navigator and clears the observer.
 */
package com.galraria.hyc.activitys;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNavigatorActivity extends Activity {
	
    /**
     * Only two callbacks act: onPageJump closes the screen when jumpTiming is 1 or 2, and
     * notifyStartNav dismisses the SDK's wait dialog; the rest are empty.
     */
    private IBNavigatorListener navigatorListener = new IBNavigatorListener() {
		
		@Override
		public void onYawingRequestSuccess() {
			
		}
		
		@Override
		public void onYawingRequestStart() {
			
		}
		
		@Override
		public void notifyViewModeChanged(int nViewMode) {
			
		}
		
		@Override
		public void notifySensorData(SensorData data) {
		}
		
		@Override
		public void notifyNmeaData(String data) {
			
		}
		
		@Override
		public void notifyLoacteData(LocData data) {
			
		}
		
		@Override
		public void notifyGPSStatusData(int status) {
			
		}
		
		@Override
		public void onPageJump(int jumpTiming, Object arg) {
			if (1 == jumpTiming) {
				BNavigatorActivity.this.finish();
            } else if (2 == jumpTiming) {
            	BNavigatorActivity.this.finish();
            }
		}
		
		@Override
		public void notifyStartNav() {
			BaiduNaviManager.getInstance().dismissWaitProgressDialog();
		}
    };
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	BNavigator.getInstance().onConfigurationChanged(newConfig);
    	super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onBackPressed() {
		// Back presses go only to the navigator; super is not called, so the default finish does
		// not happen here.
		BNavigator.getInstance().onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Below Ice Cream Sandwich the existing map view is destroyed before a new one is created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			BaiduNaviManager.getInstance().destroyNMapView();
		}
		
		
		
		MapGLSurfaceView nMapView = BaiduNaviManager.getInstance().createNMapView(this);
		// The view returned by init, built around the map view, becomes the whole content of the
		// activity.
		View view=BNavigator.getInstance().init(this, this.getIntent().getExtras(),nMapView);
		
		setContentView(view);
		BNavigator.getInstance().setListener(navigatorListener);
		BNavigator.getInstance().startNav();
        //开启TTS播放
        BNTTSPlayer.initPlayer();
        // The TTS listener forwards state queries and text playback straight to BNTTSPlayer; call
        // events are ignored.
        BNavigatorTTSPlayer.setTTSPlayerListener(new IBNTTSPlayerListener() {
			
			@Override
			public void phoneHangUp() {
				
			}
			
			@Override
			public void phoneCalling() {
				
			}
			
			@Override
			public int getTTSState() {
				return BNTTSPlayer.getTTSState();
			}
			
			@Override
			public int playTTSText(String text, int key) {
				return BNTTSPlayer.playTTSText(text, key);
			}
		});
        
        // The observer receives this activity and is reset to null in onDestroy.
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this,
        		new RoutePlanObserver.IJumpToDownloadListener() {
			
			@Override
			public void onJumpToDownloadOfflineData() {
				
			}
		}));
	}
	
	@Override
    public void onDestroy() {
		BNavigator.destory();
		BNRoutePlaner.getInstance().setObserver(null);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// The navigator is paused before super and the map controller after it; onResume keeps the
		// same order.
		BNavigator.getInstance().pause();
		super.onPause();
		BNMapController.getInstance().onPause();
	}
	
	@Override
	public void onResume() {
		BNavigator.getInstance().resume();
		super.onResume();
		BNMapController.getInstance().onResume();
	}
}
