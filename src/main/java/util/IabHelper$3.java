package util;

import android.os.Handler;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes the given purchases one after another on a thread of its own, so that they can be
 * bought again. Ends the async operation and posts one result per purchase to the listener through
 * the handler.
 */
public class IabHelper$3 implements Runnable {

    final IabHelper helper;
    final ArrayList<Purchase> purchases;
    final Handler handler;
    final IabHelper.OnConsumeMultiFinishedListener listener;

    public IabHelper$3(IabHelper helper, ArrayList<Purchase> purchases, Handler handler,
                       IabHelper.OnConsumeMultiFinishedListener listener) {
        this.helper = helper;
        this.purchases = purchases;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        final List<IabResult> results = new ArrayList<>();
        String packageName = helper.context.getPackageName();
        for (Purchase purchase : purchases) {
            try {
                int response = helper.service.consumePurchase(3, packageName, purchase.token);
                results.add(response == 0 ? new IabResult(0, "Successful consume of sku " + purchase.sku)
                        : new IabResult(response, "Error consuming sku " + purchase.sku));
            } catch (RemoteException e) {
                results.add(new IabResult(-1001, "Remote exception while consuming sku " + purchase.sku));
            }
        }
        helper.flagEndAsync();

        if (!helper.disposed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeMultiFinished(results);
                }
            });
        }
    }
}
