package com.dormevan.cisdriver3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMMesg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.ClickGuard;
import com.dormevan.cisdriver3.util.StringUtil;

/**
 * Shows the notification at the head of the queue. Some message categories force a dialog answer
 * before the screen can close.
 */
public class MessageNotificationActivity extends MessageActivity {

	Button readButton;
	AlertDialog alert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The base onCreate calls the overridden loadData, which sets currentMesg from the queue.
		// The dialog logic below relies on that.
		super.onCreate(savedInstanceState);

		// keep the soft keyboard hidden
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		readButton = (Button) findViewById(R.id.buttonRead);
		readButton.setVisibility(View.VISIBLE);

		readButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled after one press because it only stops the alert sound.
				v.setEnabled(false);
				if (currentMesg != null)
					currentMesg.playSound = false;
				getDriverConnect().getNotificationQueue().pausePlaySound();
			}
		});

		// The base class may have shown this button for a job. Photos are not offered here.
		takePhotoButton.setVisibility(View.INVISIBLE);
		
		// Called directly because refresh is overridden to do nothing, so onResume will not load
		// messages.
		loadMessages(LOAD_LAST_NUMBER_OF_MESSAGES);
		
		handleMessageCatUserSelection();

		ClickGuard.guard(readButton);
	}

	
	private void handleMessageCatUserSelection() 
	{
		if (currentMesg != null)
		{
			if (currentMesg.isCategory("C"))
			{
				// create the dialog messageBox
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				if (StringUtil.isNotBlank(
						currentMesg.mesg_title))
				{
					builder.setTitle(currentMesg.mesg_title);
				}
				builder.setMessage(currentMesg.mesg_text);

				// add the YES button
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) 
				    {
				        // do send message of Yes
				    	// create message request to send back
						sendMessage("Q", "Yes");
						dialog.dismiss();
						close();
				    }
				});
				
				// add the NO button
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) 
				    {
				        // do send message of NO
				    	// create message request to send back
						sendMessage("Q", "No");
						dialog.dismiss();
						close();
				    }
				});
				
				alert = builder.create();

				alert.setCanceledOnTouchOutside(false);
				alert.setCancelable(false);
				alert.show();
			}
			else if (this.currentMesg.isCategory("A"))
			{
				final CharSequence[] items = {
						"Within 10 mins", 
						"10 - 20 mins", 
						"20 - 30 mins", 
						"Over 30 mins" };
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(currentMesg.mesg_text);
				builder.setItems(items, new DialogInterface.OnClickListener() 
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	// do send message of selected Item
				    	// dismiss this dialog
				    	dialog.dismiss();
				    	
				    	// actual text of the message
				    	String mesg_text = items[which].toString();
				    	
				    	// create message request to send back
				    	sendMessage("Q", mesg_text);
				    	
						close();
				    }
				});

				alert = builder.create();

				alert.setCanceledOnTouchOutside(false);
				alert.setCancelable(false);
				alert.show();
			}
			else if (this.currentMesg.isCategory("DA") ||
					this.currentMesg.isCategory("DR") ||
					this.currentMesg.isCategory("VA") ||
					this.currentMesg.isCategory("VR")
					)
			{
				// create the dialog messageBox
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				if (StringUtil.isNotBlank(
						currentMesg.mesg_title))
				{
					builder.setTitle(currentMesg.mesg_title);
				}
				builder.setMessage(currentMesg.mesg_text);

				builder.setCancelable(true);
				
				// Only the R categories send an acknowledgement. For the A categories, No
				// disconnects instead, with the login refused.
				final boolean sendResponse = 
						this.currentMesg.isCategory("DR") ||
						this.currentMesg.isCategory("VR");
				
				String ackType = 
						this.currentMesg.isCategory("DA") ||
						this.currentMesg.isCategory("DR") ? "Driver" : "Vehicle";
				
				// add the YES button
				// needs to be final for the INNER method to be able to
				// have access to it
				final String ackType1 = ackType;
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) 
				    {
				        if (sendResponse)
				        	getDriverConnect().sendDriverAckResponseMessage(ackType1, true);
						dialog.dismiss();
						close();
				    }
				});
				
				// add the NO button
				// needs to be final for the INNER method to be able to
				// have access to it
				final String ackType2 = ackType;
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	DriverConnect dc = getDriverConnect();
				        if (sendResponse)
				        	dc.sendDriverAckResponseMessage(ackType2, false);
				        // notify the dc that the user choose to disconnect
				        else
				        	dc.disconnectAll("Logoff...", "Login is not allowed.");
						dialog.dismiss();
						close();
				    }
				});
				
				alert = builder.create();

				alert.setCanceledOnTouchOutside(false);
				alert.setCancelable(false);
				// Cancel is switched off on the dialog itself, so one of the buttons must be
				// pressed.
				alert.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// back key is ignored while a notification is shown
	}

	@Override
	protected void close() {
		super.close();
		// Runs after finish(), which does not stop this method. Marking the message notified and
		// completing it releases the queue for the next notification.
		this.getDriverConnect().setMessageNotifiedStatus(currentMesg, true);
		this.getDriverConnect().getNotificationQueue().setNotificationCompleted(this.currentMesg);
	}

	@Override
	protected void changeTitle() {
		// do nothing...no need to change title
	}

	@Override
	public void refresh() {
		// do nothing...no need to reload

	}

	@Override
	protected void loadData() {

		Object obj = this.getDriverConnect().getNotificationQueue()
				.getCurrentObjectFromQueue();
		if (obj instanceof OMMesg) {
			currentMesg = (OMMesg) obj;
			if (currentMesg != null) {
				// Stores the message's job id in the intent before super.loadData reads the
				// intent, so a job message opens with its job.
				if (currentMesg.job_id > 0) {
					getIntent().putExtra("jobId", currentMesg.job_id);
				}
				super.loadData();
			}
			else
				finish();
		}
		else
			finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (currentMesg != null) {
			// The Read button is enabled only while the message is still set to play its sound.
			if (currentMesg.playSound)
				readButton.setEnabled(true);
			else
				readButton.setEnabled(false);
		}
		// A forced-answer dialog that onStop closed shows again, as it must be answered.
		if (alert != null && !alert.isShowing())
			alert.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any open dialog so its window is not left behind after the activity stops.
		if (alert != null)
			alert.dismiss();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}
}
