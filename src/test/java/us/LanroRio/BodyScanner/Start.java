package us.LanroRio.BodyScanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: mvn -q test -Dtest=Start -Dphoto=path/to/photo.jpg
 * It opens the manifest's launcher, answers its photo request with the given file as the system
 * picker would, opens what the launcher starts, and saves a PNG of that screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ShadowActivity launcher = shadowOf(open(launch));
        Intent request = launcher.getNextStartedActivityForResult().intent;
        Uri photo = Uri.fromFile(new File(System.getProperty("photo")).getAbsoluteFile());
        launcher.receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));

        Activity screen = open(launcher.getNextStartedActivity());
        StickerEditActivityTest.shown((ImageView) screen.findViewById(R.id.vzxzx));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
