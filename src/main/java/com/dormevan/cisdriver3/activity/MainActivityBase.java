/*
 * Serves as the base of the app's main screen. It builds the options bar from a network icon, an
 * authorisation icon and an action submenu whose entries depend on OMSystem settings, and it
 * routes each menu selection to FormController, DriverConnect or a new activity. onCreate must run
 * first, because it sets omsystem, driverConnect, iconResources and loginDialog, which the other
 * methods use without null checks. Status icons are refreshed under a shared lock and compared by
 * reference against Drawables that IconResourceHelper caches once per resource id; that comparison
 * is how a change is detected, and a change in login state starts or stops location tracking. The
 * class also offers version, GPS, network and permission dialogs, binds to DataFetchService, and
 * blocks exit and back navigation while a user is logged in.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.dormevan.cisdriver3.activity.base.ManagedActivity;
import com.dormevan.cisdriver3.dialog.LoginDialog;
import com.dormevan.cisdriver3.domain.MAWBDetailsRequest;
import com.dormevan.cisdriver3.domain.OMSpecificSystemSettings;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;
import com.dormevan.cisdriver3.logic.SoundPlayer;
import com.dormevan.cisdriver3.logic.ViewHelper;
import com.dormevan.cisdriver3.process.GpsTrackerTask;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.process.gps.GpsTracker;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;
import com.dormevan.cisdriver3.receiver.DeviceBootReceiver;
import com.dormevan.cisdriver3.service.DataFetchService;
import com.dormevan.cisdriver3.system.SystemHelper;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;
import com.dormevan.cisdriver3.util.IOUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MainActivityBase extends ManagedActivity {

    static final boolean SHOW_TEST1_MENU = false;

    static final String TEXT_LOGIN = "Login";
    static final String TEXT_LOGOFF = "Logoff";
    private static final String CONTENT[] = new String[]{Tabs.jobList, Tabs.oldJobList, Tabs.MsgLogList};
    protected SubMenu actionSubMenu;
    /**
     * Shared singletons set in onCreate; most methods read settings, server status and login
     * status through them.
     */
    DriverConnect driverConnect;
    protected LoginDialog loginDialog;
    OMSystem omsystem = null;
    /**
     * Serialises _refreshIconStatus, which runs from menu creation, resume, submenu opening and
     * posted UI tasks, so two refreshes cannot interleave reading and replacing icons.
     */
    final Object locker = new Object();
    /**
     * Created in onCreate; menu building and status refresh assume it is already set.
     */
    protected MainActivityBase.IconResourceHelper iconResources = null;
    /**
     * Holds the Menu passed to the latest onCreateOptionsMenu call.
     */
    Menu menu = null;
    NetworkIconMode networkIconMode = NetworkIconMode.ServerConnected;
    /**
     * Null until onCreateOptionsMenu runs; _refreshIconStatus skips the matching icon while it is
     * null.
     */
    protected MenuItem menuNetworkStatus;
    protected MenuItem menuAuthorisedStatus;

    protected MenuItem menuLogin;
    protected MenuItem menuExit;
    /**
     * menuBatchLegAction and menuAirImportClearance are always added in onCreateOptionsMenu.
     * menuBatchBarcodeScanAction stays null when the batch scan type is None.
     */
    protected MenuItem menuBatchLegAction;
    protected MenuItem menuBatchBarcodeScanAction;
    protected MenuItem menuAirImportClearance;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The singletons and the icon cache are created before the login dialog is built.
        // checkGoogleService runs last and reports problems only through a notification.
        omsystem = OMSystem.getInstance(getApplicationContext());
        driverConnect = DriverConnect.getInstance(getApplicationContext());
        iconResources = new IconResourceHelper(this);
        loginDialog = new LoginDialog(this, LoginDialog.Modes.Login);
        checkGoogleService();


    }


    /**
     * Reads the enforced version from app settings and clears it before comparing, so one stored
     * value produces at most one prompt. If the value is blank, or compareVersion does not return
     * a negative result for installed versus enforced, the method returns null and shows nothing.
     * Otherwise it returns the shown dialog so the caller can keep hold of it.
     */
    Dialog showCheckAppVersionDialog() {

        String version = omsystem.appSettings.getEnforceAppVersion();
        if (StringUtils.isNotBlank(version)) {
            omsystem.appSettings.setEnforceAppVersion("");
            if (IOUtil.compareVersion(omsystem.getVersion(), version) < 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Newer App Version Available");
                builder.setMessage("Your app version is outdated, do you want to update to the latest version now?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes hands off to the store check in SystemInfoActivity; No only
                                // closes the dialog.
                                SystemInfoActivity.checkAppVersionViaGooglePlayStore(MainActivityBase.this);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Do nothing
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return alert;

            }
        }
        return null;
    }

    /**
     * Returns true only when GPS tracking is switched on in OMSystem and the tracker reports that
     * it cannot get a location; in that case it first shows a dialog that offers the location
     * source settings. With tracking off, or with a location available, it returns false and shows
     * nothing.
     */
    boolean showGpsDialog() {
        OMSystem omsystem = OMSystem.getInstance(getApplicationContext());

        if (!omsystem.isGpsOn()) return false;

        GpsTracker gps = GpsTracker.getInstance(getApplicationContext());
        if (!gps.canGetLocation()) {
            // Ask user to enable GPS/network in settings
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("GPS is required");
            builder.setMessage("GPS is not enabled. Do you want to go to settings menu to enable it?");

            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }


    /**
     * Returns true after showing a non-cancelable prompt when serverComm reports no network, and
     * false otherwise. Because setCancelable is false, the user must pick Settings or Cancel to
     * close it.
     */
    boolean showNetworkDialog() {
        if (!omsystem.systemInfo.serverComm.isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You need a network connection to receive jobs. Please turn on mobile network or Wi-Fi in Settings.")
                    .setTitle("Unable to connect")
                    .setCancelable(false)
                    .setPositiveButton("Settings",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Wireless settings are tried first. If no activity handles
                                    // that action, the general settings screen opens instead.
                                    try {
                                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        // fall back to the general settings screen
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    }
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }


    /**
     * Resolves the attribute at index menuIconResId of a styled TypedArray into the resource id it
     * refers to. TypedValue.resourceId is 0 when the value is not a resource reference.
     */
    int getResId(TypedArray typedArray, int menuIconResId) {
        TypedValue value = new TypedValue();
        typedArray.getValue(menuIconResId, value);
        return value.resourceId;
    }


    /**
     * Static entry point for code outside the activity. It posts refreshMenu onto the UI thread of
     * MainActivity._instance and catches and ignores any exception from the refresh. This includes
     * the case where the menu fields are still null because the menu has not been built yet.
     */
    public static void refreshMenuOptions() {
        MainActivity._instance.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    MainActivity.getInstance().refreshMenu();
                } catch (Exception ex) {
                }
            }
        });
    }


    /**
     * Applies visibility first, then asks both the framework and the support layer to rebuild the
     * options menu. The rebuild calls onCreateOptionsMenu again, which re-adds every item from
     * current settings.
     */
    protected void refreshMenu() {
        enableOrDisableMenus();
        invalidateOptionsMenu();
        supportInvalidateOptionsMenu();
    }

    /**
     * Precondition: onCreateOptionsMenu has run, since both items are used without null checks.
     * Batch legs is visible when either the app setting or the system-specific optional-menu flag
     * is on; air import clearance follows its app setting alone.
     */
    protected void enableOrDisableMenus() {

        if (omsystem.appSettings.isShowBatchLegsActionMenu() || omsystem.getSpecificSystemSettings().getOptionalMenus().isShowBatchLegAction()) {
            menuBatchLegAction.setVisible(true);
        } else {
            menuBatchLegAction.setVisible(false);
        }
        if (omsystem.appSettings.isShowAirImportClearanceActionMenu()) {
            menuAirImportClearance.setVisible(true);
        } else {
            menuAirImportClearance.setVisible(false);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Rebuilds every item from settings on each call. The two status items start with
        // disconnected and unauthorised icons and are disabled, so they act as indicators rather
        // than buttons.
        this.menu = menu;
        final OMSystem omsys = OMSystem.getInstance(getApplicationContext());

        menuNetworkStatus = menu.add("NETWORK STATUS");
        menuNetworkStatus.setIcon(iconResources.getDrawable(IconResourceHelper.IconResources.ICON_NETWORK_DISCONNECTED));
        menuNetworkStatus.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuNetworkStatus.setEnabled(false);


        menuAuthorisedStatus = menu.add("AUTHORISATION STATUS");
        menuAuthorisedStatus.setEnabled(false);
        menuAuthorisedStatus.setIcon(iconResources.getDrawable(IconResourceHelper.IconResources.ICON_UNAUTHORISED));
        menuAuthorisedStatus.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // All actions sit under one submenu that is itself shown in the bar. Its id,
        // MENU_TEXT_ACTION_MENU, is what onOptionsItemSelected receives when the submenu is
        // opened.
        actionSubMenu = menu.addSubMenu(Menu.NONE, SystemMenu.MENU_TEXT_ACTION_MENU.itemId, Menu.NONE, SystemMenu.MENU_TEXT_ACTION_MENU.menuText);
        MainActivityBase.SubMenuHelper actionMenuHelper = new MainActivityBase.SubMenuHelper(actionSubMenu, iconResources);

        actionMenuHelper.add(SystemMenu.MENU_TEXT_MESSAGE, MainActivityBase.IconResourceHelper.IconResources.ICON_MESSAGE);

        // Always added, then shown or hidden by enableOrDisableMenus, so this field and
        // menuAirImportClearance are set after this method.
        this.menuBatchLegAction = actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_BATCH_LEGS_ACTION.itemId, Menu.NONE, SystemMenu.MENU_TEXT_BATCH_LEGS_ACTION.menuText)
                .setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_BATCH_LEGS_ACTION));
        // Barcode scan is added only for a batch scan type other than None.
        if (omsys.appSettings.getBatchStockControlActionType() != OMSystem.AppSettings.BatchBarcodeScanTypes.None) {
            this.menuBatchBarcodeScanAction = actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_BARCODE_SCAN.itemId, Menu.NONE, SystemMenu.MENU_TEXT_BARCODE_SCAN.menuText)
                    .setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_BARCODE_SCAN));
        }
        this.menuAirImportClearance = actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_AIR_IMPORT_CLEARANCE.itemId, Menu.NONE, SystemMenu.MENU_TEXT_AIR_IMPORT_CLEARANCE.menuText)
                .setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_AIR_IMPORT_CLEARANCE));

        actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_JOB_HISTORY.itemId, Menu.NONE, SystemMenu.MENU_TEXT_JOB_HISTORY.menuText)
                .setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_SEARCH));

        actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_SYSTEM_INFO.itemId, Menu.NONE, SystemMenu.MENU_TEXT_SYSTEM_INFO.menuText).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_SYSTEM_INFO));

        OMSpecificSystemSettings specificSystemSettings = omsys.getSpecificSystemSettings();
        OMSpecificSystemSettings.OptionalMenus optionalMenus = specificSystemSettings.getOptionalMenus();
        if (optionalMenus.isShowLocateMenu())
            actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_LOCATE.itemId, Menu.NONE, SystemMenu.MENU_TEXT_LOCATE.menuText).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_LOCATE));

        if (omsys.isEnableRouting())
            actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_ROUTING.itemId, Menu.NONE, SystemMenu.MENU_TEXT_ROUTING.menuText).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_ROUTE));

        if (omsys.appSettings.isEnableTakeBreak()) {
            actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_TAKE_BREAK.itemId, Menu.NONE, SystemMenu.MENU_TEXT_TAKE_BREAK.menuText).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_TAKE_BREAK));
        }
        // With timed breaks enabled, exactly one of Start Break or Finish Break is added,
        // depending on whether a break is currently started. The menu must be rebuilt to swap
        // them.
        if (omsys.appSettings.isEnableTimedBreak()) {
            if (!omsys.systemInfo.breakStatus.isBreakStarted())
                actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_START_BREAK.itemId, Menu.NONE, SystemMenu.MENU_TEXT_START_BREAK.menuText).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_TAKE_BREAK));
            else
                actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_FINISH_BREAK.itemId, Menu.NONE, SystemMenu.MENU_TEXT_FINISH_BREAK.menuText).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_TAKE_BREAK));
        }
        if (omsys.appSettings.isShowJobListSortingMenu()) {
            actionMenuHelper.add(SystemMenu.MENU_TEXT_JOB_LIST_SORTING, MainActivityBase.IconResourceHelper.IconResources.ICON_SORT);

        }
        if (omsys.appSettings.isShowUploadDriverDocMenu()) {
            actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_DRIVER_UPLOAD.itemId, Menu.NONE, SystemMenu.MENU_TEXT_DRIVER_UPLOAD.menuText).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_UPLOAD));
        }
        if (omsys.appSettings.getLastDriverQuestionnaire() != null) {
            actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_DRIVER_LAST_QUESTIONNAIRE.itemId, Menu.NONE, SystemMenu.MENU_TEXT_DRIVER_LAST_QUESTIONNAIRE.menuText).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_BILL));
        }

        // Extra action menus come from system-specific settings, each with its own id and label,
        // and all use the message icon. A selection is resolved in the fallback branch of
        // onOptionsItemSelected, so an extra id equal to a SystemMenu id is handled by that
        // SystemMenu branch instead.
        List<OMSpecificSystemSettings.OptionalMenus.ActionMenu> extraMenus = omsys.getSpecificSystemSettings().getOptionalMenus().getActionMenus();

        if (extraMenus.size() > 0) {
            for (OMSpecificSystemSettings.OptionalMenus.ActionMenu menu1 : extraMenus) {
                actionSubMenu.add(Menu.NONE, menu1.getMenuId(), Menu.NONE, menu1.getLabel()).setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_MESSAGE));
            }
        }
        // Login and Exit get orders 998 and 999, while every other item uses order 0 (Menu.NONE),
        // so these two sort to the end of the submenu whenever they are added.
        menuLogin = actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_LOGIN.itemId, SystemMenu.MENU_TEXT_LOGIN.order, SystemMenu.MENU_TEXT_LOGIN.menuText);
        menuLogin.setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_LOGON));
        // Made checkable so refreshLoginActionStatus can mirror whether the logon action is
        // active.
        menuLogin.setCheckable(true);
        menuExit = actionSubMenu.add(Menu.NONE, SystemMenu.MENU_TEXT_EXIT.itemId, SystemMenu.MENU_TEXT_EXIT.order, SystemMenu.MENU_TEXT_EXIT.menuText);
        menuExit.setIcon(iconResources.getDrawable(MainActivityBase.IconResourceHelper.IconResources.ICON_EXIT));

        MenuItem subMenuItem = actionSubMenu.getItem();
        subMenuItem.setIcon(android.R.drawable.ic_menu_more);
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Icons are synced without sound, and visibility is applied, before the menu goes to the
        // superclass.
        _refreshIconStatus(false);


        enableOrDisableMenus();

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dispatches on the item id. Most handled branches return true. The questionnaire,
        // driver-upload and mandatory-settings login branches, and every extra menu, reach the
        // final return false.
        int itemIntId = item.getItemId();
        if (itemIntId == android.R.id.home) {
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_ACTION_MENU.itemId) {
            // Opening the action submenu refreshes the status icons and the Login and Exit items,
            // so they show the current state when the list appears.
            _refreshIconStatus(false);

            refreshLoginActionStatus();

            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_TAKE_BREAK.itemId) {
            getFormController().startTakeBreakDialog();
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_START_BREAK.itemId) {
            getFormController().showTimedBreakDialog(FormController.BreakTypes.Start);
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_FINISH_BREAK.itemId) {
            getFormController().showTimedBreakDialog(FormController.BreakTypes.Finish);
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_JOB_LIST_SORTING.itemId) {
            getFormController().showJobSortingOptionsAlert();
            return true;

        } else if (itemIntId == SystemMenu.MENU_TEXT_MESSAGE.itemId) {
            getFormController().startMessageActivity(this);

            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_BATCH_LEGS_ACTION.itemId) {
            getFormController().startBatchLegSelectionDialog();

            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_BARCODE_SCAN.itemId) {
            getFormController().startBatchBarcodeScanActivity();

            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_AIR_IMPORT_CLEARANCE.itemId) {
            // Air import clearance opens the job barcode scan with a freshly initialised MAWB leg
            // request.
            getFormController().startJobBarcodeScanActivity(MAWBDetailsRequest.initMAWBLeg());
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_JOB_HISTORY.itemId) {
            startActivity(new Intent(getApplicationContext(), JobHistListActivity.class));
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_SYSTEM_INFO.itemId) {
            startActivity(new Intent(getApplicationContext(), SystemInfoActivity.class));
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_LOCATE.itemId) {
            startActivity(new Intent(getApplicationContext(), LocateActivity.class));
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_ROUTING.itemId) {
            getFormController().startRoutingMapActivity();
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_TAKE_PHOTO.itemId) {
            getFormController().startTakePhotoActivity(0);
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_TEST_BARCODE_SCAN.itemId) {
            return true;
        } else if (itemIntId == SystemMenu.MENU_TEXT_DRIVER_LAST_QUESTIONNAIRE.itemId) {
            // If the last questionnaire notification can be reactivated, a toast confirms it.
            // Otherwise the menu is rebuilt, so the item matches whether a last questionnaire is
            // still stored.
            if (driverConnect.activateLastQuestionnaireNotification()) {
                DriverConnect.Toast.showToastAlways("Driver Questionnaire found", Toast.LENGTH_LONG);
            } else {
                refreshMenu();
            }
        } else if (itemIntId == SystemMenu.MENU_TEXT_DRIVER_UPLOAD.itemId) {
            getFormController().startDriverUploadActivity(this);
        } else if (itemIntId == SystemMenu.MENU_TEXT_LOGIN.itemId) {
            // While mandatory settings are still required, the login dialog opens in
            // RequireMandatorySettings mode instead of the normal flow.
            if (!omsystem.isMandatoryLoginSettingsRequired()) {

                if (OMSystem.getInstance(getApplicationContext()).userLogonStatus.islogonActionActivated()) {
                    // Prompt logoff dialog if all sending messages are sent out

                    if (omsystem.systemInfo.serverComm.isAllOnlined()) {
                        // The outbox is checked only while online and the logon action is active.
                        // For example, with 3 queued messages the alert names 3 and the method
                        // returns before the dialog opens. When offline the count is not checked
                        // and the dialog opens.
                        int count = driverConnect.getMsgCentre().loadOutBox();
                        if (count > 0) {
                            String msg = "Logoff isn't possible until all outgoing messages (" + count + ") are sent out. Please keep the app open.";
                            alertHelper.showAlert("Outgoing Message", msg);

                            return true;
                        }
                    }
                }
                loginDialog.show();
                return true;

            } else {
                driverConnect.getFormController().showLoginDialog(this, LoginDialog.Modes.RequireMandatorySettings);
            }
        } else if (itemIntId == SystemMenu.MENU_TEXT_EXIT.itemId) {
            // Returns false while a user is logged in; otherwise a confirmation dialog decides.
            if (allowToExitApp()) {
                exit();
                return true;
            }
            return false;
        } else {
            // Unknown ids are looked up among the extra action menus. Only Link actions do
            // anything: they open the formatted link when it is not blank.
            OMSpecificSystemSettings.OptionalMenus.ActionMenu extraMenu = omsystem.getSpecificSystemSettings().getOptionalMenus().getActionMenu(itemIntId);
            if (extraMenu != null && extraMenu.getAction() == OMSpecificSystemSettings.OptionalMenus.ActionMenu.Actions.Link) {
                String link = extraMenu.getFormattedLink(omsystem);
                if (StringUtils.isNotBlank(link)) {
                    ViewHelper.launchUrl(this, link);
                }
            }
        }
        return false;
    }


    /**
     * On confirmation it stops the repeat service through DeviceBootReceiver, flags OMSystem as
     * exited and finishes the activity. An exception is logged, and the steps after the failing
     * one are skipped.
     */
    private void exit() {
        // Prompt exit dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit the program?").setTitle("Exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            DeviceBootReceiver.stopRepeatService(getApplicationContext());
                            getOMSystem().setExited(true);
                            finish();
                        } catch (Exception ex) {
                            DriverConnect.Loggers.getError().Write("err", ex);

                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fetched from the DriverConnect singleton on every call rather than cached.
     */
    protected FormController getFormController() {
        return DriverConnect.getInstance(getApplicationContext()).getFormController();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the exited flag that exit() sets, so a restarted activity counts as running
        // again.
        getOMSystem().setExited(false);
    }

    OMSystem getOMSystem() {
        return OMSystem.getInstance(getApplicationContext());
    }

    /**
     * @param playsound
     * @return if any change
     */
    private boolean _refreshIconStatus(boolean playsound) {
        // Returns true if either status icon was replaced. Both checks compare by reference
        // against Drawables from iconResources, which returns one cached instance per resource id,
        // so an unchanged state is not reapplied. Example: the authorisation icon shows
        // ICON_AUTHORISED (Connected) and the user is now logged in. newStatus becomes LoggedIn,
        // the icon is swapped, isUserAuthorisedChange becomes true, the connected sound plays if
        // requested, and GPS tracking starts when the server is online.
        boolean anyChange = false;
        synchronized (locker) {
            OMSystem omSys = getOMSystem();
            // Read once, so the authorisation icon and the tracking decision use the same online
            // value even if it changes during the refresh.
            boolean isServerConnected = omSys.systemInfo.serverComm.isOnlined();
            boolean isNetworkChange = false;
            boolean isUserAuthorisedChange = false;

            if (menuNetworkStatus != null) {
                Drawable networkStatus = null;
                boolean boolStatus = false;
                if (networkIconMode == NetworkIconMode.MobileInternet) {
                    boolStatus = omSys.systemInfo.serverComm.isNetworkAvailable();
                } else if (networkIconMode == NetworkIconMode.ServerConnected) {
                    boolStatus = omSys.systemInfo.serverComm.isOnlined();
                }
                if (boolStatus) {
                    networkStatus = iconResources.getDrawable(IconResourceHelper.IconResources.ICON_NETWORK_CONNECTED);
                } else {
                    networkStatus = iconResources.getDrawable(IconResourceHelper.IconResources.ICON_NETWORK_DISCONNECTED);
                }
                if (menuNetworkStatus.getIcon() != networkStatus) {
                    menuNetworkStatus.setIcon(networkStatus);
                    anyChange = true;
                    isNetworkChange = true;
                }
            }

            boolean loggedIn = getOMSystem().userLogonStatus.isLoggedIn();
            if (menuAuthorisedStatus != null) {
                AuthorisedUserIcon newStatus = null;
                Drawable authorisedStatus;

                if (loggedIn) {
                    newStatus = AuthorisedUserIcon.LoggedIn;
                    authorisedStatus = iconResources.getDrawable(IconResourceHelper.IconResources.ICON_AUTHORISED_AND_LOGGED_ON);
                } else if (isServerConnected) {
                    newStatus = AuthorisedUserIcon.Connected;
                    authorisedStatus = iconResources.getDrawable(IconResourceHelper.IconResources.ICON_AUTHORISED);
                } else {
                    newStatus = AuthorisedUserIcon.Disconnected;
                    authorisedStatus = iconResources.getDrawable(IconResourceHelper.IconResources.ICON_UNAUTHORISED);
                }

                // getEnum maps any icon that is not one of the two authorised drawables, including
                // null, to Disconnected.
                AuthorisedUserIcon currentValue = AuthorisedUserIcon.getEnum(menuAuthorisedStatus.getIcon(), iconResources);
                if (currentValue != newStatus) {
                    menuAuthorisedStatus.setIcon(authorisedStatus);
                    anyChange = true;
                    // Only a move into or out of LoggedIn counts as an authorisation change. A
                    // move from Connected to Disconnected swaps the icon but plays no sound and
                    // leaves location updates untouched.
                    isUserAuthorisedChange = currentValue == AuthorisedUserIcon.LoggedIn || newStatus == AuthorisedUserIcon.LoggedIn;
                }
            }

            if (playsound) {
                if (isUserAuthorisedChange) {
                    SoundPlayer soundPlayer = SoundPlayer.getInstance(getApplicationContext());
                    if (loggedIn) {
                        soundPlayer.play(SoundPlayer.Sounds.CONNECTED);
                    } else {
                        soundPlayer.play(SoundPlayer.Sounds.DISCONNECTED);
                    }
                }
            }
            // When online, logged in and something changed, a GpsTrackerTask is scheduled once
            // after 1000 ms and fused location updates are requested. A change to logged out
            // removes the updates instead.
            if (isServerConnected && loggedIn && (isNetworkChange || isUserAuthorisedChange)) {
                CentralTaskManager.getInstance(getApplicationContext()).scheduleOneTimeTask(GpsTrackerTask.class, 1000L);
                FusedLocationServiceHelper.getInstance(this).attemptToRequestLocationUpdates();
            } else if (!loggedIn && isUserAuthorisedChange) {
                FusedLocationServiceHelper.getInstance(this).removeLocationUpdates();
            }
        }
        return anyChange;
    }

    /**
     * Posts the refresh to the UI thread so callers on other threads can update the menu icons;
     * the refresh result is dropped.
     */
    public void refreshIconStatus(final boolean playsound) {
        runOnUiThread(new Runnable() {
            public void run() {
                _refreshIconStatus(playsound);
            }
        });
    }

    /**
     * Sets the Login item's checked state to match whether the logon action is activated, then
     * shows the on icon when checked and the off icon otherwise. Exit is enabled only when
     * allowToExitApp permits it. Each part is skipped while its item is null.
     */
    private void refreshLoginActionStatus() {
        OMSystem omSystem = getOMSystem();
        if (menuLogin != null) {
            if (omSystem.userLogonStatus.islogonActionActivated() != menuLogin.isChecked()) {
                menuLogin.setChecked(omSystem.userLogonStatus.islogonActionActivated());
            }
            menuLogin.setIcon(
                    menuLogin.isChecked() ?
                            iconResources.getDrawable(IconResourceHelper.IconResources.ICON_LOGON) :
                            iconResources.getDrawable(IconResourceHelper.IconResources.ICON_LOGOFF));
        }

        if (menuExit != null) {
            if (allowToExitApp()) {
                menuExit.setEnabled(true);
            } else {
                menuExit.setEnabled(false);

            }
        }
    }

    /**
     * Exit and back are permitted only while no user is logged in.
     */
    public boolean allowToExitApp() {
        if (getOMSystem().userLogonStatus.isLoggedIn()) {
            return false;
        }
        return true;
    }

    /**
     * Set by the connection callback once the service binds, and cleared when it disconnects.
     */
    private DataFetchService mBoundService;
    private boolean mIsBound = false;

    /**
     * mIsBound is set as soon as the bind is requested, not when onServiceConnected arrives, so
     * doUnbindService tries to unbind any requested binding. An exception there is printed and
     * leaves mIsBound true.
     */
    void doBindService() {
        bindService(new Intent(this, com.dormevan.cisdriver3.service.DataFetchService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
        DriverConnect.Loggers.getService().Write(this.getClass(), "doBindService()");

    }

    void doUnbindService() {
        if (mIsBound) {
            try {
                unbindService(serviceConnection);
                mIsBound = false;
                DriverConnect.Loggers.getService().Write(this.getClass(), "doUnbindService()");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            // The cast to DataFetchService.MyBinder throws if the binder comes from anything other
            // than that service's binder class.
            DataFetchService.MyBinder binder = (DataFetchService.MyBinder) iservice;
            mBoundService = binder.getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
            // Whether the toast appears depends on settings.
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings, "Service is disconnected", Toast.LENGTH_SHORT);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes icons silently on every resume, so any state that changed while paused shows
        // at once.
        _refreshIconStatus(false);
    }

    /**
     * Checks permissions only for a logged-in user. Returns the dialog shown, or null when no
     * dialog was needed or nobody is logged in.
     */
    protected Dialog onCheckPermissions() {
        // check if user has logged in, if has then require to check permissions
        if (omsystem.userLogonStatus.isLoggedIn()) {
            return checkPermissions();
        }
        return null;

    }


    /**
     * Checks location first, then notification, and returns after the first dialog, so at most one
     * prompt appears per call. Each check runs only when its enforcement policy is Mandatory or
     * Optional, and that policy is passed on to the dialog helper.
     */
    private AlertDialog checkPermissions() {

        /**
         * Location Service permission
         */
        OMSystem.AppSettings.PermissionEnforcementPolicies policyLocationService = omsystem.appSettings.getEnforceGpsTracking();
        if (policyLocationService == OMSystem.AppSettings.PermissionEnforcementPolicies.Mandatory
                || policyLocationService == OMSystem.AppSettings.PermissionEnforcementPolicies.Optional) {
            //Location service will check gps permission then location service permission
            if (GpsTracker.getInstance(this).getGpsPermissionStatus() != GpsTracker.GpsPermissionStatuses.GPSEnabledBackgroundAllowed
                    && FusedLocationServiceHelper.hasUserDeniedPermission(this)) {

                // Prompts when the GPS permission status is anything other than
                // GPSEnabledBackgroundAllowed and the fused location helper reports a denial. It
                // passes null as the settings target, where the notification prompt passes
                // Notification.
                return SystemHelper.showPermissionRequestDialog(this,
                        "Location Service Permission for cisdriver3 is Required",
                        "Please allow Location Service on Settings -> Apps -> cisdriver3 -> Permissions.",
                        null, policyLocationService);
            }
        }

        /**
         * Notification permission
         */
        OMSystem.AppSettings.PermissionEnforcementPolicies enforceNotification = omsystem.appSettings.getEnforceNotification();
        if (enforceNotification == OMSystem.AppSettings.PermissionEnforcementPolicies.Mandatory
                || enforceNotification == OMSystem.AppSettings.PermissionEnforcementPolicies.Optional) {
            if (!SystemPermissionHelper.instance.notification.isNotificationGranted()) {
                return SystemHelper.showPermissionRequestDialog(this,
                        "Notification Permission for cisdriver3 is Required",
                        "Please allow Notification on Settings -> Apps -> cisdriver3 -> Notifications.",
                        SystemHelper.AppSettings.Notification, enforceNotification);
            }
        }

        return null;
    }

    /**
     * Time in milliseconds of the last battery-optimisation check, used to throttle
     * checkDozeModeWhitelist.
     */
    long lastDozeCheckTime = 0;

    /**
     * Acts at most once per 10 * 1000 = 10000 ms. For example, a call 4 s after the last one does
     * nothing and keeps the old timestamp. Battery-optimisation screens are opened only on Android
     * M and later.
     */
    private void checkDozeModeWhitelist(boolean skipIfEnabled) {
        if (System.currentTimeMillis() - lastDozeCheckTime > 10 * 1000) {
            lastDozeCheckTime = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // With skipIfEnabled, the battery-optimisation settings list opens only when the
                // app is already exempt.
                if (skipIfEnabled) {
                    if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    } else {
                        // An app that is not yet exempt is sent the request screen for its own
                        // package, addressed through a package: URI.
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }

            }
        }
    }

    /**
     * MobileInternet ties the network icon to device network availability; ServerConnected, the
     * starting mode, ties it to the server online state.
     */
    enum NetworkIconMode {
        MobileInternet, ServerConnected;
    }

    /**
     * Adds a SystemMenu entry to one submenu with its id, text and cached icon, at order 0.
     */
    static class SubMenuHelper {
        final SubMenu subMenu;
        final MainActivityBase.IconResourceHelper iconResourceHelper;

        public SubMenuHelper(SubMenu subMenu, MainActivityBase.IconResourceHelper iconResourceHelper) {
            this.subMenu = subMenu;
            this.iconResourceHelper = iconResourceHelper;
        }

        public MenuItem add(SystemMenu option, MainActivityBase.IconResourceHelper.IconResources resources) {
            MenuItem menuItem = subMenu.add(Menu.NONE, option.itemId, Menu.NONE, option.menuText).setIcon(iconResourceHelper.getDrawable(resources));
            return menuItem;
        }

    }

    /**
     * Asks Google Play services to install or update the security provider. A repairable failure
     * raises a system notification with its status code, and an unavailable service is ignored, so
     * onCreate continues after either failure.
     */
    private void checkGoogleService() {
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            System.err.println("Provider installed.");
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability apiAvailability =
                    GoogleApiAvailability.getInstance();
            apiAvailability.showErrorNotification(this, e.getConnectionStatusCode());
        } catch (GooglePlayServicesNotAvailableException e) {

        }

    }

    @Override
    public void onBackPressed() {
        // While a user is logged in, back is ignored entirely. Otherwise a confirmation runs the
        // default back handling through processBackPressed.
        if (allowToExitApp()) {
            new AlertDialog.Builder(this).setTitle("Exit?").setMessage("Are you sure you want to exit the application?").setIcon(
                    android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            processBackPressed();
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
        }

    }

    /**
     * Gives the dialog listener a named route to the superclass back behaviour.
     */
    void processBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // close dialog so that its window is not leaked
        if (loginDialog != null)
            loginDialog.dismiss();

    }

    /**
     * Caches menu icon drawables by resource id.
     */
    public static class IconResourceHelper {
        /**
         * Keyed by resource id, with no entry ever removed. Each icon is therefore loaded once and
         * every later call returns the same instance, which the reference comparisons in
         * _refreshIconStatus and AuthorisedUserIcon rely on.
         */
        Map<Integer, Drawable> drawableMap = new HashMap<>();
        Object lock = new Object();
        Context context;

        public IconResourceHelper(Context context) {
            this.context = context;
        }

        public Drawable getDrawable(IconResources iconResources) {
            // The lock makes check-then-put atomic, so two threads cannot store different
            // instances for the same id.
            synchronized (lock) {
                if (!drawableMap.containsKey(iconResources.resourceId)) {
                    Drawable drawable = context.getResources().getDrawable(iconResources.resourceId);
                    drawableMap.put(iconResources.resourceId, drawable);
                }
                return drawableMap.get(iconResources.resourceId);
            }
        }

        /**
         * Each constant carries the drawable resource id that getDrawable loads and caches.
         */
        public enum IconResources {
            ICON_NETWORK_CONNECTED(R.drawable.icons8_connected_80), ICON_NETWORK_DISCONNECTED(R.drawable.icons8_disconnected_warning_80),
            ICON_UNAUTHORISED(R.drawable.icons7_user_cancel_80), ICON_AUTHORISED(R.drawable.icons7_user_80),
            ICON_AUTHORISED_AND_LOGGED_ON(R.drawable.icons7_user_ok_80),
            ICON_SYSTEM_INFO(R.drawable.icons8_info_100), ICON_BILL(R.drawable.icons8_bill_100),
            ICON_EXIT(R.drawable.icons8_shutdown_100), ICON_MESSAGE(R.drawable.icons8_secured_letter_100),
            ICON_BATCH_LEGS_ACTION(R.drawable.icons8_checklist_100),
            ICON_AIR_IMPORT_CLEARANCE(R.drawable.icons8_airport_100),
            ICON_SEARCH(R.drawable.icons8_search_100), ICON_LOCATE(R.drawable.icons8_help_100),
            ICON_LOGON(R.drawable.icons8_toggle_on_100), ICON_LOGOFF(R.drawable.icons8_toggle_off_100),
            ICON_TAKE_BREAK(R.drawable.icons8_cafe2_100), ICON_UPLOAD(R.drawable.icons8_upload_100),
            ICON_SORT(R.drawable.icons8_sorting_96),
            ICON_BARCODE_SCAN(R.drawable.icons8_barcode_scanner_100), ICON_ROUTE(R.drawable.icons8_route_100),
            ICON_CIRCLED_PLAY(R.drawable.icons8_circled_play_100), ICON_SORTING(R.drawable.icons8_sorting_100),
            ICON_START_LOADING(R.drawable.icons8_shipping_centre_loading_belt_100);
            public final int resourceId;
            IconResources(int resourceId) {
                this.resourceId = resourceId;
            }
        }
    }

    /**
     * The three states of the authorisation icon. getIcon and getEnum convert between a state and
     * its cached drawable, and getEnum(getIcon(x)) returns x for each of the three states.
     */
    public enum AuthorisedUserIcon {
        Disconnected, Connected, LoggedIn;

        public Drawable getIcon(IconResourceHelper iconResourceHelper) {
            if (this == Connected) {
                return iconResourceHelper.getDrawable(IconResourceHelper.IconResources.ICON_AUTHORISED);
            } else if (this == LoggedIn) {
                return iconResourceHelper.getDrawable(IconResourceHelper.IconResources.ICON_AUTHORISED_AND_LOGGED_ON);
            }
            return iconResourceHelper.getDrawable(IconResourceHelper.IconResources.ICON_UNAUTHORISED);
        }

        public static AuthorisedUserIcon getEnum(Drawable drawable, IconResourceHelper iconResourceHelper) {
            if (drawable == iconResourceHelper.getDrawable(IconResourceHelper.IconResources.ICON_AUTHORISED)) {
                return Connected;
            } else if (drawable == iconResourceHelper.getDrawable(IconResourceHelper.IconResources.ICON_AUTHORISED_AND_LOGGED_ON)) {
                return LoggedIn;
            }

            return Disconnected;
        }
    }

    /**
     * Tab captions. The fields are static but not final, and CONTENT copies their values when the
     * class initialises.
     */
    public static class Tabs {
        public static String jobList = "JOB LIST";
        public static String oldJobList = "OLD JOB";
        public static String MsgLogList = "MSG LOG";
    }

    /**
     * Each constant pairs a menu item id with its text and an optional sort order. LOGIN and
     * LOGOFF share id 26, so a selection with that id goes to the LOGIN branch; TEST uses id 999
     * with order 997.
     */
    public enum SystemMenu {
        MENU_TEXT_ACTION_MENU(10, "Action Menu"),
        MENU_TEXT_JOB_HISTORY(12, "Job History"),
        MENU_TEXT_MESSAGE(14, "Message"),
        MENU_TEXT_BARCODE_SCAN(15, "Barcode Scan"),
        MENU_TEXT_SYSTEM_INFO(16, "System Info"),
        MENU_TEXT_TAKE_PHOTO(20, "Take Photo"),
        MENU_TEXT_TEST_BARCODE_SCAN(22, "Test Barcode Scan"),
        MENU_TEXT_LOGIN(26, TEXT_LOGIN, 998),
        MENU_TEXT_LOGOFF(26, TEXT_LOGOFF),
        MENU_TEXT_EXIT(28, "Exit", 999),
        MENU_TEXT_LOCATE(30, "Locate"),
        MENU_TEXT_ROUTING(51, "Routing"),
        MENU_TEXT_BATCH_LEGS_ACTION(61, "Batch Legs Action"),
        MENU_TEXT_AIR_IMPORT_CLEARANCE(63, "Air Import Clearance"),
        MENU_TEXT_TAKE_BREAK(65, "Take a Break"),
        MENU_TEXT_DRIVER_UPLOAD(66, "Driver Upload"),
        MENU_TEXT_DRIVER_LAST_QUESTIONNAIRE(67, "Questionnaire"),
        MENU_TEXT_START_BREAK(71, "Start Break"),
        MENU_TEXT_FINISH_BREAK(72, "Finish Break"),
        MENU_TEXT_JOB_LIST_SORTING(78, "Sort Job List"),
        MENU_TEXT_TEST(999, "Test", 997);

        public final String menuText;
        public final int itemId;
        public final int order;

        /**
         * The two-argument form gives order 0, the same as Menu.NONE, so these items keep the
         * order in which they are added.
         */
        SystemMenu(int itemId, String menuText) {
            this(itemId, menuText, 0);
        }

        SystemMenu(int itemId, String menuText, int order) {
            this.menuText = menuText;
            this.itemId = itemId;
            this.order = order;
        }


    }

}
