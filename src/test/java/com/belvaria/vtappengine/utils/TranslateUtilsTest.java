/*
 * Checks the engine's easing helpers frame by frame with a fixed 16 ms delta: a one-axis tween, a
 * two-axis tween and a decelerating two-axis tween. Each move is primed with
 * calculateTranslationSpeed(start, target). doTranslation is then called repeatedly, each time fed
 * the position it last returned, until isMovementComplete reports true. The assertions pin the
 * per-frame step, the clamping on the target and the frame count.
 */
package com.belvaria.vtappengine.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvaria.vtappengine.EngineGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The engine's easing: moves, fades and zooms of scene objects, one step per 16 ms frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslateUtilsTest {

    @Before
    public void framesOf16Milliseconds() {
        // deltaTime is a static shared by the engine; fixing it before each test makes every step
        // speed-per-ms times 16, so expected positions can be computed by hand.
        EngineGlobals.deltaTime = 16;
    }

    @Test
    public void oneAxisMovesItsDistanceOverItsDurationAndStopsOnTheTarget() {
        TranslateUtilsOneAxis zoom = new TranslateUtilsOneAxis(500);
        zoom.calculateTranslationSpeed(0f, 200f);
        float z = zoom.doTranslation(0f, 200f);
        // Speed is distance over duration, 200 / 500 = 0.4 per ms, so the first frame moves 0.4 *
        // 16 = 6.4.
        assertEquals(200f / 500 * 16, z, 1e-4f);
        int frames = 1;
        while (!zoom.isMovementComplete()) {
            z = zoom.doTranslation(z, 200f);
            frames++;
            assertTrue(z <= 200f);
        }
        assertEquals(200f, z, 0f);
        // 200 / 6.4 = 31.25 steps, so 31 full steps reach 198.4 and the 32nd is clamped to exactly
        // 200.
        assertEquals(32, frames); // 500 ms / 16 ms, rounded up
        // Once the move is complete, a call returns the target rather than stepping from the 120
        // it is given.
        assertEquals(200f, zoom.doTranslation(120f, 200f), 0f);

        // Recalculating starts a new move; going from 1 down to 0 gives a speed of -1/500 per ms,
        // so the first frame lands on 1 - 0.032 = 0.968.
        zoom.calculateTranslationSpeed(1f, 0f);
        assertEquals(1f - 16f / 500, zoom.doTranslation(1f, 0f), 1e-5f);
    }

    @Test
    public void twoAxisArrivesOnBothAxesTogetherAndAnAxisThatStaysPutDoesNotEndTheMove() {
        TranslateUtilsTwoAxis move = new TranslateUtilsTwoAxis(160);
        move.calculateTranslationSpeed(0f, 100f, 0f, 50f);
        float[] p = move.doTranslation(0f, 100f, 0f, 50f);
        // 160 ms is exactly 10 frames; the speeds are 100/160 and 50/160 per ms, so each frame
        // moves 10 on x and 5 on y.
        assertArrayEquals(new float[] { 10f, 5f }, p, 1e-4f);
        for (int frame = 2; frame <= 10; frame++) {
            assertFalse(move.isMovementComplete());
            p = move.doTranslation(p[0], 100f, p[1], 50f);
        }
        assertTrue(move.isMovementComplete());
        // A tolerance of 0 requires the tenth frame to land exactly on both targets.
        assertArrayEquals(new float[] { 100f, 50f }, p, 0f);

        // a card that keeps its column when the layout switches only moves vertically
        move.calculateTranslationSpeed(100f, 100f, 50f, -30f);
        // x has no distance to cover, while y moves 80 / 160 * 16 = 8 per frame downwards, from 50
        // to 42.
        p = move.doTranslation(100f, 100f, 50f, -30f);
        assertArrayEquals(new float[] { 100f, 42f }, p, 1e-4f);
        assertFalse(move.isMovementComplete());
    }

    @Test
    public void decelerationSlowsEveryStepDownToItsFloorAndStillEndsOnTheTarget() {
        // This move runs on x only, with the y start and target both 0.
        TranslateUtilsTwoAxisDeceleration shake = new TranslateUtilsTwoAxisDeceleration(500, 0.25f, true, false);
        shake.calculateTranslationSpeed(0f, 200f, 0f, 0f);
        float[] p = shake.doTranslation(0f, 200f, 0f, 0f);
        // 0.4 per ms, lowered by 0.4 / 500 per ms before the first step
        float step = p[0];
        // The first step is (0.4 - 0.4 / 500 * 16) * 16 = 0.3872 * 16 = 6.1952.
        assertEquals((0.4f - 0.4f / 500 * 16) * 16, step, 1e-3f);
        while (!shake.isMovementComplete()) {
            float x = shake.doTranslation(p[0], 200f, 0f, 0f)[0];
            float nextStep = x - p[0];
            // No step is larger than the one before it, allowing for float slack.
            assertTrue(nextStep <= step + 1e-4f);
            // Every step except the one clamped onto the target moves at least 0.1 per ms, a
            // quarter of the starting 0.4, so at least 1.6 per frame.
            assertTrue(x == 200f || nextStep >= 0.1f * 16 - 1e-4f);
            step = nextStep;
            p[0] = x;
        }
        // However much it slowed, the move ends exactly on the target.
        assertEquals(200f, p[0], 0f);
    }
}
