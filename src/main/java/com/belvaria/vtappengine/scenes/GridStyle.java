/*
 * Grid style that passes its name and parser to BaseStyle and adds no behaviour.
 */
package com.belvaria.vtappengine.scenes;

import android.content.res.XmlResourceParser;

public class GridStyle extends BaseStyle {

    public GridStyle(String aName, XmlResourceParser aParser) {
        super(aName, aParser);

    }

}
