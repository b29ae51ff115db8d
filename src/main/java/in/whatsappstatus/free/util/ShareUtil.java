package in.whatsappstatus.free.util;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {

    /**
     * Starts a chooser over an ACTION_SEND intent with the subject and text. Each recipient array
     * that is given goes into its e-mail extra; a null one is left out.
     */
    public static void share(Activity activity, String[] to, String[] cc, String[] bcc,
                             String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        if (bcc != null) {
            intent.putExtra(Intent.EXTRA_BCC, bcc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
