/*
 * Drives the invite-by-e-mail flow against a fake contacts provider registered at
 * ContactsContract.AUTHORITY. The flow runs from the drawer item to the picker dialog, through
 * ticking rows or select-all, to the chooser's ACTION_SEND intent after OK. It also covers
 * contacts with no usable address, where the store link is shared without a picker, and a denied
 * contacts permission. The provider and the grants are set up before each activity is built, so
 * its start loads the page and does not stop at a permission request.
 */
package in.whatsappstatus.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** Invite by e-mail, from the drawer's item to the share of the ticked addresses. */
@RunWith(RobolectricTestRunner.class)
public class EmailInvitationTest {

    /**
     * The host's contacts provider: e-mail data rows in an in-memory table. Email.DISPLAY_NAME,
     * which the code reads as the name, is the data4 column.
     */
    public static class ContactsProvider extends AppHost.HostProvider {
        /**
         * This in-memory SQLite database is created in onCreate and lives only as long as this
         * provider instance.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The rows are inserted with only a name and an address, so _id is assigned and
            // photo_id and contact_id stay null.
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, data4 TEXT,"
                    + " photo_id INTEGER, data1 TEXT, contact_id INTEGER)");
            return true;
        }

        void add(String name, String email) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, name);
            row.put("data1", email);
            db.insert("data", null, row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The caller's projection, selection and sort order pass straight through, so the
            // activity's own filtering and ordering apply to these rows.
            return db.query("data", projection, selection, args, null, null, sortOrder);
        }
    }

    private ContactsProvider contacts;
    private MainActivity activity;

    @Before
    public void startWithPermissions() {
        // The provider is registered before the activity exists, so any contacts query from the
        // activity reaches this table.
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        AppHost.grantPagePermissions();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private void tapEmailItem() {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_email, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The five rows are built to test edge cases: two addresses under one name, one name equal to
     * its address, and one empty address.
     */
    private Dialog openPicker() {
        contacts.add("Zoe", "zoe@example.com");
        contacts.add("Adam", "adam.work@example.com");
        contacts.add("Adam", "Adam.home@example.com");
        contacts.add("kim@example.com", "kim@example.com");
        contacts.add("Eve", "");
        tapEmailItem();
        return ShadowDialog.getLatestDialog();
    }

    private static View row(Dialog picker, int position) {
        // getChildAt indexes the attached rows, so it matches the list position only while the
        // first row is on screen.
        return ((ListView) picker.findViewById(R.id.ListView_email_contact_list)).getChildAt(position);
    }

    private static void tick(Dialog picker, int position) {
        row(picker, position).findViewById(R.id.checkBox).performClick();
    }

    /** Presses OK and returns the e-mail intent that the share started. */
    private Intent pressOk(Dialog picker) {
        picker.findViewById(R.id.custom_dialog_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        // The share goes out through a chooser, so the e-mail intent is unwrapped from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void invitesTheTickedAddresses() {
        Dialog picker = openPicker();
        ListView list = (ListView) picker.findViewById(R.id.ListView_email_contact_list);
        // Five rows go in and four are listed, because the empty address is dropped. The order
        // shown here and below is Adam with Adam.home, Adam with adam.work, Zoe, then kim.
        // Uppercase sorts before lowercase, both in names and within one name's addresses.
        assertEquals(4, list.getCount());
        assertEquals("Adam", ((TextView) row(picker, 0).findViewById(R.id.nameView)).getText());
        assertEquals("Adam.home@example.com",
                ((TextView) row(picker, 0).findViewById(R.id.emailView)).getText());

        tick(picker, 1);
        tick(picker, 3);
        Intent email = pressOk(picker);

        // Ticking positions 1 and 3 gives adam.work and kim, in list order.
        assertArrayEquals(new String[]{"adam.work@example.com", "kim@example.com"},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Your Friend Has Invited You To Install WhatsApp Status!",
                email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(MainActivity.appUrl));
        // After OK, both static lists are expected to be empty again.
        assertEquals(0, MainActivity.selectedContacts.size());
        assertEquals(0, MainActivity.allContacts.size());
    }

    @Test
    public void selectAllTicksEveryRowAndUntickingOneClearsIt() {
        Dialog picker = openPicker();
        CheckBox selectAll = (CheckBox) picker.findViewById(R.id.checkBox_select_contact_all);

        selectAll.performClick();
        // The looper is idled so that the list updates posted by select-all take effect before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 4; i++) {
            assertTrue(((CheckBox) row(picker, i).findViewById(R.id.checkBox)).isChecked());
        }
        // Unticking one row clears select-all. Ticking the same row again sets it back, because
        // every row is then ticked.
        tick(picker, 2);
        assertFalse(selectAll.isChecked());
        tick(picker, 2);
        assertTrue(selectAll.isChecked());

        // With all four rows ticked, the recipients come out in list order.
        assertArrayEquals(new String[]{"Adam.home@example.com", "adam.work@example.com",
                        "zoe@example.com", "kim@example.com"},
                pressOk(picker).getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void withoutAddressesSharesStoreLinkInstead() {
        // The latest dialog is captured before the tap so that assertSame can prove no new picker
        // was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        // The only contact has an empty address, so there is nothing to list.
        contacts.add("Eve", "");

        tapEmailItem();

        assertSame(before, ShadowDialog.getLatestDialog());
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MainActivity.appUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        // The fallback share carries only the link as text, with no recipient extra.
        assertNull(share.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void nextStartLoadsThePageInsteadOfThePicker() {
        // The picker is closed without pressing OK.
        openPicker().dismiss();

        // A second activity built in the same test is expected to load the page, not reopen the
        // picker.
        MainActivity next = Robolectric.setupActivity(MainActivity.class);

        assertEquals(AppHost.SITE,
                shadowOf((WebView) next.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void contactsDeniedStopsTheShareAndTheNextStartLoadsThePage() {
        // The contacts permission is denied on the application, so the tap leads to a permission
        // request first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        tapEmailItem();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission prompt is drained so that the later null check sees only what happens
        // after the result.
        shadowOf(activity).getNextStartedActivity(); // the permission prompt

        // The five results deny the last two permissions in this request. The test expects that
        // denial to show the snackbar and start no share.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED});

        AppHost.snackbarAction(activity, "Grant Permission");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Permissions are granted again before a fresh activity is built, which is expected to
        // load the page.
        AppHost.grantPagePermissions();
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        assertEquals(AppHost.SITE,
                shadowOf((WebView) next.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
