package activities.tradingActivities;

import callbacks.OnGeneralErrorDismiss;

/**
 * Runs when the not-enough-cards snackbar is dismissed. The spinner was shown before validation,
 * so it is not null here.
 */
class BuildTradeFinalStepActivity$1 implements OnGeneralErrorDismiss {
    final BuildTradeFinalStepActivity activity;

    BuildTradeFinalStepActivity$1(BuildTradeFinalStepActivity buildtradefinalstepactivity)
    {
        activity = buildtradefinalstepactivity;
    }

    @Override
    public final void onErrorDismissed() {
        activity.spinnerDialog.cancel();
    }
}
