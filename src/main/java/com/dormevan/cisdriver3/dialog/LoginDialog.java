/*
 * Shows a non-cancelable login and settings dialog for entering a driver number, system code and
 * branch, with three modes that decide which fields can be edited and what the main button does.
 * The constructor wires the views once, and show() refills them from the shared OMSystem through
 * initFields() each time the dialog becomes visible. Pressing the main button copies the fields
 * into a LoginSettings snapshot and runs LoginValidatorTask, which validates the input, may
 * resolve the system code over HTTP through loadSystemCode, saves settings, and then logs in, logs
 * off or disconnects. Tapping the branch field runs a narrower task that only resolves the code
 * and then opens a popup of the loaded branches.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.domain.OMSystem.Branch;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.HttpHelper;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LoginDialog extends AppCompatDialog {

    final DriverConnect dc;
    final OMSystem omsystem;
    final EditText driverNoField;
    final EditText systemTypeField;
    final EditText branchEditText;
    final PopupMenu branchPopupMenu;
    final TextView statusMessageField;

    final Button loginButton;
    final Button closeButton;
    final Button demoButton;
    /**
     * Fixed at construction; it drives which fields initFields enables, the button label, and
     * which actions the background task performs.
     */
    final Modes mode;

    static final String TEXT_LOGIN = "Login";
    static final String TEXT_LOGOFF = "Logoff";
    static final String TEXT_SAVE = "Save";
    static final String TEXT_LOAD = "Load";
    static final String TEXT_CHANGE_SETTINGS = "Change Settings";

    /**
     * Kept in step by the show, hide and dismiss overrides, so a repeated show() does not reload
     * the fields and wipe what the user typed.
     */
    boolean isShowing = false;

    /**
     * Login acts only on stored values; RequireMandatorySettings and ChangeSettings resolve the
     * code and save the driver number and branch before logging in or disconnecting.
     */
    public enum Modes {
        Login, RequireMandatorySettings, ChangeSettings
    }

    public LoginDialog(Context context, final Modes mode) {
        super(context);
        this.mode = mode;
        dc = DriverConnect.getInstance(context);

        omsystem = OMSystem.getInstance(context);

        setContentView(R.layout.dialog_login);
        setTitle(TEXT_LOGIN);

        driverNoField = findViewById(R.id.editText_driverNo);

        systemTypeField = findViewById(R.id.editText_systemType);
        
        systemTypeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.err.println(v);
            }
        });

        systemTypeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        systemTypeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.err.println(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        branchEditText = findViewById(R.id.editText_branch);

        // Anchored to the branch field; it gets its items only after the branch-tap task finishes
        // without an error.
        branchPopupMenu = new PopupMenu(context,branchEditText);
        branchPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String name = item.getTitle().toString();
                branchEditText.setText(name);

                // The chosen name is written into the field, which fires the branch text watcher
                // below; returning false does not consume the event.
                return false;
            }
        });

        branchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // This runs on every text change, so a value set by initFields or by the popup can
                // also start the line-haul screen when it equals OMSystem.Branch.LineHaul.
                if(OMSystem.Branch.LineHaul.equals(name)){
                    DriverConnect.getInstance(getContext()).getFormController().startLineHaulActivity();
                }
            }
        });

        branchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.err.println(v);

                String driverNo = driverNoField.getText().toString();
                String systemCode = systemTypeField.getText().toString();

                // An unrecognised branch name gives null here.
                Branch branch = omsystem.validateBranch(branchEditText.getText().toString());

                LoginSettings loginSettings = new LoginSettings(driverNo, systemCode, branch);
                // Overrides the standard background work, so nothing is validated, saved or logged
                // in; only the system-code lookup runs, so that the branch list matches the
                // entered code.
                LoginValidatorTask task = new LoginValidatorTask(getContext(),mode, loginSettings){
                    @Override
                    protected Exception doInBackground(Void... voids) {
                        try {
                            String driverNo = loginSettings.driverNo;
                            String systemCode = loginSettings.systemCode;
                            Branch branch = loginSettings.branch;

                            // In Login mode nothing runs in the background, so the popup lists the
                            // branches that are already loaded.
                            switch (mode) {
                                case RequireMandatorySettings:
                                case ChangeSettings:
                                    // Only a non-blank code that is not a known system type name
                                    // is looked up remotely; known names are left to the main
                                    // task.
                                    if(StringUtils.isNotBlank(systemCode) && OMSystem.SystemTypes.convertFromName(systemCode) == OMSystem.SystemTypes.Unknown) {
                                        // Skips the network call when the code equals the stored
                                        // alias, for example when the same custom code is entered
                                        // twice.
                                        if(!systemCode.equals(omsystem.getSystemTypeAlias())) {
                                            loadSystemCode(context, systemCode, omsystem);
                                        }else {
                                            System.err.println("No need to reload remote system code");
                                        }
                                    }
                                    break;
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                            // The exception is returned rather than thrown, so onPostExecute can
                            // show its message on the UI thread.
                            return e;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Exception ex) {
                        // The superclass call closes the progress dialog before the popup or the
                        // error is shown.
                        super.onPostExecute(ex);
                        if (ex != null) {
                            statusMessageField.setText(ex.getMessage());
                            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, ex.getMessage(), DriverConnect.Toast.LENGTH_LONG);
                        } else {
                            // The menu is cleared first, so repeated taps do not stack duplicate
                            // branch entries.
                            branchPopupMenu.getMenu().clear();
                            for (Branch branch : omsystem.getSpecificSystemSettings().getBranches()) {
                                branchPopupMenu.getMenu().add(branch.name);
                            }

                            branchPopupMenu.show();
                        }
                    }
                };

                task.execute();
            }
        });

        statusMessageField = findViewById(R.id.textView_statusMessage);

        loginButton = findViewById(R.id.button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingSystemType();
            }
        });
        closeButton = findViewById(R.id.button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        demoButton = findViewById(R.id.button_demo);
        demoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ClickGuard.guard(loginButton);
        ClickGuard.guard(closeButton);
        ClickGuard.guard(demoButton);

        // Neither an outside touch nor Back closes the dialog; this matters in
        // RequireMandatorySettings, where initFields hides the close button and only a successful
        // task leaves.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private String getEnteredBranch() {
        return branchEditText.getText().toString();
    }

    /**
     * The fields are read here on the UI thread, because doInBackground must not touch views. On
     * success the dialog closes; on failure the message goes to the status line and a long toast,
     * and the dialog stays open for correction.
     */
    private void startLoadingSystemType() {
        String driverNo = driverNoField.getText().toString();
        String systemCode = systemTypeField.getText().toString();
        // A null branch from an unknown name makes the task fail with "Branch is required." in the
        // two settings modes.
        Branch branch = omsystem.validateBranch(getEnteredBranch());

        LoginSettings loginSettings = new LoginSettings(driverNo, systemCode, branch);
        LoginValidatorTask task = new LoginValidatorTask(getContext(), mode, loginSettings) {
            @Override
            protected void onPostExecute(Exception ex) {
                super.onPostExecute(ex);
                if (ex != null) {
                    statusMessageField.setText(ex.getMessage());
                    DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, ex.getMessage(), DriverConnect.Toast.LENGTH_LONG);
                } else {
                    dismiss();
                }
            }
        };

        task.execute();
    }

    /**
     * Checks, in order, the driver number, the system code, a non-blank branch name, and a branch
     * that OMSystem recognises, stopping at the first failure. The status line is cleared first,
     * so a passing check leaves no old message behind.
     */
    private boolean validateEntryFields() {
        showErrorMessage("");
        if (StringUtil.isBlank(driverNoField.getText().toString())) {
            showErrorMessage("DriverNo is required.");
            return false;
        }

        if (StringUtil.isBlank(systemTypeField.getText().toString())) {
            showErrorMessage("Please enter System code");
            return false;
        }

        String branchName = getEnteredBranch();

        if (StringUtil.isBlank(branchName)) {
            showErrorMessage("Please select Branch");
            return false;
        }

        Branch branch = omsystem.validateBranch(branchName);
        if (branch == null) {
            showErrorMessage("Invalid Branch: " + branchName + " selected.");
            return false;
        }
        return true;
    }

    private void showErrorMessage(String msg) {
        statusMessageField.setText(msg);
    }

    /**
     * Lets a caller put up a message and re-enable the login button.
     */
    public void resetDialog(String msg) {
        statusMessageField.setText(msg);
        loginButton.setEnabled(true);
    }

    @Override
    public void show() {
        // Only the first call while hidden reinitialises the fields; later calls just log.
        if (!isShowing) {
            initFields();
            super.show();
            isShowing = true;
        } else {
            System.err.println("it's already showing.");
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing the flag makes the next show() reload the fields.
        isShowing = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    /**
     * Refills every field from OMSystem and then applies the mode. RequireMandatorySettings hides
     * Close and shows Demo only for an Unknown or Demo system, Login locks all three fields and
     * shows Logoff while a logon is active, and ChangeSettings relabels the button Save.
     */
    private void initFields() {
        statusMessageField.setText("");
        driverNoField.setText(omsystem.getDriverNo());

        initSystemCodeField();

        // Hidden by default, so only the RequireMandatorySettings branch below can reveal it.
        demoButton.setVisibility(View.INVISIBLE);

        setTitle(TEXT_LOGIN);

        if (mode == Modes.RequireMandatorySettings) {
            closeButton.setVisibility(View.INVISIBLE);

            if (omsystem.getSystemType() == OMSystem.SystemTypes.Unknown || omsystem.getSystemType() == OMSystem.SystemTypes.Demo) {
                demoButton.setVisibility(View.VISIBLE);
            }
        } else if (mode == Modes.Login) {
            driverNoField.setEnabled(false);
            systemTypeField.setEnabled(false);
            branchEditText.setEnabled(false);

            if (omsystem.userLogonStatus.islogonActionActivated()) {
                loginButton.setText(TEXT_LOGOFF);
                setTitle(TEXT_LOGOFF);
            } else {
                loginButton.setText(TEXT_LOGIN);
                setTitle(TEXT_LOGIN);
            }
        } else if (mode == Modes.ChangeSettings) {
            setTitle(TEXT_CHANGE_SETTINGS);
            loginButton.setText(TEXT_SAVE);
        }

        // The stored branch is preferred; otherwise the first loaded branch is used, for example
        // branches [A, B] with none stored shows A, and an empty list leaves the field blank.
        Branch branch = omsystem.getBranch(null);
        if (branch != null) {
            branchEditText.setText(branch.name);
        } else {
            branchEditText.setText("");

            List<Branch> branches = omsystem.getSpecificSystemSettings().getBranches();
            if (branches.size() > 0) {
                branchEditText.setText(branches.get(0).name);
            }
        }

        // A predefined system type locks the code field in every mode.
        if (omsystem.isPredefinedSystemType()) {
            systemTypeField.setEnabled(false);
        }

    }

    private void initSystemCodeField() {
        systemTypeField.setText(getActualSystemCode(omsystem));
    }

    /**
     * A non-blank alias takes priority over the name of the system type, so the field shows the
     * alias whenever one is stored.
     */
    public static String getActualSystemCode(OMSystem system) {
        if (StringUtil.isNotBlank(system.getSystemTypeAlias())) {
            return system.getSystemTypeAlias();
        }
        return system.getSystemType().toString();
    }

    /**
     * Immutable snapshot of the entered values, handed from the UI thread to the background task.
     */
    public static class LoginSettings {
        public final String driverNo;
        public final Branch branch;
        public final String systemCode;

        public LoginSettings(String driverNo, String systemCode, Branch branch) {
            this.driverNo = driverNo;
            this.branch = branch;
            this.systemCode = systemCode;
        }
    }

    /**
     * Runs validation and the mode's actions off the UI thread, with a non-cancelable progress
     * dialog shown from onPreExecute until onPostExecute. The result is the failure, and null
     * means success; subclasses that override onPostExecute call super so that the progress dialog
     * closes.
     */
    public static class LoginValidatorTask extends AsyncTask<Void, Void, Exception> {
        final ProgressDialog progressDialog;
        final Modes mode;
        final Context context;
        final OMSystem omsystem;
        final LoginSettings loginSettings;
        final DriverConnect dc;

        public LoginValidatorTask(Context context, Modes mode, LoginSettings loginSettings) {
            this.context = context;
            this.mode = mode;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            this.loginSettings = loginSettings;
            this.omsystem = OMSystem.getInstance(context);
            this.dc = DriverConnect.getInstance(context);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait ...");
            progressDialog.show();
        }

        /**
         * The driver number must be non-blank and an integer, and the code must be non-blank;
         * these checks run before any network or save work.
         */
        private void validateSystemSettings(String driverNo, String systemCode) throws Exception {
            if (StringUtil.isBlank(driverNo)) {
                throw new Exception("Driver No is required.");
            } else if (!StringUtil.isInteger(driverNo)) {
                throw new Exception("Driver No is should be an integer.");
            }

            if (StringUtil.isBlank(systemCode)) {
                throw new Exception("System Code is required.");
            }

        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                String driverNo = loginSettings.driverNo;
                String systemCode = loginSettings.systemCode;
                Branch branch = loginSettings.branch;

                // In Login mode the typed code is replaced by the stored type's name, which
                // matches the locked field.
                if (mode == Modes.Login) {
                    systemCode = omsystem.getSystemType().toString();
                }

                validateSystemSettings(driverNo, systemCode);

                switch (mode) {
                    case Login:
                        break;
                    case RequireMandatorySettings:
                    case ChangeSettings:
                        // The code is resolved first and the branch checked next; settings are
                        // saved only if both calls return without throwing.
                        loadSystemCode(context, systemCode, omsystem);
                        validateBranch(branch);
                        omsystem.saveSystemSettings(driverNo, branch);
                        break;
                }

                // Catches a stored Unknown type in Login mode, where no lookup runs, as well as a
                // settings mode that still ends with the type Unknown.
                if (omsystem.getSystemType() == OMSystem.SystemTypes.Unknown)
                    throw new Exception("System type is unknown.");

                // Login toggles, logging off when a logon is active and logging in otherwise;
                // RequireMandatorySettings always logs in, and ChangeSettings disconnects
                // everything after saving.
                if (mode == Modes.Login) {
                    if (omsystem.userLogonStatus.islogonActionActivated()) {
                        dc.getFormController().logoff();
                    } else {
                        dc.getFormController().login();
                    }
                } else if (mode == Modes.RequireMandatorySettings) {
                    dc.getFormController().login();
                } else if (mode == Modes.ChangeSettings) {
                    dc.getFormController().disconnectAll();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return ex;
            }

            return null;
        }

        /**
         * A null branch and a branch whose code OMSystem does not recognise both fail, each with
         * its own message.
         */
        void validateBranch(Branch branch) throws Exception {
            if (branch == null) {
                throw new Exception("Branch is required.");
            }

            Branch foundBranch = omsystem.validateBranch(branch.code);
            if (foundBranch == null) {
                throw new Exception("Invalid branch select.");
            }
        }

        @Override
        protected void onPostExecute(Exception ex) {
            // Closes the progress dialog only if it is still visible.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Returns false when the code names a known type, which is saved directly, and true when it
     * had to be resolved remotely. For an unknown code, each URL format from the resources is
     * tried in order with the code substituted, and the first non-blank response is stored as the
     * system type. If every response is blank or fails, it throws "Failed to load system".
     */
    public static boolean loadSystemCode(Context context, String systemCode, OMSystem omsystem) throws Exception {
        OMSystem.SystemTypes systemType = OMSystem.SystemTypes.convertFromName(systemCode);
        boolean isNewSystemCode = false;
        if (systemType == OMSystem.SystemTypes.Unknown) {
            isNewSystemCode = true;
            List<String> urlFormats = OMSystem.getResourceStringArray(context, R.array.url_retrieve_system_code_array);
                       String systemType2 = "";
            for (String urlFormat : urlFormats) {

                String actualUrl = "";
                try {
                    actualUrl = String.format(urlFormat, systemCode);
                    // The current-millis parameter makes every request URL different, so no
                    // response cached under an earlier URL can be reused.
                    actualUrl = actualUrl + "?v=" + System.currentTimeMillis();
                    systemType2 = HttpHelper.getInstance().requestHttpGetString(actualUrl);
                } catch (Exception e) {
                    // A failed request is logged and counted as blank, so the loop goes on to the
                    // next format.
                    DriverConnect.Loggers.getError().Write("Error on retrieving url: " + actualUrl, e);
                    systemType2 = "";
                }

                if(StringUtils.isNotBlank(systemType2)) {
                    break;
                }
            }

            if(StringUtil.isBlank(systemType2)) {
                throw new Exception("Failed to load system: " + systemCode);
            }

            omsystem.setSystemType(systemType2);

            systemType = omsystem.getSystemType();
            System.err.println("SystemType: " + systemType);

            // A response that OMSystem cannot map to a known type leaves the type Unknown and is
            // rejected here.
            if (systemType == OMSystem.SystemTypes.Unknown)
                throw new Exception("Invalid System Type.");
        } else {
            // A known name is saved with null passed for the other two settings.
            omsystem.saveSystemSettings(null, systemType, null);
        }

        return isNewSystemCode;
    }
}
