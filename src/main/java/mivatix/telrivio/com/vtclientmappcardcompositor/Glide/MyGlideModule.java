/*
 * Glide configuration module that sets a small memory cache and an internal disk cache when Glide
 * builds its instance, and keeps Glide's default components.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.Glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule{

    @Override
    public final void applyOptions(final Context context, final GlideBuilder builder) {
        // The memory cache holds at most 2 * 1024 * 1024 = 2,097,152 bytes of resources, and
        // evicts the least recently used entries once that limit is passed.
        builder.setMemoryCache(new LruResourceCache(2 * 1024 * 1024));
        // The disk cache lives in the app's internal cache directory, which the system may clear
        // when storage runs low.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
    }

    @Override
    public final void registerComponents(final Context context, final Glide glide) {
        // No components are registered; Glide's defaults are used.
    }

    public static final String tag = MyGlideModule.class.getSimpleName();

}
