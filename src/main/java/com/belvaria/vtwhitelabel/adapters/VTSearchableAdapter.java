/*
 * Declares an empty abstract BaseAdapter subtype, so its subclasses implement every adapter method
 * themselves.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.widget.BaseAdapter;

public abstract class VTSearchableAdapter extends BaseAdapter {
}
