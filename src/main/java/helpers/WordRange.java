/*
 * Half-open character range [start, end) of one match found by VTProfanityFilter.
 */
package helpers;

public class WordRange {
    public int start;
    public int end;

    public WordRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
