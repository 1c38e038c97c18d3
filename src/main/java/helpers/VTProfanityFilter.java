/*
 * Checks text against a word list read from the raw resource en_prof, one word per line. The
 * constructor loads and splits the list once. containsProfanity lowercases the input and reports
 * whether any listed word occurs anywhere in it as a plain substring, using contains_inner, which
 * collects every match position as a WordRange.
 */
package helpers;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class VTProfanityFilter {
    public static final String TAG = VTProfanityFilter.class.getSimpleName();

    public String[] words;
    private final Pattern pattern;

    public VTProfanityFilter(Context context) {
        String rawText = loadProfanityList(context);
        // Splitting on "\n" drops the empty entry the loader's final newline would leave at the
        // end; empty lines inside the list stay and are skipped in contains_inner.
        words = rawText.split("\n");
        pattern = null;
    }

    public final boolean containsProfanity(final String source) {
        String sourceNew = source.toLowerCase();
        // The full list of ranges is built first, and the first range returns true.
        for (WordRange range : contains_inner(sourceNew)) {
            return true;
        }
        return false;
    }

    /**
     * Words are compared as read, so only lowercase list entries can match the lowercased input.
     * Each word is searched by repeated indexOf starting where the last match ended, so matches of
     * one word never overlap.
     */
    private List<WordRange> contains_inner(String source) {
        List<WordRange> result = new ArrayList<>();
        for (String word : words) {
            int wl = word.length();
            if (wl == 0)
                continue;
            // i starts at -wl so the first search begins at last = 0. For source "abab" and word
            // "ab", searches from 0, 2 and 4 return 0, 2 and -1, giving ranges [0,2) and [2,4).
            int i = -wl, last = -1;
            while (i != -1 || last == -1) {
                if (i >= 0)
                    result.add(new WordRange(i, i + wl));
                last = i + wl;
                i = source.indexOf(word, last);
            }
        }
        return result;
    }

    private static String loadProfanityList(Context context) {
        // Reads the whole resource line by line into one string ending each line with '\n'; a read
        // error keeps the lines read so far, and the reader is closed either way.
        InputStream raw_profanity_stream = context.getResources().openRawResource(R.raw.en_prof);
        BufferedReader buffered_reader = new BufferedReader(new InputStreamReader(raw_profanity_stream));
        final StringBuilder buffer = new StringBuilder();
        try {
            String line = buffered_reader.readLine();
            while (line != null) {
                buffer.append(line).append('\n');
                line = buffered_reader.readLine();
            }
        } catch (IOException e) {
            // keep the words read so far
        } finally {
            try {
                buffered_reader.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
        return buffer.toString();
    }
}
