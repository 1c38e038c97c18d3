/*
 * Shows a placeholder screen in the tab shell that MainTabsActivity builds. It passes index 4,
 * which is past the three tabs that shell adds, so no tab gets selected. Click, resume and destroy
 * only pass through to the parent.
 */
package activities.mainTabActivities;

import android.os.Bundle;
import android.view.View;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class ContestsActivity extends MainTabsActivity implements View.OnClickListener{
    private static final String TAG = ContestsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set content
        addContentLayout(R.layout.activity_contest_placeholder,TAB_CONTESTS);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
