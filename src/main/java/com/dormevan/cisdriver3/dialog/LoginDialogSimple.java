/*
 * Shows a minimal dialog that logs a driver in or off by driver number through the shared form
 * controller. Callers open it with show(boolean) rather than show(), because only that method
 * fills the number from OMSystem, locks the field when a number is stored, and sets the button and
 * title to Login or Logoff. The click handler later reads that label to choose the action.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.StringUtil;

@Deprecated
public class LoginDialogSimple extends Dialog {

    final DriverConnect dc;
    final EditText driverNoField;
    final TextView msgField;
    final Button loginButton;
    
    static final String TEXT_LOGIN = "Login";
    static final String TEXT_LOGOFF = "Logoff";

    public LoginDialogSimple(Context context) {
        super(context);
        dc = DriverConnect.getInstance(context);

        setContentView(R.layout.dialog_login_simple);
        setTitle(TEXT_LOGIN);

        driverNoField = (EditText) findViewById(R.id.editText_driverNo);
        msgField = (TextView) findViewById(R.id.textView_loginTitle);

        loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotBlank(driverNoField.getText().toString())) {
                    // The button is disabled before acting, so a second tap cannot repeat the
                    // action; resetDialog and the next show(boolean) re-enable it.
                    v.setEnabled(false);
                    // The action is chosen from the button label, compared case-insensitively, so
                    // the label set in show(boolean) is the only mode state.
                    if(loginButton.getText().toString().equalsIgnoreCase("Login")){
                        // the number typed when none was stored is the one that logs in
                        OMSystem.getInstance(getContext()).setDriverNo(driverNoField.getText().toString());
                        dc.getFormController().login();
                    }else{
                        dc.getFormController().logoff();
                    }
                    // The dialog closes right after the controller call, whatever that call leads
                    // to.
                    dismiss();
                } else {
                    // A blank number keeps the dialog open and shows a long toast instead.
                    DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Driver No is required.", DriverConnect.Toast.LENGTH_LONG);
                }
            }
        });

        Button closeButton = (Button) findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ClickGuard.guard(loginButton);
        ClickGuard.guard(closeButton);
    }

    public void resetDialog(String msg) {
        msgField.setText(msg);
        loginButton.setEnabled(true);
    }

    public void show(boolean login) {
        OMSystem omSystem = OMSystem.getInstance(getContext());

        msgField.setText("");
        driverNoField.setText(omSystem.getDriverNo());
        // The field is editable only while no driver number is stored.
        if (StringUtil.isBlank(omSystem.getDriverNo())) {
            driverNoField.setEnabled(true);
        } else {
            driverNoField.setEnabled(false);
        }
        loginButton.setEnabled(true);
        
        if (login) {
            loginButton.setText(TEXT_LOGIN);
            setTitle(TEXT_LOGIN);
        } else {
            loginButton.setText(TEXT_LOGOFF);
            setTitle(TEXT_LOGOFF);
        }
        super.show();
    }
}
