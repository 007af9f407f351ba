/*
 * Builds a navigation dialog for a leg, made of an editable address box prefilled with the leg's
 * coordinates or full address, and a spinner of shorter address variants that copy into the box
 * when picked. Start sends the box text as a map search to the maps app named by its package, or
 * shows a toast when that app cannot be resolved, and either way the dialog closes.
 * joinAddressComponents and filterEmptyString build each variant by dropping blank parts and
 * joining the rest with commas.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class NavigationDialog {

    final Context context;

    public NavigationDialog(Context context) {
        this.context = context;
    }

    /**
     * A new dialog is built on every call, so no state carries over between legs.
     */
    public void showDialog(final OMLeg leg) {

        final Dialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_navigation);
        dialog.setTitle("Navigation");

        final EditText addressText = dialog.findViewById(R.id.editText_address);
        Button cancelButton = dialog.findViewById(R.id.button_cancel);
        Button startButton = dialog.findViewById(R.id.button_startNavigation);

        final Spinner addressSpinner = dialog.findViewById(R.id.spinner_addresses);

        // The LinkedHashSet keeps insertion order and drops repeats; with a blank address2, for
        // example, "a1, a3, loc" comes from two of the combinations but is listed once.
        Set<String> addresses = new LinkedHashSet<>();

        String fullAddress = joinAddressComponents(new String[]{leg.getAddress1(), leg.getAddress2(), leg.getAddress3(), leg.getLocation()});

        // A prompt at position 0, which the selection listener ignores.
        String firstAddr = "Select street address for navigation:";

        addresses.add(firstAddr);
        String latlng = leg.getLatLng();
        // With coordinates, they are listed first and fill the box, and the full address follows
        // them; without coordinates, the full address fills the box.
        if(StringUtils.isNotBlank(latlng)){
            addresses.add(latlng);
            addresses.add(fullAddress);
            fullAddress = latlng;
        }else {
            addresses.add(fullAddress);
        }

        // Variants run from three components down to the location alone, so the driver can try a
        // looser search when the full address is not found.
        addresses.add(joinAddressComponents(new String[]{leg.getAddress1(), leg.getAddress2(), leg.getLocation()}));
        addresses.add(joinAddressComponents(new String[]{leg.getAddress1(), leg.getAddress3(), leg.getLocation()}));
        addresses.add(joinAddressComponents(new String[]{leg.getAddress2(), leg.getAddress3(), leg.getLocation()}));
        addresses.add(joinAddressComponents(new String[]{leg.getAddress1(), leg.getLocation()}));
        addresses.add(joinAddressComponents(new String[]{leg.getAddress2(), leg.getLocation()}));
        addresses.add(joinAddressComponents(new String[]{leg.getAddress3(), leg.getLocation()}));
        addresses.add(joinAddressComponents(new String[]{leg.getLocation()}));

        addressText.append(fullAddress);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, new ArrayList<>(addresses));
        adapter.setDropDownViewResource(R.layout.simple_spinner_long_text_item);
        addressSpinner.setAdapter(adapter);

        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, which also ignores the automatic first selection. After
                // copying, the selection returns to the prompt, so the same entry can be picked
                // again and still fire.
                if (position > 0) {
                    String s = parent.getItemAtPosition(position).toString();
                    addressText.setText(s);
                    addressSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri gmmIntentUri;

                String text = addressText.getText().toString();
                // The text is percent-encoded as a whole. "geo:0,0?q="
                // asks the app to search for the text.
                gmmIntentUri = Uri.parse("geo:0,0?q="+ Uri.encode(text));

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // Try to invoke the intent.
                if (mapIntent.resolveActivity(NavigationDialog.this.context.getPackageManager()) != null) {
                    NavigationDialog.this.context.startActivity(mapIntent);
                } else {
                    DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Google Maps is not installed.", DriverConnect.Toast.LENGTH_LONG);
                }

                // The dialog is dismissed even when no maps app is found.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    String joinAddressComponents(String[] fields){
        // Blank parts are dropped before joining and the outer whitespace is trimmed, for example
        // ["12 Main St", "", " ", "Springfield"] gives "12 Main St, Springfield".
        return StringUtils.trim(StringUtil.join(filterEmptyString(Arrays.asList(fields)), ", "));
    }

    /**
     * Keeps the non-blank strings in their order without trimming them, so inner spaces survive
     * and only the ends of the joined result are trimmed.
     */
    List<String> filterEmptyString(List<String> strs){
        List<String> list = new ArrayList<>();
        for(String s : strs){
            if(StringUtils.isNotBlank(s)) {
                list.add(s);
            }
        }

        return list;
    }
}
