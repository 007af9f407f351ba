/*
 * Robolectric tests of driver messaging, run against the DispatchServer that AppHarness starts. A
 * test queues key=value lines for the driver, the app picks them up and reacts, and the test then
 * finds the app's reply among what the server received. Before each test the main screen is
 * started and the driver logged in, and after it the harness is stopped. Screens the app starts on
 * its own are only recorded by Robolectric, so shown() takes the next recorded intent, builds that
 * activity and keeps its controller in screen for lifecycle calls.
 */
package com.dormevan.cisdriver3.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.AppHarness;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.MainActivityBase;
import com.dormevan.cisdriver3.activity.MessageActivity;
import com.dormevan.cisdriver3.activity.MessageNotificationActivity;
import com.dormevan.cisdriver3.activity.QuestionAndAnswerActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.util.Arrays;

import stubs.server.DispatchServer;

/**
 * The app keeps its state in singletons, as one process would: a distinct (unused) instrumentedPackages value gives a
 * test its own Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
	/**
	 * Harness holding the app, its test server and the polling helpers, made anew before each
	 * test.
	 */
	AppHarness host;
	/**
	 * Main screen started before login; menu clicks and the messages tab go through it.
	 */
	MainActivity main;
	/**
	 * Controller of the last screen built by shown(); tests use it to pause, stop, resume or
	 * destroy that screen.
	 */
	ActivityController<? extends Activity> screen;

	/**
	 * Runs before every test, so each one starts logged in; the assertion fails the setup if login
	 * does not succeed.
	 */
	@Before
	public void logIn() throws Exception {
		host = new AppHarness().configure(AppHarness.DRIVER);
		main = host.startMain();
		assertTrue(host.login());
	}

	/**
	 * Stops the harness after each test, whether it passed or failed.
	 */
	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void sendsAPresetTheServerProvidedFromTheMenu() throws Exception {
		// The server returns the hash of the preset lists it now holds; the app is sent only that
		// hash in CheckPresetMessages and has to fetch the lists itself.
		String md5 = host.server.setPresetMessages(Arrays.asList("Gate code?"), Arrays.asList("Gate locked"));
		host.server.queue(AppHarness.DRIVER, "MsgType=CheckPresetMessages\nmd5=" + md5);
		OMSystem omsystem = OMSystem.getInstance(host.app);
		// Waits up to 90 s for the app to store that hash, which shows the fetched lists were
		// taken in.
		assertTrue(host.runUntil(() -> md5.equals(omsystem.getPresetMessageMD5HashValue()), 90000));
		assertEquals(Arrays.asList("Gate code?"), omsystem.getSpecificSystemSettings().getPresetMessages());
		// The second list given to the server comes back as the no-pickup options.
		assertEquals(Arrays.asList("Gate locked"), omsystem.getSpecificSystemSettings().getPresetNoPickupOptions());
		// A PresetMessages message sets the list directly and replaces the one fetched above; with
		// SubType=DriverUploadDoc it fills the upload document types instead.
		host.server.queue(AppHarness.DRIVER, "MsgType=PresetMessages\nMsg1=On my way\nMsg2=Stuck in traffic");
		host.server.queue(AppHarness.DRIVER, "MsgType=PresetMessages\nSubType=DriverUploadDoc\nMsg1=Licence");
		// Only the last queued message is waited for; the earlier one has been applied by then, as
		// the saved JSON below shows.
		assertTrue(host.runUntil(() -> omsystem.getSpecificSystemSettings().getPresetDriverUploadDocTypes().equals(Arrays.asList("Licence")), 90000));
		// the next start reads the settings JSON again
		String settings = host.app.getSharedPreferences("com.cisdriver3.config", 0).getString("SYSTEM_TYPE_JSON_STRING", "");
		// The saved list holds the two messages of the first PresetMessages push, not "Gate
		// code?".
		assertEquals("[\"On my way\",\"Stuck in traffic\"]", new JSONObject(settings).getJSONArray("presetMessages").toString());

		shadowOf(main).clickMenuItem(MainActivityBase.SystemMenu.MENU_TEXT_MESSAGE.itemId);
		MessageActivity compose = host.startedActivity(MessageActivity.class);
		compose.findViewById(R.id.buttonSend).performClick();
		// An empty message is refused with a toast, and no confirmation dialog is opened.
		assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.run(1000); // past the button's double-tap guard

		Spinner presets = compose.findViewById(R.id.spinnerPresetMessages);
		// Three entries for two presets, so index 2 is the second preset, "Stuck in traffic", as
		// the sent Msg below shows.
		assertEquals(3, presets.getCount());
		presets.setSelection(2);
		// Gives the spinner's selection time to put the preset into the text field.
		host.run(200);
		EditText text = compose.findViewById(R.id.editTextMessage);
		// The line break typed here goes out as "~" in the Msg field.
		text.append("\nabout 10 min");
		compose.findViewById(R.id.buttonSend).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Send Message?", shadowOf(confirm).getMessage().toString());
		// Only the confirmation's positive button sends the message.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits up to 30 s for a received message containing MsgType=M; if none arrives the result
		// is null, and the assertion then prints everything the server received.
		DispatchServer.Received sent = host.received("MsgType=M", 30000);
		assertNotNull(host.server.getReceived().toString(), sent);
		assertEquals("put-message.htm", sent.endpoint);
		// The message carries the driver UID 123 and MsgCat=Q, with the preset and the typed line
		// joined by "~".
		assertTrue(sent.text, sent.text.startsWith("MsgType=M\nUID=123\n")
				&& sent.text.contains("\nMsgCat=Q\nMsg=Stuck in traffic~about 10 min\n"));
		// The screen closes itself once the message is sent.
		assertTrue(compose.isFinishing());
	}

	/** Waits until the app, polling the stand-in, starts a screen for what was queued; the host shows it. */
	private <T extends Activity> T shown(Class<T> type) {
		// Polls for up to 90 s, because the app fetches from the server on its own schedule.
		assertTrue(host.runUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 90000));
		// Taking the intent, rather than peeking at it, removes it, so the next call waits for a
		// new one.
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the app's own intent hands the screen its extras; setup() runs create,
		// start and resume.
		screen = Robolectric.buildActivity(type, intent).setup();
		// Lets work the screen posts while opening, such as its dialog, run before the test looks
		// at it.
		host.run(300);
		return type.cast(screen.get());
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.messaging.answer")
	public void answersABaseQuestionAndListsItInTheMessagesTab() throws Exception {
		// MsgCat=C with a MsgTitle arrives as a question from the sender named in MsgOwner; the
		// <br/> in Msg marks a line break.
		host.server.queue(AppHarness.DRIVER, "MsgType=M\nUID=123\nMsgId=77\nMsgOwner=Dispatch1\nMsgCat=C\n"
				+ "MsgTitle=Extra job\nMsg=Can you take<br/>one more?");
		MessageNotificationActivity note = shown(MessageNotificationActivity.class);
		assertNotNull(note);
		// The notification screen offers a Read button for this message.
		assertEquals(View.VISIBLE, note.findViewById(R.id.buttonRead).getVisibility());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the <br/> as a newline.
		assertEquals("Can you take\none more?", shadowOf(ask).getMessage().toString());
		screen.pause().stop(); // the driver leaves the app and comes back: the question is still asked
		screen.start().resume();
		assertTrue(ask.isShowing());
		// The positive button answers Yes.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		DispatchServer.Received sent = host.received("Msg=Yes", 30000);
		assertNotNull(host.server.getReceived().toString(), sent);
		// The reply goes back to the same MsgOwner, with MsgCat=Q and Msg=Yes.
		assertTrue(sent.text, sent.text.contains("MsgOwner=Dispatch1\nMsgCat=Q\nMsg=Yes\n"));
		assertTrue(note.isFinishing());
		DriverConnect dc = DriverConnect.getInstance(host.app);
		// After the answer no notification is queued and no message is left unnotified in the
		// database, so the question is not shown again.
		assertEquals(0, dc.getNotificationQueue().count());
		assertTrue(dc.getDbHandler().selectUnnotifiedMessages().isEmpty());

		((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
		// Page 2 of the pager is the Messages tab (the tabs are Jobs, Completed Jobs, Messages),
		// and its log is a WebView filled through loadDataWithBaseURL.
		WebView log = main.findViewById(R.id.webView_msgLogs);
		// Waits up to 10 s for the log to be loaded.
		assertTrue(host.runUntil(() -> shadowOf(log).getLastLoadDataWithBaseURL() != null, 10000));
		String html = shadowOf(log).getLastLoadDataWithBaseURL().data;
		// The log HTML keeps the question's <br/> as it came, and holds both the Yes reply and a
		// bold "Base " entry.
		assertTrue(html, html.contains("Can you take<br/>one more?") && html.contains("Yes") && html.contains("<b>Base "));
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.messaging.ack")
	public void driverAckIsAcknowledgedOrRefusesTheLogin() throws Exception {
		// Only this first ack asks for a response; both acks are queued at once and shown one
		// after another.
		host.server.queue(AppHarness.DRIVER, "MsgType=DriverAck\nUID=123\nAckType=Vehicle\nRequireResponse=Y\nMsg=Vehicle 12 assigned");
		host.server.queue(AppHarness.DRIVER, "MsgType=DriverAck\nUID=123\nAckType=Driver\nMsg=You are not rostered today");
		assertNotNull(shown(MessageNotificationActivity.class));
		// Answers the Vehicle ack with the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DispatchServer.Received sent = host.received("MsgType=DriverAckResponse", 30000);
		assertNotNull(host.server.getReceived().toString(), sent);
		// The response carries DriverAckResponse=Yes and the AckType of the ack it answers.
		assertTrue(sent.text, sent.text.startsWith("MsgType=DriverAckResponse\nUID=123\nDriverAckResponse=Yes\nAckType=Vehicle\n"));

		screen.pause().stop().destroy(); // the host takes the finished screen away
		// With the first screen gone, the next recorded start is the screen for the Driver ack.
		assertNotNull(shown(MessageNotificationActivity.class));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are not rostered today", shadowOf(ask).getMessage().toString());
		// Refusing the Driver ack logs the driver out.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(host.runUntil(() -> !OMSystem.getInstance(host.app).userLogonStatus.isLoggedIn(), 10000));
		// The count stays at one: the refusal sends no DriverAckResponse of its own.
		assertEquals(1, host.count("DriverAckResponse"));
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.messaging.questionnaire")
	public void questionnaireNeedsEveryAnswerAndAskedPhotoBeforeItIsSent() throws Exception {
		// Answers are given per question as AnswerQ_N, and TakePhotoIf1=No asks for a photo when
		// question 1 is answered No.
		host.server.queue(AppHarness.DRIVER, "MsgType=QA\nUID=123\nId=900\nType=Vehicle\nTitle=Vehicle check\n"
				+ "Mandatory=Y\nQuestion1=Tyres OK?\nAnswer1_1=Yes\nAnswer1_2=No\nTakePhotoIf1=No\n"
				+ "Question2=Lights OK?\nAnswer2_1=Yes\nAnswer2_2=No");
		QuestionAndAnswerActivity qa = shown(QuestionAndAnswerActivity.class);
		assertNotNull(qa);
		// For this Mandatory=Y questionnaire, Close starts disabled.
		assertFalse(qa.findViewById(R.id.button_close).isEnabled());
		LinearLayout rows = qa.findViewById(R.id.linearLayout_listview);
		// One row per question.
		assertEquals(2, rows.getChildCount());
		String shown = AppHarness.texts(qa.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Vehicle check\n") && shown.contains("Tyres OK?\n") && shown.contains("I Agree\n"));

		((RadioButton) rows.getChildAt(0).findViewById(R.id.radioButton_answer2)).setChecked(true);
		// Row 0's second answer is No; with question 2 still unanswered, confirm is refused with a
		// toast.
		qa.findViewById(R.id.button_confirm).performClick();
		host.run(200);
		assertEquals("Please complete all questions before proceeding.", ShadowToast.getTextOfLatestToast());
		((RadioButton) rows.getChildAt(1).findViewById(R.id.radioButton_answer1)).setChecked(true);
		// Clears the earlier toast, so the assertion below can only see a new one.
		ShadowToast.reset();
		// Waits a second before confirm is clicked again.
		host.run(1000);
		qa.findViewById(R.id.button_confirm).performClick(); // the photo the "No" answer asks for is missing
		host.run(200);
		assertEquals("Please complete all questions before proceeding.", ShadowToast.getTextOfLatestToast());

		host.cameraApp();
		// Row 0's photo button is enabled because its answer is No.
		View photo = rows.getChildAt(0).findViewById(R.id.button_takePhoto);
		assertTrue(photo.isEnabled());
		photo.performClick();
		// Supplies the picture at the path the screen handed to the camera.
		host.takePicture(qa, qa.camera.mCurrentPhotoPath);
		host.run(1000);
		// Every question is now answered and the asked-for photo exists, so confirm sends.
		qa.findViewById(R.id.button_confirm).performClick();
		DispatchServer.Received sent = host.received("MsgType=QA", 30000);
		assertNotNull(host.server.getReceived().toString(), sent);
		// The reply gives the questionnaire's Id as IdLong and adds Photo1 after the answer that
		// asked for it.
		assertTrue(sent.text, sent.text.contains("IdLong=900\nUID=123\nTitle=Vehicle check\n")
				&& sent.text.contains("Question1=Tyres OK?\nAnswer1=No\nPhoto1=")
				&& sent.text.contains("Question2=Lights OK?\nAnswer2=Yes\n"));
		// The photo follows as a separate upload with fileType qaPhoto.
		assertTrue(host.runUntil(() -> !host.server.getFiles().isEmpty(), 30000));
		assertEquals("qaPhoto", host.server.getFiles().get(0).params.get("fileType"));
		assertTrue(qa.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "fresh.sandbox.messaging.reopen")
	public void closedQuestionnaireReopensFromTheMenu() throws Exception {
		// Id=Daily is not a number, and no Mandatory line is given.
		host.server.queue(AppHarness.DRIVER, "MsgType=QA\nUID=123\nId=Daily\nTitle=Daily check\nQuestion1=Fuel full?\n"
				+ "Answer1_1=Yes\nAnswer1_2=No\nQuestion2=Keys returned?\nAnswer2_1=Yes");
		QuestionAndAnswerActivity qa = shown(QuestionAndAnswerActivity.class);
		// a question with one answer offers that answer alone
		View keys = ((LinearLayout) qa.findViewById(R.id.linearLayout_listview)).getChildAt(1);
		assertEquals(View.GONE, keys.findViewById(R.id.radioButton_answer2).getVisibility());
		// Close is enabled here, and it asks for confirmation first.
		qa.findViewById(R.id.button_close).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit without answering questions?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits up to 10 s for the screen to close after the confirmation.
		assertTrue(host.runUntil(qa::isFinishing, 10000));
		// Destroys the closed screen before the next shown() call, as the ack test does.
		screen.pause().stop().destroy();

		// The menu's last-questionnaire item reopens the closed questionnaire, with its title and
		// questions.
		shadowOf(main).clickMenuItem(MainActivityBase.SystemMenu.MENU_TEXT_DRIVER_LAST_QUESTIONNAIRE.itemId);
		qa = shown(QuestionAndAnswerActivity.class);
		String shown = AppHarness.texts(qa.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Daily check\n") && shown.contains("Fuel full?\n"));
	}
}
