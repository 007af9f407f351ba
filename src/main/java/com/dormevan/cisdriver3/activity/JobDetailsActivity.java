/*
 * Shows one job's details as a few native text fields plus an HTML page in a WebView. onStart
 * loads the job named by the "jobId" intent extra from the job store and finishes if there is
 * none, and onResume then calls refresh. refresh fills the summary views and builds the page: a
 * status heading, job fields, each leg with times, address, barcodes, signatures and wait info,
 * then location regions, photos and change logs. Taps on links in the page are intercepted: tel:
 * links ask before opening the dialer, http(s) links open in a custom tab, and links carrying the
 * send-photo key start the photo resend activity. The `job` field is shared by all of these and is
 * set in onStart, which the Android lifecycle runs before onResume.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.dialog.JobUpdateOptionsDialog;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMBarcodeStatus;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMLocationRegion;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;
import com.dormevan.cisdriver3.logic.ViewHelper;
import com.dormevan.cisdriver3.system.SystemPermissionHelper;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.HtmlStringBuilder;
import com.dormevan.cisdriver3.util.ImgUtil;
import com.dormevan.cisdriver3.util.StringUtil;
import com.dormevan.cisdriver3.view.SimpleGestureFilter;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class JobDetailsActivity extends ChildActivity implements SimpleGestureFilter.SimpleGestureListener
{

    /**
     * Receives the page built by loadHTML; initWebView gives it the link-handling client and file
     * access.
     */
    WebView webView;
    /**
     * Set in onStart from loadJob. It is null until then, or when the extra is missing or the
     * store has no such job. Click handlers and all loaders read it.
     */
    protected OMJob job = null;

    Button actionButton;
    /**
     * When false, loadJobPhotos adds nothing to the page; this class only reads the flag.
     */
    boolean loadJobPhotos = true;
    boolean hideActionButton = false; // whether to hide the action button.

    // display options
    protected final Options options = new Options();

    private SimpleGestureFilter detector;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // All view lookups happen here, so actionButton and webView are set before onResume
        // reaches refresh.
        initViews();
    }

    protected void initViews()
    {
        setContentView(R.layout.activity_job_details);

        // Defaults to false, so the action button shows unless the caller asks to hide it.
        hideActionButton = getIntent().getBooleanExtra("hideActionButton", false);

        webView = findViewById(R.id.webviewJobDetails);
        initWebView(webView);

        Button btnClose = findViewById(R.id.button_close);
        btnClose.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        actionButton = (Button) findViewById(R.id.buttonAction);
        // Hiding here uses GONE. fillJobBasicDetails may later set INVISIBLE, but it never makes
        // the button visible again.
        if (hideActionButton)
        {
            actionButton.setVisibility(View.GONE);
        }
        actionButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (job != null)
                {
                    if (!job.isCompleted())
                    {
                        // A null leg means no leg is left to act on even though the job isn't
                        // flagged completed, and the user is told it has completed.
                        OMLeg leg = job.getNextActionLeg();
                        if (leg != null)
                            getFormController().startLegActionActivity(leg);
                        else
                        {
                            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "The job has completed.", DriverConnect.Toast.LENGTH_LONG);
                        }

                    }
                    else
                    { // job has completed
                        // For a completed job the configured update action picks the flow.
                        // DimensionsUpdate opens the job update activity by job id,
                        // MultiJobDetailsUpdate shows the options dialog, and any other value does
                        // nothing on click.
                        if (getOMSystem().getSpecificSystemSettings().getBusinessLogic().getJobUpdateAction() == OMSystem.JobUpdateActions.DimensionsUpdate)
                        {
                            DriverConnect.getInstance(JobDetailsActivity.this.getApplicationContext()).getFormController().startJobUpdateActivity(job.getJobId());
                        }
                        else if (getOMSystem().getSpecificSystemSettings().getBusinessLogic().getJobUpdateAction() == OMSystem.JobUpdateActions.MultiJobDetailsUpdate)
                        {
                            // start dialog with options
							new JobUpdateOptionsDialog(JobDetailsActivity.this, job).show();
                        }
                    }
                }
                else
                {
                    DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Job does not exist", DriverConnect.Toast.LENGTH_LONG);
                }

            }
        });
        ClickGuard.guard(actionButton);

        Button buttonQuery = (Button) findViewById(R.id.buttonQuery);
        buttonQuery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FormController formController = getFormController();
                // The message is tied to the job's first leg, and this screen is closed right
                // after the message activity is started.
                formController.startMessageActivity(JobDetailsActivity.this, job.getLeg(0));
                finish();
            }
        });
        ClickGuard.guard(buttonQuery);

        // check we have permission to storage, for showing pictures
        SystemPermissionHelper.instance.checkStoragePermission(this);
    }

    protected void initWebView(WebView webView)
    {
        // Signature and photo images are referenced by file: URLs built with File.toURI, which the
        // WebView can only load with file access on.
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString)
            {

                try
                {
                    // Parsed before the blank check; the Uri is used only by the http(s) branch.
                    Uri uri = Uri.parse(urlString);

                    if (StringUtil.isNotBlank(urlString))
                    {
                        // tel: links come from the Linkify spans that loadHTML and
                        // linkifyPhoneNumber turn into anchors. For "tel:0400123456" the dialog
                        // asks "Do you want to call: 0400123456?". Returning true stops the
                        // WebView from loading the link itself.
                        if (urlString.startsWith("tel:"))
                        {
                            final String phoneNumber = urlString.replaceFirst("tel:", "");
                            AlertDialog.Builder builder = new AlertDialog.Builder(JobDetailsActivity.this);
                            builder.setTitle("Make phone call?").setMessage("Do you want to call: " + phoneNumber + "?")
                                    .setIcon(android.R.drawable.ic_dialog_dialer).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in; the user still places the call.
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
                                            startActivity(callIntent);
                                        }
                                    }).setNegativeButton(android.R.string.no, null).show();

                            return true;
                        }
                        else if (urlString.startsWith("http:") || urlString.startsWith("https:"))
                        {
                            // Web links open in a custom tab over this activity instead of
                            // replacing the details page.
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                            customTabsIntent.launchUrl(JobDetailsActivity.this, uri);

                            return true;
                        }
                        else
                        {
                            // check if urlString contains a photo file to resend
                            int n = urlString.indexOf(URL_SEND_PHOTO_KEY);
                            // indexOf rather than startsWith, so the key is found anywhere in the
                            // URL the WebView reports. The file path is the text after the key: a
                            // URL ending in "sendPhoto=/data/p1.jpg" gives "/data/p1.jpg".
                            if (n >= 0)
                            {
                                String file = urlString.substring(n + URL_SEND_PHOTO_KEY.length());
                                System.err.println("file: " + file);

                                // Stays 0 when no job is loaded.
                                int jobId = 0;
                                if (job != null)
                                    jobId = job.getJobId();
                                getFormController().startJobPhotoResendActivity(new File(file), jobId);

                                return true;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure while handling the link is printed, and the link falls through
                    // to the default handling below.
                    e.printStackTrace();
                }

                // Reached for blank URLs, unmatched schemes without the photo key, and after an
                // exception, leaving the URL to the default WebViewClient behaviour.
                return super.shouldOverrideUrlLoading(view, urlString);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Reloaded on every start, so coming back to this screen picks up changes made to the job
        // in the store.
        job = loadJob();
        // fillJobBasicDetails and loadHTML also check for a null job; loadHTML finishes again in
        // that case.
        if (job == null)
            finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refresh();
    }

    /**
     * Redraws both the native fields and the HTML from the current job field without reading the
     * store again.
     */
    public void refresh()
    {
        fillJobBasicDetails(job);
        loadHTML(job);
    }

    protected OMJob loadJob()
    {
        // -1 marks a missing extra; any other id, including 0, is looked up in the job store.
        int jobid = getIntent().getIntExtra("jobId", -1);
        if (jobid != -1)
        {
            OMJob job = getDriverConnect().getJobStore().getJob(jobid);
            return job;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_job_details, menu);
        return true;
    }

    @Override
    public void onDoubleTap()
    {
    }

    @Override
    public void onSwipe(int direction)
    {
    }

    protected void fillJobBasicDetails(OMJob job)
    {
        if (job != null)
        {
            // A completed job shows "Update" when an update action is configured; otherwise the
            // button goes INVISIBLE, which keeps its layout space. An open job shows "Action".
            if (job.isCompleted())
            {
                if (omsystem.getSpecificSystemSettings().getBusinessLogic().getJobUpdateAction() != OMSystem.JobUpdateActions.None)
                    actionButton.setText("Update");
                else
                {
                    actionButton.setVisibility(View.INVISIBLE);
                }
            }
            else
            { // job not completed, it can have actions
                actionButton.setText("Action");
            }

            setText(job.getJobNo(), R.id.textView_jobNo);
            setText(job.getJobDate(), R.id.textView_fromLoc);
            setText(job.getJobItems(), R.id.jobDetails_textViewItems);

            setText(job.getServiceCode(), R.id.textView_serviceCode);
            setText(job.getReadyTime(), R.id.textView_toLoc);
            setText(job.getJobWeight(), R.id.jobDetails_textViewWeight);
            setText(job.getDeliverBy(), R.id.jobDetails_textViewDeliveredTime);
            setText(job.getJobCubic(), R.id.jobDetails_textViewCubic);

        }
    }

    void setText(Object s, int id)
    {
        // String concatenation turns a null value into the text "null" and other objects into
        // their toString.
        String string = "" + s;
        TextView view = (TextView) findViewById(id);
        view.setText(string);
    }

    protected void loadHTML(OMJob job)
    {
        try
        {
            if (job != null)
            {
                HtmlStringBuilder sb = new HtmlStringBuilder();

                // The status checks run in this order and the first match wins, so a job that is
                // both new and cancelled shows "Job Cancelled". A job matching none shows "In
                // Progress".
                if (job.isCancelled())
                {
                    sb.append("<h1 style=\"color:red;\">");
                    sb.append("Job Cancelled");
                    sb.append("</h1>");
                }
                else if (job.isNew())
                {
                    sb.append("<h1 style=\"color:purple;\">");
                    sb.append("New Job");
                    sb.append("</h1>");
                }
                else if (job.isUpdated())
                {
                    sb.append("<h1 style=\"color:blue;\">");
                    sb.append("Job Updated");
                    sb.append("</h1>");
                }
                else if (job.isCompleted())
                {
                    sb.append("<h1 style=\"color:green;\">");
                    sb.append("Job Completed");
                    sb.append("</h1>");
                }
                else
                {
                    sb.append("<h1 style=\"color:orange;\">");
                    sb.append("In Progress");
                    sb.append("</h1>");
                }

                sb.append("<p>");
                if (StringUtil.isNotBlank(job.getExtraInfo()))
                {
                    sb.appendBoldTitle("Reference/Instructions: ").newLine();
                    String infoString = job.getExtraInfo();
                    // Linkify.ALL marks URLs, e-mail addresses and phone numbers, and Html.toHtml
                    // turns those spans into anchors. Taps on them then go through
                    // shouldOverrideUrlLoading.
                    SpannableString linkedInfoString = new SpannableString(infoString);
                    Linkify.addLinks(linkedInfoString, Linkify.ALL);
                    sb.append(Html.toHtml(linkedInfoString));
                }

                if (StringUtil.isNotBlank(job.getConnote()))
                {
                    sb.newLine();
                    sb.append("Connote: ", job.getConnote());
                }

                if (StringUtil.isNotBlank(job.getClientContact()))
                {
                    sb.newLine();
                    sb.append("Client: ", job.getClientContact());
                }

                if (StringUtil.isNotBlank(job.getClientPhone()))
                {
                    sb.newLine();
                    sb.append("Phone: ", job.getClientPhone());
                }
                sb.append("</p>");

                // commons-lang isNotBlank is false for null, empty and whitespace-only text. The
                // extra HTML is inserted as given inside the div.
                if (StringUtils.isNotBlank(job.getExtraInfoHtml()))
                {
                    sb.append("<div>");
                    sb.append(job.getExtraInfoHtml());
                    sb.append("</div>");
                }

                sb.append("<p>");
                sb.newLine();
                // Legs are numbered from 1 in the order getLegs returns them.
                int n = 0;
                for (OMLeg leg : job.getLegs())
                {
                    n++;
                    sb.newHorizontalLine();
                    sb.append("<b>");
                    sb.append(n);
                    sb.append(". ");
                    // A leg that is neither pickup nor delivery gets no prefix.
                    if (leg.isPickupAction())
                        sb.append("P/U: ");
                    else if (leg.isDeliveryAction())
                        sb.append("DEL: ");

                    // display timing
                    String sTime1 = (leg.getWaitTime() == null) ? " " : DateTimeUtil.toString(leg.getWaitTime(), "HH:mm");
                    String sTime2 = (leg.getActionTime() == null) ? " " : DateTimeUtil.toString(leg.getActionTime(), "HH:mm");

                    // The start time is printed only when both times exist and differ. Wait 09:00
                    // and action 09:30 give "09:00 to 09:30 ", while equal times give "09:30 ".
                    // With only a wait time nothing is printed, and with only an action time just
                    // that time.
                    if (!(leg.getWaitTime() == null || leg.getActionTime() == null))
                    {
                        if (!sTime1.equalsIgnoreCase(sTime2)) sb.append(sTime1).append(" to ");
                    }
                    if (leg.getActionTime() != null) sb.append(sTime2).append(" ");

                    sb.append(StringUtil.toUpperCase(leg.getLocation()));
                    // The leg's own service code wins; the job's code is used only when the leg's
                    // is blank.
                    if (StringUtil.isNotBlank(leg.getServiceCode()))
                    {
                        sb.append(" (").append(leg.getServiceCode()).append(")");
                    }
                    else if (StringUtil.isNotBlank(leg.job.getServiceCode()))
                    {
                        // if leg doesn't have service code, try get from job
                        sb.append(" (").append(leg.job.getServiceCode()).append(")");
                    }

                    sb.append("</b>").newLine();

                    // Any null address part shows as "null". Only phone numbers in this block
                    // become tel: links.
                    String s = leg.getCompany() + "\n" + leg.getAddress1() + "\n" + leg.getAddress2() + "\n" + leg.getAddress3() + "\n";
                    sb.append(linkifyPhoneNumber(s));

                    sb.append("<b>ITEMS: </b>").append(leg.getItems());
                    sb.newSpace().newSpace();
                    sb.append("<b>CUBIC: </b>").append(leg.getCubicVol()).append("\u33A5");
                    sb.newSpace().newSpace();
                    sb.append("<b>KG: </b>").append(leg.getWeight());

                    sb.newLine();
                    sb.append("Client Contact: ", leg.getClientContact(), true);
                    sb.append("Phone: ", leg.getClientPhone(), true);

                    if (StringUtils.isNotBlank(leg.getDriverInstructions()))
                    {
                        sb.newLine().append("<b>INSTRUCTIONS: </b>").append(leg.getDriverInstructions()).newLine();
                    }
                    if (StringUtils.isNotBlank(leg.getReferences()))
                    {
                        sb.newLine().append("<b>LEG REFERENCES: </b>").append(leg.getReferences()).newLine();
                    }

                    // The barcode list also needs the job's scan mode to be other than None and
                    // the leg to have at least one barcode. The trailing newLine is added whenever
                    // showBarcodes is on.
                    if (this.options.showBarcodes)
                    {
                        // add barcode list to html
                        if (leg.job.getScanMode() != OMJob.ScanModes.None)
                        {
                            List<OMBarcode> barcodes = leg.getBarcodes();
                            if (barcodes.size() > 0)
                            {
                                sb.append("<br/><b>BARCODES: </b>").append("<br/>");

                                sb.append("<ul style=\"margin-top: 1; margin-bottom: 1;\">");
                                for (OMBarcode b : barcodes)
                                {
                                    String barcodeValue = b.getBarcodeValue();

                                    // A non-null completed status for this leg marks the barcode
                                    // as scanned. Its time is appended in day/month/year
                                    // hours:minutes:seconds form.
                                    OMBarcodeStatus st = b.getCompletedStatus(leg);
                                    if (st != null)
                                    {
                                        // indicate barcode has been scanned
                                        barcodeValue += " (scanned: " + DateTimeUtil.toString(st.getDatetime(), "dd/MM/yyyy HH:mm:ss") + ")";
                                    }

                                    // The anchor has href "#", pointer-events none and inherited
                                    // colour, so each entry reads as plain text and cannot be
                                    // tapped.
                                    sb.append("<li style=\"margin-left: 0; white-space: nowrap;\">")
                                            .append("<a href=\"#\" style=\"color: inherit; text-decoration: none; pointer-events: none;\">").append(barcodeValue).append("</a>")
                                            .append("</li>");
                                }
                                sb.append("</ul>");
                            }
                        }
                        sb.newLine();
                    }

                    // The signature file is shown as an image through its file: URL, which depends
                    // on setAllowFileAccess in initWebView.
                    File f = getDriverConnect().signatureStorage.getExistSignature(leg);
                    if (f != null)
                    {
                        sb.append("<img src=\"" + f.toURI().toURL() + "\" alt=\"Signature\" style=\"max-width: 150px; max-height: 150px; width: auto; height: auto \" />");
                        sb.append("<br/>");
                    }
                    // The POD name and the receiver info line appear only when a POD name is set.
                    if (StringUtil.isNotBlank(leg.getPod()))
                    {
                        sb.append("POD Name: ", leg.getPod(), true);
                        sb.append("", leg.getRecvInfo(), true);
                    }

                    f = getDriverConnect().signatureStorage.getExistWaitSignature(leg);
                    if (f != null)
                    {
                        sb.append("<img src=\"" + f.toURI().toURL() + "\" alt=\"WaitSignature\" style=\"max-width: 150px; max-height: 150px; width: auto; height: auto \" />");
                        sb.append("<br/>");
                    }
                    // Wait details appear only when a wait name is set; the minutes come from
                    // calculateWaitTimeInMinutes.
                    if (StringUtil.isNotBlank(leg.getWaitName()))
                    {
                        sb.append("<b>Wait Name: </b>").append(leg.getWaitName()).append("<br/>");
                        sb.append("<b>Wait Time: </b>").append(leg.calculateWaitTimeInMinutes()).append(" mins").append("<br/>");
                    }
                }

                if (StringUtil.isNotBlank(job.getClientName()))
                {
                    sb.newLine().newHorizontalLine().append("Our Client: ", job.getClientName());
                }

                sb.append("</p>");

                // add clients' location region...
                _loadLocationRegions(job, sb);

                // add photos to html
                loadJobPhotos(sb.getStringBuilder());

                // add change logs
                loadChangeLogs(sb.getStringBuilder());

                // After the legs, the page gets location regions, photos and change logs in that
                // order. The last two write straight into the builder's underlying StringBuilder,
                // and sb.toString includes their output.
                String data = sb.toString();
                webView.loadDataWithBaseURL("fake://not/needed", data, "text/html", "utf-8", "");
            }
            else
                finish();
        }
        catch (Exception e)
        {
            // Any exception while building aborts the whole page: its message is toasted and the
            // screen closes.
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, e.getMessage(), DriverConnect.Toast.LENGTH_SHORT);
            finish();
        }

    }

    /**
     * Adds nothing for an empty region list. Each region gives a term with its name, then two
     * details: its address and its lat/lng string in parentheses.
     */
    private void _loadLocationRegions(OMJob job, HtmlStringBuilder sb)
    {
        List<OMLocationRegion> locs = job.getLocationRegions();
        if (locs.size() > 0)
        {
            sb.append("<p>");
            sb.append("<h4>Warehouse Locations:</h4>");
            sb.append("<dl style=\"margin-top: 1; margin-bottom: 1;\">");
            for (OMLocationRegion loc : locs)
            {
                sb.append("<dt> \u0700 ").append(loc.getName()).append("</dt>");
                sb.append("<dd>").append(loc.getAddress()).append("</dd>");
                sb.append("<dd>(").append(loc.getLatlngString()).append(")").append("</dd>");
            }
            sb.append("</dl>");
            sb.append("</p>");
        }
    }

    /**
     * Marks only phone numbers, unlike the job's extra info, which uses Linkify.ALL. The result is
     * HTML with tel: anchors.
     */
    String linkifyPhoneNumber(String value)
    {
        SpannableString linkedInfoString = new SpannableString(value);
        Linkify.addLinks(linkedInfoString, Linkify.PHONE_NUMBERS);
        return Html.toHtml(linkedInfoString);
    }

    /**
     * Photos are looked up by the job id. A null or empty list adds nothing, and files that no
     * longer exist are skipped while the heading count still includes them.
     */
    protected void loadJobPhotos(StringBuilder sb)
    {
        if (loadJobPhotos)
        {
            // add photos to html
            List<File> photos = getDriverConnect().photoStorage.getJobPhotos(job.getJobId());
            if (photos != null && photos.size() > 0)
            {
                sb.append("<p>");
                sb.append("<h3>Job Photos (").append(photos.size()).append("): ").append("</h3>");

                // get screen width of physical display
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = getWindowManager().getDefaultDisplay();
                display.getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;

                // get webview available width for drawing html
                int webviewWidth = ViewHelper.getWebViewWidth(this.webView);

                for (File file : photos)
                {
                    if (file.exists())
                    {
                        try
                        {
                            Object uri = file.toURI().toURL();

                            ImgUtil.ImageSize iz = ImgUtil.retrieveImageSize(file);

                            sb.append("<b>Filename: </b>").append(file.getName()).append(" (").append(iz.width).append(" x ").append(iz.height).append(")").append("<br/>");

                            // get last modified date time from file
                            Date d = new Date(file.lastModified());
                            sb.append("<b>Date/Time: </b>").append(DateTimeUtil.toString(d, "dd/MM/yyyy HH:mm:ss")).append("<br/>");

                            // Each image is wrapped in a link made of URL_SEND_PHOTO_KEY and the
                            // file path. For /x/p.jpg the href is "sendPhoto=/x/p.jpg", which
                            // shouldOverrideUrlLoading turns into a resend.
                            sb.append("<a href=\"").append(JobDetailsActivity.URL_SEND_PHOTO_KEY).append(file.getPath()).append("\">");
                            sb.append("<img src=\"").append(file.toURI().toURL()).append("\" alt=\"JobPhoto-" + file.getName() + "\" style=\"width: 100%; height: auto \" />");
                            sb.append("<br/>");
                            sb.append("</a>");
                        }
                        catch (MalformedURLException e)
                        {
                            // A bad URL for one photo is logged and the loop goes on with the
                            // rest.
                            DriverConnect.Loggers.getError().Write("error on loading photo: " + file, e);
                        }

                    }
                }
                sb.append("</p>");
            }
        }
    }

    protected void loadChangeLogs(StringBuilder sb)
    {
        // Change logs are shown only when the system setting is on and the job's log text is not
        // blank; the text is inserted as given.
        if (getOMSystem().getSpecificSystemSettings().isShowJobUpdateChangeLogs() && StringUtil.isNotBlank(this.job.getChangeLogs()))
        {
            sb.append("<p>");
            sb.append("<b><font color=\"green\">Job Update Change Logs</font></b>").append("<br/>");
            sb.append(job.getChangeLogs());
            sb.append("</p>");
        }
    }

    /**
     * Options is read on each loadHTML, so a change takes effect on the next refresh.
     */
    public static class Options
    {
        /**
         * Defaults to true, so barcode lists appear unless a caller turns them off.
         */
        public boolean showBarcodes = true;
    }


    // region static (constants etc.)
    static final String URL_SEND_PHOTO_KEY = "sendPhoto=";
    // endregion (static)
}
