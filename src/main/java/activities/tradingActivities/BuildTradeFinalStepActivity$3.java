package activities.tradingActivities;

import callbacks.OnGeneralErrorDismiss;

/**
 * Runs when the request-error snackbar is dismissed. It only cancels the spinner and does not
 * finish, so the listing can be sent again.
 */
class BuildTradeFinalStepActivity$3 implements OnGeneralErrorDismiss {
    final BuildTradeFinalStepActivity activity;

    BuildTradeFinalStepActivity$3(BuildTradeFinalStepActivity buildtradefinalstepactivity)
    {
        activity = buildtradefinalstepactivity;
    }

    @Override
    public final void onErrorDismissed() {
        activity.spinnerDialog.cancel();
    }
}
