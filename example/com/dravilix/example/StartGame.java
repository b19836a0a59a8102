/*
 * Runs the app start under Robolectric with native graphics. The local backend is started and
 * pointed to before any activity exists. SplashActivity is driven through a full launch, and the
 * fake clock is advanced so that delayed splash work runs. Then the fragments, the next started
 * activity and a picture of the window, with any dialogs drawn on top, are printed or saved. The
 * backend is stopped once the PNG is written.
 */
package com.dravilix.example;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravilix.backend.BackendStandIn;
import com.dravilix.components.SplashActivity;
import com.dravilix.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner (not a test of the suite): the stand-in answers, YFApplication (from the
 * manifest) and SplashActivity start, the splash runs, what shows is printed and a screenshot of
 * the screen is saved to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        // Called before the activity is built, so whatever it changes is already in place while
        // the SDK starts during setup.
        backend.pointSdkAtMe();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // setup() drives create, start, postCreate, resume and visible, the same path a real
        // launch takes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances the fake clock by 2500 ms and runs the main-looper tasks that fall due
        // in that span. For example, a task posted with a 2000 ms delay runs, but one posted with
        // a 3000 ms delay does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        System.out.println("shows: " + splash.getClass().getSimpleName());

        View decor = splash.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and decor.draw paints the activity
        // window into it.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        for (Fragment f : splash.getFragmentManager().getFragments()) {
            // A fragment without a view gives null for both lookups. The ids are resolved by name
            // at run time through Utils.addRInfo.
            TextView title = f.getView() == null ? null : (TextView) f.getView().findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
            WebView web = f.getView() == null ? null : (WebView) f.getView().findViewById(Utils.addRInfo("id", "dravilix_dialog_webview"));
            System.out.println("shows: " + f.getClass().getSimpleName() + " tag=" + f.getTag()
                    + (title != null ? " title=" + title.getText() : "") + (web != null ? " page=" + shadowOf(web).getLastLoadedUrl() : ""));
            // A dialog fragment draws in its own window, which the decor draw does not include, so
            // each dialog is drawn on top and centred. For a 1080x1920 screen and a 900x600
            // dialog, the offset is (90, 660).
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View dialog = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                // save and restore keep one dialog's translation from carrying over to the next.
                canvas.save();
                canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
                canvas.restore();
            }
        }
        // Returns the earliest intent passed to startActivity and removes it from the record, or
        // returns null if the splash started nothing within the idled time.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("started: " + (next == null ? "nothing yet" : next.getComponent().getClassName()));

        File png = new File("target/start-screen.png");
        // FileOutputStream needs the target directory to exist already. The path is relative to
        // the working directory of the run.
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
        backend.stop();
    }
}
