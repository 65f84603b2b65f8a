/*
 * Drives the app through up to ten screens under Robolectric. start builds each activity and lets
 * the main looper run. save then renders the activity's decor view at a fixed 1080x1920 and writes
 * a PNG of it. dump writes the view tree as indented text. The next screen is the activity the
 * current one asked to start, and the walk ends when it started none.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvefen.mobileglucose.view.impl.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import hosts.GlucoseServer;

/**
 * The app's start under Robolectric: opens the launcher activity (Splash) and follows each screen
 * it opens, leaving a screenshot and a text dump of every screen in target/screens/. The glucose
 * server stand-in (hosts.GlucoseServer) runs first on 127.0.0.1 and the app is pointed at it; it
 * prints each login code it makes ("GlucoseServer: login code for PHONE is CODE").
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called before the first activity is built, so the server is already up when Splash
        // starts.
        GlucoseServer.shared();
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
        // The cap of ten ends the walk even if two screens keep starting each other.
        for (int n = 1; activity != null && n <= 10; n++) {
            // Advances the main looper's clock two seconds, running posted and delayed work due in
            // that span, which may be what makes the screen start its successor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // For example, the first screen gives target/screens/1-Splash, to which save appends
            // .png and .txt.
            save(activity, new File(dir, n + "-" + activity.getClass().getSimpleName()));
            // Only one started intent is taken per screen and followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The same intent is passed to the new activity, so it sees the extras the previous
            // screen put in it.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(Activity activity, File base) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact specs give every screenshot the same size, whatever display the test emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(base.getPath() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(base.getPath() + ".txt", "UTF-8")) {
            out.println(activity.getClass().getName());
            dump(root, out, "");
        }
        System.out.println("screen: " + base + ".png");
    }

    private static void dump(View view, PrintWriter out, String indent) {
        // A hidden or gone view is left out together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id, or with a negative one, are listed without a name.
        String id = view.getId() > 0 ? safeName(view) : "";
        // A text view prints like: TextView #title "Sign in".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
