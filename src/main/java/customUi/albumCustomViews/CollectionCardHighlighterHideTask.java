/*
 * A Runnable that hides a highlighter's wrapper (sets it to GONE) when it runs, so it can be
 * posted to run later.
 */
package customUi.albumCustomViews;

import android.view.View;

public class CollectionCardHighlighterHideTask implements Runnable {

    final CollectionCardHighlighter highlighter;

    public CollectionCardHighlighterHideTask(CollectionCardHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    @Override
    public void run() {
        highlighter.wrapper.setVisibility(View.GONE);
    }
}
