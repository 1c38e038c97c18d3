/*
 * Dialog on the engine's root activity, constructed from a completed challenge. It holds an image
 * view, a title view and a close-on-button-click flag that starts false.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.model.ChallengeCompleted;

public class DailyRewardDialog extends Dialog
{
    ImageView imageView;
    TextView imageTitle;

    private boolean onButtonClickCloseDialog = false;

    public DailyRewardDialog( ChallengeCompleted completedChallenge )
    {
        super( EngineGlobals.iRootActivity );
    }
}
