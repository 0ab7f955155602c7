/*
 * On each broadcast, reads the foreground app; if its package is in a JSON block list saved in
 * preferences, turns mobile data off through reflection. Once an unlisted app is in front again,
 * data is turned back on if it was on before. State carries between broadcasts in the "MyPref"
 * preferences: app_state marks that data was cut, network_before_state tells the next check that
 * the current off state was caused here, and network_state holds the last snapshot taken in an
 * ordinary app. Each write is committed at once because the next broadcast reads it.
 */
package com.brivatix.offnet;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckRunningAppReceiver extends BroadcastReceiver implements Serializable {

    public final String TAG = "CRAR";
    String  app;
    String network;
    String package_name;
    String network_before;
    ArrayList<String>addblock_list_service;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    ConnectivityManager dataManager;

    @Override
    public void onReceive(Context aContext, Intent anIntent) {

        // Fields are reset on every broadcast and the block list is rebuilt from preferences, so
        // nothing from an earlier call carries over except what was saved to preferences.
        network_before = "null";
        app = null;
        network = null;
        addblock_list_service =new ArrayList<String>(100);
        pref = aContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        dataManager = (ConnectivityManager)aContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // hidden API used to switch mobile data on and off
        Method dataMtd = null;
        try {
            dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (dataMtd != null) dataMtd.setAccessible(true);


        try {
            ActivityManager am = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(1);

            // Do something with running package list
            for (ActivityManager.RunningTaskInfo aTask : alltasks)

                if ((aTask.topActivity.getPackageName().equals("com.brivatix.offnet")
                        | aTask.topActivity.getPackageName().equals("com.google.android.gms"))) {
                }
                else {

                    SharedPreferences settings = aContext.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);

                    String json = settings.getString("addblock_list_string", null);

                    Gson gson = new Gson();
                    // Gson returns null when the key is absent, and Arrays.asList then throws on
                    // the null array; the Throwable handler below logs it and nothing is switched.
                    String[] String_array_addblock_list = gson.fromJson(json, String[].class);

                    addblock_list_service.addAll(Arrays.asList(String_array_addblock_list));

                    if (addblock_list_service.contains(aTask.topActivity.getPackageName())) {
                        // If the reflective lookup failed, dataMtd is null and this call throws
                        // into the handler, so no state is written.
                        dataMtd.invoke(dataManager, false);
                        app = "open";
                        network_before = "false";
                        editor.putString("app_state", app);
                        editor.putString("network_before_state", network_before);
                        editor.commit();
                    }
                    else{

                        app=pref.getString("app_state",null);
                        network_before=pref.getString("network_before_state",null);

                        // "false" means the previous check cut data for a listed app. The current
                        // off state was caused here, so no snapshot is taken and the earlier one
                        // stays for the restore below.
                        if("false".equals(network_before)){

                            network_before = "true";
                            editor.putString("network_before_state",network_before);
                            editor.commit();

                        }
                        else{
                            // Otherwise the mobile data switch (not any connection, say Wi-Fi) is
                            // saved as "on" or "off", the snapshot used later to decide on re-enabling.
                            Method getMtd = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
                            getMtd.setAccessible(true);
                            boolean dataEnabled = (Boolean) getMtd.invoke(dataManager);
                            if((dataEnabled))

                            {
                                network = "on";
                            }
                            else
                            {
                                network = "off";
                            }
                            editor.putString("network_state",network);
                            editor.commit();

                        }


                    // Runs at most once per broadcast because the body sets app to "close".
                    // Example: a snapshot of "on" is taken in a normal app, then a listed app cuts
                    // data; back in a normal app, this loop turns data on and records "close".
                    while("open".equals(app)){

                        app = "close";

                        network = pref.getString("network_state", null);

                        if (network.equals("on")) {
                            dataMtd.invoke(dataManager, true);
                        }
                        editor.putString("app_state", app);
                        editor.commit();
                    }
                }
                }
        } catch (Throwable t) {
            Log.i(TAG, "Throwable caught: "
                    + t.getMessage(), t);
        }
    }
}
