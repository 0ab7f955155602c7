/*
 * Supplies list rows for installed apps from one map: key 1 holds ApplicationInfo objects and key
 * 2 holds package name strings, matched by index. getCount sizes the list from key 1. getView
 * shows each row's label and icon, and picks the blocked or plain marker by comparing both lists
 * at the same index.
 */
package com.brivatix.offnet;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AppInfoAdapter extends ArrayAdapter<HashMap<Integer, ArrayList>> {

    public ImageView addview;

    private Context context;

    private ArrayList<String> addblock_list;

    private HashMap<Integer, ArrayList> yourHash;
    private ArrayList<ApplicationInfo> appsList = null;

    private PackageManager packageManager;
    public AppInfoAdapter(Context context, int textViewResourceId,
                          HashMap<Integer, ArrayList> yourHash) {
        // No item collection is passed up, so the superclass storage stays empty and the
        // overridden getCount and getItem supply the data.
        super(context, textViewResourceId);
        this.context = context;
        this.yourHash = yourHash;
        packageManager = context.getPackageManager();
        appsList = yourHash.get(1);

        addblock_list=yourHash.get(2);

    }

    @Override
    public int getCount() {
        return (null != appsList) ? appsList.size() : 0;
    }

    @Override
    public HashMap<Integer, ArrayList> getItem(int position) {
        // Every position returns the whole map, not one row's entry.
        return yourHash;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.row_list, null);
        }


        // The key 2 list needs an entry at every index of the key 1 list; a shorter list or a null
        // entry makes the comparison below throw.
        ApplicationInfo data = appsList.get(position);
        if (null != data) {
            TextView appName = (TextView) view.findViewById(R.id.app_name);
            ImageView iconview = (ImageView) view.findViewById(R.id.app_icon);
            // Holds only the marker view of the row bound last, replaced on each call.
            addview =(ImageView) view.findViewById(R.id.add_icon);
            appName.setText(data.loadLabel(packageManager));
            iconview.setImageDrawable(data.loadIcon(packageManager));

                // Both branches set an image, so a recycled row never keeps the marker of the app
                // it showed before.
                if(addblock_list.get(position).equals(data.packageName))
                {
                    addview.setImageResource(R.drawable.adsblock);
                }
            else{
                    addview.setImageResource(R.drawable.ads);
                }

        }
        return view;
    }
    }
