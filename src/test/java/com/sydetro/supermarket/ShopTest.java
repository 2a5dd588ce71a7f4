package com.sydetro.supermarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.getResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Runs the app's screens against the shop server stand-in, started afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer server;
    PausedExecutorService background;
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash over one.
        server = new ShopServer(0);
        Global.Baseurl = server.baseUrl();
        // Every AsyncTask queues on this paused executor and runs only when a test calls runAll.
        // This lets a test check the screen before a reply arrives.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Global's statics outlive each test in the same JVM, so they are reset before every test.
        Global.screen = "products";
        Global.trolley = Global.order = Global.favourite = Global.home = false;
        Global.Orderid = "";
        Global.Selectedaddress = "";
        Global.GlobalCount = 0;
    }

    @After
    public void stopServer() {
        // Screens are taken down before the server stops.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop();
        background.shutdown();
    }

    /** Runs the started server calls and what they post back until the app is quiet. */
    protected void settle() {
        // A reply posted to the main thread can start a new server call, so the loop repeats until
        // a background pass runs nothing.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** Points the app at pages that the server lacks, so that each answers its failure word, "failed". */
    protected void serverFails() {
        Global.Baseurl = server.baseUrl().replace("androidmobile", "missing");
    }

    /** Points the app at a port of this machine where nothing answers, as when the network is down. */
    protected void networkDown() throws Exception {
        // A port that was just bound and then closed has no listener, so calls to it are refused.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        Global.Baseurl = "http://127.0.0.1:" + closed.getLocalPort() + "/supermarket/androidmobile/";
    }

    /** Asks the server a page, as a second device would. */
    protected String get(String page) throws Exception {
        // Uses the server's own address, not Global.Baseurl, so it still works after serverFails
        // or networkDown.
        return new getResponse().getResponseFromUrl(server.baseUrl() + page);
    }

    /** Registers a user on the server and logs them in as Splash does from the session. */
    protected void loggedIn() throws Exception {
        get("signup.php?name=Asha&email=asha%40mail.test&mobile=9876543210&password=secret");
        // The first signup on a fresh server always gets id 1.
        Global.userID = "1";
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        // Lets the screen's first server calls answer before the test looks at it.
        settle();
        return controller.get();
    }

    /** Opens the screen that the app asked for last, checking that it is the one expected. */
    protected <T extends Activity> T openNext(Class<T> screen) {
        // If no screen was started this is null, and the next line throws.
        Intent intent = nextStarted();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected void sortBy(Activity products, int option) {
        click(products.findViewById(R.id.sort_trolley));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(option));
        click(dialog.findViewById(R.id.sort_button));
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last alert shown, as the support library's AlertDialog. */
    protected AlertDialog alert() {
        // Looks from the newest dialog back, so the latest alert wins. It returns null when there
        // is none, and confirm then throws.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog instanceof AlertDialog) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    protected String alertMessage() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    protected void confirm() {
        click(alert().getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
