/*
 * Builds templates of n identical BaseLayers and inflates them into a TemplateView sized 500 by
 * 700. It checks that a second inflation leaves only the new template's layers as children, in
 * order, and that getViewLayer gives null when there is no layer. The main looper is idled after
 * each inflation so queued work has run before the children are counted.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Layers.BaseLayer;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card compositor's layer views: one child per layer of the template last inflated. */
@RunWith(RobolectricTestRunner.class)
public class TemplateViewTest {

    private static Template template(int layers) {
        ArrayList<BaseLayer> list = new ArrayList<>();
        for (int i = 0; i < layers; i++) {
            // All layers are the same; only their number matters to these tests.
            list.add(new BaseLayer(1f, null, 0L, 0L, 0.5f, BaseLayer.LAYER_TYPE, 0.5f, 0f, 0f));
        }
        return new Template("front", list);
    }

    @Test
    public void inflatingAgainReplacesTheLayersOfTheTemplateBefore() {
        TemplateView view = new TemplateView(RuntimeEnvironment.getApplication());
        view.setTemplate(template(3));
        view.inflateTemplateViews(500, 700, "7");
        shadowOf(Looper.getMainLooper()).idle();
        view.setTemplate(template(2));
        view.inflateTemplateViews(500, 700, "8");
        shadowOf(Looper.getMainLooper()).idle();

        // 2 rather than 5: the three earlier layer views were removed.
        assertEquals(2, view.getChildCount());
        // getViewLayer(i) is the view at child position i.
        assertEquals(view.getViewLayer(1), view.getChildAt(1));
    }

    @Test
    public void aViewWithoutLayersHasNoLayerToGive() {
        TemplateView view = new TemplateView(RuntimeEnvironment.getApplication());
        // Before any template is set, asking for a layer gives null rather than an error.
        assertNull(view.getViewLayer(0));
        view.setTemplate(template(0));
        view.inflateTemplateViews(500, 700, "7");
        // A template with no layers also gives null.
        assertNull(view.getViewLayer(0));
    }
}
