/*
 * Robolectric tests of the start screen. They check that the manifest's launcher resolves to
 * BeforeMenu, that it asks for an image both on start and on a tap of its button, and how it
 * handles a cancelled or a successful pick. ShadowActivity supplies the intents the activity
 * started and feeds results back into it.
 */
package us.LanroRio.BodyScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BeforeMenuTest {

    static void assertAsksForImage(Intent request) {
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
    }

    @Test
    public void launcherIsMenuAndAsksForPhoto() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(ResultActivityTest.PACKAGE);
        assertEquals(BeforeMenu.class.getName(), launch.getComponent().getClassName());
        BeforeMenu menu = Robolectric.buildActivity(BeforeMenu.class, launch).setup().get();
        // The first request comes from onCreate and the second from the tap. Each getNext call
        // takes one recorded start, so the two checks see different intents.
        assertAsksForImage(shadowOf(menu).getNextStartedActivityForResult().intent);
        menu.findViewById(R.id.pick).performClick();
        assertAsksForImage(shadowOf(menu).getNextStartedActivityForResult().intent);
    }

    @Test
    public void pickedPhotoOpensEditorAndCancelOpensNothing() {
        // With the permission already granted, onCreate skips its permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BeforeMenu menu = Robolectric.buildActivity(BeforeMenu.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        Intent request = shadow.getNextStartedActivity();
        // A cancelled result must start nothing, so the next recorded start is null.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The same request is answered again, now with success, and the picked uri must reach the
        // editor's "uri" extra as the same string.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(StickerEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("uri"));
    }
}
