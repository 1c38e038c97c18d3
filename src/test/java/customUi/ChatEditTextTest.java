package customUi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat's profanity filter: listed words are starred out as whole words in any case, while
 * words that only contain one are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEditTextTest {

    @Test
    public void filterStarsWholeListedWordsInAnyCase() {
        ChatEditText input = new ChatEditText(RuntimeEnvironment.getApplication());

        assertEquals("What a **** ****, said the scrapbook",
                input.filterProfanity("What a DAMN crap, said the scrapbook"));
        assertEquals("scrapbook", input.filterProfanity("scrapbook"));
        assertEquals("Nice card", input.filterProfanity("Nice card"));
    }
}
