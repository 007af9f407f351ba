/*
 * Shows the driver's recent messages and any pending job photos as an HTML page in a WebView, and
 * lets the driver type a message or append preset text and send it. onCreate wires the views, then
 * loadData reads the intent extras (prefilled text, airport-retrieval flag, job leg) and prepares
 * the per-job temporary photo pool. onResume then updates the title and rebuilds the page. Sending
 * goes from a confirmation dialog into sendMessage, which queues the pooled photos, builds an
 * OMMesg through createQueryMesg, hands it to DriverConnect and closes. The temporary photo pool
 * in DriverConnect's photoStorage is shared state read by the title, the page, the send dialog and
 * the close dialog.
 */
package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.ChildActivity;
import com.dormevan.cisdriver3.camera.CameraSurfaceView;
import com.dormevan.cisdriver3.database.SqlQueryGenerator;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMMesg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.ViewHelper;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.ImgUtil;
import com.dormevan.cisdriver3.util.IntentUtil;
import com.dormevan.cisdriver3.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends ChildActivity
{
	/**
	 * In PerformAirportRetrievalLogic mode, sendMessage also calls sendReferenceBarcodes for the
	 * leg after the message is sent; loadData sets this mode only from the intent boolean extra.
	 */
	public enum Modes
	{
		PerformAirportRetrievalLogic,
		None
	}

	public static final String INTENT_DATA_PERFORM_AIRPORT_RETRIEVAL_LOGIC = "performAirportRetrievalLogic";
	
	/**
	 * Upper bound on stored messages that refresh asks selectMessages for.
	 */
	static final int LOAD_LAST_NUMBER_OF_MESSAGES = 20;
	
	/**
	 * Null means there is no job context: job details and the photo button stay hidden, messages
	 * carry no job id, and the photo pool is neither reinitialised nor sent.
	 */
	OMLeg leg = null;
	/**
	 * Stays null unless set by a subclass; when set, its owner is copied into replies and the
	 * message with the same id is drawn in red.
	 */
	OMMesg currentMesg = null;

	Button sendButton;
	Button closeButton;
	EditText messageEditText;
	Modes mode = Modes.None;
	TableLayout jobBasicDetailsLayout;
	
	Spinner presetMsgSpinner;
	WebView webView;
	
	Button takePhotoButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		jobBasicDetailsLayout = (TableLayout) findViewById(R.id.tableLayout_jobBasicDetails);
		
		messageEditText = (EditText) findViewById(R.id.editTextMessage);
		messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning true for the keyboard's send action consumes it, so it takes the same
				// confirmation path as the send button.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					onSendEvent();
					handled = true;
				}
				return handled;
			}
		});
		presetMsgSpinner = (Spinner) findViewById(R.id.spinnerPresetMessages);

		closeButton = (Button) findViewById(R.id.button_close);
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onCloseEvent();
			}
		});
		
		takePhotoButton = (Button) findViewById(R.id.button_takePhoto);
		
		sendButton = (Button) findViewById(R.id.buttonSend);
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSendEvent();
			}
		});
		
		// Must run after messageEditText, takePhotoButton and presetMsgSpinner are looked up,
		// because it writes to all three.
		loadData();
		
		presetMsgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the prompt entry added in loadData. Choosing a preset appends its
				// text to what is already typed, then resets to the prompt so the same preset can
				// be picked again.
				if (position > 0)
				{
					try
					{
						String selectedItem = parent.getItemAtPosition(position).toString();
						messageEditText.append(selectedItem);
						presetMsgSpinner.setSelection(0);
					}
					catch (Exception ex)
					{
						System.err.println("ex: " + ex);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
        webView = (WebView) findViewById(R.id.webViewMessages);
        // Lets the img tags built in loadMessages load the photo files through file: URLs.
        webView.getSettings().setAllowFileAccess(true);
        
		// Called after loadData so leg is known; in landscape this overrides the visibility
		// loadData just set.
		setScreenLayout();
		
		ClickGuard.guard(sendButton);
		ClickGuard.guard(closeButton);
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    setScreenLayout();
	}
	
	/**
	 * Landscape always hides the job details. Portrait shows them only when a leg is loaded.
	 */
	void setScreenLayout()
	{
		// Checks the orientation of the screen
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
		    jobBasicDetailsLayout.setVisibility(View.GONE);
		} 
		else if (this.leg != null)
		{
		    jobBasicDetailsLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			jobBasicDetailsLayout.setVisibility(View.GONE);
		}
	}
	
    public void onTakePhotoClick(View v) 
    {
    	// leg is non-null here because loadData hides this button when no leg was loaded.
    	camera.startTakePhoto(this.leg.getJobId());
    }	
	@Override
	protected boolean onTakePhotoResult(File file) 
	{
		super.onTakePhotoResult(file);
		// A null file yields false and leaves the pool unchanged. Otherwise the path joins the
		// pool and refresh re-renders the page, so the new photo appears first in the attached
		// list.
		if (file != null)
		{
			// add photo into temporary pool of photos
			DriverConnect dc = this.getDriverConnect();
			dc.photoStorage.temporaryPhotoStorage.addTempJobPhoto(file.getPath());
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, 
					"Photo is now placed in the sending queue.", Toast.LENGTH_LONG);
			this.refresh();
			return true;
		}
		return false;
	}

	protected void close() 
	{
		finish();
	}

	
	/**
	 * Order of steps: queue the pooled photos, clear the pool, send the message, send barcodes if
	 * in airport mode, then close. Each failed photo shows its own error toast and is left out of
	 * the count; for example, 3 pooled photos with 1 missing file give one error toast and then "2
	 * job photos will now be sent in the background."
	 */
	void sendMessage()
	{
		// check and send photos
		if (this.leg != null)
		{
			DriverConnect dc = this.getDriverConnect();
			if (dc.photoStorage.temporaryPhotoStorage.getTempJobPhotos().size() > 0)
			{
				int sent = 0;
				for (String photoPath : dc.photoStorage.temporaryPhotoStorage.getTempJobPhotos())
				{
					if (false == getDriverConnect().sendJobPhoto(
								this.leg.getJobId(), -1, photoPath))
					{
						DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, 
								"Error on placing Photo to the sending queue (file does not exist).", Toast.LENGTH_LONG);
					}
					else
					{
						sent++;
					}
				}
				// clear temporary file pool so
				// any photos would not be resent again
				dc.photoStorage.temporaryPhotoStorage.getTempJobPhotos().clear();
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, 
						sent + " job photos will now be sent in the background.", Toast.LENGTH_LONG);
			}
		}
		
		// "Q" fills the responseYesNo parameter.
		sendMessage("Q", this.messageEditText.getText().toString());

		if (this.mode == Modes.PerformAirportRetrievalLogic &&
				this.leg != null)
		{
			this.getDriverConnect().sendReferenceBarcodes(this.leg);
		}
		
		close();
	}
	
	protected void sendMessage(String responseYesNo, String messageText)
	{
		OMMesg mesg = createQueryMesg(responseYesNo, messageText);
		
		if (this.leg != null)
			mesg.job_id = leg.getJobId();
		
		getDriverConnect().actionSendMesg(mesg);
	}
	
	protected OMMesg createQueryMesg(String responseYesNo, String messageText)
	{
		// A reply inherits the owner of the message being answered; without currentMesg the owner
		// is empty.
		String messageOwner = this.currentMesg != null ? this.currentMesg.mesg_owner : "";
		
		// -1 is kept as the job id when there is no leg.
		int jobId = -1;

		if (this.leg != null)
			jobId = this.leg.getJobId();
		
		OMMesg mesg = new OMMesg(
					OMMesg.Types.MESG_TYPE_DRIVER.value,
					OMSystem.getInstance(getApplicationContext()).getDriverNo(),
					jobId,
					messageText,
					messageOwner,
					responseYesNo,
					0
				);
		
		return mesg;
	}
	
	/*
	 * refresh the message view
	 */
	void loadMessages(int maxNoOfMessages)
	{
		OMJob currentJob = null;
		
		if (leg != null)
			currentJob = leg.job;
		
		List<OMMesg> list = this.getDriverConnect()
							.getDbHandler()
							.selectMessages(maxNoOfMessages, currentJob);
		
		StringBuilder html5 = new StringBuilder();

		html5.append("<html><head></head><body>");

		DriverConnect dc = this.getDriverConnect();
		if (dc.photoStorage.temporaryPhotoStorage.getTempJobPhotos().size() > 0)
		{
			int photosSize = dc.photoStorage.temporaryPhotoStorage.getTempJobPhotos().size();
			html5.append("<h3>Attached Photos (")
				.append(photosSize)
				.append("): </h3>");
			
			List<String> photos = dc.photoStorage.temporaryPhotoStorage.getTempJobPhotos();
			
			ViewHelper.getWebViewWidth(webView);
			
			// Iterates backwards so the most recently added photo is listed first.
			for (int i = photos.size() - 1; i >= 0; i--)
			{
				String imgPath = photos.get(i);
				File imgFile = new File(imgPath);
				
				try
				{
					// A photo whose file no longer exists is skipped silently. Any exception while
					// reading one photo is logged and the loop moves on to the next.
					if (imgFile.exists())
					{
						Date lastModified = new Date(imgFile.lastModified());
						
							final ImgUtil.ImageSize imgSize = ImgUtil.retrieveImageSize(imgFile);
							
							html5.append("Date/Time: ")
								.append(DateTimeUtil.toString(lastModified, "dd/MM/yyyy HH:mm:ss"))
								.append(" (")
								.append(imgSize.width)
								.append(" x ")
								.append(imgSize.height)
								.append(")");
							
							html5.append("<br/>");
							html5.append("<img src=\"");
							// toURI().toURL() yields a file: URL, which the WebView can load
							// because file access was enabled in onCreate.
							html5.append(imgFile.toURI().toURL());
							html5.append("\" alt=\"JobPhoto-" + imgFile.getName() + "\" style=\"width: 100%; height: auto \" />");
							html5.append("<br/>");
							
							html5.append("<hr/>");
						
					}
				}
				catch (Exception ex)
				{
					DriverConnect.Loggers.getError().Write(
							"Error on loading job photo: " + imgFile.getPath(), ex);
				}
			}
		}
		
		html5.append("<p>");

		for (OMMesg mesg : list)
		{
			formatMessage(html5, mesg);
		}

		html5.append("</p>");
		
		html5.append("</body>");
		html5.append("</html>");
		
		String data = html5.toString();
		webView.loadDataWithBaseURL("fake://not/needed", data, "text/html", "utf-8", "");
	}

	void formatMessage(StringBuilder html5, OMMesg mesg)
	{
		// The <b> opened below is closed inside appendMessage, right after the sender and time
		// header.
		boolean highlight = currentMesg != null &&
							mesg.id == currentMesg.id;
		
		html5.append("<b>");
		
		if (highlight)
			html5.append("<font color=\"red\">");

		appendMessage(html5, mesg, getDriverConnect());
		
		if (highlight)
			html5.append("</font>");
	}
	
	/**
	 * Writes a bold header reading "Base" for base-type messages (type compared
	 * case-insensitively) and "Driver" otherwise, followed by the formatted message time. When
	 * job_id is above 0 it adds the HTML-encoded job number from the job store, so 0 or -1 adds
	 * none. The HTML-safe text and a blank line come last.
	 */
	public static void appendMessage(StringBuilder html5,
			OMMesg mesg, DriverConnect dc)
	{
		if (OMMesg.Types.MESG_TYPE_BASE.equalsIgnoreCase(mesg.mesg_type))
		{
			html5.append("Base ").append(SqlQueryGenerator.DateTimeConverter.ConvertDateTimeToString(mesg.mesg_time));
		}
		else
		{
			html5.append("Driver ").append(SqlQueryGenerator.DateTimeConverter.ConvertDateTimeToString(mesg.mesg_time));
		}

		html5.append("</b>");

		if (mesg.job_id > 0)
		{
			html5.append(" (").append(TextUtils.htmlEncode(String.valueOf(dc.getJobStore().getJobNo(mesg.job_id)))).append(")");
		}
		html5.append("<br/>");
		html5.append(formatTextAsHTMLContent(mesg.getText()));
		html5.append("<br/>");
		html5.append("<br/>");
	}
	
	/**
	 * The text is encoded first and newlines are replaced after, so the inserted <br/> is not
	 * escaped. For example "a<b\nc" becomes "a&lt;b<br/>c". null gives "".
	 */
	public static String formatTextAsHTMLContent(String text)
	{
		if (text == null)
			return "";
		
		return TextUtils.htmlEncode(text).replaceAll("\n", "<br/>");
	}

	/*
	 * load initial data and passed parameters
	 */
	protected void loadData()
	{
		// A blank "message" extra leaves the field empty. The leg is resolved by IntentUtil from
		// the same intent.
		Intent intent = getIntent();
		String message = intent.getStringExtra("message");
		if (StringUtil.isNotBlank(message))
			messageEditText.setText(message);
		
		boolean performAirportRetrievalLogic = intent.getBooleanExtra(INTENT_DATA_PERFORM_AIRPORT_RETRIEVAL_LOGIC, false);
		if (performAirportRetrievalLogic)
		{
			this.mode = Modes.PerformAirportRetrievalLogic;
		}
		
		leg = IntentUtil.loadLeg(this);
		if (leg == null)
		{
			this.jobBasicDetailsLayout.setVisibility(View.GONE);
			this.takePhotoButton.setVisibility(View.GONE);
		}
		else
		{
			this.jobBasicDetailsLayout.setVisibility(View.VISIBLE);
			this.showTakePhotoButton();
			fillJobBasicDetails(leg.job);
			
			// prepare the temporary photo pool for this job
			DriverConnect dc = this.getDriverConnect();
			// Runs from onCreate, before onResume, so changeTitle and refresh already see the pool
			// for this job.
			dc.photoStorage.temporaryPhotoStorage.reinitialise(leg.getJobId());
		}
		
		// Index 0 is a prompt, not a message; the spinner listener ignores it. The system's preset
		// messages follow it.
		List<String> presetMessages = new ArrayList<String>();
		presetMessages.add("Enter message below or select preset:");
		
		presetMessages.addAll(OMSystem.getInstance(getApplicationContext())
							.getSpecificSystemSettings().getPresetMessages());

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, presetMessages);
		
		// The closed spinner uses the platform item layout, while the open list uses a layout for
		// long text.
		adapter.setDropDownViewResource(R.layout.simple_spinner_long_text_item);
		
		presetMsgSpinner.setAdapter(adapter);
		
	}

	public void refresh() 
	{
		// Always loads the last LOAD_LAST_NUMBER_OF_MESSAGES messages.
		loadMessages(LOAD_LAST_NUMBER_OF_MESSAGES);
	}
	
	protected void fillJobBasicDetails(OMJob job)
	{
		// A null job leaves the detail views as they are.
		if (job != null)
		{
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
	
	void setText(Object text, int resourceId)
	{
		// Concatenating with "" turns any value into text; a null value shows as "null".
		String actualText = text + "";
		TextView control = (TextView) findViewById(resourceId);
		control.setText(actualText);		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		changeTitle();
		// Runs on every return to the screen, for example after the camera, so the title count and
		// the page reflect the current pool.
		refresh();
	}
	
	/**
	 * The photo count is added only when there is a leg and the pool is non-empty; for example, 2
	 * photos give " (Photos: 2)" after the title.
	 */
	protected void changeTitle() 
	{
		String title = getString(R.string.title_activity_message);
		if (leg != null)
		{
			int count = this.getDriverConnect().photoStorage.temporaryPhotoStorage.size();
			if (count > 0)
				title = title + " (Photos: " + count + ")";
		}
		setTitle(title);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_message, menu);
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back goes through onCloseEvent, so pending photos are never dropped without the discard
		// prompt.
		this.onCloseEvent();
	}
	
	/**
	 * Blank text only shows a hint toast. Otherwise a dialog asks for confirmation and names the
	 * photo count when the pool is non-empty; only "Yes" calls sendMessage, and "No" leaves
	 * everything untouched.
	 */
	void onSendEvent()
	{
		if (StringUtil.isNotBlank(this.messageEditText.getText().toString()))
		{
			int count = this.getDriverConnect().photoStorage.temporaryPhotoStorage.size();
			
			String message = "Send Message?";
			if (count > 0)
			{
				message = "Send Message with " + count + " photos?";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							sendMessage();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.show();
		}
		else
		{
			ViewHelper.showToast(this.getApplicationContext(), 
					this.messageEditText, "Please enter a message.");
		}
	}
	
	/**
	 * Without a camera the button is made INVISIBLE, so it keeps its space in the layout, unlike
	 * the GONE used when there is no leg.
	 */
	void showTakePhotoButton()
	{
	    // Check for the camera
	    if (CameraSurfaceView.hasCameraHardware(this.getApplicationContext())) 
	    	// Show take photo button
	    	this.takePhotoButton.setVisibility(View.VISIBLE);
	    else
	    	// Hide take photo button
	    	this.takePhotoButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * With a leg and a non-empty pool, asks before leaving. "Yes" deletes the temporary photo
	 * files, logs how many were deleted, and closes. "No" keeps the screen and the pool as they
	 * are. In every other case it closes at once.
	 */
	void onCloseEvent()
	{
		if (leg != null)
		{
			int count = this.getDriverConnect().photoStorage.temporaryPhotoStorage.size();
			if (count > 0)
			{
				new AlertDialog.Builder(this)
			    .setTitle("Discard Photos?")
			    .setMessage(count + " recent photo will be discarded, are you sure you want to continue?")
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
			    {
			        public void onClick(DialogInterface dialog, int whichButton)
			        {
			        	DriverConnect dc = getDriverConnect();
			        	int nDeleted = dc.photoStorage.temporaryPhotoStorage.deleteAllCurrentTempPhotoFiles();
			        	DriverConnect.Loggers.getDeleted().Write(nDeleted + " Pending photos deleted.");
			        	close();
			        }})
			    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
			    {
			        
					public void onClick(DialogInterface dialog, int whichButton) {
			            // do nothing
			        }
			    }).show();
				// Returning here stops the close below from running before the driver has answered
				// the dialog.
				return;
			}

		}
		
		close();
	}
}
