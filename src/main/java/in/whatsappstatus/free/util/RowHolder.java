package in.whatsappstatus.free.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import in.whatsappstatus.free.R;

/**
 * The views of one row_for_name_and_email row, looked up once when the row is inflated.
 */
public class RowHolder {
    public TextView nameView;
    public TextView emailView;
    public CheckBox checkBox;

    public RowHolder(View row) {
        nameView = row.findViewById(R.id.nameView);
        emailView = row.findViewById(R.id.emailView);
        checkBox = row.findViewById(R.id.checkBox);
    }
}
