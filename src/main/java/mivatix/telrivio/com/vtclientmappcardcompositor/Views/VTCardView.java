/*
 * Composes a card as a FrameLayout that stacks a TemplateView of per-layer views under a full-size
 * placeholder ImageView, and keeps the placeholder showing until the layers are filled.
 * Construction adds both children and waits for the first layout to record the width and set the
 * height to 1.4 times it. setMappedTemplate2 stores a template, card model id and fresh UUID;
 * whichever of the two runs once both are present inflates the layer views and posts a runnable
 * that fills them with colours, text and Glide image loads. Templates with image layers are
 * revealed by Glide callbacks counted per card model id in a shared map, others by a counter
 * bumped as each layer is filled; either way the container replaces the placeholder only if the
 * card model id still matches the one the work started with. resetCard clears tracked requests,
 * views and bind state so the view can be bound again.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mivatix.telrivio.com.vtclientmappcardcompositor.Glide.LoggingListener;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Layers.BaseLayer;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Template;
import mivatix.telrivio.com.vtclientmappcardcompositor.R;
import mivatix.telrivio.com.vtclientmappcardcompositor.callbacks.OnCardLoadedListener;
import mivatix.telrivio.com.vtclientmappcardcompositor.constants.CardCompositorConstants;

public class VTCardView extends FrameLayout {
    private final static String LOG_TAG = VTCardView.class.getSimpleName();
    /**
     * Resource loaded into the placeholder ImageView at construction and by setImgPlaceHolderId,
     * and also passed to Glide as the placeholder shown while that load runs.
     */
    private int imgPlaceHolderId = R.drawable.loading_placeholder;

    /**
     * Counts filled layers in the path for templates without image layers; when it reaches the
     * layer count the card is posted for display and the counter goes back to 0.
     * setMappedTemplate2 also zeroes it for each new bind.
     */
    private int layersLoaded = 0;
    private Template mappedTemplate;
    /**
     * uniqueId holds a fresh UUID per setMappedTemplate2 call and is set back to "" once the card
     * is shown or reset; the fill runnables return early while it is empty, so an empty value
     * means no bind is pending.
     */
    private String cardModelId, uniqueId="";
    /**
     * Created lazily with Glide.with(getContext()) wherever it is still null; setRequestManager
     * can supply one instead.
     */
    private RequestManager requestManager;
    TemplateView viewsContainer;
    ImageView placeholderImageView;

    /**
     * Bound to the main looper, so every posted runnable (filling layers, showing the card,
     * initial visibility) runs on the UI thread after the current call returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Marks that the layer views were inflated for the current bind, so the layout listener and
     * setMappedTemplate2 do not both inflate. Image callbacks and resetCard set it back to false;
     * for templates with no image layers only resetCard does, so such a view must be reset before
     * another setMappedTemplate2 call can inflate again.
     */
    private boolean hasRun = false;
    /**
     * Becomes true on the first global layout and in resetCard; inflation waits for it because
     * cardViewWidth and cardViewHeight are only measured then.
     */
    private boolean globalLayout = false;
    /**
     * Set true when the image-layer path notifies an OnCardLoadedListener context; this class only
     * ever sets it to true.
     */
    public boolean cardShown = false;

    /**
     * Per card model id count of image loads that finished, whether they succeeded or failed; it
     * is compared with the number of image layers to decide when to show the card, and the entry
     * is removed once that card is shown.
     */
    private ConcurrentHashMap<String, Integer> imageLayersLoadedCounter = new ConcurrentHashMap<>();

    /**
     * Posted from the layout listener after inflation; it reads the template and uniqueId when it
     * runs, not when it was posted, so a reset in between makes it return.
     */
    private Runnable setDataToLayersRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " inflateTemplateViews, runnable setDataToLayers");
            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " setDataToLayers()");
            // mappedTemplate is null before any bind and after resetCard, so a fill posted before
            // a reset stops here.
            if (mappedTemplate == null){
                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " setDataToLayers(), mapped template was null, returning");
                return;
            }
            // Drops a fill after the card for this bind has already been shown or the view was
            // reset, since both clear uniqueId.
            if (uniqueId.equals("")){
                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " setDataToLayers(), uniqueId was empty, returning");
                return;
            }

            List<BaseLayer> layers = mappedTemplate.getTemplateLayers();

            // A single type 2 layer is enough to switch to the callback-driven path; otherwise
            // layers are filled and counted synchronously.
            if (hasImageLayers(layers)){
                mapWithImageLayers(layers);
            }else{
                mapWithoutImageLayers(layers);
            }
        }
    };

    /**
     * Same steps as setDataToLayersRunnable; this instance is the one posted from
     * setMappedTemplate2 when layout happened before the template arrived.
     */
    private Runnable setDataToLayersRunnable2 = new Runnable() {
        @Override
        public void run() {
            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " inflateTemplateViews2, runnable setDataToLayers");

            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " setDataToLayers()");
            if (mappedTemplate == null){
                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " setDataToLayers(), mapped template was null, returning");
                return;
            }
            if (uniqueId.equals("")){
                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " setDataToLayers(), uniqueId was empty, returning");
                return;
            }

            List<BaseLayer> layers = mappedTemplate.getTemplateLayers();

            if (hasImageLayers(layers)){
                mapWithImageLayers(layers);
            }else{
                mapWithoutImageLayers(layers);
            }
        }
    };

    /**
     * Requests of network image loads started by mapWithImageLayers, kept so resetCard can clear
     * them; transparent-pixel loads are not added.
     */
    private List<Request> imageRequests;

    /**
     * All three constructors end in initViews, so the children, the placeholder load and the
     * layout listener exist whichever one the inflater or caller uses.
     */
    public VTCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public VTCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VTCardView(Context context) {
        super(context);
        initViews();
    }


    public int getImgPlaceHolderId() {
        return imgPlaceHolderId;
    }

    /**
     * Changes the placeholder image at any time by loading the new resource into
     * placeholderImageView with animation disabled, creating the request manager first if needed.
     */
    public void setImgPlaceHolderId(final int imgPlaceHolderId) {
        this.imgPlaceHolderId = imgPlaceHolderId;
        if (requestManager == null){requestManager = Glide.with(getContext());}
        requestManager.load(this.imgPlaceHolderId).placeholder(this.imgPlaceHolderId).dontAnimate().into(placeholderImageView);
    }

    public String getCardModelId() {
        return cardModelId;
    }

    public TemplateView getViewsContainer() {
        return viewsContainer;
    }

    /**
     * Replaces the Glide manager used for later loads; the placeholder load in the constructor has
     * already used one from Glide.with(getContext()).
     */
    public void setRequestManager(RequestManager requestManager){
        this.requestManager = requestManager;
    }

    /**
     * Width measured on the first global layout; resolveImageUrl also reads it to pick an image
     * file suffix.
     */
    private int cardViewWidth;

    /**
     * Derived from cardViewWidth rather than measured, and passed with the width to
     * inflateTemplateViews.
     */
    private int cardViewHeight;

    private void initViews() {

        // The container is added first and the placeholder second, so the placeholder is drawn on
        // top of the container in this FrameLayout.
        viewsContainer  = new TemplateView(getContext());
        viewsContainer.setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewsContainer.setId(R.id.cc_views_container);
        addView(viewsContainer);

        placeholderImageView = new ImageView(getContext());
        placeholderImageView.setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeholderImageView.setId(R.id.cc_views_placeholder);

        if(cardModelId != null){
            placeholderImageView.setContentDescription(cardModelId);
        }else{
            placeholderImageView.setContentDescription("notSetYet");
        }

        addView(placeholderImageView);


        if (requestManager == null){requestManager = Glide.with(getContext());}
        // The placeholder drawable is loaded as both image and Glide placeholder with animation
        // and transformations disabled, so it appears unchanged while the first template loads.
        requestManager.load(imgPlaceHolderId).placeholder(this.imgPlaceHolderId).dontAnimate().dontTransform().into(placeholderImageView);

        // Posted to the main handler, so the initial visibility is applied after construction,
        // leaving the placeholder visible and the container gone until a card is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                placeholderImageView.setVisibility(VISIBLE);
                viewsContainer.setVisibility(GONE);
            }
        });


        // Fires on layouts of the view tree; the listener removes itself on its first call, so
        // measuring and the height change happen once per view.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                cardViewWidth = getWidth();
                cardViewHeight = getHeight();
                globalLayout = true;

                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + "  onViewInflated cardCustomViewWidth "   + cardViewWidth + " cardCustomViewHeight " + cardViewHeight);

                // The height is replaced with 1.4 times the width before inflation: a measured
                // width of 500 gives 700, which is also written to the layout params so the view
                // resizes.
                cardViewHeight = (int) (cardViewWidth * 1.4f);

                ViewGroup.LayoutParams linearParams = getLayoutParams();
                linearParams.height = cardViewHeight;

                setLayoutParams(linearParams);


                // With no template yet, inflation is left to setMappedTemplate2, which checks the
                // globalLayout flag set just above.
                if (mappedTemplate == null){
                    return;
                }

                // A zero width leaves nothing to size the layer views against, and hasRun stops a
                // second inflation if setMappedTemplate2 already did it.
                if ( getWidth() != 0 &&  !hasRun && globalLayout){
                    Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " inflateTemplateViews called from onViewInflated()");

                    viewsContainer.setTemplate(mappedTemplate);
                    viewsContainer.inflateTemplateViews(cardViewWidth, cardViewHeight, cardModelId);
                    hasRun = true;
                    // Filling is posted to the main handler, so it runs after this layout callback
                    // returns rather than inside it.
                    handler.post(setDataToLayersRunnable);
                }else{
                    if (hasRun) Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " inflateTemplateViews called, hasRunAlready)");
                    if (!globalLayout) Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " inflateTemplateViews called, !globalLayout )");
                }
            }
        });

        imageRequests = new ArrayList<>();

    }

    /**
     * Binds a template and card model id. Inflation happens here only if the first layout already
     * measured the view and hasRun is false; otherwise the layout listener inflates once the size
     * is known. A new call switches cardModelId at once, so callbacks and posted shows from the
     * earlier bind no longer match and do not reveal the container.
     */
    public final void setMappedTemplate2( Template mappedTemplate, final String cardModelId) {

        this.mappedTemplate = mappedTemplate;
        this.cardModelId = cardModelId;

        layersLoaded = 0;

        // A fresh token makes uniqueId non-empty, which the fill runnables require before they do
        // anything.
        uniqueId = UUID.randomUUID().toString();
        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " setMappedTemplate, hasRun: " + hasRun + ", UUID: " + uniqueId);

        if ( getWidth() != 0 && !hasRun && globalLayout){
            Log.d(LOG_TAG, "CC cardModelId: " + this.cardModelId + " inflateTemplateViews2 called from setMappedTemplate()");

            viewsContainer.setTemplate(this.mappedTemplate);
            viewsContainer.inflateTemplateViews(cardViewWidth, cardViewHeight, this.cardModelId);
            hasRun = true;
            handler.post(setDataToLayersRunnable2);
        }else{
            if (hasRun) Log.d(LOG_TAG, "CC cardModelId: " + this.cardModelId + " inflateTemplateViews2 called, hasRunAlready)");
            if (!globalLayout) Log.d(LOG_TAG, "CC cardModelId: " + this.cardModelId + " inflateTemplateViews2 called, !globalLayout )");
        }

    }

    /**
     * Fills each layer view for templates with at least one image layer. Colours and text are
     * applied at once, while image layers start Glide loads whose targets count completions; only
     * those callbacks reveal the container, once the number of finished loads reaches the number
     * of type 2 layers.
     */
    private void mapWithImageLayers(List<BaseLayer> layers) {

        int numberOfLayers = layers.size();
        // The container is hidden and the placeholder shown before any load starts, so partly
        // filled layers stay out of sight until the callbacks reveal them.
        viewsContainer.setVisibility(GONE);

        placeholderImageView.setVisibility(VISIBLE);
        for (int i = 0; i < numberOfLayers; i++) {

            Log.d(LOG_TAG, "CC cardModelId: " + "mapWithImageLayers" + cardModelId + " " + uniqueId
                    + " mapping Crashing Loop: numberOfLayers is: " + mappedTemplate.getTemplateLayers().size()
                    + " templateName: " + mappedTemplate.getTemplateName()
                    + " layersLoaded: " + layersLoaded);

            // Stops the loop if the template's layer list is now shorter than the size read before
            // the loop.
            if (i> mappedTemplate.getTemplateLayers().size()-1){
                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId
                        + " stopping possible Crashing Loop: mappedTemplate.getTemplateLayers().size(): " + mappedTemplate.getTemplateLayers().size()
                        + " templateName: " + mappedTemplate.getTemplateName()
                        + " layersLoaded: " + layersLoaded);
                break;
            }

            final BaseLayer currentLayer = mappedTemplate.getTemplateLayers().get(i);

            // The same total of type 2 layers is passed to every target as the count needed to
            // show the card; with three image layers the third finished load reveals it.
            final int imageLayersLoadedCount = countImageLayers(layers);

            // Layer i is matched to the container's view at the same index i; a null view is
            // skipped for background colours.
            View currentView = viewsContainer.getViewLayer(i);

            switch (currentLayer.getType()) {
                case 0: {
                    Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " Layer.TYPE");
                    // Nothing is applied while the host Activity is finishing.
                    if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    } else {
                        if (currentLayer.getBgColour() != null){
                            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " ColourSNAFU: for Type view " + currentLayer.getBgColour());
                            if (currentView != null) {
                                currentView.setBackgroundColor(parseColour(currentLayer.getBgColour()));
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " TextLayer.TYPE 1");
                    if (!(currentView instanceof TextView) || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                    } else {
                        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " TextLayer.TYPE 2");

                        TextView textView = (TextView) currentView;

                        String text = currentLayer.getTextValue();
                        // A missing text or the literal string "null" is shown as "-", before the
                        // optional upper-casing.
                        if(text == null || text.equals("null")){
                            text = "-";
                        }
                        text = currentLayer.isUpperCase() ? text.toUpperCase() : text;

                        textView.setText(text);
                        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " TextLayer: Setting text: " + currentLayer.getTextValue());
                        textView.setTextColor(parseColour(currentLayer.getFontColour()));
                    }
                    break;
                }
                case 2: {
                    Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " ImageLayer.TYPE 1");

                    if (!(currentView instanceof ImageView)) {

                        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " Not an imageView:\t " + uniqueId);
                    } else {

                        // String.valueOf turns a null source into "null", so an optional layer
                        // with a null, empty or "null" source is switched to the transparent-pixel
                        // marker instead of being left out.
                        if (currentLayer.getOptional() == 1 && (String.valueOf(currentLayer.getImageSource()).equals("") || String.valueOf(currentLayer.getImageSource()).equals("null"))) {
                            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " Optional, breaking");
                            currentLayer.setImageSource("LOAD_LOCAL_TRANSPARENT_LAYER");
                        }

                        // "DO_NOT_COLORIZE" is the marker setResource checks to leave the bitmap
                        // as loaded; any other value fills it with that colour.
                        final String fillColour = currentLayer.getFillColour() != null ?
                                currentLayer.getFillColour() : "DO_NOT_COLORIZE";

                        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " ImageLayer.TYPE 2");
                        // If the request manager is still missing and the Activity is finishing,
                        // break leaves only the switch, so this layer is skipped and the loop goes
                        // on.
                        if (requestManager == null && getContext() instanceof Activity) {
                            if (((Activity) getContext()).isFinishing()) {
                                break;
                            } else {
                                requestManager = Glide.with(getContext());
                            }
                        }

                        final String imgUrl = currentLayer.getImageSource();
                        // A null source on a non-optional layer skips this layer without starting
                        // a load.
                        if (imgUrl == null) {
                            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " Composition: ImageSource: " + imgUrl + " object: " + currentLayer.toString());
                            break;
                        }

                        final LoggingListener requestListener = new LoggingListener();

                        // The marker loads a local transparent pixel through the same kind of
                        // target, so an empty optional layer still counts toward the image total;
                        // this request is not added to imageRequests.
                        if (currentLayer.getImageSource().equals("LOAD_LOCAL_TRANSPARENT_LAYER")) {

                            requestManager
                                    .load(R.drawable.transparent_pixel)
                                    .asBitmap()
                                    .dontTransform()
                                    .dontAnimate()
                                    .thumbnail(0.7f)
                                    .listener(requestListener)
                                    .into(createImageTarget((ImageView) currentView, cardModelId, imageLayersLoadedCount, viewsContainer, placeholderImageView, fillColour));

                            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " Loading: transparent pixel globalLayout: " + globalLayout + " object: " + currentLayer.toString());

                        } else {
                            // The target is created before the load so that its request can be
                            // read after into() and stored for resetCard.
                            BitmapImageViewTarget bitmapImageViewTarget =
                                    createImageTarget((ImageView) currentView, cardModelId, imageLayersLoadedCount, viewsContainer, placeholderImageView, fillColour);
                            // resolveImageUrl turns a relative source into a full CDN address
                            // before Glide loads it.
                            requestManager
                                    .load(resolveImageUrl(imgUrl))
                                    .asBitmap()
                                    .dontTransform()
                                    .dontAnimate()
                                    .thumbnail(0.7f)
                                    .listener(requestListener)
                                    .into(bitmapImageViewTarget);

                            imageRequests.add(bitmapImageViewTarget.getRequest());

                            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " Loading: " + resolveImageUrl(imgUrl) + " globalLayout: " + globalLayout + " object: " + currentLayer.toString());
                        }
                    }
                    break;
                }
                default: {
                }
            }
        }
    }

    /**
     * Fills layers for templates without image layers in one pass on the main thread. Each counted
     * layer bumps layersLoaded, and reaching the layer count posts postShowCard with the current
     * uniqueId and card model id, then clears uniqueId so a repeated fill returns early.
     */
    private void mapWithoutImageLayers(List<BaseLayer> layers){

        Log.d(LOG_TAG, "CC cardModelId, mapWithoutImageLayers: " + cardModelId + " " + uniqueId + " mapping Crashing Loop: numberOfLayers is: " + layers.size()
                + " templateName: " + mappedTemplate.getTemplateName()
                + " layersLoaded: " + layersLoaded);
        int numberOfLayers = layers.size();

        for (int i = 0; i < numberOfLayers; i++) {

            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId
                    + " mapping Crashing Loop: numberOfLayers is: " + mappedTemplate.getTemplateLayers().size()
                    + " templateName: " + mappedTemplate.getTemplateName()
                    + " layersLoaded: " + layersLoaded);

            if (i> mappedTemplate.getTemplateLayers().size()-1){
                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId
                        + " stopping possible Crashing Loop: appedTemplate.getTemplateLayers().size(): " + mappedTemplate.getTemplateLayers().size()
                        + " templateName: " + mappedTemplate.getTemplateName()
                        + " layersLoaded: " + layersLoaded);
                break;
            }

            final BaseLayer currentLayer = layers.get(i);
            View currentView = viewsContainer.getViewLayer(i);

            switch (currentLayer.getType()) {
                case 0: {
                    Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " Layer.TYPE");
                    if (currentLayer.getBgColour() != null){
                        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " ColourSNAFU: for Type view " + currentLayer.getBgColour());
                        if (currentView != null) {
                            currentView.setBackgroundColor(parseColour(currentLayer.getBgColour()));
                        }
                    }
                        // In this path, type 0 layers, type 1 layers bound to a TextView and
                        // layers of other types add to layersLoaded. The card is shown once the
                        // count reaches the number of layers.
                        layersLoaded++;
                        // With three layers, the third counted layer makes layersLoaded 3, which
                        // meets layers.size() and triggers the show.
                        if(layersLoaded >= layers.size() ){
                            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " Showing card (nonCallback): layersLoaded: " + layersLoaded + ", number of layers: " + layers.size());

                            layersLoaded = 0;
                            postShowCard(uniqueId, cardModelId);
                            uniqueId = "";
                        }
                    break;
                }
                case 1: {
                    Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " TextLayer.TYPE 1");
                    // A type 1 layer whose view is not a TextView is left unchanged and does not
                    // add to layersLoaded.
                    if (!(currentView instanceof TextView)) {
                    } else {
                        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " +uniqueId + " TextLayer.TYPE 2");

                        TextView textView = (TextView) currentView;

                        String text = currentLayer.getTextValue();
                        if(text == null || text.equals("null")){
                            text = "-";
                        }
                        text = currentLayer.isUpperCase() ? text.toUpperCase() : text;

                        textView.setText(text);
                        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " +uniqueId + " TextLayer: Setting text: " + currentLayer.getTextValue());
                        textView.setTextColor(parseColour(currentLayer.getFontColour()));
                        layersLoaded++;
                        if(layersLoaded >= layers.size()){
                            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId +" Showing card (nonCallback): layersLoaded: " + layersLoaded + ", number of layers: " + layers.size());
                            layersLoaded = 0;
                            postShowCard(uniqueId, cardModelId);
                            uniqueId = "";
                        }
                    }
                    break;
                }
                // Other layer types are not filled but still count, so they do not hold back the
                // show.
                default: {
                    layersLoaded++;
                    if(layersLoaded >= layers.size()){
                        layersLoaded = 0;
                        postShowCard(uniqueId, cardModelId);
                        uniqueId = "";
                    }
                }
            }
        }
    }
    /**
     * True if any layer has type 2; the loop visits every layer without stopping early.
     */
    private static boolean hasImageLayers(List<BaseLayer> layers) {
        boolean containsImages = false;
        for (BaseLayer layer  : layers) {
            containsImages = layer.getType() == 2 ? true : containsImages;
        }
        return containsImages;
    }

    /**
     * Number of type 2 layers, used as the count of image callbacks needed before the card is
     * shown.
     */
    private static int countImageLayers(List<BaseLayer> layers){
        int count = 0;
        for (BaseLayer layer  : layers) {
            count = layer.getType() == 2 ? count+1 : count;
        }
        return count;
    }

    /**
     * Builds the Glide target for one image layer. It captures the card model id current when the
     * load started, the number of image loads to wait for, the container, the placeholder and the
     * fill colour. Each success or failure adds one to the map entry for that id, and once the
     * entry reaches imgLayersToLoad while the view still holds the same card model id, the
     * container replaces the placeholder.
     */
    private BitmapImageViewTarget  createImageTarget(final ImageView currentView, final String originalCardModelId, final int imgLayersToLoad, final TemplateView container, final ImageView placeholder, final String fillColour) {
        return new BitmapImageViewTarget(currentView) {

            @Override
            public final void onLoadCleared(Drawable errorDrawable) {
                super.onLoadCleared(errorDrawable);
            }

            @Override
            protected final void setResource(Bitmap bitmap) {

                synchronized (this) {
                    // eraseColor overwrites every pixel of the loaded bitmap with the parsed fill
                    // colour, so the layer shows one solid colour over the whole bitmap, whatever
                    // was loaded.
                    if (!fillColour.equals("DO_NOT_COLORIZE")) {

                        bitmap.eraseColor(parseColour(fillColour));
                        Bitmap replaceBitmapColour = bitmap;

                        Log.d(LOG_TAG, "CC cardModelId: " + "Glide Callback, " + cardModelId + " replacing Colour, replaceBitmapColour " + parseColour(fillColour));

                        super.setResource(replaceBitmapColour);

                        Log.d(LOG_TAG, "CC cardModelId: " + "Glide Callback, " + cardModelId + " replacing Colour " + fillColour);
                    } else {
                        super.setResource(bitmap);
                    }

                    // The first completion for an id stores 1, and later ones add 1.
                    if (imageLayersLoadedCounter.containsKey(originalCardModelId)){
                        Integer val = imageLayersLoadedCounter.get(originalCardModelId);
                        imageLayersLoadedCounter.put(originalCardModelId, val+1);
                    }else{
                        imageLayersLoadedCounter.put(originalCardModelId, 1);
                    }

                    Log.d(LOG_TAG, "CC cardModelId: " + "Glide Callback, " + cardModelId + " originalCardModelId " + originalCardModelId + " uniqueID " + uniqueId +
                            "   imageLayersLoadedCount: " + (imageLayersLoadedCounter.containsKey(originalCardModelId) ? imageLayersLoadedCounter.get(originalCardModelId) : 0)+
                            ",  imgLayersToLoad " + imgLayersToLoad);

                    // The load counts toward showing the card only if cardModelId still equals the
                    // id captured when the target was made. With imgLayersToLoad 2, the first
                    // callback gives 1 and shows nothing; the second gives 2 and shows the card.
                    if ((imageLayersLoadedCounter.containsKey(originalCardModelId) ?  imageLayersLoadedCounter.get(originalCardModelId) : 0)
                            >= imgLayersToLoad && cardModelId.equals(originalCardModelId)){

                        // The host context is notified only if it implements OnCardLoadedListener.
                        if (VTCardView.this.getContext() instanceof OnCardLoadedListener){
                            cardShown = true;
                            ((OnCardLoadedListener) VTCardView.this.getContext()).onCardLoaded();
                        }

                        Log.d(LOG_TAG, "CC cardModelId: " + "Glide Callback (showing card), " + cardModelId + " originalCardModelId " + originalCardModelId + " uniqueID " + uniqueId +
                                " viewVisibility: " + container.getVisibility() +
                                "  imageLayersLoadedCount: " + (imageLayersLoadedCounter.containsKey(originalCardModelId) ? imageLayersLoadedCounter.get(originalCardModelId) : 0)+
                                ",  imgLayersToLoad " + imgLayersToLoad);

                        container.setVisibility(VISIBLE);
                        placeholder.setVisibility(GONE);

                        // Removing the entry lets a later bind of the same card model id start
                        // counting from zero.
                        if (imageLayersLoadedCounter.containsKey(originalCardModelId)){
                            imageLayersLoadedCounter.remove(originalCardModelId);
                        }else{
                            Log.d(LOG_TAG, "CC cardModelId: " + originalCardModelId + " clearImageLayersLoadedCounter, no counter to clear");
                        }

                        // Clearing uniqueId and hasRun ends this bind: pending fill runnables
                        // return early and the next setMappedTemplate2 may inflate again.
                        uniqueId = "";
                        hasRun = false;

                    } else {
                        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " original cardModelId " + originalCardModelId + " getImageLayersLoadedCount " +  (imageLayersLoadedCounter.containsKey(originalCardModelId) ? imageLayersLoadedCounter.get(originalCardModelId) : 0)+ " Not Displaying");

                        if (!cardModelId.equals(originalCardModelId)){
                            Log.d(LOG_TAG, "CC cardModelId: " + "cardModelId missmatch " + cardModelId + " original cardModelId " + originalCardModelId + " getImageLayersLoadedCount " +  (imageLayersLoadedCounter.containsKey(originalCardModelId) ? imageLayersLoadedCounter.get(originalCardModelId) : 0)+ " Not Displaying");
                        }
                        // hasRun is also released on every partial completion, so a
                        // setMappedTemplate2 call arriving mid-load can inflate before the current
                        // card is shown.
                        hasRun = false;
                    }
                }
            }

            // A failed load shows the error drawable and still counts as finished, so a failing
            // image does not keep the placeholder up; as in setResource, hasRun is released
            // whether or not the card is shown.
            @Override
            public final void onLoadFailed(Exception exception, Drawable errorDrawable) {
                super.onLoadFailed(exception, errorDrawable);
                super.setDrawable(errorDrawable);
                synchronized (this) {
                    Integer val = imageLayersLoadedCounter.get(originalCardModelId);
                    // A missing entry counts as 0, so the first failure stores 1.
                    imageLayersLoadedCounter.put(originalCardModelId, val == null ? 1 : val + 1);
                    if (imageLayersLoadedCounter.get(originalCardModelId) >= imgLayersToLoad && cardModelId.equals(originalCardModelId)) {
                        if (VTCardView.this.getContext() instanceof OnCardLoadedListener){
                            cardShown = true;
                            ((OnCardLoadedListener) VTCardView.this.getContext()).onCardLoaded();
                        }
                        container.setVisibility(VISIBLE);
                        placeholder.setVisibility(GONE);
                        imageLayersLoadedCounter.remove(originalCardModelId);
                        uniqueId = "";
                    }
                    hasRun = false;
                }
            }

        };
    }

    // Unrecognised colour formats yield 0 (transparent)
    private int parseColour(String colour) {

        Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId +" ColourSNAFU, this is the colour format we got: " + colour);
        // Formats are tried in order: "null", "#"-prefixed, comma-separated RGB, then six
        // characters without "#".
        if (colour.equals("null")) {
            return 0;
        } else if (colour.startsWith("#")) {
            // Color.parseColor accepts #RRGGBB and #AARRGGBB and throws IllegalArgumentException
            // for any other text after "#".
            return Color.parseColor(colour);
        } else if (colour.contains(",")) {
            Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId +" Colour: " + colour);
            // "255, 128,0" splits into "255", " 128" and "0", the leading space is dropped, and
            // the result is Color.rgb(255, 128, 0); only the first three parts are used.
            String[] rgb = trimColourComponents(colour.split(","));
            return Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        } else if (colour.length() == 6) {
            // "ff8800" becomes "#ff8800" before parsing.
            return Color.parseColor("#" + colour);
        } else {
            return 0;
        }
    }

    /**
     * Shows the card from the synchronous path on the next main-thread turn. The uniqueId
     * parameter shadows the field and is used only in logs, holding the token from before the
     * caller cleared it.
     */
    private void postShowCard(final String uniqueId, final String originalCardModelId) {

        handler.post(new Runnable() {

            @Override
            public void run() {

                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId +
                        " Showing card Runnable Visibility viewsContainer: "
                + viewsContainer.getVisibility()
                + " Visibility placeholderImageView: "
                + placeholderImageView.getVisibility()
                + " original CM: "
                + originalCardModelId
                + " CM field: "
                + cardModelId);

                // If the view has been bound to another card model id since the post, the
                // placeholder is shown instead of the container.
                if (originalCardModelId.equals(cardModelId)) {
                    viewsContainer.setVisibility(VISIBLE);
                    placeholderImageView.setVisibility(GONE);
                    Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId +  " Showing card Runnable");
                } else {
                    Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " original cardModelId " + originalCardModelId + " Not Displaying");
                    showPlaceHolderView();
                }
            }
        });
    }

    /**
     * Turns a relative image source into a CDN address and returns sources starting with "https"
     * unchanged. The CDN base and the app name are read from string resources once and cached in
     * CardCompositorConstants for all views.
     */
    private String resolveImageUrl(String imgUrl) {

        if (CardCompositorConstants.cdnUrl == null) {
            CardCompositorConstants.cdnUrl = getResources().getString(R.string.cdn_url);
        }
        if (CardCompositorConstants.appIpName == null) {
            CardCompositorConstants.appIpName = getResources().getString(R.string.app_ip_name);
        }

        // For the "DUNK" app name the suffix depends on width: source "cards/a" on a card 360
        // pixels wide gives cdnUrl + "cards/a_r.png", and at 400 or more cdnUrl + "cards/a.png";
        // other names always use ".png".
        switch (CardCompositorConstants.appIpName) {
            case "DUNK":
                if (!imgUrl.startsWith("https")) {
                    if (cardViewWidth < 400) {
                        imgUrl = CardCompositorConstants.cdnUrl + imgUrl + "_r.png";
                    } else {
                        imgUrl = CardCompositorConstants.cdnUrl + imgUrl + ".png";
                    }
                }
                break;
            default:
                if (!imgUrl.startsWith("https")) {
                    imgUrl = CardCompositorConstants.cdnUrl + imgUrl + ".png";
                }
                break;
        }

        return imgUrl;
    }

    /**
     * Prepares each split RGB part for Integer.parseInt: empty, a single space or anything
     * containing "null" becomes "0", and one leading space is removed.
     */
    private String[] trimColourComponents(String[] rgb) {
        String[] rgbHolder = new String[rgb.length];
        for (int i = 0; i < rgb.length; i++) {

            if (rgb[i].equals("") || rgb[i] == null || rgb[i].contains("null") || rgb[i].equals(" ")) {

                rgbHolder[i] = "0";
                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId +" Barva Colour: if:  " + rgbHolder[i]);
            } else if (rgb[i].startsWith(" ")) {

                // Only one leading character is removed, so " 12" becomes "12".
                rgbHolder[i] = rgb[i].substring(1);
                Log.d(LOG_TAG, "CC cardModelId: " + cardModelId + " " + uniqueId + " Barva Colour: else:  " + rgbHolder[i]);
            }else{
                rgbHolder[i] = rgb[i];
            }
        }
        return rgbHolder;
    }

    /**
     * Switches visibility back to the placeholder and leaves bind state and running loads as they
     * are.
     */
    public final void showPlaceHolderView() {
        Log.d(LOG_TAG, "CC cardModelId: " + "showPlaceHolderViewFromAdapter() " + cardModelId + " " +  uniqueId);
        placeholderImageView.setVisibility(VISIBLE);
        viewsContainer.setVisibility(GONE);
    }

    /**
     * Returns the view to its unbound state before a new setMappedTemplate2: tracked network
     * requests are cleared, layer views removed, the template dropped so pending fills stop, and
     * uniqueId cleared.
     */
    public final void resetCard() {
        if (imageRequests.size() > 0){
            for (Request request  : imageRequests) {
                request.clear();
            }
            imageRequests.clear();
        }
        placeholderImageView.setVisibility(VISIBLE);
        viewsContainer.setVisibility(GONE);
        viewsContainer.removeAllViews();
        mappedTemplate = null;
        hasRun = false;
        // Setting globalLayout true lets the next setMappedTemplate2 inflate directly, since the
        // layout listener fires only once; it still needs a non-zero width.
        globalLayout = true;
        uniqueId ="";
    }

    public ImageView getPlaceholderImageView() {
        return placeholderImageView;
    }
}
