/*
 * Robolectric tests of the JazzSet screen: its root layout id and twelve pads, that its pads play
 * the jazz samples rather than the default kit's, and that the animation item's title follows the
 * state each time the menu is built.
 */
package com.welsatia.drumset;

import android.view.MotionEvent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JazzSetTest extends AppTestBase {

    @Test
    public void theJazzKitHasTwelvePadsAndPlaysTheJazzSamples() {
        JazzSet jazz = launch(JazzSet.class);

        assertEquals(R.id.JazzSet, jazz.parent.getId());
        assertEquals(12, padCount(jazz.parent));
        // The snare and the one bass drum stand apart.
        touch(jazz, MotionEvent.ACTION_DOWN, 250, 400);
        assertTrue(shadowOf(jazz.soundPool).wasResourcePlayed(R.raw.jazz_snare));
        assertNotNull(jazz.snareView.getAnimation());
        touch(jazz, MotionEvent.ACTION_DOWN, 400, 450);
        assertTrue(shadowOf(jazz.soundPool).wasResourcePlayed(R.raw.jazz_bass));
        touch(jazz, MotionEvent.ACTION_DOWN, 700, 400);
        assertTrue(shadowOf(jazz.soundPool).wasResourcePlayed(R.raw.bell));
        // The default kit's snare sample must not have played on this screen.
        assertFalse(shadowOf(jazz.soundPool).wasResourcePlayed(R.raw.snare));
    }

    @Test
    public void theJazzMenuReadsTheAnimationStateEachTimeItOpens() {
        JazzSet jazz = launch(JazzSet.class);

        assertEquals("Enable Animations", choose(jazz, R.id.menu_animation).getTitle());
        // A rebuilt menu must still read Enable, and the ride then plays its jazz sample without
        // animating.
        assertEquals("Enable Animations", openMenu(jazz).findItem(R.id.menu_animation).getTitle());
        touch(jazz, MotionEvent.ACTION_DOWN, 700, 100);
        assertTrue(shadowOf(jazz.soundPool).wasResourcePlayed(R.raw.jazz_ride));
        assertNull(jazz.rideView.getAnimation());
    }
}
