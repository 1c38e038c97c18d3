/*
 * An EditText for nicknames. Its first input filter drops any character other than letters,
 * digits, underscore and dash. A length filter then caps the text at 28 characters. The view
 * listens to its own editor actions and consumes the Done action. When a done listener is set and
 * the text has at least 6 characters, the text is passed to VTProfanityFilter.
 */
package customUi;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import helpers.VTProfanityFilter;

public class NicknameEditText extends EditText implements TextView.OnEditorActionListener {

    public static final String TAG = NicknameEditText.class.getSimpleName();

    /**
     * The interface declares no methods. Whether one is set only decides if the profanity check
     * runs.
     */
    public interface OnNicknameInputDoneListener {

    }

    private OnNicknameInputDoneListener inputDoneListener;
    /**
     * Created in init, which every constructor calls, and exposed through getVtProfanityFilter.
     */
    private VTProfanityFilter profanityFilter;

    public NicknameEditText(Context context) {
        super(context);
        init();
    }

    public NicknameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NicknameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        //set input filter to ignore spaces and special char
        InputFilter[] filters = new InputFilter[2];
        // Filters run in array order, so the length limit sees text already stripped of disallowed
        // characters. For example, pasting "a b" yields "ab" before the 28-character cap applies.
        filters[0] = getCharactersInputFilter();
        filters[1] = new InputFilter.LengthFilter(28);

        setFilters(filters);

        profanityFilter = new VTProfanityFilter(getContext());

        setOnEditorActionListener(this);

    }
    private InputFilter getCharactersInputFilter()
    {
        return new InputFilter() {

            private final char UNDERSCORE_CHAR = '_';
            private final char DASH_CHAR = '-';

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Capacity is the size of the incoming span, the most characters that can be kept.
                StringBuilder stringBuilder = new StringBuilder(end - start);

                // Stays true only if every character in the range is allowed.
                boolean keepOriginal = true;
                for (int i = start; i < end; i++)
                {
                    char c = source.charAt(i);

                    // Character.isLetterOrDigit accepts Unicode letters and digits, not only
                    // ASCII, so a character such as é is kept.
                    if (Character.isLetterOrDigit(c) || c == UNDERSCORE_CHAR || c == DASH_CHAR)
                    {
                        stringBuilder.append(c);
                    }
                    else
                    {
                        keepOriginal = false;
                    }
                }

                if (keepOriginal)
                {
                    // Returning null tells the framework to accept the original text unchanged.
                    return null;
                }
                // Spanned input gets its spans copied onto the filtered text as a SpannableString,
                // while plain input returns the builder directly.
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(stringBuilder);
                    TextUtils.copySpansFrom((Spanned) source, start, stringBuilder.length(), null, sp, 0);
                    return sp;
                } else {
                    return stringBuilder;
                }
            }
        };
    }


    public void setOnNicknameInputDoneListener(OnNicknameInputDoneListener listener) {
        inputDoneListener = listener;
    }

    // region - Edit Text Input Listener


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        boolean handled = false;

        // Only Done is handled. Any other action returns false, so the default editor behavior
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            if (inputDoneListener != null) {
                String name = textView.getText().toString();

                // Names shorter than 6 characters skip the profanity check; for example, "abc" is
                // not checked.
                if (name.length() >= 6 ) {
                    profanityFilter.containsProfanity(name);
                }
            }

            // This is set even when no listener is registered, so Done is always consumed here.
            handled = true;
        }

        return handled;
    }


    // endregion

    // region - Getters/Setters

    public VTProfanityFilter getVtProfanityFilter() {
        return profanityFilter;
    }

    // endregion
}
