/*
 * Callback that receives the int id of an FAQ entry once read.
 */
package callbacks;

public interface OnFAQRead {
	void onFaqRead(int faqId);
}
