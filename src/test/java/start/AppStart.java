/*
 * main runs the Screen class through JUnitCore, so a plain Java launch still gets Robolectric's
 * runner and environment, and the exit code is 0 only if it passed. Screen.start gets the launcher
 * activity from the package manager, builds it through setup() and runs the main looper until
 * idle. It then forces a measure and layout at the display size and draws the decor view into a
 * bitmap of that size; NATIVE graphics mode makes that draw paint real pixels. printTexts walks
 * the same tree depth-first.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android would: the manifest's Application (App), then the
 * manifest's launcher activity. Saves a PNG of the screen it shows to target/screen.png and prints
 * the screen's visible texts. Not a test: the README's start command runs it.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        // Each failure's stack trace goes to stderr, since the JUnit runner result alone prints
        // nothing.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Class.forName needs the launcher class on the test classpath, and asSubclass throws
            // ClassCastException if the manifest names something that isn't an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs posted work such as fragment commits so the screen is settled before it is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            int width = app.getResources().getDisplayMetrics().widthPixels;
            int height = app.getResources().getDisplayMetrics().heightPixels;
            // Measured and laid out explicitly at EXACTLY the display size, so the view's bounds
            // match the bitmap created below.
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // FileOutputStream does not create the target directory, so it must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + launcher.getName() + "; screen saved to target/screen.png");
            System.out.println("Visible texts:");
            printTexts(screen);
        }

        private static void printTexts(View view) {
            // isShown is false when this view or any ancestor is not visible, so a hidden branch
            // is skipped with all its children.
            if (!view.isShown()) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                // Empty texts are left out, so only labels that show something are printed.
                if (text != null && text.length() > 0) System.out.println("  " + text);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}
