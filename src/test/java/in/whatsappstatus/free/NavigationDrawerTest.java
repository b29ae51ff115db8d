/*
 * Exercises each drawer item by opening the drawer, performing the item through the NavigationView
 * menu, and checking that the drawer closed. The items are reload online and offline, the rate
 * dialog's two buttons, share, and the premium app link. It also covers the back key with the
 * drawer open and with and without an interstitial ad. Every item test goes through select, so
 * each item is expected to close the drawer.
 */
package in.whatsappstatus.free;

import static in.whatsappstatus.free.AppHost.SITE;
import static in.whatsappstatus.free.AppHost.snackbarAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's items, each tapped through the NavigationView's menu, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /** Opens the drawer, taps the item as a user would, and checks that the drawer closed. */
    private static void select(MainActivity activity, int itemId) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so it is open at once without running frames.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only if the item's selection was handled.
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        assertClosed(drawer);
    }

    /** Lets the drawer's closing slide run to its end, as the frames of a second would. */
    private static void assertClosed(DrawerLayout drawer) {
        // Idling for a second lets the posted animation steps run. computeScroll then applies the
        // finished slide, and a last idle runs what that posts before isDrawerOpen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void reloadLoadsSiteWithFreshInterstitialOrOffersRetryOffline() {
        // The activity starts offline, so neither the first start nor the first reload can load
        // the page.
        AppHost.setNetwork(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = (WebView) activity.findViewById(R.id.webView1);

        select(activity, R.id.nav_reload);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        AppHost.setNetwork(true);
        // With the network back, the snackbar's retry loads the page.
        snackbarAction(activity, "Network Not Available").performClick();
        assertEquals(SITE, shadowOf(webView).getLastLoadedUrl());

        // A different address is loaded first so that the second reload's load shows up as new.
        webView.loadUrl("about:blank");
        select(activity, R.id.nav_reload);
        assertEquals(SITE, shadowOf(webView).getLastLoadedUrl());
        // An online reload also brings a fresh loaded interstitial.
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void rateDialogOkOpensStoreAndLaterOnlyCloses() {
        AppHost.grantPagePermissions();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        select(activity, R.id.nav_rate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The rate dialog cannot be cancelled, so only its two buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        TextView line = (TextView) ((ViewGroup) dialog.findViewById(
                android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(activity.getString(R.string.rate_us), line.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // OK opens this app's store page.
        assertEquals("market://details?id=in.whatsappstatus.free", store.getDataString());

        select(activity, R.id.nav_rate);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Later only closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOffersStoreLink() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        select(activity, R.id.nav_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(MainActivity.appUrl, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void proOpensPremiumAppInStore() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        select(activity, R.id.nav_pro);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.chatadda.android.premium", store.getDataString());
    }

    @Test
    public void backClosesOpenDrawerOnly() {
        AppHost.grantPagePermissions();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // With the drawer open, back closes the drawer instead of finishing the activity.
        activity.onBackPressed();

        assertClosed(drawer);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFinishesWithAndWithoutInterstitial() {
        AppHost.grantPagePermissions();
        MainActivity withAd = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(withAd.interstitialAd);
        withAd.onBackPressed();
        // With an ad, finishing is expected only after the looper runs the posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withAd.isFinishing());

        // Offline before the second build leaves interstitialAd null, so back finishes at once
        // without idling.
        AppHost.setNetwork(false);
        MainActivity withoutAd = Robolectric.setupActivity(MainActivity.class);
        assertNull(withoutAd.interstitialAd);
        withoutAd.onBackPressed();
        assertTrue(withoutAd.isFinishing());
    }
}
