/*
 * Robolectric tests of the DrumSet screen: pad count and scaling, which touch plays which sample
 * and animates which view, the animation and kit-switch menu items, the store button, the back key
 * and the activation log. Each test launches a fresh screen, and clearPlayed between steps keeps
 * earlier plays from satisfying later checks.
 */
package com.welsatia.drumset;

import android.content.Intent;
import android.media.ToneGenerator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrumSetTest extends AppTestBase {

    @Test
    public void startsFullScreenWithThirteenPadsAndABeep() {
        DrumSet kit = launch(DrumSet.class);

        assertTrue(kit.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((kit.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(13, padCount(kit.parent));
        // The first tone recorded must be a 200 ms proprietary beep played during start-up.
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(Duration.ofMillis(200), ShadowToneGenerator.getPlayedTones().get(0).duration());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void padsScaleToTheScreenOnEachAxis() {
        DrumSet kit = launch(DrumSet.class);

        // The ride stands at (536,1) and is 200x150 on the 800x480 design.
        assertEquals(857, kit.rideView.getLeft());
        assertEquals(1, kit.rideView.getTop());
        assertEquals(320, kit.rideView.getWidth());
        assertEquals(225, kit.rideView.getHeight());
        touch(kit, MotionEvent.ACTION_DOWN, 1100, 200);
        assertTrue(shadowOf(kit.soundPool).wasResourcePlayed(R.raw.ride));
    }

    @Test
    public void aFingerDownOnAPadPlaysItsSampleAndAnimatesIt() throws Exception {
        DrumSet kit = launch(DrumSet.class);

        // (700,100) lies inside the unscaled ride box, 536 to 736 across and 1 to 151 down.
        touch(kit, MotionEvent.ACTION_DOWN, 700, 100);
        assertTrue(shadowOf(kit.soundPool).wasResourcePlayed(R.raw.ride));
        assertNotNull(kit.rideView.getAnimation());

        shadowOf(kit.soundPool).clearPlayed();
        // Right of the ride's 736 edge and below it; the test expects no pad here, so no sample
        // may play.
        touch(kit, MotionEvent.ACTION_DOWN, 760, 250);
        assertFalse(playedAny(kit.soundPool));
    }

    @Test
    public void onlyDownEventsPlayAndASecondFingerPlaysThePadUnderIt() throws Exception {
        DrumSet kit = launch(DrumSet.class);

        // ACTION_POINTER_DOWN is 5 and the index shift 8, so the action is 5 | 256 = 261, meaning
        // pointer index 1 went down. Only that pointer, at (60,400), must play; pointer 0 resting
        // on the ride must not replay it.
        touch(kit, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 700, 100, 60, 400);
        assertTrue(shadowOf(kit.soundPool).wasResourcePlayed(R.raw.hihat_pedal));
        assertFalse(shadowOf(kit.soundPool).wasResourcePlayed(R.raw.ride));
        assertNotNull(kit.hihat_pedalView.getAnimation());

        shadowOf(kit.soundPool).clearPlayed();
        touch(kit, MotionEvent.ACTION_MOVE, 700, 100);
        touch(kit, MotionEvent.ACTION_UP, 700, 100);
        assertFalse(playedAny(kit.soundPool));
    }

    @Test
    public void whereImagesOverlapTheEarlierPadWinsAndBothBassDrumsPlayTheBass() {
        DrumSet kit = launch(DrumSet.class);

        // (340,350) lies on both the snare and a bass drum image, and the snare alone must take
        // the touch.
        touch(kit, MotionEvent.ACTION_DOWN, 340, 350);
        assertTrue(shadowOf(kit.soundPool).wasResourcePlayed(R.raw.snare));
        assertFalse(shadowOf(kit.soundPool).wasResourcePlayed(R.raw.bass));

        // Both bass drums share the bass sample but animate separately: only the touched view gets
        // an animation.
        touch(kit, MotionEvent.ACTION_DOWN, 250, 450);
        assertTrue(shadowOf(kit.soundPool).wasResourcePlayed(R.raw.bass));
        assertNotNull(kit.bass_leftView.getAnimation());
        assertNull(kit.bass_rightView.getAnimation());
        touch(kit, MotionEvent.ACTION_DOWN, 520, 450);
        assertNotNull(kit.bass_rightView.getAnimation());
    }

    @Test
    public void theAnimationItemFlipsAndAnimationsStopWhileOff() {
        DrumSet kit = launch(DrumSet.class);
        // The title names the action, not the state: Disable while animations are on; choosing the
        // item flips it, and a rebuilt menu keeps the new title.
        assertEquals("Disable Animations", openMenu(kit).findItem(R.id.menu_animation).getTitle());

        assertEquals("Enable Animations", choose(kit, R.id.menu_animation).getTitle());
        assertEquals("Enable Animations", openMenu(kit).findItem(R.id.menu_animation).getTitle());
        touch(kit, MotionEvent.ACTION_DOWN, 700, 100);
        assertTrue(shadowOf(kit.soundPool).wasResourcePlayed(R.raw.ride));
        assertNull(kit.rideView.getAnimation());

        assertEquals("Disable Animations", choose(kit, R.id.menu_animation).getTitle());
    }

    @Test
    public void theJazzSetItemOpensJazzSetAndItsDefaultSetItemLeadsBack() {
        DrumSet kit = launch(DrumSet.class);
        assertEquals("Jazz Set", openMenu(kit).findItem(R.id.menu_jazz_set).getTitle());
        // Switching kits must start the other screen and finish this one.
        choose(kit, R.id.menu_jazz_set);
        assertTrue(kit.isFinishing());
        assertEquals(JazzSet.class.getName(), shadowOf(kit).getNextStartedActivity().getComponent().getClassName());

        JazzSet jazz = launch(JazzSet.class);
        assertEquals("Default Set", openMenu(jazz).findItem(R.id.menu_jazz_set).getTitle());
        choose(jazz, R.id.menu_jazz_set);
        assertTrue(jazz.isFinishing());
        assertEquals(DrumSet.class.getName(), shadowOf(jazz).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void virtualPianoOpensTheStoreLinkThatEachKitNames() {
        DrumSet kit = launch(DrumSet.class);
        // Each kit's Virtual Piano button must send an ACTION_VIEW intent naming its own store
        // package id, and the two ids differ.
        clickVirtualPiano(kit.parent);
        Intent store = shadowOf(kit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.virtualpiano", store.getDataString());

        JazzSet jazz = launch(JazzSet.class);
        clickVirtualPiano(jazz.parent);
        assertEquals("market://details?id=com.welsatia.virtualpiano", shadowOf(jazz).getNextStartedActivity().getDataString());
    }

    private static void clickVirtualPiano(View screen) {
        ArrayList<View> found = new ArrayList<View>();
        screen.findViewsWithText(found, "Virtual Piano", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void backOnEitherKitClosesItAndEndsTheProcess() {
        DrumSet kit = launch(DrumSet.class);
        // Back must both finish the screen and call System.exit(0), which exitStatus turns into a
        // returned 0.
        assertEquals(0, exitStatus(() -> kit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(kit.isFinishing());

        JazzSet jazz = launch(JazzSet.class);
        assertEquals(0, exitStatus(() -> jazz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(jazz.isFinishing());
    }

    @Test
    public void resumeLogsTheActivation() {
        launch(DrumSet.class);
        // The AppEventsLogger class logs each activateApp call under this tag, so one entry means
        // one activation during launch.
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());
    }
}
