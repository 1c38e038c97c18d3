/*
 * Loads a TrueType typeface by name from the app's private files directory, and returns null when
 * the file can't be read or parsed.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.FontManager;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    public static Typeface loadFont(String fontName, Context context){
        Typeface face = null;
        try {
            // The path is filesDir + "/" + fontName + ".ttf", so a fontName of "Bold" reads
            // files/Bold.ttf.
            face = Typeface.createFromFile(context.getFilesDir() + "/" + String.format("%1$s%2$s", fontName, ".ttf"));
        } catch (Exception e){
            String message = "Typeface ex: " + e.toString();
        }
        finally {
            return face;
        }
    }

    public static final String tag = FontManager.class.getSimpleName();

}
