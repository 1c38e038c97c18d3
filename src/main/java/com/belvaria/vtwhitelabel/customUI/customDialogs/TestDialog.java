/*
 * Builds an alert dialog fragment around the inflated daily reward layout. A button inside that
 * layout fires a particle burst. The builder attaches the view, so it is inflated with no parent.
 * The listeners for the positive and negative buttons are empty, so those buttons only close the
 * dialog. Each tap on the inner button builds a new ParticleHelper over three reward drawables and
 * emits it at screen point (500, 500). showDialog creates a new fragment and shows it under the
 * tag "test".
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.ParticleHelper;

public class TestDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View rootView = inflater.inflate(R.layout.daily_reward_custom_view, null);
        builder.setView(rootView)
                .setPositiveButton("Particles", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .setNegativeButton(R.string.general_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // noop
            }
        });

        Button button = (Button) rootView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ImageView imageView = (ImageView) rootView.findViewById(R.id.reward_img);

                // The helper is built again on every tap, so repeated taps start separate bursts.
                int[] resourceIds = {R.drawable.rewards_question_mark, R.drawable.rewards_first_star, R.drawable.rewards_second_star};
                    // emit the particles at a fixed position on screen
                    ParticleHelper particleHelper = new ParticleHelper(resourceIds,
                            0,
                            360,
                            0.1f,
                            0.8f,
                            1000L,
                            500,
                            getActivity());

                    particleHelper.emitAt(500, 500);
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Each call adds a new fragment instance, so calling it twice shows two dialogs.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        TestDialog fragment = new TestDialog();
        fragment.show(fragmentManager, "test");
    }
}
