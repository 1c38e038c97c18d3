package com.belvaria.vtappengine.cardgroups;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.GenericObject;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Where the card groups put cards in their grid layout, card after card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridCoordinatesTest {

    @Test
    public void cloudGridPutsThreeCardsInARowAroundTheCentreAndStepsRowsDown() {
        CardGroupCloudWithZoomGrid group = new CardGroupCloudWithZoomGrid();
        BaseLayoutParameters card = new BaseLayoutParameters();
        card.iWidth = 0.3f;
        card.iHeight = 0.4f;

        // side columns two card widths plus the 0.05 gap from the centre; rows from 0.6 down by
        // a card height plus the 0.1 margin
        assertArrayEquals(new float[] { -0.65f, 0.6f, 0f }, group.getCoordinatesForGrid(card), 1e-5f);
        assertArrayEquals(new float[] { 0f, 0.6f, 0f }, group.getCoordinatesForGrid(card), 1e-5f);
        assertArrayEquals(new float[] { 0.65f, 0.6f, 0f }, group.getCoordinatesForGrid(card), 1e-5f);
        assertArrayEquals(new float[] { -0.65f, 0.1f, 0f }, group.getCoordinatesForGrid(card), 1e-5f);
    }

    @Test
    public void collectionGridSplitsTheScreenWidthBetweenTheCardsOfARowInPixels() {
        EngineGlobals.iResources = RuntimeEnvironment.getApplication().getResources();
        EngineGlobals.topBottomBarsHeight = 100;
        new GLRenderer(null).onSurfaceChanged(null, 1080, 1920);
        CardGroupCollectionWithGrid group = new CardGroupCollectionWithGrid();

        // engine.xml: 3 cards per row, 20 px margins to the screen, 10 px between cards; a card
        // measured at 170 x 238 px is scaled by 2 to fill its 340 px share of the 1020 px left
        float[][] expected = {
                { 20f, 140f }, { 370f, 140f }, { 720f, 140f }, // below the top bar and two margins
                { 20f, 626f } }; // one scaled card height (476) and one margin further down
        for (int i = 0; i < expected.length; i++) {
            float[] coords = group.getCoordinatesForGrid(measuredCard(i, 170, 238));
            assertArrayEquals(new float[] { expected[i][0], expected[i][1], -85f, 2f }, coords, 1e-4f);
        }
    }

    private static BaseDrawableObject measuredCard(int index, final int width, final int height) {
        BaseLayoutParameters layout = new BaseLayoutParameters();
        layout.iDimensionType = EngineEnums.EDimensionType.EPercentage;
        return new GenericObject("grid_card_" + index, layout) {
            @Override
            public int[] getWidthAndHeightInPixels(float zPos) {
                return new int[] { width, height };
            }
        };
    }
}
