/*
 * When the device finishes booting and a saved preference enables it, marks saved state as
 * rebooted and not locked, then starts the lock screen service unless it already runs. The action
 * of each received broadcast is logged to a record file, and exceptions go to an error log instead
 * of escaping.
 */
package com.quasatec.lockscreen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quasatec.lockscreen.myclocker.MyCLocker;
import com.quasatec.lockscreen.myclocker.SaveData;
import com.quasatec.lockscreen_pro.ServiceMain;

/**
 * Control the state of this application after boot completed.
 */
public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try
		{
        	// The setting defaults to false, so nothing starts on boot until it has been saved as
        	// true.
        	boolean cBoxEnableLsService=context.getSharedPreferences("com.systeminfo.widget.LockScreenSettings",Context.MODE_PRIVATE).getBoolean("cBoxEnableLsService", false);
        	new MyCLocker(context).writeToFile("/BackupRecord.txt","BootReceiver>intent: "+intent.getAction());
			// A null action throws here and ends in the catch block.
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)&&cBoxEnableLsService) //执行<action android:name="android.intent.action.BOOT_COMPLETED"/>标识的广播
			{
				new MyCLocker(context).writeToFile("/BackupRecord.txt","BootReceiver>ACTION_BOOT_STARTED");
	        	SaveData mSaveData=new SaveData(context);
	        	// Both flags are set before the service start below.
	        	mSaveData.setOnReboot(true);
	        	mSaveData.setLockerRunning(false);
	        	// Avoids a second start request when the service is already running.
	        	if(!ServiceMain.isServiceMainRunning())
	        		context.startService(new Intent(context, ServiceMain.class));//启动服务
				new MyCLocker(context).writeToFile("/BackupRecord.txt","BootReceiver>ACTION_BOOT_COMPLETED");		
					
			}
		} catch (Exception e) {

        	new MyCLocker(context).saveErrorLog(null, e);
        }
	}



}
