package constants;

import mivatix.telrivio.com.vtclientmappcardcompositor.constants.CardCompositorConstants;

/**
 * Mutable static strings shared across the whole process; any code may overwrite them at any time.
 * The named ones are set from the string resources by BaseActivity.initGlobals (and the
 * notification extender): hostBody is the REST base of every request in http/.
 */
public class VTGlobals extends CardCompositorConstants {
    public static String globalString1;
    public static String globalString2;
    public static String globalString3;
    public static String globalString4;
    public static String globalString5;
    public static String hostBody;
    public static String firebaseUrl;
    public static String newsBlogUrl;
    public static String helpUrl;
    public static String base64EncodedPublicKey;
}
