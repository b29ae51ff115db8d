/*
 * Hosts a web page in a WebView inside a navigation-drawer screen, with a banner ad, interstitial
 * ads and several ways to share the app. At startup the page load waits for the storage and
 * contacts permissions. checkPermissions and onRequestPermissionsResult both send control to
 * loadWebPageWithAd, or to startEmailShare when pendingAction is 2. The email path queries the
 * device contacts that have addresses and lists them in a checkbox dialog. Its selection lives in
 * static SparseArrays keyed by list position, and the chosen addresses go to ShareUtil.
 * FileChooserChromeClient answers the page's file inputs with a camera-or-gallery chooser, and the
 * result comes back through onActivityResult under request code 1.
 */
package in.whatsappstatus.free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import in.whatsappstatus.free.util.Contact;
import in.whatsappstatus.free.util.RowHolder;
import in.whatsappstatus.free.util.ShareUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Replaced by a new instance on reload, on each page load and on back press. It stays null
     * until one of those runs, which is why onBackPressed checks it before installing the exit
     * listener.
     */
    InterstitialAd interstitialAd;
    static WebView rootView;
    /**
     * Static, so the value is shared by every instance. The email drawer item sets it to 2, and
     * startEmailShare and onCreate set it back to 0.
     */
    static int pendingAction = 0; // action to run once permissions are granted (2 = email share)
    /**
     * Holds one dialog at a time for both showRateDialog and the Facebook drawer item. Each
     * dismisses the held dialog before storing its own, so an earlier one is never left on screen
     * without a reference.
     */
    android.support.v7.app.AlertDialog dialog;
    private static final String TAG = MainActivity.class.getSimpleName();

    CallbackManager callbackManager;
    com.facebook.share.widget.ShareDialog shareDialog;
    private WebView webView;
    private WebSettings webSettings;

    private ValueCallback<Uri> fileCallback; //it listens for a Uri returned by the filechooser
    /**
     * Pending callback from onShowFileChooser. onActivityResult completes it and sets it back to
     * null, and a new chooser request first completes any old one with null.
     */
    private ValueCallback<Uri[]> fileCallbackLollipop;
    AdView adView = null;
    /**
     * Holds "file:" plus the absolute path of the last temp photo file. onActivityResult parses it
     * back into a Uri when the camera returns without a result intent.
     */
    private String cameraImagePath;
    /**
     * Used as the plain-text share body, the Facebook content URL and the fallback share text when
     * the device has no email contacts.
     */
    static String appUrl = "https://play.google.com/store/apps/details?id=in.whatsappstatus.free";
    boolean loadingFlag = false;
    final Activity activity = this;

    // for email
    private static ContactRowHolder currentHolder = null;
    /**
     * Records the position of the row most recently passed to getView; it is written here and
     * never read.
     */
    public static int lastBoundPosition;
    /**
     * Email contacts from the last queryEmailContacts call. A list index equals the row position
     * in the email dialog, which is the key used by selectedContacts and allContacts.
     */
    public static List<Contact> contacts = new ArrayList<Contact>();
    /**
     * Checked rows keyed by row position. The values are copies holding only the name and email.
     * getView reads this map to set each checkbox, and allContactsSelected compares its size.
     */
    public static SparseArray<Contact> selectedContacts = new SparseArray<Contact>();
    /**
     * Every row keyed 0 to n-1, filled when the dialog opens. Select-all copies it wholesale into
     * selectedContacts.
     */
    public static SparseArray<Contact> allContacts = new SparseArray<Contact>();
    /**
     * Rebuilt by collectSelectedEmails each time OK is pressed, in ascending row order.
     */
    public static List<String> selectedEmails = new ArrayList<String>();
    public static List<Contact> selectedContactList = new ArrayList<Contact>();
    /**
     * Sized to exactly the number of selected emails, so the toArray call in sendInvitation fills
     * this array rather than allocating a new one.
     */
    public static String[] selectedEmailArray;
    private static AlertDialog emailDialog;
    /**
     * Static so that row click listeners can tick or untick it after each toggle.
     */
    private static CheckBox selectAllCheckBox;


    /**
     * Stored as the tag of each inflated row, so a recycled row reuses the name, email and
     * checkbox views that RowHolder already looked up.
     */
    static class ContactRowHolder extends RowHolder {
        public ContactRowHolder(View row) {
            super(row);
        }
    }

    /**
     * Binds the contacts array to checkbox rows. Selection is kept in selectedContacts rather than
     * in the row views, because recycled rows would otherwise carry another row's state.
     */
    public static class EmailContactAdapter extends ArrayAdapter<Contact> {

        Context context;
        int layoutResId;
        Contact[] contacts = null;

        public EmailContactAdapter(Context context, int layoutResId, Contact[] contacts) {
            super(context, layoutResId, contacts);
            this.context = context;
            this.layoutResId = layoutResId;
            this.contacts = contacts;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            lastBoundPosition = position;
            View row = convertView;

            if (row == null) {

                // The context must be an Activity for this cast; showEmailSelectionDialog passes
                // one.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);

                currentHolder = new ContactRowHolder(row);
                row.setTag(currentHolder);

            } else {
                // A recycled row already holds its holder as a tag, so no view lookups are
                // repeated.
                currentHolder = (ContactRowHolder) row.getTag();
            }

            final Contact rowContact = contacts[position];

            currentHolder.nameView.setText(rowContact.name);
            currentHolder.emailView.setText(rowContact.email);

            // set unchecked
            if (selectedContacts.get(position) == null) {
                currentHolder.checkBox.setChecked(false);
            } else {// set checked
                currentHolder.checkBox.setChecked(true);
            }

            // for click
            currentHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                // A new listener is set on every bind because a recycled checkbox would otherwise
                // toggle the position it showed before. A click adds a copy if the position is
                // absent, otherwise removes it, then syncs select-all. Example: with 3 rows,
                // checking 0 and 2 gives 2 of 3 and leaves select-all unticked; then checking 1
                // gives 3 of 3 and ticks it.
                public void onClick(View v) {
                    final Contact clickedContact = contacts[position];
                    if (selectedContacts.get(position) == null) {
                        Contact contact = new Contact();
                        contact.name = clickedContact.name;
                        contact.email = clickedContact.email;
                        selectedContacts.put(position, contact);
                    } else {
                        selectedContacts.remove(position);
                    }
                    if (allContactsSelected()) {
                        selectAllCheckBox.setChecked(true);
                    } else {
                        selectAllCheckBox.setChecked(false);
                    }
                }
            });

            return row;
        }

    }

    /**
     * Reads one row per email address from the contacts provider, so a person with two addresses
     * appears twice. Only column 1 (display name) and column 3 (address) are copied into each
     * Contact.
     */
    public static ArrayList<Contact> queryEmailContacts(Context ctx) {

        // Get all contacts with an e-mail address on the device.
        ArrayList<Contact> results = new ArrayList<Contact>();
        ContentResolver cr = ctx.getContentResolver();

        final String[] projection = new String[]{ContactsContract.CommonDataKinds.Email._ID, //0
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, // 1
                ContactsContract.CommonDataKinds.Email.PHOTO_ID, // 2
                ContactsContract.CommonDataKinds.Email.DATA1, // 3
                ContactsContract.CommonDataKinds.Email.CONTACT_ID};// 4

        // Drops rows whose address column is the empty string.
        final String selection = "data1 NOT LIKE ''";

        final String sortOrder =
                "CASE WHEN " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " NOT LIKE '%@%' THEN 1 ELSE 2 END, " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + ", " + ContactsContract.CommonDataKinds.Email.DATA + " COLLATE NOCASE";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, null, sortOrder);

        results.clear();
        // moveToFirst returns false on an empty result, which leaves the list empty and makes
        // startEmailShare fall back to the plain share.
        if (cur.moveToFirst()) {
            do {
                String name = cur.getString(1);
                String emailAddress = cur.getString(3);
                Contact contact = new Contact();
                contact.name = name;
                contact.email = emailAddress;
                results.add(contact);
            } while (cur.moveToNext());
        }
        cur.close();

        // Return all contacts
        return results;
    }

    /**
     * Resolves the string resource and delegates to the String overload. A null layout does
     * nothing.
     */
    public static void setPositiveButton(int buttonTextResId, View.OnClickListener clickListener, View inflatedLayout) {
        if (inflatedLayout != null) {
            Resources resources = inflatedLayout.getResources();
            setPositiveButton(resources.getString(buttonTextResId), clickListener, inflatedLayout);
        }
    }


    /**
     * Resetting pendingAction first means any later permission grant loads the page instead of
     * reopening this share. The dialog opens only when at least one contact has an address.
     */
    public static void startEmailShare(Activity activity) {
        pendingAction = 0;
        contacts.clear();
        contacts = queryEmailContacts(activity);
        if (contacts.size() > 0) {
            showEmailSelectionDialog(activity);
        } else {
            // Fallback when no contact has an email address: a generic share carrying appUrl with
            // no recipients.
            final String shareString = "Share WhatsApp Status";
            ShareUtil.share(activity, null, null, null, shareString, appUrl);
        }
    }

    /**
     * The positive button is shown only when both a listener and non-empty text are given;
     * otherwise it is hidden.
     */
    public static void setPositiveButton(String buttonText, final View.OnClickListener clickListener, View inflatedLayout) {
        if (inflatedLayout != null) {
            // View.findViewById also matches the view itself, so callers may pass either the whole
            // dialog layout or the button container. showEmailSelectionDialog passes the
            // container.
            View linearLayout_buttons_container_ref = inflatedLayout.findViewById(R.id.LinearLayout_buttons_container_ref);
            if (clickListener != null && !TextUtils.isEmpty(buttonText)) {
                ((Button) linearLayout_buttons_container_ref.findViewById(R.id.custom_dialog_button_positive)).setText(buttonText);
                ((Button) linearLayout_buttons_container_ref.findViewById(R.id.custom_dialog_button_positive)).setOnClickListener(clickListener);
                ((Button) linearLayout_buttons_container_ref.findViewById(R.id.custom_dialog_button_positive)).setVisibility(View.VISIBLE);
            } else {
                ((Button) linearLayout_buttons_container_ref.findViewById(R.id.custom_dialog_button_positive)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resource-id form of setNegativeButton. It resolves the text, then delegates; a null layout
     * does nothing.
     */
    public static void setNegativeButton(int buttonTextResId, View.OnClickListener clickListener, View inflatedLayout) {
        if (inflatedLayout != null) {
            Resources resources = inflatedLayout.getResources();
            setNegativeButton(resources.getString(buttonTextResId), clickListener, inflatedLayout);
        }
    }

    /**
     * Builds and shows the contact picker. The selection maps are cleared up front and again on
     * dismiss, so each opening starts with nothing checked.
     */
    public static void showEmailSelectionDialog(final Activity activity) {

        // Snapshot of the contacts list as an array. The adapter, allContacts and the click
        // listeners all index into this same array by position.
        Contact[] contactsArray = contacts.toArray(new Contact[contacts.size()]);

        selectedContacts.clear();
        allContacts.clear();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout_add_email_contacts = inflater.inflate(R.layout.layout_add_email_contacts, null);
        View linearLayout_buttons_container_ref = layout_add_email_contacts.findViewById(R.id.LinearLayout_buttons_container_ref);

        final ListView contactListView = layout_add_email_contacts.findViewById(R.id.ListView_email_contact_list);
        contactListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        final EmailContactAdapter simpleAdapter = new EmailContactAdapter(activity, R.layout.row_for_name_and_email, contactsArray);
        contactListView.setAdapter(simpleAdapter);

        selectAllCheckBox = layout_add_email_contacts.findViewById(R.id.checkBox_select_contact_all);

        // getCount equals the array length here, so allContacts receives every contact under keys
        // 0 to n-1.
        int itemCount = contactListView.getCount();

        for (int i = 0; i < itemCount; i++) {
            allContacts.put(i, contactsArray[i]);
        }

        // Ticking copies every entry of allContacts into selectedContacts; unticking clears the
        // selection.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean selectChecked = selectAllCheckBox.isChecked();
                if (selectChecked) {

                    selectedContacts.clear();
                    int size = allContacts.size();

                    for (int i = 0; i < size; i++) {
                        selectedContacts.put(i, allContacts.get(i));
                    }

                } else {
                    selectedContacts.clear();
                }
                // Rebinds the visible rows so that their checkboxes reflect the new selection.
                simpleAdapter.notifyDataSetChanged();
            }
        });

        // The title and buttons live inside the custom layout rather than being set through the
        // builder, so the setPositiveButton and setNegativeButton helpers configure them.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.create();
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setView(layout_add_email_contacts);

        // Back or an outside tap closes the dialog without collecting emails, the same as Cancel.
        dialog.setCancelable(true);

        TextView titleView = layout_add_email_contacts.findViewById(R.id.custom_dialog_textView_title);
        titleView.setText(activity.getResources().getString(R.string.label_select_email_add));

        // OK is the only button that leads to sending; collectSelectedEmails reads the selection,
        // which must still be intact at that moment.
        setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                collectSelectedEmails(activity);
            }
        }, linearLayout_buttons_container_ref);

        setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, linearLayout_buttons_container_ref);


        // Clears both maps whenever the dialog closes, whatever the reason, so stale positions
        // cannot leak into the next opening.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedContacts.clear();
                allContacts.clear();
            }
        });
        emailDialog = dialog;
        emailDialog.show();
    }

    /**
     * Compares counts only. This works because selected keys are always row positions from the
     * same list, so equal sizes mean every row is checked.
     */
    private static boolean allContactsSelected() {
        if (selectedContacts.size() == allContacts.size())
            return true;
        return false;
    }


    /**
     * The negative button is shown only when both a listener and non-empty text are given.
     */
    public static void setNegativeButton(String buttonText, final View.OnClickListener clickListener, View inflatedLayout) {
        if (inflatedLayout != null) {
            View linearLayout_buttons_container_ref = inflatedLayout.findViewById(R.id.LinearLayout_buttons_container_ref);
            if (clickListener != null && !TextUtils.isEmpty(buttonText)) {
                ((Button) linearLayout_buttons_container_ref.findViewById(R.id.custom_dialog_button_negative)).setText(buttonText);
                ((Button) linearLayout_buttons_container_ref.findViewById(R.id.custom_dialog_button_negative)).setOnClickListener(clickListener);
                ((Button) linearLayout_buttons_container_ref.findViewById(R.id.custom_dialog_button_negative)).setVisibility(View.VISIBLE);
            } else {
                ((Button) inflatedLayout.findViewById(R.id.custom_dialog_button_negative)).setVisibility(View.GONE);
            }
        }
    }


    /**
     * SparseArray keeps its keys sorted, so the emails come out in row order. Example: with rows 4
     * and 1 checked, the order is the row 1 email, then the row 4 email. With nothing checked, the
     * array is empty and sendInvitation still runs.
     */
    public static void collectSelectedEmails(Activity activity) {

        int selectedSize = selectedContacts.size();
        selectedEmails.clear();
        selectedContactList.clear();

        if (selectedSize > 0) {

            for (int i = 0; i < selectedSize; i++) {
                int key = selectedContacts.keyAt(i);
                Contact selectedContact = selectedContacts.get(key);
                selectedEmails.add(selectedContact.email);
                selectedContactList.add(selectedContact);
            }
        }
        int count = selectedEmails.size();
        selectedEmailArray = new String[count];
        sendInvitation(activity);

    }

    /**
     * Hands the selected addresses to ShareUtil as the first array argument, with the fixed
     * subject and message as the last two arguments.
     */
    public static void sendInvitation(Activity activity) {

        final String emailSubject = "Your Friend Has Invited You To Install WhatsApp Status!";
        final String emailMessage = "Hey,"
                + "\n" + "I just found this awesome app called WhatsApp Status. "
                + "\n" + "You can Money by Sharing your WhatsApp Status and Messages!"
                + "\n" + "Install WhatsApp Status Now!"
                + "\n\n"
                + "Android App: https://play.google.com/store/apps/details?id=in.whatsappstatus.free"
                + "\n\n"
                + "Website: https://www.invite-home.example";

        ShareUtil.share(activity, selectedEmails.toArray(selectedEmailArray), null, null, emailSubject, emailMessage);

    }

    /**
     * The interstitial is shown only once it has loaded; otherwise the call does nothing.
     */
    private void showInterstitialAd() {
        // Whenever you want to show an interstitial...
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Shows the interstitial only if it has already loaded; otherwise nothing appears.
     */
    private void showInterstitialAfterShare() {
        // Whenever you want to show an interstitial...
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Plain-text share of appUrl through the system chooser.
     */
    private void shareApp() {
        Intent share = new Intent(
                android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareText = appUrl;
        share.putExtra(
                android.content.Intent.EXTRA_TEXT,
                shareText);
        try {
            startActivity(Intent.createChooser(share, "Select an action"));
        } catch (ActivityNotFoundException e) {
            // If no activity can take the intent, nothing happens and no error reaches the user.
            return;
        }
    }

    /**
     * Asks for five permissions at once under permissionRequestCode. When the platform says a
     * rationale is due, the request waits behind an indefinite snackbar's OK action.
     */
    private void requestContactsPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS)) {

            Snackbar.make(findViewById(R.id.webView1), "Grant Permission", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_CONTACTS,
                                            Manifest.permission.WRITE_CONTACTS},
                                    permissionRequestCode);
                        }
                    })
                    .show();

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS},
                    permissionRequestCode);

        }
    }


    /**
     * Request code 0, which onRequestPermissionsResult compares against to recognise this screen's
     * own request.
     */
    int permissionRequestCode = 0;


    /**
     * Handles page file inputs on Lollipop and later by showing a single chooser that offers the
     * gallery and, when a photo file could be created, the camera.
     */
    public class FileChooserChromeClient extends WebChromeClient {
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (fileCallbackLollipop != null) {
                // Completes an unfinished earlier request with null, so the page's previous file
                // input does not wait for an answer forever.
                fileCallbackLollipop.onReceiveValue(null);
            }
            fileCallbackLollipop = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(MainActivity.this.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The "file:" prefix makes Uri.parse in onActivityResult yield a file Uri for
                    // the photo the camera writes to.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // Without a target file the camera option is dropped, leaving only the
                    // gallery.
                    takePictureIntent = null;
                }
            }

            // Gallery or document picker restricted to openable image content.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[] { takePictureIntent };
            } else {
                intentArray = new Intent[0];
            }

            // The gallery intent is the main target, and the camera intent is added as an extra
            // initial choice through EXTRA_INITIAL_INTENTS.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Request code 1 is the value onActivityResult checks to route the result to the
            // pending callback.
            MainActivity.this.startActivityForResult(chooserIntent, 1);
            // Returning true tells the WebView that the app will call the callback itself.
            return true;
        }
    }


    /**
     * Creates an empty file in the public Pictures directory, named "JPEG_" plus a yyyyMMdd_HHmmss
     * stamp and "_". createTempFile then appends a unique part and ".jpg", so two shots in the
     * same second do not collide.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat")
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Starts CheckTopActivityService through an explicit intent each time the screen is created.
     */
    private void startTopActivityService() {
        Intent intent = new Intent(this, CheckTopActivityService.class);
        startService(intent);
    }

    /**
     * Every branch ends by closing the drawer, and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_rate) {
            showRateDialog();

        } else if (id == R.id.nav_reload) {
            // Reloads only when the network is up and creates a fresh interstitial; the retry
            // snackbar only reloads the page and creates no ad.
            if (NetworkChecker.isNetworkAvailable(MainActivity.this)) {
                webView.loadUrl("https://www.invite-home.example");
                interstitialAd = new InterstitialAd(MainActivity.this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
                AdRequest adRequest = new AdRequest.Builder()
                        .a(true)
                        .build();
                interstitialAd.loadAd(adRequest);
            } else {

                Snackbar.make(webView, "Network Not Available", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.parseColor("#4caf50"))
                        .setAction("RETRY", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                webView.loadUrl("https://www.invite-home.example");
                            }
                        })
                        .show();
            }

        } else if (id == R.id.nav_exit) {
            // finish alone would only close this screen; System.exit then ends the whole process.
            MainActivity.this.finish();
            System.exit(0);
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_pro) {
            // Opens a market: details URI for another package in whatever app handles that scheme.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.chatadda.android.premium"));
            startActivity(i);
        } else if (id == R.id.nav_email) {
            // startEmailShare resets pendingAction, so only the check or grant that follows
            // leads to the email share.
            pendingAction = 2;
            checkPermissions(rootView);
        } else if (id == R.id.nav_facebook) {
            // Shows a small dialog whose button opens the Facebook share dialog with a link to
            // appUrl.
            android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
            b.setTitle("Share WhatsApp Status via Facebook");
            View layoutView = getLayoutInflater().inflate(R.layout.share_facebook_layout, null);
            b.setView(layoutView);
            layoutView.findViewById(R.id.shareViaFB).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDialog = new com.facebook.share.widget.ShareDialog(MainActivity.this);
                    // The link share is offered only when canShow reports that it can be shown;
                    // otherwise the tap does nothing.
                    if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle("Install WhatsApp Status App")
                                .setImageUrl(Uri.parse("http://i.imgur.com/E0F52oq.gif"))
                                .setContentDescription("Join ChatAdda! Meet Local Strangers, Chat, Flirt, Date and Make New Friends.")
                                .setContentUrl(Uri.parse(appUrl))
                                .build();
                        shareDialog.show(linkContent);
                        // The chooser dialog is closed once the Facebook share dialog is up.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
            // Dismiss any rate or share dialog still held before the field is reassigned.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = b.create();
            dialog.show();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Decides whether a link stays in the WebView. URLs containing "play.google" open externally
     * first, so appUrl leaves the app even though it also contains "whatsappstatus". Other URLs
     * containing "whatsappstatus" or "facebook" load in place, and everything else opens
     * externally.
     */
    public class ExternalLinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains("play.google")) {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                // own site and facebook stay in the web view, everything else opens externally
                if (url.contains("whatsappstatus") || (url.contains("facebook"))) {
                    view.loadUrl(url);
                } else {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
            // Always true, because each branch either loads the URL itself or hands it to another
            // activity.
            return true;
        }
    }

    /**
     * Only storage read/write and READ_CONTACTS are checked here. The camera and WRITE_CONTACTS
     * are requested but do not block the page or the email share.
     */
    public void checkPermissions(View view) {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 2) {
                startEmailShare(this);
            } else {
                loadWebPageWithAd();
            }
        } else {
            requestContactsPermission();
        }

    }

    /**
     * Each of the listener callbacks set here finishes the activity. onBackPressed calls this only
     * once a page load has created interstitialAd.
     */
    protected void showExitAd() {

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                showInterstitialAd();
                MainActivity.this.finish();
            }

            @Override
            public void onAdClosed() {
                MainActivity.this.finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                MainActivity.this.finish();
            }
        });

    }

    /**
     * The rate dialog uses the layout's own content, with OK opening this app's market page and
     * LATER closing it.
     */
    protected void showRateDialog() {

        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        b.setView(R.layout.rate_us);
        b.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialogInterface, int id) {
            final String goToMarket = "market://details?id=in.whatsappstatus.free";
            // The dialog field refers to this dialog at click time, because it is assigned before
            // show.
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(goToMarket));
            startActivity(intent);
        }
        });

        b.setNegativeButton("LATER", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int id) {
                dialog.dismiss();
            }
        });

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = b.create();
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Each successful call loads the page and creates and requests a new interstitial, which shows
     * as soon as it loads.
     */
    void loadWebPageWithAd() {
        if (NetworkChecker.isNetworkAvailable(MainActivity.this)) {

            webView.loadUrl("https://www.invite-home.example");

            interstitialAd = new InterstitialAd(MainActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
            AdRequest adRequest = new AdRequest.Builder()
                    .a(true)
                    .build();
            interstitialAd.loadAd(adRequest);

            // The listener is attached right after loadAd; its onAdLoaded shows the ad
            // immediately.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    showInterstitialAfterShare();
                }
            });

        } else {
            // RETRY calls this method again, so the network check is repeated on each tap until it
            // passes.
            Snackbar.make(webView, "Network Not Available", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.parseColor("#4caf50"))
                    .setAction("RETRY", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            loadWebPageWithAd();
                        }
                    })
                    .show();
        }
    }

    /**
     * Initialises the Facebook SDK with the application context and creates the callback manager
     * before the layout is set in onCreate.
     */
    protected void initFacebookSdk() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Routes chooser results under request code 1 to whichever file callback is pending; any other
     * code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        //if the android version is 5.0 lollipop or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            //Check if response is positive
            if (requestCode == 1 && fileCallbackLollipop != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent is treated as the camera case, where the photo went to
                    // cameraImagePath; otherwise the picked content Uri is used.
                    if (intent == null) {
                        if (cameraImagePath != null) {
                            results = new Uri[]{Uri.parse(cameraImagePath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // The callback is completed on every path, including cancel, and then cleared so
                // the next chooser starts fresh.
                fileCallbackLollipop.onReceiveValue(results);
                fileCallbackLollipop = null;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else {

            //if the android version is lesser than lollipop
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Older platforms deliver a single Uri through fileCallback instead of an array.
                if (requestCode == 1 && fileCallback != null) {
                    if (requestCode == 1 && fileCallback != null) {
                        Uri result = null;

                        try {
                            if (resultCode != Activity.RESULT_OK) {
                                result = null;
                            } else {
                                // retrieve from the private variable if the intent is null
                                result = intent == null ? cameraUri : intent.getData();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "activity :" + e,
                                    Toast.LENGTH_LONG).show();
                        }

                        // Completed and cleared the same way as on newer platforms; result is null
                        // unless the pick succeeded.
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    /**
     * Fallback Uri that the older-platform branch reads when the result arrives without an intent.
     */
    private Uri cameraUri = null;

    @Override
    public void onBackPressed() {

        // The exit listener is installed on the current interstitial, if any, before the drawer
        // check runs.
        if (interstitialAd != null) {
            showExitAd();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes the drawer.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Otherwise the default back handling runs first, and then a new interstitial is
            // requested whose load both shows it and finishes the activity.
            super.onBackPressed();

            // Prepare the interstitial ad
            interstitialAd = new InterstitialAd(MainActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
            AdRequest adRequest = new AdRequest.Builder()
                    .a(true)
                    .build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    showInterstitialAfterShare();
                    MainActivity.this.finish();
                }
            });
        }
    }

    /**
     * Wires the toolbar, drawer, WebView, banner ad and refresh button, then checks permissions,
     * which either loads the page or asks for access.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFacebookSdk();
        setContentView(R.layout.activity_webview);
        startTopActivityService();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Test");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer; syncState sets its icon
        // to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        webView = findViewById(R.id.webView1);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new ExternalLinkWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        // The site receives this custom user-agent string instead of the default WebView one.
        webView.getSettings().setUserAgentString("whatsappstatus.android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag", "url overrride url  = " + url);
                boolean override = false;
                if (url.startsWith("whatsapp://")) {
                    Uri uri = Uri.parse(url);
                    String text = uri.getQueryParameter("text");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                    override = true;
                }
                return override;
            }

        });

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        // The banner ad loads a plain request right away, separately from the interstitials.
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Hardware layers are used from KitKat on, and software layers from Honeycomb up to
        // KitKat. Below Honeycomb the layer type is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The refresh button runs the same network check, page load and interstitial request as a
        // successful permission grant.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWebPageWithAd();
            }
        });

        // At startup the page loads only once the storage and contacts permissions are present.
        // Until then the user sees the permission prompt or snackbar. An email share left
        // pending by an earlier screen is dropped, so the grant loads the page.
        pendingAction = 0;
        checkPermissions(webView);

    }

    /**
     * Checks the current permission state rather than reading grantResults. An empty grantResults
     * array, as on an interrupted request, counts as not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        Log.i("ReqCode", String.valueOf(requestCode));

        // As in checkPermissions, storage read/write and READ_CONTACTS decide the outcome; the
        // camera does not.
        if (requestCode == permissionRequestCode && grantResults.length > 0
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 2) {
                startEmailShare(activity);
            } else {
                loadWebPageWithAd();
            }
        } else {
            // While any of the three permissions is missing, the snackbar's OK asks again, so the
            // user cycles between prompt and snackbar until access is granted.
            Snackbar.make(findViewById(R.id.webView1), "Grant Permission", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_CONTACTS,
                                            Manifest.permission.WRITE_CONTACTS},
                                    permissionRequestCode);
                        }
                    })
                    .show();
        }
    }
}
