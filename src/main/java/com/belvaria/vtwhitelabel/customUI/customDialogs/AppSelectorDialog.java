/*
 * Lists the apps supplied by a share adapter and forwards the user's pick. One package name is
 * routed to the main activity's helper together with the message and URL. Every other pick
 * retargets the caller's share intent at the chosen activity and starts it for a result. The
 * constructor stores the intent, message and URL that onItemClick reads later. A pick does not
 * dismiss the dialog.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.adapters.ShareAdapter;

public class AppSelectorDialog extends Dialog implements AdapterView.OnItemClickListener
{
    private final String TAG = AppSelectorDialog.class.getSimpleName();

    private final String message;
    private Activity activity;
    private ListView listView;
    private ShareAdapter shareAdapter;
    private Intent intent;
    private String shareUrl;

    public AppSelectorDialog(Activity activity, Intent sharingIntent, String message, String url)
    {
        super( activity );
        this.activity = activity;
        setContentView( R.layout.activity_share );

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        listView = (ListView) findViewById( R.id.share_listview );
        shareAdapter = new ShareAdapter( activity );
        listView.setAdapter( shareAdapter );
        listView.setOnItemClickListener( this );

        // Only the reference is stored, so sendShareEventToSelectedApp changes the caller's own
        // intent object in place on each pick.
        intent = sharingIntent;
        shareUrl = url;
        this.message = message;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Each adapter item is a resolved activity whose activityInfo supplies both the package
        // and the class used to target the intent.
        ResolveInfo selectedApp = shareAdapter.getItem( position );

        String selectedPackageName = selectedApp.activityInfo.packageName;
        String selectedClassName = selectedApp.activityInfo.name;

        VTLog.d( TAG, "Class name " + selectedClassName );

        // If it is Facebook App
        if( "com.facebook.katana".equals( selectedPackageName ) )
        {
            ((MainActivity) EngineGlobals.iRootActivity)
                    .activityHelper
                    .getFacebookHelper()
                    .shareOnFacebook(message, shareUrl);
        }
        // If it is Non-Facebook Apps
        else
        {
            sendShareEventToSelectedApp( selectedPackageName, selectedClassName );
        }
    }

    /**
     * Setting both the package and an explicit class sends the intent straight to that activity
     * rather than letting the system choose. Its result returns to the stored activity's
     * onActivityResult under the fixed request code 40.
     */
    public void sendShareEventToSelectedApp(String selectedApp, String className)
    {
        intent.setPackage( selectedApp );
        intent.setClassName( selectedApp, className );

        activity.startActivityForResult( intent, 40 );
    }
}
