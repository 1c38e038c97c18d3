/*
 * Holds two mutable public static strings, which stay null until some code assigns them.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.constants;

public class CardCompositorConstants {

    public static String cdnUrl;
    public static String appIpName;

}
