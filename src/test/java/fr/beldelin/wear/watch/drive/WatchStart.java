/*
 * Runs the watch half of the program once under Robolectric and prints what it shows instead of
 * asserting. start() fixes the battery, builds and lays out the engine, and draws it interactive
 * then ambient. It destroys the engine, then locates the configuration activity only through the
 * service's manifest meta-data. Each frame goes through a recording Canvas and is written as a PNG
 * under target/.
 */
package fr.beldelin.wear.watch.drive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.widget.TextView;

import com.google.android.gms.wearable.WearNetwork;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the watch program as the watch would: the face service's Engine on a 400x400 round
 * screen, drawn once interactive and once ambient into target/watch-*.png, printing the texts;
 * then its configuration screen, printing its entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStart {

    @Test
    public void start() throws Exception {
        // Starts from an empty wearable network, so the face uses whatever defaults it falls back
        // on.
        WearNetwork.reset();
        // the watch's battery, as the system keeps it
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The service is kept, not just its engine: BridgeConfig and the package manager are both
        // read from it.
        WatchFaceService service = Robolectric.setupService(WatchFaceService.class);
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate();
        engine.onApplyWindowInsets(true);
        engine.onSurfaceChanged(400, 400);
        // Idles so the work posted during create and layout is done before the name is read and
        // the first frame drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("face name (in the background): " + new BridgeConfig(service).getWfName());
        frame(engine, "interactive");
        // Switches to ambient between the two frames, so the same engine is drawn in both modes.
        engine.onAmbientModeChanged(true);
        frame(engine, "ambient");
        // The engine is destroyed before the configuration screen opens and is not used
        // afterwards.
        engine.onDestroy();
        openConfiguration(service);
    }

    /**
     * Opens the face's configuration screen as the watch does, through the action the service
     * declares, and prints its entries.
     */
    @SuppressWarnings("unchecked")
    private static void openConfiguration(WatchFaceService service) throws Exception {
        // Reads the action from the service's declared meta-data, rather than naming the activity
        // class in the test.
        PackageManager pm = service.getPackageManager();
        String action = pm.getServiceInfo(new ComponentName(service, WatchFaceService.class), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.wearable.watchface.wearableConfigurationAction");
        // CATEGORY_DEFAULT is added, as an implicit activity start would add it.
        Intent intent = new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo screen = pm.resolveActivity(intent, 0);
        // The resolved class name is loaded reflectively, hence the unchecked cast to
        // Class<Activity>.
        Activity menu = Robolectric.buildActivity((Class<Activity>) Class.forName(screen.activityInfo.name), intent)
                .setup().get();
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recycler_view);
        List<String> entries = new ArrayList<>();
        // getChildCount counts only the rows the RecyclerView has laid out, so entries scrolled
        // past the screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            entries.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        System.out.println("configuration (" + action + ") -> " + screen.activityInfo.name + ", entries: " + entries);
    }

    private static void frame(CanvasWatchFaceService.Engine engine, String mode) throws Exception {
        // Full-size ARGB_8888 bitmap matching the 400x400 surface.
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        final List<String> texts = new ArrayList<>();
        // Records both straight text and text drawn along a path, forwarding each to super so the
        // PNG still shows it.
        engine.draw(new Canvas(screen) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
                texts.add(text);
                super.drawTextOnPath(text, path, hOffset, vOffset, paint);
            }
        });
        // FileOutputStream fails if the target directory does not exist. PNG is lossless, so the
        // quality argument of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/watch-" + mode + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(mode + " -> target/watch-" + mode + ".png, texts: " + texts);
    }
}
