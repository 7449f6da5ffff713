/*
 * Robolectric tests of the screen that follows a save. Each test starts the screen through
 * StickerEditActivityTest.start with an image written by its photo helper. They check the shown
 * image, the share chooser, the save toast, the home button, the rating dialog and its stored
 * answer, and the back button.
 */
package us.LanroRio.BodyScanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.LanroRio.BodyScanner.StickerEditActivityTest.photo;
import static us.LanroRio.BodyScanner.StickerEditActivityTest.shown;
import static us.LanroRio.BodyScanner.StickerEditActivityTest.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * This string serves as the app id in the launch and store links, and as the name of the
     * shared-preferences file that holds "rated" and "ads".
     */
    static final String PACKAGE = "us.LanroRio.BodyScanner";

    @Test
    public void showsSavedImage() throws Exception {
        ResultActivity result = start(ResultActivity.class, photo());
        // The photo is one solid colour, so any pixel works. near allows a decoded colour to
        // differ from PHOTO by less than 40 in each channel.
        assertTrue(StickerEditActivityTest.near(shown(result.photo).getBitmap().getPixel(10, 10), StickerEditActivityTest.PHOTO));
    }

    @Test
    public void shareOffersImageInChooser() throws Exception {
        String uri = photo();
        ResultActivity result = start(ResultActivity.class, uri);
        result.share.performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        // The stream that is shared must be exactly the uri the screen was started with.
        assertEquals(Uri.parse(uri), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Photo from Body Scanner", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveConfirms() throws Exception {
        start(ResultActivity.class, photo()).save.performClick();
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpensMenuAndCloses() throws Exception {
        ResultActivity result = start(ResultActivity.class, photo());
        result.home.performClick();
        assertEquals(BeforeMenu.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that the screen closed itself after starting the menu.
        assertTrue(result.isFinishing());
    }

    @Test
    public void ratingYesOpensMarketAndIsNotAskedAgain() throws Exception {
        String uri = photo();
        ResultActivity result = start(ResultActivity.class, uri);
        // The rating dialog appears on its own at start while "rated" is unset.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before the started activity and the preference
        // are checked.
        shadowOf(getMainLooper()).idle();
        Intent market = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());
        // Yes stores "rated" as true, so the second start shows no new dialog and the latest
        // dialog stays the same object.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE, 0).getBoolean("rated", false));

        start(ResultActivity.class, uri);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratingNoAsksAgainNextVisit() throws Exception {
        String uri = photo();
        start(ResultActivity.class, uri);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No stores nothing, so the next start builds and shows a different dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        start(ResultActivity.class, uri);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backWithNoAdReadyLeaves() throws Exception {
        ResultActivity result = start(ResultActivity.class, photo());
        // With no ad ready, back finishes the screen directly.
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }
}
