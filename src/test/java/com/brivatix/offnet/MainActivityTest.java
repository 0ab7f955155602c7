/*
 * Robolectric tests of MainActivity against two fake installed packages, Alpha and Beta. open
 * builds the activity, and icon reads the drawable resource of a row's add_icon. Together they
 * check that the stored list picks each row's icon, that taps toggle both the stored JSON and the
 * icon, and that opening the screen leads to the check alarm.
 */
package com.brivatix.offnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences settings = context.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);

    @Before
    public void install() {
        for (String label : new String[] {"Alpha", "Beta"}) {
            PackageInfo info = new PackageInfo();
            // The label also gives the package name, e.g. "Beta" becomes com.example.beta.
            info.packageName = "com.example." + label.toLowerCase();
            shadowOf(context.getPackageManager()).installPackage(info);
            // The label is set on the installed package's applicationInfo so that rows show this
            // text and can be found by it.
            info.applicationInfo.nonLocalizedLabel = label;
        }
    }

    private ShadowListView open() {
        // setup drives the activity through creation to resume, so onCreate has already read the
        // stored list.
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.app_list);
        return shadowOf(list);
    }

    private int icon(ShadowListView list, String label) {
        // Rows are repopulated on every call, so after a tap the redrawn icons are the ones read.
        list.populateItems();
        ImageView icon = list.findItemContainingText(label).findViewById(R.id.add_icon);
        // Compares the resource id the drawable was created from, not the drawable objects
        // themselves.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onlyStoredAppShowsBlocked() {
        // Stored before open, because onCreate reads the list only once.
        settings.edit().putString("addblock_list_string", "[\"com.example.beta\"]").commit();
        ShadowListView list = open();
        assertEquals(R.drawable.ads, icon(list, "Alpha"));
        assertEquals(R.drawable.adsblock, icon(list, "Beta"));
    }

    @Test
    public void tapTogglesStoredListAndIcon() {
        ShadowListView list = open();
        assertEquals(R.drawable.ads, icon(list, "Alpha"));
        assertEquals(R.drawable.ads, icon(list, "Beta"));

        list.performItemClick(list.findIndexOfItemContainingText("Alpha"));
        assertEquals("[\"com.example.alpha\"]", settings.getString("addblock_list_string", null));
        assertEquals(R.drawable.adsblock, icon(list, "Alpha"));

        list.performItemClick(list.findIndexOfItemContainingText("Alpha"));
        // Removing the last entry leaves the key holding "[]" rather than deleting it.
        assertEquals("[]", settings.getString("addblock_list_string", null));
        assertEquals(R.drawable.ads, icon(list, "Alpha"));
    }

    @Test
    public void openingStartsTheChecks() {
        // This app's own package is in front, and scheduling must still happen with it there.
        AlarmReceiverTest.inFront(context, "com.brivatix.offnet");
        open();
        // Delivers the broadcast that onCreate sent to AlarmReceiver.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmReceiverTest.assertCheckScheduled(context);
    }
}
