/*
 * Drives the shared EffectManager singleton by hand, calling tick directly instead of waiting for
 * the game loop, to check movement tracking and image pulsing on a bare TimedEffect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class EffectManagerTest {
    private static EffectManager effects = EffectManager.getInstance();

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void trackingMovesAtItsSpeedAndStopsOncePastTheTarget() {
        TimedEffect effect = new TimedEffect();
        // From x 20 at speed 3 the effect goes 23, 26, 29, 32; 32 is the first step past 30, so
        // tracking stops there instead of clamping back to 30.
        effects.startTracking(effect, 20, 140, 30, 3);
        for (int i = 0; i < 10 && !effects.isNotTracking(); i++) {
            effects.tick();
        }
        assertTrue(effects.isNotTracking());
        assertEquals(32, effect.x);
        // From 140 at speed -3 it takes exactly ten steps to land on 110, so here the end value is
        // the target itself, and y is set to 100.
        effects.startTracking(effect, 140, 100, 110, -3);
        for (int i = 0; i < 20 && !effects.isNotTracking(); i++) {
            effects.tick();
        }
        assertEquals(110, effect.x);
        assertEquals(100, effect.y);
    }

    @Test
    public void pulseSwingsThroughThreeImagesAboveTheBaseAndStopRestoresIt() throws Exception {
        TimedEffect effect = new TimedEffect();
        effect.setImageId(14);
        // A pulse starts one image above the base, here 15, and swings between 15 and 17.
        effects.startPulse(effect, false);
        assertEquals(15, effect.imageId);
        for (int expected : new int[] {16, 17, 16, 15, 16}) {
            // Each wait of over 200 ms makes the next tick advance the pulse by one image.
            Thread.sleep(210);
            effects.tick();
            assertEquals(expected, effect.imageId);
        }
        // With true the pulse starts four above the base, at 18.
        effects.startPulse(effect, true);
        assertEquals(18, effect.imageId);
        effects.stopPulse();
        assertEquals(14, effect.imageId);
    }
}
