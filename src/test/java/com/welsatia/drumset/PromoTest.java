/*
 * Robolectric tests of the app's talks with the promo server: update checks at start-up and from
 * the menu, the start dialog and its view counter, and the exit box. Each test writes promos under
 * keys shaped app.store.option, here app 1 and store 2, before launching; an unset key makes the
 * server answer 404.
 */
package com.welsatia.drumset;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that ask the promo tool: the update checks, the start-up dialog and the exit box. */
public class PromoTest extends AppTestBase {
    /**
     * SAME_VERSION carries the version the tests treat as installed, so it brings no dialog;
     * UPDATE differs and does.
     */
    static final String SAME_VERSION = "{\"version\":\"4.0\",\"url\":\"market://details?id=com.welsatia.drumset\"}";
    static final String UPDATE = "{\"version\":\"4.1\",\"url\":\"market://details?id=com.welsatia.drumset\"}";

    /**
     * max_views is 2, so the dialog may show twice; start_toast comes from the caller, "1" showing
     * the dialog and "0" hiding it.
     */
    static String startPromo(String startToast) {
        return "{\"title\":\"Piano\",\"description\":\"Try it\",\"url\":\"market://details?id=piano\",\"max_views\":\"2\",\"id\":\"5\",\"start_toast\":\"" + startToast + "\"}";
    }

    @Test
    public void aDifferentVersionAtStartOpensTheUpdateDialogAndYesOpensItsUrl() {
        promos.setProperty("1.2.version", UPDATE);
        DrumSet kit = launch(DrumSet.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New update available", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(kit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("market://details?id=com.welsatia.drumset", update.getDataString());

        // JazzSet's own start-up check must add a second update dialog.
        launch(JazzSet.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theCheckAtStartIsSilentForTheSameVersionAndForNoAnswer() {
        // The first launch gets 404 and the second the same version; both must pass without dialog
        // or toast.
        launch(DrumSet.class);
        promos.setProperty("1.2.version", SAME_VERSION);
        launch(JazzSet.class);

        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aCheckFromTheMenuToastsWhenUpToDateAndWhenTheToolFails() {
        promos.setProperty("1.2.version", SAME_VERSION);
        DrumSet kit = launch(DrumSet.class);

        choose(kit, R.id.menu_updates);
        assertEquals("No new updates available. Your app is up-to-date.", ShadowToast.getTextOfLatestToast());
        // The next start's check stays silent.
        launch(DrumSet.class);
        assertEquals(1, ShadowToast.shownToastCount());
        // Cleared promos make the server answer 404, which a menu check must report with the
        // failure toast.
        promos.clear();
        choose(kit, R.id.menu_updates);
        assertEquals("Unable to check for updates right now. Please try again later or check on Play Store directly.", ShadowToast.getTextOfLatestToast());
        promos.setProperty("1.2.version", UPDATE);
        choose(kit, R.id.menu_updates);
        assertEquals("New update available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void theStartDialogShowsUntilItsTitleHasMaxViewsAndYesOpensItsUrl() {
        promos.setProperty("1.2.start", startPromo("1"));
        DrumSet kit = launch(DrumSet.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Piano", shadowOf(dialog).getTitle());
        assertEquals("Try it", shadowOf(dialog).getMessage());
        // The pref under the promo's title counts showings: 1 after the first launch, 2 after the
        // second, and the third launch shows nothing since 2 equals max_views.
        assertEquals(1, Manage.readPref(kit, "Piano"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=piano", shadowOf(kit).getNextStartedActivity().getDataString());

        launch(DrumSet.class);
        assertEquals(2, Manage.readPref(kit, "Piano"));
        launch(DrumSet.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(2, Manage.readPref(kit, "Piano"));
    }

    @Test
    public void theStartDialogStaysHiddenUnlessStartToastIsOne() {
        promos.setProperty("1.2.start", startPromo("0"));
        DrumSet kit = launch(DrumSet.class);

        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // With start_toast "0" the dialog stays hidden and the counter stays 0.
        assertEquals(0, Manage.readPref(kit, "Piano"));
    }

    @Test
    public void theExitBoxShowsTheExitPageAndItsExitButtonClosesTheApp() {
        promos.setProperty("1.2.exit", "<html><body>Bye</body></html>");
        ExitBox[] box = new ExitBox[1];
        // A lambda cannot assign a local, so the screen comes back through a one-slot array; -1
        // means launching with an exit page present did not end the process.
        assertEquals(-1, exitStatus(() -> box[0] = launch(ExitBox.class)));

        WebView page = (WebView) box[0].parent.getChildAt(0);
        assertEquals(256, page.getId());
        // The page URL is exitBoxURL with cacheID appended, and it must begin with the local
        // server's address and the app 1, store 2 query.
        assertEquals(Globals.exitBoxURL + box[0].cacheID, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.address() + "/app.php?option=exit&app=1&store=2"));
        // Progress 30 must show a ProgressDialog and progress 70 must dismiss it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 30);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 70);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ArrayList<View> exit = new ArrayList<View>();
        box[0].parent.findViewsWithText(exit, "Exit", View.FIND_VIEWS_WITH_TEXT);
        // The Exit button and the back key must each call System.exit(0).
        assertEquals(0, exitStatus(() -> exit.get(0).performClick()));
        assertTrue(box[0].isFinishing());
        assertEquals(0, exitStatus(() -> box[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
    }

    @Test
    public void anExitPageThatIsNotThereClosesTheApp() {
        // With no exit key the server answers 404. AsyncTasks run inline, so the expected exit
        // happens inside launch, which is why launch itself is wrapped in exitStatus.
        assertEquals(0, exitStatus(() -> launch(ExitBox.class)));
    }
}
