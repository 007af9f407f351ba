/*
 * Shows one of a fixed set of permission disclosures as a modal dialog. The constructor takes a
 * Disclosures constant, fills the icon and description views from its fields and puts its title on
 * the window. Neither the back key nor a tap outside closes the dialog, so the Continue button,
 * which only dismisses it, is the only way out. Callers that must act once the user has read it
 * can therefore hook dismissal.
 */
package com.dormevan.cisdriver3.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.direct.cisdriver3.R;

public class PermissionAccessDisclosureDialog extends AppCompatDialog {

    private ImageView icon;
    private TextView desc;
    private Button continueButton;
    private final Disclosures disclosure;

    /**
     * Each constant bundles the drawable, title and text shown for one permission; code repeats
     * the constant's name as a plain string.
     */
    public enum Disclosures {

        LocationAccess("LocationAccess", R.drawable.icons8_map_marker_80, "Location Access",
                "cisdriver3 collects location data to enable the company to track your location even when the app is closed or not in use. \n" +
                        "The app stops collecting location data as soon as you are logged off. \n" +
                        "The company needs your location data to allocate jobs that are close to your location. \n" +
                        "Additionally the company might also use your location data to determine optimised routes to perform jobs in more timely and fuel saving manner."),

        StorageAccess("StorageAccess", R.drawable.icons8_sdcard_100, "Storage Access",
                "cisdriver3 uses storage to store photos taken via the app temporary until jobs are cleared out or canceled."),

        NotificationAccess("NotificationAccess", R.drawable.icons8_notification_100, "Notification Access",
                "cisdriver3 uses notification to notify users about new jobs or messages")

        ;

        private Disclosures(String code, int imageSourceId, String title, String description) {
            this.code = code;
            this.imageSourceId = imageSourceId;
            this.title = title;
            this.description = description;
        }

        public final String code;
        public final int imageSourceId;
        public final String title;
        public final String description;
    }

    public PermissionAccessDisclosureDialog(Context context, Disclosures disclosure) {
        super(context);

        this.disclosure = disclosure;

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and fail when the icon and text are set.
        this.setContentView(R.layout.dialog_permission_access_disclosure);
        this.setTitle(disclosure.title);

        icon = findViewById(R.id.imageView_icon);
        desc = findViewById(R.id.textView_description);
        continueButton = findViewById(R.id.button_continue);

        icon.setImageResource(disclosure.imageSourceId);
        desc.setText(disclosure.description);

        // With both false, neither an outside tap nor the back key closes the dialog, leaving the
        // Continue button as the only exit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
