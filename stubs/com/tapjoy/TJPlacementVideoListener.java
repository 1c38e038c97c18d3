// Stand-in for the Tapjoy SDK's placement video listener (com.tapjoy.TJPlacementVideoListener).
package com.tapjoy;

public interface TJPlacementVideoListener {

    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String errorMsg);

    void onVideoComplete(TJPlacement placement);
}
