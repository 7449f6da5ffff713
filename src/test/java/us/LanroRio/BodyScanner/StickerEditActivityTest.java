/*
 * Robolectric tests of the sticker editor, along with helpers that ResultActivityTest also uses.
 * photo writes a test image and returns its file uri, start launches an activity with that uri in
 * the "uri" extra, and shown waits until the image loader has put the image on screen. near
 * compares colours with a tolerance, and drag sends a four-event touch gesture. The tests cover
 * the starting layout, sticker cycling, rotation, moving and resizing, saving to a JPEG, a failed
 * save, back, and the "ads" preference.
 */
package us.LanroRio.BodyScanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerEditActivityTest {

    /**
     * PHOTO fills the test image. STICKER is the colour the save test expects at a point inside
     * the first sticker.
     */
    static final int PHOTO = Color.rgb(0, 0, 200), STICKER = Color.RED;

    /** A solid 300 x 150 photo, wider than high so that a quarter turn shows in its drawable. */
    static String photo() throws Exception {
        // Every call writes the same cache file, replacing the previous one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    static <T extends Activity> T start(Class<T> type, String uri) {
        // "uri" is the extra key that both the editor and the result screen read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("uri", uri);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picasso decodes on its own threads, delivers on the main looper, then fades the photo in. */
    static BitmapDrawable shown(ImageView view) throws InterruptedException {
        // The loop polls at most 200 times. Each pass runs 10 ms of main-looper time and sleeps 10
        // ms of real time so the decoding threads can finish, which makes about 2 seconds of real
        // waiting at most.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
        // Another 500 ms of looper time lets the fade end before any pixels are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return (BitmapDrawable) view.getDrawable();
    }

    static boolean near(int color, int expected) {
        // For example, rgb(10, 5, 190) is near PHOTO (0, 0, 200), since the channel differences of
        // 10, 5 and 10 are each under 40.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    static void drag(View view, float fromX, float fromY, float byX, float byY) {
        // The events go straight to the view, so their raw and local coordinates match.
        // StickerView therefore sees the same offsets from the press, first halfway and then the
        // full distance.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, fromX + byX / 2, fromY + byY / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, fromX + byX, fromY + byY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, fromX + byX, fromY + byY, 0));
        // Idling lets the layout requested by a resize run, so that getWidth and getHeight show
        // the new size.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static boolean showsSticker(ImageView view, int index) {
        // The sticker is identified by comparing its pixels with the drawable resource at that
        // index of StickerEditActivity.images.
        Bitmap expected = ((BitmapDrawable) view.getContext().getDrawable(StickerEditActivity.images[index])).getBitmap();
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    @Test
    public void showsPhotoAndFirstSticker() throws Exception {
        StickerEditActivity editor = start(StickerEditActivity.class, photo());
        assertTrue(near(shown(editor.photo).getBitmap().getPixel(10, 10), PHOTO));
        assertSame(editor.canvas, editor.iv_sticker.getParent());
        assertEquals(200f, editor.iv_sticker.getX(), 0);
        assertEquals(200f, editor.iv_sticker.getY(), 0);
        assertTrue(showsSticker(editor.iv_sticker, 0));
    }

    @Test
    public void changeCyclesStickersAndWraps() throws Exception {
        StickerEditActivity editor = start(StickerEditActivity.class, photo());
        // Tap n must show sticker n % 11. Tap 10 shows the last sticker and tap 11 wraps back to
        // the first.
        for (int tap = 1; tap <= 11; tap++) {
            editor.change.performClick();
            assertTrue("tap " + tap, showsSticker(editor.iv_sticker, tap % 11));
        }
    }

    @Test
    public void rotateTurnsQuarterEachTapBackToStart() throws Exception {
        StickerEditActivity editor = start(StickerEditActivity.class, photo());
        Bitmap original = shown(editor.photo).getBitmap();
        assertTrue(original.getWidth() > original.getHeight());
        for (int tap = 1; tap <= 4; tap++) {
            editor.rotateImage.performClick();
            Bitmap turned = shown(editor.photo).getBitmap();
            // Odd taps give a portrait bitmap and even taps give back the landscape one. After
            // four taps, currentRotation is 0 again.
            assertEquals("tap " + tap, tap % 2 == 0, turned.getWidth() > turned.getHeight());
        }
        assertEquals(0, editor.currentRotation);
    }

    @Test
    public void dragMovesStickerAndHandleResizesIt() throws Exception {
        StickerEditActivity editor = start(StickerEditActivity.class, photo());
        StickerView sticker = editor.iv_sticker;
        // The press at (10, 10) is off the handle, so the sticker moves from (200, 200) by (40,
        // 30) to (240, 230).
        drag(sticker, 10, 10, 40, 30);
        assertEquals(240f, sticker.getX(), 0);
        assertEquals(230f, sticker.getY(), 0);

        int width = sticker.getWidth(), height = sticker.getHeight();
        Bitmap controls = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(controls));
        // With the controls showing, the handle's corner is painted in CONTROLS_COLOR.
        assertEquals(StickerView.CONTROLS_COLOR, controls.getPixel(width - 5, height - 5));

        // This press falls inside the handle, so the size grows by exactly the drag offset while x
        // stays at 240.
        drag(sticker, width - 5, height - 5, 20, 10);
        assertEquals(width + 20, sticker.getWidth());
        assertEquals(height + 10, sticker.getHeight());
        assertEquals(240f, sticker.getX(), 0);
    }

    @Test
    public void saveWritesJpegOfCanvasAndOpensResult() throws Exception {
        StickerEditActivity editor = start(StickerEditActivity.class, photo());
        shown(editor.photo);
        // The sticker moves from (200, 200) to (50, 220). Adding 48 to each gives the probe point
        // for the sticker's colour.
        drag(editor.iv_sticker, 10, 10, -150, 20);
        int stickerX = (int) editor.iv_sticker.getX() + 48, stickerY = (int) editor.iv_sticker.getY() + 48;
        editor.save.performClick();

        // The save must create exactly one file, named Scanner followed by digits and .jpg, in the
        // BodyScanner folder on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "BodyScanner").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Scanner\\d+\\.jpg"));
        Bitmap jpeg;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        assertEquals(editor.canvas.getWidth(), jpeg.getWidth());
        assertEquals(editor.canvas.getHeight(), jpeg.getHeight());
        assertTrue(near(jpeg.getPixel(stickerX, stickerY), STICKER));
        // A point at the middle of the right edge lies away from the sticker, so it must show the
        // photo.
        assertTrue(near(jpeg.getPixel(jpeg.getWidth() - 20, jpeg.getHeight() / 2), PHOTO));
        // No pixel may match the controls' colour, which proves the frame and handle were hidden
        // while the canvas was captured.
        for (int x = 0; x < jpeg.getWidth(); x++)
            for (int y = 0; y < jpeg.getHeight(); y++)
                assertFalse("frame at " + x + "," + y, near(jpeg.getPixel(x, y), StickerView.CONTROLS_COLOR));

        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets the saved file's uri, and the editor closes.
        assertEquals(Uri.fromFile(saved[0]).toString(), result.getStringExtra("uri"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveThatCannotWriteOpensNoResult() throws Exception {
        StickerEditActivity editor = start(StickerEditActivity.class, photo());
        // A plain file where the folder should be: the JPEG cannot be opened for writing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BodyScanner").createNewFile());
        editor.save.performClick();
        // A failed write opens no result screen, yet the editor still finishes.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backWithNoAdReadyLeaves() throws Exception {
        StickerEditActivity editor = start(StickerEditActivity.class, photo());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void adsPreferenceFalseClosesEditor() throws Exception {
        // Storing "ads" as false in the preferences file named PACKAGE makes the editor finish as
        // soon as it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(ResultActivityTest.PACKAGE, 0)
                .edit().putBoolean("ads", false).commit();
        assertTrue(start(StickerEditActivity.class, photo()).isFinishing());
    }
}
