/*
 * Layer style whose construction is left entirely to BaseStyle with the given name and parser.
 */
package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;

public class LayerStyle extends BaseStyle {

    public LayerStyle(String aName, XmlResourceParser aParser) {
        super(aName, aParser);
    }
}
