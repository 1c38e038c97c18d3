/*
 * Generic callback that receives one fetched element of type E.
 */
package callbacks;

public interface OnElementFetchCompleteListener<E> {
	public void onElementFetchComplete(E element);
}
