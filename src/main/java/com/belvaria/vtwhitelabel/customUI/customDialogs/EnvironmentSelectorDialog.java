/*
 * Lets the user pick a backend environment from a spinner. On a changed choice it stores the new
 * environment, reapplies the host URL from shared preferences and signs the user out. The spinner
 * is filled from the environments string array and preselected with the stored value, so positions
 * in that array are the values kept in preferences. The overridden show() has an empty body, so
 * calling it never displays this dialogue.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.helpers.MainActivityHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;

public class EnvironmentSelectorDialog extends Dialog {
    /**
     * @param dialog - dialogue dismissed as well when a new environment is set, may be null
     */
    public EnvironmentSelectorDialog(final Dialog dialog) {
        super(EngineGlobals.iRootActivity);

        setContentView(R.layout.dialogue_environment_selector);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // set buttons
        View buttonsLayout = findViewById(R.id.environment_selector_buttons_layout);
        Button bLeft = (Button) buttonsLayout.findViewById(R.id.left_button);
        Button bRight = (Button) buttonsLayout.findViewById(R.id.right_button);
        final Spinner environmentSpinner = (Spinner) findViewById(R.id.environment_selector_spinners);
        ArrayAdapter<CharSequence> environmentAdapter = ArrayAdapter.createFromResource(EngineGlobals.iApplicationContext, R.array.environments,
                android.R.layout.simple_spinner_item);
        environmentSpinner.setAdapter(environmentAdapter);

        environmentSpinner.setSelection(SharedPrefsHelper.getSelectedEnvironment());

        // set buttons's name
        bLeft.setText("Set");
        bRight.setText(EngineGlobals.iResources.getString(R.string.general_cancel_btn));

        // Set buttons's listeners
        bLeft.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // The position is read before the dialogue is dismissed. Choosing the environment
                // already stored only closes the dialogue.
                final int selectedEnvironmentInteger = environmentSpinner.getSelectedItemPosition();
                EnvironmentSelectorDialog.this.dismiss();
                if (selectedEnvironmentInteger != SharedPrefsHelper.getSelectedEnvironment()) {
                    // The caller's dialogue is closed too, but only when the environment actually
                    // changes.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The new environment must be stored before the next call, because that call
                    // takes the host URL from shared preferences.
                    SharedPrefsHelper.setCurrentEnvironment(selectedEnvironmentInteger);
                    MainActivityHelper.setHostUrlFromSharedPreferences();

                    // a new host url has been set, so sign the user out
                    ((MainActivity) EngineGlobals.iRootActivity).signOut();
                }
            }
        });
        bRight.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                EnvironmentSelectorDialog.this.dismiss();
            }
        });
    }

    /**
     * Showing this dialogue is disabled.
     *
     * @see Dialog#show()
     */
    @Override
    public void show() {
    }
}
