/*
 * Callback that receives the int id of a news item once read.
 */
package callbacks;

public interface OnNewsRead {
	void onNewsRead(int newsId);
}
