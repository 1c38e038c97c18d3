package constants;

import mivatix.telrivio.com.vtclientmappcardcompositor.constants.CardCompositorConstants;

/**
 * Five mutable static strings shared across the whole process; any code may overwrite them at any
 * time.
 */
public class VTGlobals extends CardCompositorConstants {
    public static String globalString1;
    public static String globalString2;
    public static String globalString3;
    public static String globalString4;
    public static String globalString5;
}
