/*
 * Reacts to screen on and off broadcasts by changing static state on ZxcService. When the screen
 * goes off and power-save mode is off, it acquires the service's wake lock. When the screen comes
 * on, it releases that lock. The screen-on flag is updated in both cases, whatever the power-save
 * setting.
 */
package com.jaldano.zxcnet.recevier;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldano.zxcnet.service.ZxcService;

public class PowerReceiver extends BroadcastReceiver {

	@Override
	@SuppressLint("Wakelock")
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(Intent.ACTION_SCREEN_OFF.equals(action)){		
			if(!ZxcService.powerSaveModel && ZxcService.wakeLock != null){
				// The isHeld checks keep acquire and release paired, so repeated broadcasts
				// neither stack the lock nor release a lock that is not held.
				if(!ZxcService.wakeLock.isHeld()){
					System.out.println("screen off,acquire wake lock!");					
					ZxcService.wakeLock.acquire();
				}
			}
			ZxcService.mIsScreenOn = false;
		}else if(Intent.ACTION_SCREEN_ON.equals(action)){
			
			if(!ZxcService.powerSaveModel && ZxcService.wakeLock != null){
				if(ZxcService.wakeLock.isHeld()){
					System.out.println("screen on,release wake lock!");
					ZxcService.wakeLock.release();					
				}
			}			
			ZxcService.mIsScreenOn = true;
		}
		
		
		
	}
	
	

}
