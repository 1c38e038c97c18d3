package filters;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import activities.Guest;
import server.Server;

/** The filter and sort rules of the collection screens, over a guest's loaded cards. */
@RunWith(RobolectricTestRunner.class)
public class CriteriaTest {

    @Before
    public void setUp() throws IOException {
        Server.start(Server.PORT);
        // received in this order, oldest first
        Guest.signIn("106", "101", "101", "103", "105");
    }

    @After
    public void tearDown() {
        Guest.signOut();
        Server.stop();
    }

    @Test
    public void duplicatesKeepOnlyCardsHeldMoreThanOnce() {
        assertEquals(Arrays.asList("101"), new CriteriaDuplicates().filter(ids("101", "102", "103", "105", "106")));
    }

    @Test
    public void sortsByNumberOwnedNameCardNumberAndDateReceived() {
        // owned: 102 and 104 none, 103, 105 and 106 once, 101 twice; ties keep their order
        assertEquals(ids("102", "104", "103", "105", "106", "101"),
                new CriteriaNoOwned(true).filter(ids("101", "102", "103", "104", "105", "106")));
        assertEquals(ids("101", "103", "105", "106", "102", "104"),
                new CriteriaNoOwned(false).filter(ids("101", "102", "103", "104", "105", "106")));
        // Andre Hale, Cole Mercer, Dante Rowe, Eli Carter, Jalen Price, Marcus Bell; an id with no
        // card model is left out
        assertEquals(ids("108", "107", "102", "103", "106", "101"),
                new CriteriaName(true).filter(ids("101", "102", "103", "106", "107", "108", "999")));
        // card numbers: 105 and 101 are #1 of their collections, 106 and 102 #2
        assertEquals(ids("106", "102", "105", "101"), new CriteriaCardNo(false).filter(ids("105", "101", "106", "102")));
        // first received: 106, then 101, 103, 105; 102 was never received
        assertEquals(ids("102", "106", "101", "103", "105"),
                new CriteriaDateReceived(true).filter(ids("101", "103", "105", "106", "102")));
        assertEquals(ids("105", "103", "101", "106", "102"),
                new CriteriaDateReceived(false).filter(ids("101", "103", "105", "106", "102")));
    }

    private static ArrayList<String> ids(String... ids) {
        return new ArrayList<>(Arrays.<String>asList(ids));
    }
}
