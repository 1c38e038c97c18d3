/*
 * Resolves one TemplateLayer against two named inputs. One is a non-numeric "N/A" for its
 * percentage handle, and the other is a resource name for its own handle. The check is that the
 * bad number leaves the percentage unchanged while the resource name still applies.
 */
package com.belvaria.vtappengine.template;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A template layer takes its values from the card's text inputs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateLayerTest {

    @Test
    public void aPercentageThatIsNotANumberLeavesTheDialAsItWasAndTheOtherInputsApply() {
        TemplateLayer dial = new TemplateLayer();
        dial.setiHandle("season_left_stats_dial");
        dial.setPercentageHandle("season_left_dial_stats_value");
        // Starting from 0 gives a known value, against which an unchanged percentage can be
        // checked.
        dial.setPercentage(0f);
        ArrayList<NameValuePair> inputs = new ArrayList<>();
        // a stat missing from the player's stats comes as "N/A"
        inputs.add(new BasicNameValuePair("season_left_dial_stats_value", "N/A"));
        inputs.add(new BasicNameValuePair("season_left_stats_dial", "back/red_dial"));
        // Each input is matched by its name against the layer's handles.
        dial.resolveTemplate(inputs);

        assertEquals(0f, dial.getPercentage(), 0f);
        assertEquals("back/red_dial", dial.getResourceName());
    }
}
