/*
 * Runs a three-stage AsyncTask for one card model. onPreExecute makes the card view visible with
 * its placeholder, doInBackground builds a TemplateLoaderDataStructures for the model id, and
 * onPostExecute hands that structure's template to the card view. The full-size and thumbnail
 * views are held only through weak references and are read again in each callback, so no stage
 * touches a view that has already been collected. The primary flag picks which reference the
 * stages use. On cancellation, onCancelled empties the views container of both views and tags each
 * with "cancel".
 */
package asyncTasks;

import android.os.AsyncTask;
import android.view.View;

import http.TemplateLoaderDataStructures;

import java.lang.ref.WeakReference;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Template;
import mivatix.telrivio.com.vtclientmappcardcompositor.Views.VTCardView;

/**
 * Loads the template of a card in a background thread and then shows it on the card view in the UI thread
 */
public class StartTemplateLoaderTask extends AsyncTask {

    private final String tag = StartTemplateLoaderTask.class.getSimpleName();
    private String cardModelId;
    /**
     * Weak references let the views be collected while the task is still pending; get() then
     * returns null, which each callback checks before touching a view.
     */
    private WeakReference<VTCardView> cardView;
    private WeakReference<VTCardView> cardViewThumb;
    private TemplateLoaderDataStructures loaderData;
    /**
     * Chooses the reference getCardView reads: true reads cardView, false reads cardViewThumb; the
     * constructor sets it to true.
     */
    private boolean primary;
    private boolean showThumb;

    @Override
    protected Object doInBackground(Object[] params) {

        VTCardView currentCardView = getCardView();
        if (currentCardView != null) {
            // Passes 0 when primary is set and 1 otherwise.
            int isPrimary = primary ? 0 : 1;
            loaderData = new TemplateLoaderDataStructures(null, isPrimary, cardModelId);
        }

        StringBuilder s = new StringBuilder();
        s.append("CC cardModelId: ");
        s.append(cardModelId);
        s.append(" AsyncTask doInBackground for CardModel: ");
        s.append(cardModelId);

        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute((Void) object);

        VTCardView currentCardView = getCardView();

        if (currentCardView != null) {
            // loaderData was assigned in doInBackground on the worker thread; AsyncTask makes that
            // write visible here on the UI thread.
            Template template = loaderData.template;
            if (template != null) {
                currentCardView.setMappedTemplate2(template, cardModelId);
            }
        }

        StringBuilder s = new StringBuilder();
        s.append("CC cardModelId: ");
        s.append(cardModelId);
        s.append(" AsyncTask onPostExecute for CardModel: ");
        s.append(cardModelId);
        s.append(" cardViewThumb ");
    }

    public StartTemplateLoaderTask(String cardModelId, VTCardView cardView, VTCardView cardViewThumb, boolean showThumb) {
        super();
        this.cardModelId = cardModelId;
        this.cardView = new WeakReference<>(cardView);
        this.cardViewThumb = new WeakReference<>(cardViewThumb);
        this.primary = true;
        this.showThumb = showThumb;
        StringBuilder s = new StringBuilder();
        s.append("CC cardModelId: ");
        s.append(cardModelId);
        s.append(" AsyncTask ");
    }

    private VTCardView getCardView() {

        if (primary) {
            return cardView.get();
        } else {
            return cardViewThumb.get();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        VTCardView cardView = getCardView();
        if (cardView != null) {
            cardView.setVisibility(View.VISIBLE);
            cardView.showPlaceHolderView();
        }

        StringBuilder s = new StringBuilder();
        s.append("CC cardModelId: ");
        s.append(cardModelId);
        s.append(" AsyncTask onPreExecute for CardModel: ");
        s.append(cardModelId);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled task gets this callback instead of onPostExecute, so no template is applied;
        // both views are cleared here whatever primary is set to.
        loaderData = null;
        final VTCardView templateView = cardView.get();
        if (templateView != null) {
            templateView.getViewsContainer().removeAllViews();
            templateView.setTag("cancel");
        }
        final VTCardView templateViewThumb = cardViewThumb.get();
        if (templateViewThumb != null) {
            templateViewThumb.getViewsContainer().removeAllViews();
            templateViewThumb.setTag("cancel");
        }

        StringBuilder s = new StringBuilder();
        s.append("CC cardModelId: ");
        s.append(cardModelId);
        s.append(" AsyncTask onCancelled() CardModel: ");
        s.append(cardModelId);
    }
}
