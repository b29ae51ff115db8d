/*
 * Test helpers that play the device around MainActivity. They grant runtime permissions on the
 * Robolectric application and switch the shadow ConnectivityManager between a connected Wi-Fi
 * network and none. They also give a base ContentProvider for fake host providers and check the
 * snackbar. Tests call the permission and network helpers before Robolectric.setupActivity where
 * the activity's start should see them.
 */
package in.whatsappstatus.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the device and the user around MainActivity do in the tests. */
class AppHost {
    /**
     * The page address that the tests expect the WebView to load once permissions and network
     * allow it.
     */
    static final String SITE = "https://www.invite-home.example";

    /** The storage and contacts permissions that checkPermissions asks for. */
    static void grantPagePermissions() {
        // The grants are made on the application's shadow, so they hold for every activity built
        // later in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline means no active NetworkInfo at all, the null case that NetworkChecker reports as
        // unavailable. Online means a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** A content provider of the host's, answering nothing until a test's subclass says more. */
    abstract static class HostProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries get a null cursor unless a subclass overrides query.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes throw, so any insert, delete or update reaching a host provider fails the
            // test instead of passing unnoticed.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /** Checks that the snackbar on screen says text, and returns its action button. */
    static View snackbarAction(Activity activity, String text) {
        // The main looper is idled first so that a snackbar posted by the activity is on screen
        // before its views are looked up. If no snackbar is shown, the text view is null and the
        // test fails.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(text, message.getText().toString());
        return activity.findViewById(android.support.design.R.id.snackbar_action);
    }
}
