package cn.syroto.remote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.StubServer;

/**
 * Starts every test as a fresh install of the app on its host: clean app files, the phone's storage mounted, the media
 * player told what it plays, the server stand-in up with its initial data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        wipe(new File("/data/data/cn.syroto.remote"));
        wipe(new File("/sdcard/temp"));
        // A new process has no RemoteApp yet.
        Field instance = RemoteApp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        StubServer.start();
        StubServer.reset();
    }

    /** Starts the launcher activity as Android does, the manifest's Application first. */
    protected MainControl startMain() {
        MainControl main = Robolectric.buildActivity(MainControl.class).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wipe(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                wipe(child);
            }
        }
        file.delete();
    }
}
