/*
 * Turns a Template into a FrameLayout with one child view per template layer. Each child is sized
 * and placed by scaling the layer's fractional geometry to the given screen size. setTemplate must
 * come before inflateTemplateViews, which returns without doing anything while no template is set.
 * Views are built on the calling thread and indexed by layer position in viewLayers. Attaching
 * them is posted to the main thread through the handler, and getViewLayer looks them up by that
 * same position.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.grantland.widget.AutofitHelper;

import mivatix.telrivio.com.vtclientmappcardcompositor.FontManager.FontManager;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Layers.BaseLayer;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Template;

public class TemplateView extends FrameLayout {
  public static final String TAG = TemplateView.class.getSimpleName();

  /**
   * Bound to the main looper, so the posted attach step always runs on the UI thread, whichever
   * thread called inflateTemplateViews.
   */
  private Handler handler;

  /**
   * One slot per template layer, in template order. A slot stays null when the layer type has no
   * case in the switch, or when the loop ends early.
   */
  private View viewLayers[];

  private Template template;

  /**
   * Used only in log messages within this class.
   */
  private String cardModelId;

  public TemplateView(Context context) {
    super(context);
    handler = new Handler(Looper.getMainLooper());
  }

  /**
   * The template must be non-null because its name is read for the log line. Setting it does not
   * rebuild any views; inflateTemplateViews has to be called again.
   */
  public void setTemplate(Template template) {
    this.template = template;
    Log.d(TAG, "CC cardModelId: " + cardModelId + " setting template " + template.getTemplateName());
  }

  public final void inflateTemplateViews(int screenWidth, int screenHeight, String cardModelId) {

    if (template != null) {
      this.cardModelId = cardModelId;
      Log.d(TAG, "CC cardModelId: " + cardModelId + " Layer SNAFU, inflateTemplateViews called");
      // The array is sized from the list once, but the list is read again on each pass. If the
      // list shrinks meanwhile, the get throws, the loop breaks, and the remaining slots stay
      // null.
      viewLayers = new View[template.getTemplateLayers().size()];
      int viewLayersCount = viewLayers.length;

      Log.d(TAG, "CC cardModelId: " + cardModelId + " viewLayers = new View[template.getTemplateLayers().size()] " + viewLayersCount);

      for (int layerNumber = 0; layerNumber < viewLayersCount; layerNumber++) {
        BaseLayer templateLayer;
        try {
          templateLayer = template.getTemplateLayers().get(layerNumber);
        }catch(IndexOutOfBoundsException indexOutOfBoundsExep){
          Log.d(TAG, "CC cardModelId: " + cardModelId + " " + indexOutOfBoundsExep.toString() + layerNumber);
          break;
        }
        Log.d(TAG, "CC cardModelId: " + cardModelId + " Layer SNAFU: this is the layer number: " + layerNumber);
        Log.d(TAG, "CC cardModelId: " + cardModelId + " Layer SNAFU: ... and this the type: " + templateLayer.getType());
        Log.d(TAG, "CC cardModelId: " + cardModelId + " Layer SNAFU: ... and this number of layers: " + viewLayersCount);

        int type = templateLayer.getType();
        // Fractions become whole pixels and the cast truncates. For example, width 0.5 on a
        // 1080-wide screen gives 540, and x 0.25 gives a left margin of 270.
        int width = (int) (screenWidth * templateLayer.getWidth());
        int height = (int) (screenHeight * templateLayer.getHeight());
        int x = (int) (templateLayer.getX() * screenWidth);
        int y = (int) (templateLayer.getY() * screenHeight);
        switch (type) {
          // A transparent placeholder that takes up the layer's box but draws nothing.
          case BaseLayer.LAYER_TYPE:
            Log.d(TAG, "CC cardModelId: " + this.cardModelId + " Layer SNAFU, addLayer");
            View newContainerView = new View(getContext());
            newContainerView.setBackgroundColor(Color.TRANSPARENT);
            placeView(newContainerView, x, y, width, height);
            try {
              viewLayers[layerNumber] = newContainerView;
            } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
              Log.d(TAG, "CC cardModelId: " + this.cardModelId + " " + arrayIndexOutOfBoundsException.toString());
            }
            Log.d(TAG, "CC cardModelId: " + this.cardModelId + " Layer SNAFU, addLayer, viewLayers.toString(): " + viewLayers.toString());
            break;

          case BaseLayer.TEXTLAYER_TYPE:
            Typeface fontFamily = FontManager.loadFont(templateLayer.getFontName(), getContext());
            int textAlignmentValue = templateLayer.getTextAlignment();
            float fontSize;
            // Keeps the -1 marker so the auto-fit branch can recognise it. Otherwise the size is
            // scaled to the screen width; for example, 40 points at width 1080 becomes 43.2 px.
            if (templateLayer.getFontSize() == -1) {
              fontSize = -1;
            } else {
              fontSize = BaseLayer.convertiOSPointSizeToPixelsAndScale(templateLayer.getFontSize(), screenWidth);
            }
            Log.d(TAG, "CC cardModelId: " + this.cardModelId + " Layer SNAFU, addTextLayer");
            TextView textView = new TextView(getContext());
            // Upper bound for auto-fitted text. For example, a layer 100 px high gives floor(90.0)
            // = 90 px.
            int minTextViewHeight = (int) Math.floor(height*0.9);
            placeView(textView, x, y, width, height);
            textView.setMaxLines(1);
            textView.setSingleLine(true);
            textView.setTypeface(fontFamily);
            // The horizontal gravity comes from the layer and is combined with vertical centring
            // inside the box.
            textView.setGravity(textAlignmentValue| Gravity.CENTER_VERTICAL);
            // A font size of -1 means the text is auto-fitted to the layer height
            if (fontSize == -1) {
              // Starts the view at 1 px, then hands sizing to AutofitHelper with one line and
              // bounds from 0 px up to 90% of the layer height.
              textView.setTextSize (TypedValue.COMPLEX_UNIT_PX, 1);
              AutofitHelper autofitHelper = AutofitHelper.create(textView);
              autofitHelper.setMaxLines(1);
              autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, 0);
              autofitHelper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, minTextViewHeight);
            } else {
              textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
            try {
              viewLayers[layerNumber] = textView;
            } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
              Log.d(TAG, "CC cardModelId: " + this.cardModelId + " " + arrayIndexOutOfBoundsException.toString());
            }
            Log.d(TAG, "CC cardModelId: " + this.cardModelId + " Layer SNAFU, textView, layerList size: " + viewLayers.toString());
            break;

          case BaseLayer.IMAGELAYER_TYPE:
            Log.d(TAG, "CC cardModelId: " + this.cardModelId + " Layer SNAFU, addImageLayer");
            ImageView imageView = new ImageView(getContext());
            // Both scaling settings apply: adjustViewBounds is on, and the scale type comes from
            // the layer's mapped image scale code. No image content is set here.
            imageView.setAdjustViewBounds(true);
            placeView(imageView, x, y, width, height);
            imageView.setScaleType(templateLayer.getImageScaleType());
            try {
              viewLayers[layerNumber] = imageView;
            } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
              Log.d(TAG, "CC cardModelId: " + this.cardModelId + " " + arrayIndexOutOfBoundsException.toString());
            }
            Log.d(TAG, "CC cardModelId: "+ this.cardModelId + " Layer SNAFU, addImageLayer, layerList size: " + viewLayers.toString());
            break;
        }
      }

      // Attach the created layer views on the main thread
      handler.post(new Runnable() {
        @Override
        public void run() {
          // The runnable reads the viewLayers field when it runs, not when it is posted. If
          // inflateTemplateViews runs twice before this executes, the newer array is the one
          // attached.
          Log.d(TAG, "CC cardModelId: " + TemplateView.this.cardModelId + " postToUI() viewLayers (size, elements): " + viewLayers.length + " " + viewLayers.toString());
          // The layers of an earlier inflate are removed first. Children are added in layer order,
          // so later layers draw on top. A view that already has a parent is not added again.
          removeAllViews();
          for (View layerView : viewLayers) {
            if (layerView != null) {
              if (layerView.getParent() != null) {
                Log.d(TAG, "CC cardModelId: " + TemplateView.this.cardModelId + " Layer SNAFU, parent not null");
              } else {
                addView(layerView);

                Log.d(TAG, "CC cardModelId: " + TemplateView.this.cardModelId + " Layer SNAFU added view");
              }
            }
          }
        }
      });
    }
  }

  /**
   * Fixes the view's size and places its top-left corner through the left and top margins. Right
   * and bottom margins stay 0.
   */
  private static void placeView(View view, int posX, int posY, int width, int height) {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
    layoutParams.setMargins(posX, posY, 0, 0);
    view.setLayoutParams(layoutParams);
  }

  /**
   * Any out-of-range position, negative ones included, falls back to slot 0, which may itself be
   * null. With no layers, or before the first inflate, it returns null.
   */
  public final View getViewLayer(int position){
    // Returns null before the first inflate, or when the template has no layers.
    if (viewLayers == null || viewLayers.length == 0) {
      return null;
    }
    View selectedElement;
    try {
      // An out-of-range index, negative included, throws ArrayIndexOutOfBoundsException. That is a
      // subclass of IndexOutOfBoundsException, so this catch handles it and falls back to slot 0.
      selectedElement =  viewLayers[position];
    } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
      Log.d(TAG, "CC cardModelId: " + cardModelId + " " + indexOutOfBoundsException.toString() + "returning first layer ");
      selectedElement = viewLayers[0] ;
    }
    return selectedElement;
  }
}
