/*
 * Builds MainActivity with internet and page permissions and taps the drawer's Facebook item,
 * expecting a titled dialog. Pressing the dialog's share button should dismiss it and start
 * FacebookActivity with extras that hold the store link.
 */
package in.whatsappstatus.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    @Test
    public void shareButtonHandsStoreLinkToFacebookDialog() {
        // The INTERNET grant is added on top of the page permissions that the other tests grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AppHost.grantPagePermissions();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_facebook, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Share WhatsApp Status via Facebook", ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.findViewById(R.id.shareViaFB).performClick();
        // The looper is idled so the dismissal and the posted start both happen before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // This only checks that the link appears somewhere in the extras' text form, not under
        // which key.
        assertTrue(started.getExtras().toString().contains(MainActivity.appUrl));
    }
}
