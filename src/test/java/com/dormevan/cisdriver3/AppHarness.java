package com.dormevan.cisdriver3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.location.Location;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.startup.InitializationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.service.DataFetchService;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.DispatchServer;

/**
 * Plays the host's part for the app under Robolectric: the stand-in dispatch server, the app's settings pointing at it,
 * MainActivity created as the launcher creates it, services started when the app starts them, alarms fired, and the
 * main looper and its clock kept moving while background threads work.
 */
public class AppHarness {
	public static final String DRIVER = "123";
	public final DispatchServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	public AppHarness() throws Exception {
		this(0, DRIVER);
	}

	/** Port 8080 is the one the app's system-code lookup (R.array.url_retrieve_system_code_array) asks. */
	public AppHarness(int port, String... drivers) throws Exception {
		server = bind(port, drivers).start();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
				android.Manifest.permission.CAMERA, android.Manifest.permission.POST_NOTIFICATIONS,
				android.Manifest.permission.READ_PHONE_STATE);
		ShadowAlarmManager.setAutoSchedule(true);
		// the device is on a validated network (WorkManager's CONNECTED constraint reads the capabilities)
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
		// as Android does for an <application> without android:process (WorkManager schedules only in that process)
		app.getApplicationInfo().processName = app.getPackageName();
		// the host creates the manifest's providers at start, by their initOrder: Firebase's sets up FirebaseApp,
		// androidx.startup's initialises WorkManager and the process lifecycle
		Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.direct.cisdriver3.firebaseinitprovider");
		Robolectric.setupContentProvider(InitializationProvider.class, "com.direct.cisdriver3.androidx-startup");
	}

	/** A fixed port may be held for a while by another run on this machine: wait for it (up to 5 minutes). */
	private static DispatchServer bind(int port, String... drivers) throws Exception {
		for (int i = 0; ; i++) {
			try {
				return new DispatchServer(port, null, drivers);
			} catch (java.net.BindException e) {
				if (port == 0 || i >= 600)
					throw e;
				Thread.sleep(500);
			}
		}
	}

	/** Points the app at the stand-in the app's own way: the settings JSON and the system type in its preferences. */
	public AppHarness configure(String driverNo) {
		app.getSharedPreferences("com.cisdriver3.config", Context.MODE_PRIVATE).edit()
				.putString("SYSTEM_TYPE_JSON_STRING", server.settingsJson("Generic"))
				.putString("SYSTEM_TYPE", "Generic")
				.putString("DRIVER_NO", driverNo)
				.commit();
		return this;
	}

	/** The settings as configure writes them, with the settings JSON's "businessLogic":{} replaced by the given members. */
	public AppHarness configure(String driverNo, String settings) {
		configure(driverNo);
		app.getSharedPreferences("com.cisdriver3.config", Context.MODE_PRIVATE).edit().putString("SYSTEM_TYPE_JSON_STRING",
				server.settingsJson("Generic").replace("\"businessLogic\":{}", settings)).commit();
		return this;
	}

	/** Logs the configured driver in as the login dialog and the menu end in (FormController.login()); true once logged in. */
	public boolean login() {
		DriverConnect.getInstance(app).getFormController().login();
		return runUntil(() -> OMSystem.getInstance(app).userLogonStatus.isLoggedIn(), 120000);
	}

	/** A fix of the fused location provider, handed to the app's own LocationCallback once the app requests updates. */
	public void feedLocation(double latitude, double longitude) throws Exception {
		FusedLocationServiceHelper gps = FusedLocationServiceHelper.getInstance(app);
		if (!runUntil(() -> gps.utils.isRequestingLocationUpdates(), 30000))
			throw new AssertionError("no location updates requested");
		Location fix = new Location("fused");
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		Field callback = FusedLocationServiceHelper.class.getDeclaredField("mLocationCallback");
		callback.setAccessible(true);
		((LocationCallback) callback.get(gps)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
	}

	/** Logs in with the settings JSON's businessLogic replaced by settings, then receives the jobs (AutoAccept) and lists them. */
	public MainActivity loginWithJobs(String settings, String... jobs) {
		MainActivity main = configure(DRIVER, settings).startMain();
		if (!login())
			throw new AssertionError("not logged in");
		for (String job : jobs)
			server.queue(DRIVER, job);
		if (!runUntil(() -> count("MsgType=A\n") == jobs.length, 60000))
			throw new AssertionError("jobs not accepted: " + server.getReceived());
		run(500);
		return main;
	}

	/** How many messages the stand-in received that hold part. */
	public long count(String part) {
		return server.getReceived().stream().filter(r -> r.text.contains(part)).count();
	}

	/** The first message the stand-in received that holds part, waited for at most ms of the app's clock; else null. */
	public DispatchServer.Received received(String part, long ms) {
		runUntil(() -> count(part) > 0, ms);
		return server.getReceived().stream().filter(r -> r.text.contains(part)).findFirst().orElse(null);
	}

	/** The device's camera app, which answers the app's image capture. */
	public void cameraApp() {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.android.camera";
		camera.activityInfo.name = "com.android.camera.Camera";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
	}

	/**
	 * The camera app at work on the capture the activity started: it takes the screen, writes a picture to path (where
	 * the app asked) and gives the screen back with RESULT_OK. Returns the capture intent.
	 */
	public Intent takePicture(Activity activity, String path) throws IOException {
		Intent capture;
		do
			capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()));
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		instrumentation.callActivityOnResume(activity);
		return capture;
	}

	public MainActivity startMain() {
		// MainActivity binds DataFetchService with BIND_AUTO_CREATE: the host creates it and hands on its binder
		ServiceController<DataFetchService> fetch = Robolectric.buildService(DataFetchService.class).create();
		services.put(DataFetchService.class.getName(), fetch);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataFetchService.class),
				fetch.get().onBind(null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		run(500);
		return main;
	}

	/** Lets the app run for about ms of its clock: the main looper, started services and due alarms. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			step();
		}
	}

	/** Runs the app until the condition holds, at most ms of its clock. */
	public boolean runUntil(BooleanSupplier condition, long ms) {
		for (long t = 0; t < ms; t += 100) {
			if (condition.getAsBoolean())
				return true;
			step();
		}
		return condition.getAsBoolean();
	}

	private void step() {
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Robolectric's auto-schedule reads every trigger time on the elapsed clock: the wall-clock (RTC) alarms fire here
		ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (alarm.getType() <= android.app.AlarmManager.RTC && alarm.getTriggerAtMs() <= System.currentTimeMillis())
				alarms.fireAlarm(alarm);
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			startService(intent);
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null)
			return;
		ServiceController<? extends Service> controller = services.get(component.getClassName());
		try {
			if (controller == null) {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
				controller = Robolectric.buildService(type, intent).create();
				services.put(component.getClassName(), controller);
			}
			controller.withIntent(intent).startCommand(0, services.size());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : type.cast(controller.get());
	}

	/** The intent that started the app's last activity of that type; null if none. */
	public Intent startedIntent(Class<? extends Activity> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())))
			intent = shadowOf(app).getNextStartedActivity();
		return intent;
	}

	/** The activity the app started last, created and shown as the host would. */
	public <T extends Activity> T startedActivity(Class<T> type) {
		Intent intent = startedIntent(type);
		if (intent == null)
			return null;
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		run(300);
		return activity;
	}

	/** Every text the view tree shows, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	public void stop() {
		server.stop();
	}
}
