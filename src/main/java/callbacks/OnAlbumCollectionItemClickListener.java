/*
 * Callback that receives the int position of a clicked album collection item.
 */
package callbacks;

public interface OnAlbumCollectionItemClickListener {
	void onAlbumItemClick(int position);
}
