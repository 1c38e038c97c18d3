/*
 * Maps a class to a replacement registered in VtApp's class map under its simple name. It falls
 * back to the class itself when there is no map or no entry.
 */
package helpers;

import java.util.HashMap;

import singletons.VtApp;

public class ClassHelper {

    public static Class resolveClass(Class cls) {
        HashMap<String, Class> classMap = VtApp.getClassMap();
        if (classMap != null) {
            if (classMap.containsKey(cls.getSimpleName())) {
                return classMap.get(cls.getSimpleName());
            }
        }
        return cls;
    }

}
