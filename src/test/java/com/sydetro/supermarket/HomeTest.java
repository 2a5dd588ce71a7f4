/*
 * Opens Navigation for a logged-in user and checks the home tab's banner pager and category list,
 * the screens they open, and how failures and a re-created view are handled. Touches are sent as
 * raw MotionEvents. tap() presses and lifts at a view's centre. swipeLeft() drags across the
 * pager, then advances the main looper and the pager's scroll frame by frame. The server supplies
 * four categories and four banners. The failure tests stop or break the server and check the toast
 * and that no loading dialog stays on screen.
 */
package com.sydetro.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.Fav_Content;
import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.Navigation;
import com.sydetro.supermarket.Activity.Products;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 5: the home screen's banners and categories. */
public class HomeTest extends ShopTest {

    @Test
    public void aCategoryTappedOnHomeListsItsProducts() throws Exception {
        loggedIn();
        Navigation navigation = open(Navigation.class, new Intent());
        RecyclerView categories = navigation.findViewById(R.id.home_recycler);
        // Four categories, of which the third row is Dairy.
        assertEquals(4, categories.getAdapter().getItemCount());
        View dairy = categories.getChildAt(2);
        assertEquals("Dairy", ((TextView) dairy.findViewById(R.id.home_text_category_name)).getText().toString());
        // The row is touched at its centre through the RecyclerView instead of being clicked
        // directly.
        tap(categories, dairy);
        Products products = openNext(Products.class);
        // Opening Dairy stores its category id, 3, and lists its three products; the first row
        // shows "milk" in lower case.
        assertEquals(3, Global.Categoryid);
        assertEquals("Dairy", ((TextView) products.findViewById(R.id.title_name)).getText().toString());
        ListView list = products.findViewById(R.id.product_listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("milk", ((TextView) list.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
    }

    @Test
    public void aBannerOpensItsProduct() throws Exception {
        loggedIn();
        Navigation navigation = open(Navigation.class, new Intent());
        ViewPager pager = ((com.sydetro.supermarket.CaroselView.PagerContainer) navigation.findViewById(R.id.containers)).getViewPager();
        assertEquals(4, pager.getAdapter().getCount());
        // The first banner marks the source as "pager" and opens Green Apple.
        click(pager.getChildAt(0).findViewById(R.id.image_cover));
        assertEquals("pager", Global.screen);
        Fav_Content product = openNext(Fav_Content.class);
        assertEquals("Green Apple", ((TextView) product.findViewById(R.id.product_name)).getText().toString());
        // Back from the product reopens Navigation, and its first category, Fruits, still lists
        // four products.
        product.onBackPressed();
        navigation = openNext(Navigation.class);
        RecyclerView categories = navigation.findViewById(R.id.home_recycler);
        tap(categories, categories.getChildAt(0));
        assertEquals(4, ((ListView) openNext(Products.class).findViewById(R.id.product_listview)).getAdapter().getCount());
    }

    @Test
    public void swipingReachesTheLastBannerAndItOpensItsProduct() throws Exception {
        loggedIn();
        Navigation navigation = open(Navigation.class, new Intent());
        ViewPager pager = ((com.sydetro.supermarket.CaroselView.PagerContainer) navigation.findViewById(R.id.containers)).getViewPager();
        // At most eight swipes, stopping once the last banner, index 3, is current, so a swipe
        // that fails to move cannot loop for ever.
        for (int i = 0; i < 8 && pager.getCurrentItem() < 3; i++) {
            swipeLeft(pager);
        }
        assertEquals(3, pager.getCurrentItem());
        // Passing the pager as both arguments touches its centre, which opens the current banner,
        // Coffee.
        tap(pager, pager);
        settle();
        Fav_Content product = openNext(Fav_Content.class);
        assertEquals("Coffee", ((TextView) product.findViewById(R.id.product_name)).getText().toString());
    }

    void swipeLeft(View pager) {
        // The drag starts at 80% of the width and moves left by 10% every 20 ms for six steps,
        // down to 20%, then lifts at 140 ms.
        float y = pager.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.8f, y, 0));
        for (int step = 1; step <= 6; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.8f - step * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 140, MotionEvent.ACTION_UP, pager.getWidth() * 0.2f, y, 0));
        // Robolectric draws no frames, so the scroll step that the pager takes on each drawn frame
        // is run here.
        for (int frame = 0; frame < 60; frame++) {
            // Sixty 16 ms frames run about a second of clock, with one scroll step after each
            // frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    @Test
    public void aServerThatDoesNotAnswerIsReported() throws Exception {
        loggedIn();
        // With no server at all, the error toast shows and the category list never gets an
        // adapter.
        server.stop();
        Navigation navigation = open(Navigation.class, new Intent());
        assertEquals("Something went wrong", toast());
        assertEquals(null, ((RecyclerView) navigation.findViewById(R.id.home_recycler)).getAdapter());
    }

    @Test
    public void aFailingServerIsReportedAndClosesTheLoadingDialogs() throws Exception {
        loggedIn();
        serverFails();
        open(Navigation.class, new Intent());
        assertEquals("Something went wrong", toast());
        // Every dialog shown while loading must have been closed.
        noDialogShows();
    }

    /**
     * Checks every dialog shown during the test, not only the latest one.
     */
    static void noDialogShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aHomeViewCreatedAgainListsEachCategoryOnce() throws Exception {
        loggedIn();
        Navigation navigation = open(Navigation.class, new Intent());
        FragmentManager fragments = navigation.getSupportFragmentManager();
        Fragment home = fragments.findFragmentById(R.id.frame);
        // Detaching and then attaching the home fragment builds its view again, and the category
        // list must still show four rows rather than repeated ones.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        settle();
        assertEquals(4, ((RecyclerView) navigation.findViewById(R.id.home_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void tabsLeftBeforeTheirLoadsEndDoNotCrash() throws Exception {
        loggedIn();
        networkDown();
        ActivityController<Navigation> screen = Robolectric.buildActivity(Navigation.class).setup();
        opened.add(screen);
        TabLayout tabs = screen.get().findViewById(R.id.tabs);
        // Each tab is selected and the looper idled only once, so the next tab is chosen before
        // the failing loads finish; the home tab comes last.
        for (int tab : new int[] {1, 2, 3, 0}) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        // After settling, the failed loads report an error instead of crashing.
        assertEquals("Something went wrong", toast());
    }

    /** Taps the middle of child, or of parent itself when child is parent. */
    static void tap(View parent, View child) {
        // Coordinates are in parent's own space: a child's centre comes from its left and top
        // offsets, and parent's from half its size.
        float x = child == parent ? parent.getWidth() / 2f : child.getLeft() + child.getWidth() / 2f;
        float y = child == parent ? parent.getHeight() / 2f : child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The lift comes 50 ms later at the same point, well under the long-press timeout, so it
        // counts as a tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
