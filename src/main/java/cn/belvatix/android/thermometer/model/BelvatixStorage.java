/*
 * Starts the ActiveAndroid database from a Context and sets a static flag that isInitFinished
 * reports, so callers can check that setup has run.
 */
package cn.belvatix.android.thermometer.model;

import android.content.Context;

import com.activeandroid.ActiveAndroid;

public class BelvatixStorage {

    private static boolean initFinish;

    public enum StorageEvent{
        INIT_STORAGE
    }


    public static void initialize(Context context){
        ActiveAndroid.initialize(context);
        initFinish = true;
    }

    public static boolean isInitFinished(){
        return initFinish;
    }

}
