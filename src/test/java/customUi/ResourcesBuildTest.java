/*
 * Inflates a project custom view and a support design library layout inside a started Activity. If
 * the generated R class, the resource package or a library's resources are broken, this fails: an
 * id or attribute is missing, or inflation fails.
 */
package customUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/** Fails when the build's resources (aapt's R and resources APK, the AARs' res/) are broken. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesBuildTest {

    @Test
    public void projectAndLibraryLayoutsInflateWithTheirViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The header text reaches the view only through the custom emptyStateHeader attribute, so
        // both the attribute and the view's layout must resolve.
        GenericEmptyStateUI empty = new GenericEmptyStateUI(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.emptyStateHeader, "No cards yet").build());
        assertEquals("No cards yet",
                ((TextView) empty.findViewById(R.id.empty_state_header)).getText().toString());
        assertNotNull(empty.container);

        // Inflated with no parent, only to prove the library layout and its ids are in the build.
        View snackbar = LayoutInflater.from(activity)
                .inflate(android.support.design.R.layout.design_layout_snackbar_include, null);
        assertNotNull(snackbar.findViewById(android.support.design.R.id.snackbar_text));
    }
}
