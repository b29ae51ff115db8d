/*
 * Calls the WebViewClient and WebChromeClient that MainActivity set on its WebView, directly. A
 * whatsapp: link becomes an ACTION_SEND to the WhatsApp package, while other links stay in the
 * WebView. A file-chooser request starts a chooser for result, and each outcome reaches the page's
 * ValueCallback through onActivityResult: a camera capture, a picked content Uri, or a cancel.
 */
package in.whatsappstatus.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The page's links and file uploads, through the clients that onCreate set on the WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {

    /**
     * The host's media provider. Starting the camera intent with a file: output asks it to scan
     * that file, and it answers the file's content: Uri.
     */
    public static class MediaProvider extends AppHost.HostProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return scanned;
        }
    }

    @Test
    public void whatsappLinkStartsSendToWhatsappAndOtherLinksStay() {
        AppHost.grantPagePermissions();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = (WebView) activity.findViewById(R.id.webView1);

        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "whatsapp://send?text=Hello%20there"));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Hello there", send.getStringExtra(Intent.EXTRA_TEXT));

        // False hands the page's own address back to the WebView, and nothing is started.
        assertFalse(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, AppHost.SITE + "/status"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileChooserOffersPickersAndCameraAndAnswersThePage() {
        AppHost.grantPagePermissions();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        // A camera activity is registered for ACTION_IMAGE_CAPTURE, so the capture intent resolves
        // and is offered in the chooser.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The Pictures directory is created first, because the photo file is expected inside it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // A one-element array holds the answer, because the anonymous callback can only capture
        // effectively final locals.
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answer[0] = value;
            }
        };

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the one passed back to onActivityResult below.
        assertEquals(1, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picker is the chooser's EXTRA_INTENT, and the camera is the first of its initial
        // intents.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // RESULT_OK with no data intent stands for a camera shot. The page is expected to get a
        // file: Uri for a photo that exists in Pictures.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        File photo = new File(answer[0][0].getPath());
        assertEquals("file", answer[0][0].getScheme());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                photo.getParentFile());
        assertTrue(photo.exists());

        // Each new chooser call hands over the callback again. A result carrying a data Uri passes
        // exactly that Uri to the page.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answer[0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        // A cancel answers the page with null.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }
}
