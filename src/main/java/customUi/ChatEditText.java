package customUi;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import helpers.VTProfanityFilter;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * EditText that can filter profanity out of chat text
 */

public class ChatEditText extends AppCompatEditText {
    /**
     * Each constructor builds its own filter from the view's context.
     */
    private VTProfanityFilter profanityFilter;

    public ChatEditText(Context context) {
        super(context);
        initFilter();
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilter();
    }

    private void initFilter() {
        profanityFilter = new VTProfanityFilter(getContext());
    }

    /**
     * Filter profanity in the provided text
     *
     * @param req text to be filtered
     * @return The resulting filtered text
     */
    public final String filterProfanity(String req) {
        // Text without profanity is returned unchanged.
        String filteredText = req;
        if (profanityFilter.containsProfanity(req)) {
            // if the text contains profanity, filter it
            for (String s : Arrays.asList(profanityFilter.words)) {
                //replace matching word with equal number of asterisks
                String regex = "\\b" + s + "\\b";
                // Each word is spliced into the pattern as is, between word boundaries, so only
                // whole words match, in any case. Matches become the same number of asterisks, so
                // "darn" becomes "****" and the text length is kept.
                filteredText = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                        .matcher(filteredText)
                        .replaceAll(new String(new char[s.length()]).replace('\0', '*'));
            }
        }

        return filteredText;
    }

}
