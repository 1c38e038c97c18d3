/*
 * Generic callback that receives one fetched object of type E.
 */
package callbacks;

public interface OnSingleObjectFetchCompleteListener<E> {
	public void onSingleObjectFetchComplete(E object);
}
