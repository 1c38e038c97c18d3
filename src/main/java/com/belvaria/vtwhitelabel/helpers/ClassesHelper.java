package com.belvaria.vtwhitelabel.helpers;

import android.content.Context;

import com.belvaria.vtappengine.helpers.VTLog;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;

public class ClassesHelper {

    public static final String TAG = ClassesHelper.class.getSimpleName();

    /**
     * Get and return how many classes there are with names that contain a search string.
     *
     * @param packageNameContains the search string that has to match the class name
     * @param context required to get the path to the DEX file
     *
     * @return the number of classes that have a class name that contain the input string, in the apk's DEX file. Returns 0 and catches exception if something goes wrong.
     *
     */
    public static int getNumberOfClassesInPackage(String packageNameContains, Context context) {

        int numClassesInNamespace = 0;

        try {

            DexFile dex = new DexFile(context.getPackageCodePath());
            try {
                Enumeration<String> enumeration = dex.entries();
                while (enumeration.hasMoreElements()) {
                    String className = enumeration.nextElement();
                    if (className.contains(packageNameContains)) {
                        VTLog.d(TAG, "Found class in package name:\t"+packageNameContains+", with name:\t"+className);
                        numClassesInNamespace++;
                    }
                }
            } finally {
                dex.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields the count reached so far even when an IOException
            // stops the scan. It also discards any other exception thrown in the try.
            return numClassesInNamespace;
        }
    }

}
