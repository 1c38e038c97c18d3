/*
 * Memory cache of bitmaps keyed by string that evicts least recently used entries once their total
 * kilobytes exceed maxKb.
 */
package com.belvaria.vtappengine.imageloading;

import android.graphics.Bitmap;
import android.util.LruCache;

public class VTLRUCache extends LruCache<String, Bitmap>
{
	public VTLRUCache(int maxKb) {
		super(maxKb);
	}

	// size of an entry in kilobytes
	@Override
	protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount()/1024;
	}
}
