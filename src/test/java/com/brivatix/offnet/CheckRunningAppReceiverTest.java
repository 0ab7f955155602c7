/*
 * Calls CheckRunningAppReceiver directly while Wi-Fi is the connected active network and mobile
 * data is switched off. It then expects "off" to be stored under network_state in "MyPref", which
 * shows that the saved state follows the mobile data switch rather than the Wi-Fi connection.
 */
package com.brivatix.offnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CheckRunningAppReceiverTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunSavesTheMobileDataSwitchNotWifi() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Maps the default data subscription to this same manager, so that the data switch set on
        // the next line is what a per-subscription lookup reads.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        shadowOf(phone).setDataEnabled(false);
        // One app is blocked, but a different package is put in front, so the app in front is not
        // on the list.
        context.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).edit()
                .putString("addblock_list_string", "[\"com.example.blocked\"]").commit();
        AlarmReceiverTest.inFront(context, "com.example.other");

        // A bare Intent is enough, because the receiver is invoked without any broadcast dispatch.
        new CheckRunningAppReceiver().onReceive(context, new Intent());
        assertEquals("off", context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("network_state", null));
    }
}
