package com.belvaria.vtwhitelabel.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The apps that can receive a shared image (ACTION_SEND of image/png, as ShareHelper sends), one row
 * each with the app's icon and name. The list is read once, when the adapter is made.
 */
public class ShareAdapter extends BaseAdapter {

    private final Activity activity;
    private final PackageManager packageManager;
    private final List<ResolveInfo> apps;

    public ShareAdapter(Activity activity) {
        this.activity = activity;
        packageManager = activity.getPackageManager();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        apps = packageManager.queryIntentActivities(sharingIntent, 0);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public ResolveInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        ResolveInfo app = apps.get(position);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(app.loadLabel(packageManager));
        row.setCompoundDrawablesWithIntrinsicBounds(app.loadIcon(packageManager), null, null, null);
        return row;
    }
}
