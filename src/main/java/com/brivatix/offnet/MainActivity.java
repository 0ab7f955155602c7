/*
 * Loads the stored block list from JSON into a mutable list, then builds a second list parallel to
 * the installed apps that marks which ones are blocked. Both lists go to the adapter under keys 1
 * and 2. Each tap flips one app's membership, updates its entry in the parallel list at the same
 * position, rewrites the whole list as JSON and redraws the rows. The stored list must be loaded
 * before the parallel list is built, because that list is computed from it.
 */
package com.brivatix.offnet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lists the installed apps; a tap puts an app on the block list in "PREFS_NAME" or takes it off.
 * Opening it starts the checks through AlarmReceiver.
 */
public class MainActivity extends Activity {

    SharedPreferences settings;
    ArrayList<String> addblock_list;
    HashMap<Integer, ArrayList> yourHash = new HashMap<Integer, ArrayList>();
    AppInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        settings = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        // When the key is absent, getString returns null and Gson parses a null string as null,
        // which the next line replaces with an empty array.
        String[] stored = new Gson().fromJson(settings.getString("addblock_list_string", null), String[].class);
        // Copied into an ArrayList because Arrays.asList is fixed-size, and the tap handler must
        // add to and remove from this list.
        addblock_list = new ArrayList<String>(Arrays.asList(stored != null ? stored : new String[0]));

        final ArrayList<ApplicationInfo> appsList =
                new ArrayList<ApplicationInfo>(getPackageManager().getInstalledApplications(0));
        // Key 2 holds, at each app's position, its package name when it is listed and "" when not.
        final ArrayList<String> blocked = new ArrayList<String>();
        // Same order and size as appsList, so a click position indexes both lists.
        for (ApplicationInfo app : appsList) {
            blocked.add(addblock_list.contains(app.packageName) ? app.packageName : "");
        }
        yourHash.put(1, appsList);
        yourHash.put(2, blocked);

        adapter = new AppInfoAdapter(this, R.layout.row_list, yourHash);
        ListView listView = (ListView) findViewById(R.id.app_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String package_name = appsList.get(position).packageName;
                // remove returns true only if the name was present, so add is true only when it
                // was absent. For example, with ["com.example.alpha"] stored, tapping Alpha
                // removes it, add is false and its entry becomes "".
                boolean add = !addblock_list.remove(package_name);
                if (add) {
                    addblock_list.add(package_name);
                }
                blocked.set(position, add ? package_name : "");
                // The full list is written synchronously on every tap, e.g. ["com.example.alpha"],
                // or [] once it is empty.
                settings.edit().putString("addblock_list_string", new Gson().toJson(addblock_list)).commit();
                adapter.notifyDataSetChanged();
            }
        });

        // Sent on every onCreate as an explicit broadcast addressed to AlarmReceiver.
        sendBroadcast(new Intent(this, AlarmReceiver.class));
    }
}
