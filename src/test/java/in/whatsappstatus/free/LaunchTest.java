/*
 * Launches MainActivity under Robolectric and checks its first screen: the toolbar title, the
 * drawer with its e-mail invitation item, the page the WebView loaded and the service started at
 * launch.
 */
package in.whatsappstatus.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity as a user with its permissions and a network first sees it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchesWithToolbarDrawerPageAndService() {
        // Permissions are granted before the activity is built, because setup runs its creation
        // steps at once.
        AppHost.grantPagePermissions();

        // setupActivity drives the activity through create, start and resume, so every check below
        // sees the resumed screen.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Test", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertEquals("Invite by e-mail", nav.getMenu().findItem(R.id.nav_email).getTitle());
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        // The shadow records the last loadUrl call, so this shows the page load was already
        // requested during setup.
        assertEquals(AppHost.SITE, shadowOf(webView).getLastLoadedUrl());
        // The Facebook SDK starts a service of its own as well.
        assertTrue(shadowOf(activity).getAllStartedServices().toString()
                .contains("cmp=in.whatsappstatus.free/.CheckTopActivityService"));
    }
}
