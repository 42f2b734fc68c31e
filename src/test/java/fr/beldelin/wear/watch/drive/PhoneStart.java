/*
 * Screenshot harness that asserts nothing: it clicks through the launcher's slides until one
 * starts an activity, then opens the configuration screen from that intent. It waits for the
 * screen's controls to be wired, gives the preview SurfaceView a surface and shoots the whole
 * scroll content. The preview is then drawn over that shot by hand and saved a second time.
 * Helpers paint a view over its window background, save PNGs under target/ and collect the visible
 * texts depth-first.
 */
package fr.beldelin.wear.watch.drive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.wearable.WearNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the phone program as the phone would: its launcher, then the configuration screen its
 * last slide opens. Writes what each shows to target/phone-*.png and prints the texts shown. The
 * faces host is not reached (the build points it at a closed port of this machine).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class, qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        // Clears the statically held fake wearable network so an earlier test's state does not
        // carry over.
        WearNetwork.reset();
        Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Runs pending main-thread work so the first slide is laid out before its shot.
        shadowOf(Looper.getMainLooper()).idle();
        shot(welcome, welcome.getWindow().getDecorView(), "welcome");
        Intent next;
        // Each click moves one slide on; intermediate slides are printed but not saved, and the
        // loop ends at the first click that starts an activity.
        while (true) {
            welcome.findViewById(R.id.welcomeNext).performClick();
            if ((next = shadowOf(welcome).getNextStartedActivity()) != null) {
                break;
            }
            shot(welcome, welcome.getWindow().getDecorView(), null);
        }

        WatchFaceCompanionConfigActivity config = Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class, next)
                .setup().get();
        // Polls up to 100 times at 20 ms, about 2 s, running main-thread work in between; a
        // listener on the hands spinner is taken as the sign that the screen has finished loading.
        for (int i = 0; i < 100 && ((Spinner) config.findViewById(R.id.mySwitchHandsIdx)).getOnItemSelectedListener() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The preview is a SurfaceView: size its surface and draw it where it stands.
        PreviewView preview = (PreviewView) config.findViewById(R.id.previewView);
        // Robolectric creates no real surface, so each registered callback is told the surface has
        // the view's laid-out size, as a device would report.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The whole scrolling content, not only its first screen.
        View content = ((ScrollView) config.findViewById(R.id.previewView).getParent().getParent()).getChildAt(0);
        // Saved first without the preview, then saved again under the same name once the preview
        // is drawn in.
        Bitmap screen = shot(config, content, "config");
        Canvas canvas = new Canvas(screen);
        // Moves the origin to the preview's position and clips to its bounds, so drawStuff paints
        // only inside the preview's place on the shot.
        canvas.translate(preview.getLeft(), preview.getTop());
        canvas.clipRect(0, 0, preview.getWidth(), preview.getHeight());
        preview.drawStuff(canvas);
        save(screen, "config");
    }

    private static Bitmap shot(Activity activity, View view, String name) throws Exception {
        // The bitmap takes the view's own size, which for the scroll content can exceed the
        // window.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // the window's background, under a view that is not the whole window
        Drawable background = activity.getWindow().getDecorView().getBackground();
        // The window background is painted first because the content view may leave parts
        // transparent.
        background.setBounds(0, 0, view.getWidth(), view.getHeight());
        background.draw(canvas);
        view.draw(canvas);
        List<String> texts = new ArrayList<String>();
        texts(view, texts);
        // A null name means the shot is only reported, under the label "next slide".
        System.out.println((name != null ? "target/phone-" + name + ".png" : "next slide") + ", texts: " + texts);
        if (name != null) {
            save(screen, name);
        }
        return screen;
    }

    private static void save(Bitmap screen, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream("target/phone-" + name + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk: non-empty TextViews (buttons and edit fields included) and spinners with a
     * selection add one entry; other groups recurse, so a spinner with nothing selected is
     * searched through its children.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            texts.add("[" + ((Spinner) view).getSelectedItem() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
