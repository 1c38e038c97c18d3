/*
 * Glide request listener that formats a description of each failed or finished load, then returns
 * false so that Glide still handles the outcome itself.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.Glide;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Locale;

public class LoggingListener<T, R> implements RequestListener<T, R> {
    @Override public final boolean onException(final Exception e, final T model, final Target<R> target, final boolean isFirstResource) {
        final String message = String.format(Locale.ROOT,
                "onException(%s, %s, %s, %s)", e, model, target, isFirstResource);
        // Returning false lets Glide apply its normal failure handling, such as setting the error
        // drawable on the target.
        return false;
    }

    @Override public final boolean onResourceReady(final R resource, final T model, final Target<R> target,
                                                   final boolean isFromMemoryCache, final boolean isFirstResource) {
        final String message = String.format(Locale.ROOT,
                "onResourceReady(%s, %s, %s, %s, %s)", resource, model, target, isFromMemoryCache, isFirstResource);
        // Returning false lets Glide hand the resource to the target as usual.
        return false;
    }
}
