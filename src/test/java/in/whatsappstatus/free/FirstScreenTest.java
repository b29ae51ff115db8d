/*
 * Follows MainActivity's first start through its runtime permission request. The request covers
 * five permissions under permissionRequestCode. A rationale snackbar is shown instead of the
 * request when one is due, and a snackbar follows a denial. Once granted, the page loads with its
 * interstitial ad. An offline start shows a network snackbar whose action retries the load. Most
 * tests here build the activity without grants so that the request itself can be observed.
 */
package in.whatsappstatus.free;

import static in.whatsappstatus.free.AppHost.SITE;
import static in.whatsappstatus.free.AppHost.snackbarAction;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** Permissions, the page load with its interstitial, and the offline path. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

    /**
     * The expected request in order; assertArrayEquals makes the order count.
     */
    private static final String[] REQUESTED = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    private static String loadedUrl(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void grantLoadsPageAndShowsInterstitialOnceLoaded() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(activity.permissionRequestCode, request.requestCode);
        assertArrayEquals(REQUESTED, request.requestedPermissions);
        // Nothing is loaded until the permission result arrives.
        assertNull(loadedUrl(activity));

        // Everything but the camera is granted: the camera gates nothing.
        AppHost.grantPagePermissions();
        // The result denies only CAMERA. The application grants are set first too, so that a check
        // of the actual permission state agrees with the result.
        activity.onRequestPermissionsResult(request.requestCode, REQUESTED,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED});

        assertEquals(SITE, loadedUrl(activity));
        assertTrue(activity.interstitialAd.isLoaded());
        // Idling runs the posted ad callbacks. The test expects the loaded ad to be shown, which
        // leaves isLoaded false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("shown once loaded", activity.interstitialAd.isLoaded());
    }

    @Test
    public void rationaleSnackbarComesFirstAndItsOkRequests() {
        // A rationale due for READ_CONTACTS makes the activity show the snackbar first and request
        // nothing until its action is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        snackbarAction(activity, "Grant Permission").performClick();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(activity.permissionRequestCode, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));
        assertTrue(Arrays.asList(request.requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void deniedShowsSnackbarWhoseOkAsksAgain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        // A single DENIED entry, shorter than the requested list, is still expected to count as a
        // denial.
        activity.onRequestPermissionsResult(first.requestCode, REQUESTED,
                new int[]{PackageManager.PERMISSION_DENIED});

        snackbarAction(activity, "Grant Permission").performClick();
        // A request object different from the first shows that the action asked again. The page
        // still stays unloaded.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertNull(loadedUrl(activity));
    }

    @Test
    public void offlineShowsSnackbarAndRetryLoadsOnceBack() {
        AppHost.grantPagePermissions();
        // Offline is set before the activity is built, so the first load attempt sees no network.
        AppHost.setNetwork(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(loadedUrl(activity));

        // The network comes back before the retry action is tapped, so the retry loads the page.
        AppHost.setNetwork(true);
        snackbarAction(activity, "Network Not Available").performClick();

        assertEquals(SITE, loadedUrl(activity));
    }
}
