/*
 * Holds the settings for one layer of every kind at once: position, size, alpha, background,
 * flips, image, line and circle values, and text styling. The type field chooses the kind.
 * TemplateView treats x, y, width and height as fractions of the screen size. Two getters do not
 * return what was set: getImageScaleType and getTextAlignment turn stored integer codes into
 * Android ScaleType and Gravity values. Font sizes are points on a 1000-unit-wide canvas, and
 * convertiOSPointSizeToPixelsAndScale rescales them to a target width. clone rebuilds the object
 * through the full constructor.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.Models.Layers;

import android.view.Gravity;
import android.widget.ImageView;

public class BaseLayer implements Cloneable {
  private static final String TAG = BaseLayer.class.getSimpleName();
  /**
   * Null until set; getCardModelId hides that by returning "notSet".
   */
  private String cardModelId;

  /**
   * Codes stored in imageScaleType. getImageScaleType maps them to ImageView scale types, and any
   * other value acts like SCALE_ASPECT_FIT.
   */
  public static final int SCALE_ASPECT_FILL = 0;
  public static final int SCALE_ASPECT_FIT = 1;
  public static final int SCALE_STRETCH = 2;

  /**
   * Values for the type field. TemplateView builds a view only for LAYER_TYPE, TEXTLAYER_TYPE and
   * IMAGELAYER_TYPE, so video and dial layers leave an empty slot there.
   */
  public static final int TEXTLAYER_TYPE = 1;
  public static final int LAYER_TYPE = 0;
  public static final int IMAGELAYER_TYPE = 2;
  public static final int VIDEOLAYER_TYPE = 3;
  public static final int DIALLAYER_TYPE = 4;
  protected float alpha;
  protected String bgColour;
  /**
   * Boxed Longs that stay null unless a constructor or setter supplies them, and the isFlip
   * getters return them as they are. Callers must handle null before unboxing.
   */
  protected Long flipHorizontal;
  protected Long flipVertical;
  protected float height;
  protected int type;
  protected float width;
  protected float x;
  protected float y;

  protected String bgColourHandle;

  /**
   * Holds a raw SCALE_* code; read it through getImageScaleType, which returns the mapped
   * ScaleType.
   */
  protected int imageScaleType;
  protected String imageSource;
  protected String imageSourceHandle;
  protected int optional;

  /**
   * Within this class these line, circle, angle and value fields have no getter or setter. They
   * are set only by the full constructor and are read only by toString and clone.
   */
  protected String lineColour;
  protected String lineFillColour;
  protected String circleColour;
  protected String circleFillColour;
  protected float startAngle;
  protected float lineWidth;
  protected float fillValue;
  protected float maxValue;

  protected String fontColour;
  protected String fontName;
  /**
   * TemplateView treats -1 as "auto-fit to the layer height". Any other value is a point size on
   * the 1000-unit canvas.
   */
  protected int fontSize;
  protected String fontSource;
  /**
   * Raw code: 0 is left, 2 is right, and anything else is centred by getTextAlignment.
   */
  protected int textAlignment;
  protected String textValue;
  protected String textValueHandle;

  protected String fillColour;

  public String getCardModelId() {
    return cardModelId != null ? cardModelId : "notSet";
  }

  public void setCardModelId(String cardModelId) {
    this.cardModelId = cardModelId;
  }

  public int getType() {
    return type;
  }
  public void setType(int type){
    this.type = type;
  }
  /**
   * Fields this constructor does not take keep Java defaults. imageScaleType 0 maps to
   * CENTER_CROP, textAlignment 0 maps to Gravity.LEFT, and strings are null. fontSize is 0, which
   * is not the -1 auto-fit marker, so TemplateView gives the text a 0 px size.
   */
  public BaseLayer(float alpha, String bgColour, Long flipHorizontal, Long flipVertical, float height, int type, float width, float x, float y){
    this.alpha=alpha;
    this.bgColour=bgColour;
    this.flipHorizontal=flipHorizontal;
    this.flipVertical=flipVertical;
    this.height=height;
    this.type=type;
    this.width=width;
    this.x=x;
    this.y=y;
  }

  /**
   * Every field keeps its default, so type is 0, which is LAYER_TYPE.
   */
  public BaseLayer(){

  }

  public float getX() {
    return x;
  }

  public void setX(float x){
    this.x =x;

  }

  public float getY() {
    return y;
  }

  public void setY(float y){
    this.y =y;

  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width){
    this.width =width;
  }

  public float getHeight() {
    return height;
  }

  public void setHeight(float height){
    this.height=height;
  }

  public float getAlpha() {
    return alpha;
  }

  public void setAlpha(float alpha){
    this.alpha =alpha;
  }

  public String getBgColour() {
    return bgColour;
  }

  public void setBgColour(String bgColour){
    this.bgColour =bgColour;
  }

  /**
   * May return null when no flip value was given.
   */
  public Long isFlipVertical() {
    return flipVertical;
  }

  public void setFlipVertical(Long flipVertical){
    this.flipVertical =flipVertical;
  }

  public Long isFlipHorizontal() {
    return flipHorizontal;
  }

  public void setFlipHorizontal(Long flipHorizontal){
    this.flipHorizontal =flipHorizontal;
  }

  public String getBgColourHandle() {
    return bgColourHandle;
  }

  public void setBgColourHandle(String bgColourHandle){
    this.bgColourHandle =bgColourHandle;
  }

  public String getImageSourceHandle(){
    return imageSourceHandle;
  }
  public String getTextValueHandle(){
    return textValueHandle;
  }
  public String getFontColourHandle(){
    return fontColourHandle;
  }

  public String getImageSource(){
    return imageSource;
  }
  public void setImageScaleType(int imageScaleType){
    this.imageScaleType=imageScaleType;
  }
  public void setImageSource(String imageSource){
    this.imageSource=imageSource;
  }
  public void setImageSourceHandle(String imageSourceHandle){
    this.imageSourceHandle=imageSourceHandle;
  }

  public String getFillColour(){
    return fillColour;
  }
  public void setFillColour(String fillColour){

    this.fillColour=fillColour;
  }

  /**
   * Maps the stored code to an Android scale type. For example, the default 0 gives CENTER_CROP, 2
   * gives FIT_XY, and 1 or any unknown code such as 7 gives FIT_CENTER. The setter takes the int
   * code, but this getter never returns it.
   */
  public ImageView.ScaleType getImageScaleType(){

    ImageView.ScaleType scaleType;
    switch (imageScaleType) {
      case SCALE_ASPECT_FIT:
        scaleType = ImageView.ScaleType.FIT_CENTER;
        break;
      case SCALE_STRETCH:
        scaleType = ImageView.ScaleType.FIT_XY;
        break;
      case SCALE_ASPECT_FILL:
        scaleType = ImageView.ScaleType.CENTER_CROP;
        break;
      default:
        scaleType = ImageView.ScaleType.FIT_CENTER;
        break;
    }
    return scaleType;
  }

  public int getOptional(){
    return optional;
  }

  public void setOptional(int optional) {
    this.optional = optional;
  }

  public String getFontColour() {
    return fontColour;
  }

  public void setFontColour(String fontColour) {
    this.fontColour = fontColour;
  }

  public String getFontName() {
    return fontName;
  }

  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  public String getFontSource() {
    return fontSource;
  }

  public void setFontSource(String fontSource) {
    this.fontSource = fontSource;
  }

  /**
   * Returns a Gravity constant rather than the stored code. For example, 0 gives LEFT, 2 gives
   * RIGHT, and 1, -5 or 9 give CENTER. Callers that need the raw code can only see it in toString.
   */
  public int getTextAlignment() {
    int textAlignmentValue;
    switch (textAlignment){
      case 0:
        textAlignmentValue = Gravity.LEFT;
        break;
      case 2:
        textAlignmentValue = Gravity.RIGHT;
        break;
      default:
        textAlignmentValue = Gravity.CENTER;
        break;
    }
    return textAlignmentValue;
  }

  public void setTextAlignment(int textAlignment) {
    this.textAlignment = textAlignment;
  }

  public String getTextValue() {
    return textValue;
  }

  public void setTextValue(String textValue) {
    this.textValue = textValue;
  }

  public void setTextValueHandle(String textValueHandle) {
    this.textValueHandle = textValueHandle;
  }

  public boolean isUpperCase() {
    return upperCase;
  }

  public void setUpperCase(boolean upperCase) {
    this.upperCase = upperCase;
  }

  public void setFontColourHandle(String fontColourHandle) {
    this.fontColourHandle = fontColourHandle;
  }

  protected boolean upperCase;
  protected String fontColourHandle;

  /**
   * The canvas width that font point sizes are measured against. With a ratio of 1.0, a size is
   * simply a fraction of this width.
   */
  public static final int POINT_SIZE_ORIGINAL_CANVAS_WIDTH = 1000;
  public static final float POINTS_TO_PIXELS_RATIO = 1.0f;

  /**
   * Computes pointSize × 1.0 / 1000 × scale. For example, 40 points with scale 1080 gives 40 /
   * 1000 × 1080 = 43.2. The integer arguments are promoted to float by the ratio, so no integer
   * division truncates the result.
   */
  public static float convertiOSPointSizeToPixelsAndScale(int pointSize, int scale) {
    return pointSize * POINTS_TO_PIXELS_RATIO / (float) POINT_SIZE_ORIGINAL_CANVAS_WIDTH * scale;
  }


  @Override
  public String toString() {
    // Prints imageScaleType and textAlignment as stored integer codes, not as their mapped
    // ScaleType or Gravity values.
    return
        "BaseLayer{" +
            "alpha=" + alpha +
            ", bgColour='" + bgColour + '\'' +
            ", flipHorizontal=" + flipHorizontal +
            ", flipVertical=" + flipVertical +
            ", height=" + height +
            ", type=" + type +
            ", width=" + width +
            ", x=" + x +
            ", y=" + y +
            ", bgColourHandle='" + bgColourHandle + '\'' +
            ", imageScaleType=" + imageScaleType +
            ", imageSource='" + imageSource + '\'' +
            ", imageSourceHandle='" + imageSourceHandle + '\'' +
            ", optional=" + optional +
            ", lineColour='" + lineColour + '\'' +
            ", lineFillColour='" + lineFillColour + '\'' +
            ", circleColour='" + circleColour + '\'' +
            ", circleFillColour='" + circleFillColour + '\'' +
            ", startAngle=" + startAngle +
            ", lineWidth=" + lineWidth +
            ", fillValue=" + fillValue +
            ", maxValue=" + maxValue +
            ", fontColour='" + fontColour + '\'' +
            ", fontName='" + fontName + '\'' +
            ", fontSize=" + fontSize +
            ", fontSource='" + fontSource + '\'' +
            ", textAlignment=" + textAlignment +
            ", textValue='" + textValue + '\'' +
            ", textValueHandle='" + textValueHandle + '\'' +
            ", upperCase=" + upperCase +
            ", fontColourHandle='" + fontColourHandle + '\'' +
            ", cardModelId='" + cardModelId + '\'' +
            '}';
  }

  /**
   * The clone method calls this constructor positionally with all 33 values. Many neighbouring
   * parameters share a type (String, float, int), so swapping two of them still compiles and
   * silently moves values between fields. Keep both argument lists in the same order.
   */
  public BaseLayer(float alpha, String bgColour, Long flipHorizontal, Long flipVertical, float height, int type, float width, float x, float y, String bgColourHandle, int imageScaleType, String imageSource, String imageSourceHandle, String lineColour, String lineFillColour, String circleColour, String circleFillColour, float startAngle, float lineWidth, float fillValue, float maxValue, String fontColour, String fontName, int fontSize, String fontSource, int textAlignment, String textValue, String textValueHandle, boolean upperCase, String fontColourHandle, String cardModelId, int optional, String fillColour) {
    this.alpha = alpha;
    this.bgColour = bgColour;
    this.flipHorizontal = flipHorizontal;
    this.flipVertical = flipVertical;
    this.height = height;
    this.type = type;
    this.width = width;
    this.x = x;
    this.y = y;
    this.bgColourHandle = bgColourHandle;
    this.imageScaleType = imageScaleType;
    this.imageSource = imageSource;
    this.imageSourceHandle = imageSourceHandle;
    this.lineColour = lineColour;
    this.lineFillColour = lineFillColour;
    this.circleColour = circleColour;
    this.circleFillColour = circleFillColour;
    this.startAngle = startAngle;
    this.lineWidth = lineWidth;
    this.fillValue = fillValue;
    this.maxValue = maxValue;
    this.fontColour = fontColour;
    this.fontName = fontName;
    this.fontSize = fontSize;
    this.fontSource = fontSource;
    this.textAlignment = textAlignment;
    this.textValue = textValue;
    this.textValueHandle = textValueHandle;
    this.upperCase = upperCase;
    this.fontColourHandle = fontColourHandle;
    this.cardModelId = cardModelId;
    this.optional = optional;
    this.fillColour = fillColour;
  }

  /**
   * Builds a new BaseLayer through the full constructor instead of calling Object.clone. The
   * result is therefore always a plain BaseLayer, and the declared CloneNotSupportedException is
   * never thrown. The copy shares its String and Long references, which are immutable, so changing
   * one layer cannot affect the other.
   */
  @Override
  public BaseLayer clone() throws CloneNotSupportedException {
    return new BaseLayer(
        this.alpha,
        this.bgColour,
        this.flipHorizontal,
        this.flipVertical,
        this.height,
        this.type,
        this.width,
        this.x,
        this.y,
        this.bgColourHandle,
        this.imageScaleType,
        this.imageSource,
        this.imageSourceHandle,
        this.lineColour,
        this.lineFillColour,
        this.circleColour,
        this.circleFillColour,
        this.startAngle,
        this.lineWidth,
        this.fillValue,
        this.maxValue,
        this.fontColour,
        this.fontName,
        this.fontSize,
        this.fontSource,
        this.textAlignment,
        this.textValue,
        this.textValueHandle,
        this.upperCase,
        this.fontColourHandle,
        this.cardModelId,
        this.optional,
        this.fillColour
    );
  }
}
