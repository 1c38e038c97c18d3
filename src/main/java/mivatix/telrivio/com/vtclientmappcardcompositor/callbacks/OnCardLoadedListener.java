/*
 * Declares one no-argument callback for implementers to run when notified.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.callbacks;

public interface OnCardLoadedListener {

    void onCardLoaded();

}
