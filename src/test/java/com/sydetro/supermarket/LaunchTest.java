/*
 * Starts the app from the launch intent that the package manager gives, as a phone would, and
 * checks where the splash screen leads. launch builds Splash with that intent and checks that the
 * supermarket title view has a typeface. It then advances the main looper two seconds so that work
 * Splash posted with a delay runs. Each test then inspects the screen that Splash started, or
 * checks that none was started. collectTexts walks a view tree depth first and gathers the visible
 * texts for printing.
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.Login;
import com.sydetro.supermarket.Activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1: the launcher, as the phone starts it. Run alone, it is the app's start command. */
public class LaunchTest extends ShopTest {

    Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Splash receives the same launcher intent that the home screen would send, with its
        // action and category.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        assertNotNull(((TextView) splash.findViewById(R.id.supermarket)).getTypeface());
        // Runs main-looper tasks posted with delays of up to two seconds; anything scheduled later
        // than that does not run in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void launcherOpensTheLogInScreenForANewUser() {
        launch();
        // openNext fails unless the screen Splash asked for last is Login, and then builds Login
        // from that intent.
        Login login = openNext(Login.class);
        StringBuilder texts = new StringBuilder();
        collectTexts(login.getWindow().getDecorView(), texts);
        // Prints rather than asserts, so any Login layout passes; only reaching Login is checked.
        System.out.println("Reached screen: " + login.getClass().getSimpleName() + "\nTexts:" + texts);
    }

    @Test
    public void withoutANetworkTheSplashSaysSoAndStays() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection to the app.
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();
        assertEquals("No Internet Connection", toast());
        // No further screen was started within the two seconds that launch waits.
        assertEquals(null, nextStarted());
    }

    static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text shows its hint in brackets; for example, an empty field with the hint
            // Password gives [Password], and a field with no hint gives [null].
            texts.append("\n  ").append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
