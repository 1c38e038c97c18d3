/*
 * A layout style that adds no behaviour of its own and hands its tag and XML parser straight to
 * BaseStyle's constructor.
 */
package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;

public class LayoutStyle extends BaseStyle {
    
    public LayoutStyle (String iTag, XmlResourceParser mXml) {
        super(iTag, mXml);
    }
}
