/*
 * A lazily created single instance that reports whether a service with a given class name is among
 * the system's running services.
 */
package com.ixnovo.drinking.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceControl {
    private static ServiceControl sevControl = null;
    private ServiceControl(){

    }

    public static ServiceControl  getInstance(){
        if(sevControl==null){
            sevControl = new ServiceControl();
        }
        return sevControl;
    }

    //判断service是否在运行
    public boolean isServiceRunning(Context mContext,String
            className) {
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager)
                        mContext.getSystemService(Context
                                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // Fully qualified class names are compared exactly, so a caller must pass
            // "com.ixnovo.drinking.DrinkAlarmService" and not a short name.
            if (className.equals(serviceList.get(i).service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    private final static String DRINKALARMSERVICENAME ="com.ixnovo.drinking.DrinkAlarmService";
}
