/*
 * Shows the help FAQ in a fragment container, under a top bar with a back button and an HTML title
 * and without the menu button.
 */
package activities;

import android.os.Bundle;

import fragments.FAQFragment;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class HelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_help);
        // Clears the top bar, then sets it up for this screen.
        topBar
                .clear()
                .hideMenuButton()
                .showTitle()
                .showBackButton()
                .setTitleHtml(getResources().getString(R.string.settings_help_faq_title));

        // On recreation the fragment manager restores the existing FAQFragment, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new FAQFragment())
                    .commit();
        }
    }
}
