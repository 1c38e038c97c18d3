/*
 * Loads the marketing page from a string resource into a WebView inside a transparent dialog, with
 * JavaScript on. The plain WebViewClient keeps navigation inside the view. After the first layout,
 * the web view's bounds are stored, and any touch that goes down outside them closes the dialog.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

public class MarketingWebViewDialog extends Dialog {

    /**
     * Holds the web view's edges as reported by getLeft, getTop, getRight and getBottom. It stays
     * null until the first pre-draw, and until then outside taps do nothing.
     */
    private Region viewRegion;

    public MarketingWebViewDialog() {
        super(EngineGlobals.iRootActivity);
        setContentView(R.layout.marketing_web_view_dialog);

        final WebView webView = (WebView) this.findViewById(R.id.marketing_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String url = EngineGlobals.iResources.getString(R.string.marketing_url);
        webView.loadUrl(url);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Capture the web view's bounds once it has been laid out
        ViewTreeObserver viewTreeObserver = webView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself at once, so the bounds are captured from the first
                // draw only. Later layout changes are not tracked.
                webView.getViewTreeObserver().removeOnPreDrawListener(this);

                viewRegion = new Region(webView.getLeft(), webView.getTop(), webView.getRight(), webView.getBottom());
                return true;
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {

        int action = me.getAction();

        int x = (int) me.getX();
        int y = (int) me.getY();

        // The action is masked so that pointer-index bits do not affect the match. Only
        // ACTION_DOWN is acted on, and every event still goes on to the superclass.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (viewRegion != null) {
                    if (!viewRegion.contains(x, y)) {
                        dismiss();
                    }
                }
                break;
        }

        return super.onTouchEvent(me);
    }
}
