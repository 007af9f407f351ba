/*
 * Builds and holds one shared OkHttp/Retrofit client for the CIS server and offers synchronized
 * helpers that send GET, query-string POST, multipart POST, encrypted message and file upload
 * requests, returning the response body as a string. getInstance lazily creates the shared
 * instance with defaultTlsVersion, and switchTlsVersion toggles between TLS 1.2 and 1.3, passes
 * the choice to OMSystem and replaces it. Requests go from the public helpers through
 * getHttpRequest to the Retrofit WebServiceProvider interface. Per-call timeouts travel as custom
 * headers that TimeoutInterceptor reads to override the client defaults. UrlPaths builds endpoint
 * URLs from system settings with Utils.appendSegmentToUrl, and EncryptionConnectionResults
 * classifies short server replies.
 */
package com.dormevan.cisdriver3.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class HttpHelper {
	/**
	 * Read only by getInstance when it creates the first instance; changing it later does not
	 * affect an instance that already exists.
	 */
	public static TlsVersion defaultTlsVersion = TlsVersion.TLS_1_2;
	// HTTP (internet) timeouts for CIS V3
	final static int HTTP_CONNECT_TIMEOUT = 30000;
	final static int HTTP_READ_TIMEOUT = 30000;
	final static int HTTP_WRITE_TIMEOUT = 30000;
	/**
	 * Built once per instance; all calls from this instance share its cookie jar, so cookies from
	 * one response are sent with later requests until switchTlsVersion builds a new instance with
	 * an empty jar.
	 */
	private final OkHttpClient _okHttpClient;
	private final Retrofit _retrofitInstance;
	/**
	 * The version this instance was built with; switchTlsVersion reads it to pick the next
	 * version.
	 */
	private final TlsVersion currentTlsVersion;
	public TlsVersion getCurrentTlsVersion() {
		return currentTlsVersion;
	}

	/**
	 * Shared instance, created by getInstance and replaced by switchTlsVersion; callers that kept
	 * the old reference keep using the old client.
	 */
	private static HttpHelper _httpHelper=null;

	/**
	 * Steps run in this order: cookie jar, SSL factory with the platform trust manager, hostname
	 * verifier, default timeouts, timeout interceptor, then the pre-API-22 TLS override, whose
	 * sslSocketFactory call replaces the one set here on those devices.
	 */
	private HttpHelper(TlsVersion version, int readTimeoutMillis, int writeTimeoutMillis, int connectTimeoutMillis) {
		this.currentTlsVersion = version;
		DriverConnect.Loggers.getService().Write("use TLS version: "+version);

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		final CookieManager cookieManager = new CookieManager();
		// ACCEPT_ALL stores cookies from any host, not only the host that served the request.
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		builder.cookieJar(new JavaNetCookieJar(cookieManager));

		X509TrustManager trustManager = null;

		// Checked failures are only printed, leaving trustManager null; initTrustManager's
		// IllegalStateException is unchecked, is not caught here and propagates out of the
		// constructor.
		try {
			// Use the platform's default trust manager
			trustManager = initTrustManager();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		final SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("SSL");
			// With a null trust manager the context falls back to the platform default trust
			// managers; no key managers are supplied.
			sslContext.init(null, trustManager != null ? new TrustManager[]{trustManager} : null, new SecureRandom());
			// Create an ssl socket factory backed by the default trust manager
			final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			// If any step in this try throws, the catch below leaves the builder with OkHttp's own
			// default TLS setup.
			builder.sslSocketFactory(sslSocketFactory,trustManager);
			// Logs each host, then returns the platform default verifier's answer, so the outcome
			// matches the default verification.
			builder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					Log.d("HTTPHelper", "Trust Host :" + hostname);

					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		// These apply to requests that carry no timeout headers; TimeoutInterceptor overrides them
		// per request.
		builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
				.writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
				.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
		builder.addInterceptor(timeoutInterceptor);

		// On API 22 and above the builder comes back unchanged.
		OkHttpClient.Builder build = enableTlsOnPreLollipop(builder, trustManager, version);
		_okHttpClient = build.build();

		// Retrofit requires a base URL; every service method takes an @Url argument, and an
		// absolute URL there replaces this base.
		_retrofitInstance = new Retrofit.Builder()
				.baseUrl("http://www.fake.website.com.au/")
				.client(_okHttpClient)
				.build();
	}

	/**
	 * Initialising the factory with a null KeyStore loads the system default CA certificates;
	 * anything other than exactly one X509TrustManager throws IllegalStateException.
	 */
	static public X509TrustManager initTrustManager()
			throws KeyStoreException,
			NoSuchAlgorithmException
	{
		TrustManagerFactory factory = TrustManagerFactory.getInstance(
				TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		TrustManager[] trustManagers = factory.getTrustManagers();
		if (trustManagers.length != 1
				|| !(trustManagers[0] instanceof X509TrustManager)) {
			throw new IllegalStateException("Unexpected default trust managers:"
					+ Arrays.toString(trustManagers));
		}
		return (X509TrustManager) trustManagers[0];
	}
	/**
	 * Uses the 30-second defaults for read, write and connect.
	 */
	private HttpHelper(TlsVersion version) {
		this(version, HTTP_READ_TIMEOUT, HTTP_WRITE_TIMEOUT, HTTP_CONNECT_TIMEOUT);
	}

	/**
	 * Lazily creates the shared instance using the default TLS version.
	 */
	public static synchronized HttpHelper getInstance() {
		// First call creates the instance with defaultTlsVersion; later calls return the same
		// object until switchTlsVersion replaces it.
		if (_httpHelper == null){
			_httpHelper = new HttpHelper(defaultTlsVersion);
		}
		return _httpHelper;
	}
	/**
	 * Toggles: TLS_1_2 becomes TLS_1_3, and any other current version becomes TLS_1_2. It
	 * dereferences _httpHelper, so getInstance must have run first.
	 */
	public static TlsVersion switchTlsVersion(OMSystem omSys){
		TlsVersion  nextVersion = TlsVersion.TLS_1_2;
		if (_httpHelper.getCurrentTlsVersion() == TlsVersion.TLS_1_2){
			nextVersion = TlsVersion.TLS_1_3;
		}
		omSys.setDefaultTlsVersion(nextVersion);
		_httpHelper = new HttpHelper(nextVersion);

		return nextVersion;
	}

	/**
	 * Creates a new Retrofit proxy over the shared client on each call.
	 */
	private WebServiceProvider getWebService() {
		return _retrofitInstance.create(WebServiceProvider.class);
	}

	/**
	 * Sends a fixed "test1" message to the SEND_MESSAGE endpoint with 30-second timeout headers;
	 * execute blocks the calling thread, the response is discarded and an IOException is only
	 * printed.
	 */
	public void test1(Context context) {
			final WebServiceProvider webService = getWebService();
			final OMSystem sys = OMSystem.getInstance(context);
			String path = UrlPaths.SEND_MESSAGE.getUrl(sys);
			Map<String, String> map = new HashMap<String, String>();
			map.put("driverNo", sys.getDriverUID());
			map.put("msg", "test1");
			try {
				Call<ResponseBody> result = webService.doPostRequest(path, HttpHelper.HTTP_CONNECT_TIMEOUT, HTTP_READ_TIMEOUT, HTTP_WRITE_TIMEOUT, map);
				result.execute();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
	}
	
	private Call<ResponseBody> getHttpRequest(HttpMethods method, String path, Map<String, String> data) {
		WebServiceProvider webService = getWebService();
		// A null map becomes empty so Retrofit always receives a map.
		if (data == null)
			data = new HashMap<String, String>();

		switch (method) {
			// @QueryMap puts the data in the URL query string rather than the request body, and no
			// timeout headers are sent, so the 30-second client defaults apply.
			case Post:
				// no timeout here, is it safe?
				return webService.doPostRequest(path, data);

			case PostMultiParts: // Unlike upload, doesn't send file
				Map<String, RequestBody> params = new HashMap<String, RequestBody>();
				for (String key : data.keySet()) {
					String value = data.get(key);
					params.put(key, RequestBody.create(MediaType.parse("text/plain"), value));
				}
				// Header order is connect, read, write: 60000, 60000 and 60000+30000 = 90000 ms.
				return webService.doPostMultiPartsRequest(path, 60*1000, 1*60*1000, 1*60*1000+30*1000, params);

			case Get:
			default:
				// Any method other than Post or PostMultiParts sends a GET; a null method throws
				// NullPointerException at the switch.
				return webService.doGetRequest(path, data);
		}
	}

	// Throws on failure so the error message can be logged by the caller
	public synchronized String requestHttpGetString(String path) throws Exception  {
		return requestHttpString(HttpMethods.Get, path, null);
	}
	
	/**
	 * Blocks until the response arrives; any status other than 200, including other 2xx codes such
	 * as 204, throws HttpException carrying that code.
	 */
	public synchronized String requestHttpString(HttpMethods method, String path, Map<String, String> data) throws Exception {
	    		System.err.println("http request url: " + path);

        Call<ResponseBody> result = getHttpRequest(method, path, data);

    	Response<ResponseBody> response = result.execute();
		if (response.code() != 200) {
			// HttpException is an inner class, so this instance becomes its enclosing object.
			throw new HttpException("Server return error code: " + response.code(), response.code());
		}
        return response.body().string();
	}
	
	
	/**
	 * Defaults to disconnecting on an invalid device serial reply.
	 */
	public synchronized String requestEncryptedHttpString(OMSystem sys, HttpMethods method, String cleartextMsg) throws Exception {
		return requestEncryptedHttpString(sys, method, cleartextMsg, true);
	}

	// RUN ON WORKER THREAD, otherwise get NetworkRun on main thread
		public synchronized String requestEncryptedHttpString(OMSystem sys, HttpMethods method, String cleartextMsg, boolean disconnectOnWrongSerial) throws Exception {
			if (!sys.systemInfo.serverComm.isOnlined())
				throw new IgnoreThisException("Can't send out encrypted message until app is onlined");
		
			String path = UrlPaths.SEND_ENCRYPTED_MESSAGE.getUrl(sys);
			if (StringUtils.isBlank(path) || StringUtils.isBlank( sys.getDriverNo()))
				return "";
		
			String secretString = EncryptHelper.getInstance().encryptStringToAESBase64(cleartextMsg, sys);
			Map<String, String> data = new HashMap<String, String>();
			data.put("driverNo", sys.getDriverUID());
			data.put("msg", secretString);
			data.put("sid", sys.getDeviceSerialNo());
			String result = requestHttpString(method, path, data);

			if (disconnectOnWrongSerial) {
				// Only a short reply matching NOK_SID_ERR triggers disconnectAll; the raw reply is
				// returned either way.
				EncryptionConnectionResults encResult =  EncryptionConnectionResults.parse(result);

				if (encResult == EncryptionConnectionResults.InvalidDeviceSerialNo)
					DriverConnect.getInstance(sys.context).disconnectAll("Unauthorised Access", "Your connection is now disconnected.");
			}
			return result;
		}


    /**
     * Each extra parameter is sent as a multipart/form-data part and the file as a part named
     * "uploadfile" with its own name; timeouts are 60000 connect, 60000 read and
     * (int)(1.5*60*1000) = 90000 write. A non-200 status throws a plain Exception without the
     * code. Every exception is printed and rethrown unchanged.
     */
    public synchronized String uploadFile(String path, File file, String mediaTypeStr, Map<String, String> mapParams) throws Exception {
    	try {
	    	if (!file.exists())
	    		throw new FileNotFoundException(file);
	
	    	final WebServiceProvider webService = getWebService();
	    	Map<String, RequestBody> params = new HashMap<String, RequestBody>();
	    	// A null parameter map sends the file part only.
	    	if (mapParams != null)
		    	for(String key: mapParams.keySet()) {
		    		String val = mapParams.get(key);
				params.put(key,
					RequestBody.create(MediaType.parse("multipart/form-data"), val));
			}
			    	    	    	
	        RequestBody filebody = RequestBody.create(MediaType.parse(mediaTypeStr), file);
	        MultipartBody.Part filePart = MultipartBody.Part.createFormData("uploadfile", file.getName(), filebody);
	
	    	Call<ResponseBody> result = webService.uploadFileWithPartMap(path, 60000, 60000,  (int)(1.5*60*1000), params, filePart);
	
	    	Response<ResponseBody> response = result.execute();
			if (response.code() != 200)
				throw new Exception("Server return error code: " + response.code());
			return response.body().string();
    	}
    	catch (Exception e)
    	{
			System.err.println(e);
			e.printStackTrace();
			throw e;
    	}
    }


    
    /**
     * Selects the branch taken in getHttpRequest.
     */
    public enum HttpMethods {
    	Post,
    	PostMultiParts,
    	Get;
    }

    /**
     * A checked type of its own, distinct from java.io.FileNotFoundException; the message holds
     * the path, or "(null)" for a null file.
     */
    public static class FileNotFoundException extends Exception {
    	public FileNotFoundException( File file) {
    		super(file != null ? "File not found: " + file.getPath() : "File not found (null)" );
    	}
    }
    
    /**
     * Carries the HTTP status code; as a non-static inner class it needs an HttpHelper instance to
     * construct.
     */
    public class HttpException extends Exception {
    	private final int responseCode;
		public HttpException(String message, int code) {
			super(message);
			responseCode = code;
		}
		public HttpException(Throwable exception, int code) {
			super(exception);
			responseCode = code;
		}
		public int getResponseCode() {return responseCode;}
    }

    /**
     * Thrown by requestEncryptedHttpString before any network work when the app is not online.
     */
    public static class IgnoreThisException extends Exception {
    	public IgnoreThisException(String message) {
    		super(message);
    	}
    }
    
    /**
     * Holds a driver number and a message, both starting as "".
     */
    public static class PostParamData {
    	private String driverNo = "";
    	
    	public String getDriverNo() {
			return driverNo;
		}

		public void setDriverNo(String driverNo) {
			this.driverNo = driverNo;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		private String msg = "";
    }

    public interface WebServiceProvider {
		@POST()
		Call<ResponseBody> doPostRequest(@Url String path, @QueryMap(encoded = false) Map<String, String> map);

		@POST()
    	Call<ResponseBody> doPostRequest(
				@Url String path,
				@Header("CONNECT_TIMEOUT") int connectTimeoutMilliStringSeconds,
				@Header("READ_TIMEOUT") int readTimeoutMilliSeconds,
				@Header("WRITE_TIMEOUT") int writeTimeoutMilliSeconds,
				@QueryMap(encoded = false) Map<String, String> map);

    	@GET()
		Call<ResponseBody> doGetRequest(@Url String path, @QueryMap(encoded = false) Map<String, String> map);

		@GET()
		Call<ResponseBody> doGetRequest(@Url String path,
				@Header("CONNECT_TIMEOUT") int connectTimeoutMilliSeconds,
				@Header("READ_TIMEOUT") int readTimeoutMilliSeconds,
				@Header("WRITE_TIMEOUT") int writeTimeoutMilliSeconds,
				@QueryMap(encoded = false) Map<String, String> map);

    	/**
    	 * Multipart POST made of the text parts plus one file part.
    	 */
    	@Multipart
    	@POST()
    	Call<ResponseBody> uploadFileWithPartMap(
    		    @Url String path,
				@Header("CONNECT_TIMEOUT") int connectTimeoutMilliSeconds,
				@Header("READ_TIMEOUT") int readTimeoutMilliSeconds,
				@Header("WRITE_TIMEOUT") int writeTimeoutMilliSeconds,
	            @PartMap Map<String, RequestBody> params, 
	            @Part MultipartBody.Part filePart);
    	
    	/**
    	 * Multipart POST of text parts only, with no file.
    	 */
    	@Multipart
    	@POST()
    	Call<ResponseBody> doPostMultiPartsRequest(@Url String path, 
				@Header("CONNECT_TIMEOUT") int connectTimeoutMilliStringSeconds,
				@Header("READ_TIMEOUT") int readTimeoutMilliSeconds,
				@Header("WRITE_TIMEOUT") int writeTimeoutMilliSeconds,
    			@PartMap Map<String, RequestBody> data);
    }

		/**
		 * Below API 22, installs a socket factory and connection specs that enable the given TLS version.
		 */
		public static OkHttpClient.Builder enableTlsOnPreLollipop(OkHttpClient.Builder builder, X509TrustManager trustManager, TlsVersion version) {
			// Below API 22 the socket factory is wrapped so each SSL socket enables only the given
			// version. Specs are tried in order: MODERN_TLS limited to that version, then
			// COMPATIBLE_TLS, then CLEARTEXT, so plain http stays allowed. On an exception the
			// error is logged and the builder keeps whatever was set before the failure.
			if (Build.VERSION.SDK_INT < 22) {
				try {
					SSLContext sc = SSLContext.getInstance(version.javaName());
					sc.init(null, null, null);
					builder.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory(), version), trustManager);

					ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(version).build();
					List<ConnectionSpec> specs = new ArrayList<>();
					specs.add(cs);
					specs.add(ConnectionSpec.COMPATIBLE_TLS);
					specs.add(ConnectionSpec.CLEARTEXT);

					builder.connectionSpecs(specs);
				} catch (Exception exc) {
					Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
				}
			}

			return builder;
		}
    	/**
    	 * Sockets are restricted to TLS 1.2 by the factory even though the first connection spec
    	 * lists TLS 1.3 down to 1.0.
    	 */
    	public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client, X509TrustManager trustManager) {
    	    if (Build.VERSION.SDK_INT < 22) {
    	        try {
    	            SSLContext sc = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
    	            sc.init(null, null, null);
    	            client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), trustManager);
    	
    	            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
    	                    .tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
    	                    .build();
    	
    	            List<ConnectionSpec> specs = new ArrayList<>();
    	            specs.add(cs);
    	            specs.add(ConnectionSpec.COMPATIBLE_TLS);
    	            specs.add(ConnectionSpec.CLEARTEXT);
    	
    	            client.connectionSpecs(specs);
    	        } catch (Exception exc) {
    	            Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
    	        }
    	    }
    	
    	    return client;
    	}

	/**
	 * Delegates socket creation and cipher suites to the wrapped factory, then patch sets the
	 * enabled protocols on each SSL socket it returns.
	 */
	public static class Tls12SocketFactory extends SSLSocketFactory {
		final SSLSocketFactory delegate;
		/**
		 * Holds whatever versions were passed, not only TLS 1.2: TLS_1_3 alone gives {"TLSv1.3"},
		 * and no versions give an empty array.
		 */
		final String[] TLS_V12_ONLY;

		public Tls12SocketFactory(SSLSocketFactory base, TlsVersion...vs) {
			this.delegate = base;
			TLS_V12_ONLY = converToArray(vs);
		}
		/**
		 * A call with only a factory picks this constructor over the varargs one, since Java
		 * prefers a non-varargs match.
		 */
		public Tls12SocketFactory(SSLSocketFactory base) {
			this.delegate = base;
			TLS_V12_ONLY = converToArray(TlsVersion.TLS_1_2);
		}

		/**
		 * Maps each version to its Java name, e.g. TLS_1_2 to "TLSv1.2", keeping the order.
		 */
		private String[] converToArray(TlsVersion...vs){
			String[] tlsVersions = new String[vs.length];
			for (int i=0; i <vs.length;i++){
				tlsVersions[i] = vs[i].javaName();
			}

			return tlsVersions;
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return delegate.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return delegate.getSupportedCipherSuites();
		}

		@Override
		public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
			return patch(delegate.createSocket(s, host, port, autoClose));
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
			return patch(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
			return patch(delegate.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return patch(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return patch(delegate.createSocket(address, port, localAddress, localPort));
		}

		/**
		 * Non-SSL sockets are returned unchanged.
		 */
		private Socket patch(Socket s) {
			if (s instanceof SSLSocket) {
				((SSLSocket) s).setEnabledProtocols(TLS_V12_ONLY);
			}
			return s;
		}
	}


	/**
	 * Each constant holds an endpoint path, which toString returns.
	 */
	public enum UrlPaths {
		AUTHORISE_CONNECTION_REQUEST("/android/login.htm"),
		ACKNOWLEDGE_LOGOFF("/android/logoff.htm"),
		RETRIEVE_MESSAGE_REQUEST("/android/get-message.htm"),
		RETRIEVE_SYSTEM_MESSAGE("/android/get-system-message.htm"),
		SEND_MESSAGE("/android/put-message.htm"),
		SEND_ENCRYPTED_MESSAGE("/android/put-encrypted-message.htm"),
		SEND_FILE("/android/put-file.htm"),
		SEND_OTHER_FILE("/android/put-other-file.htm"),
		SEND_GCM_MESSAGE("/android/register-gcm.htm");

		public final String path;

		private UrlPaths(String path) {
			this.path = path;
		}

		@Override
		public String toString() {
			return path;
		}
		/**
		 * A blank server URL is returned as is, null included, with nothing appended. Otherwise
		 * the settings path and the endpoint are appended: server "srv", path "cis" and
		 * SEND_MESSAGE give "srv/cis", then "srv/cis/android/put-message.htm".
		 */
		public String getUrl(OMSystem sys) {
			String url = sys.getSpecificSystemSettings().getServerUrl();
			if (StringUtils.isNotBlank(url)) {
				return Utils.appendSegmentToUrl(url, sys.getSpecificSystemSettings().getServerUrlPath(), this.path);
			}
			return url;
		}
	}

	/**
	 * UploadFailed holds "" and is the fallback for any reply that matches none of the others.
	 */
	public enum EncryptionConnectionResults {
		InvalidDeviceSerialNo("NOK_SID_ERR"),
		InvalidCryptoKey("NOK_CRYPTO_ERR"),
		UploadOk("OK"),
		UploadFailed("");

		public final String value;

		EncryptionConnectionResults(String value) {
			this.value = value;
		}

		public boolean equalsIgnoreCase(String other) {
			return StringUtils.equalsIgnoreCase(value, other);
		}

		public static EncryptionConnectionResults parse(String postReturn) {
			// The length check comes before trim, so a reply of 20 or more characters fails even
			// if it would trim to "OK"; " ok\n" trims to "ok" and matches UploadOk
			// case-insensitively.
			if (postReturn != null && postReturn.length() < 20) {
				postReturn = postReturn.trim();
				if (InvalidCryptoKey.equalsIgnoreCase(postReturn))
					return InvalidCryptoKey;
				if (InvalidDeviceSerialNo.equalsIgnoreCase(postReturn))
					return InvalidDeviceSerialNo;
				if (UploadOk.equalsIgnoreCase(postReturn))
					return UploadOk;
			}
			return UploadFailed;
		}
	}


	public static class Utils {
		/**
		 * Returns only the path part without the query; a malformed URL prints the stack trace and
		 * yields "".
		 */
		public static String extractUrlPath(String url) {
			try {
				return new URL(url).getPath();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return "";
		}

		/**
		 * Applies segments left to right; a null segments array returns the base unchanged, and
		 * blank segments are skipped by the two-argument overload.
		 */
		public static String appendSegmentToUrl(String baseUrl, String... segments) {

			if (segments != null) {
				for (String s : segments) {
					baseUrl = appendSegmentToUrl(baseUrl, s);
				}
			}
			return baseUrl;
		}

		/**
		 * Keeps exactly one slash at the join: ("a/","/b") and ("a","b") both give "a/b", and
		 * ("a","/b") concatenates. A blank base becomes "/", so ("", "b") gives "/b"; a blank
		 * segment returns the base untouched, even if it is null.
		 */
		public static String appendSegmentToUrl(String baseUrl, String segment) {
			if (StringUtils.isBlank(segment))
				return baseUrl;
			if (StringUtils.isBlank(baseUrl))
				baseUrl = "/";
			if (baseUrl.endsWith("/") && segment.startsWith("/"))
				return baseUrl + segment.substring(1);
			else if (baseUrl.endsWith("/") == false && segment.startsWith("/") == false)
				return baseUrl + "/" + segment;
			return baseUrl + segment;
		}
	}
	/**
	 * Field initialisers run before the constructor body, so this is already set when the
	 * constructor adds it to the builder.
	 */
	final Interceptor timeoutInterceptor = new TimeoutInterceptor();

	// Overrides the client's timeouts per request from the timeout headers
	public class TimeoutInterceptor implements Interceptor{
		public final static String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
		public final static String WRITE_TIMEOUT = "WRITE_TIMEOUT";
		public final static String READ_TIMEOUT = "READ_TIMEOUT";

		@Override
		public okhttp3.Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			int connectTimeout = chain.connectTimeoutMillis();
			int readTimeout = chain.readTimeoutMillis();
			int writeTimeout = chain.writeTimeoutMillis();

			String connectNew = request.header(CONNECT_TIMEOUT);
			String readNew = request.header(READ_TIMEOUT);
			String writeNew =  request.header(WRITE_TIMEOUT);

			if (!TextUtils.isEmpty(connectNew)) {
				connectTimeout = Integer.valueOf(connectNew);
			}
			if (!TextUtils.isEmpty(readNew)) {
				readTimeout = Integer.valueOf(readNew);
			}
			if (!TextUtils.isEmpty(writeNew)) {
				writeTimeout = Integer.valueOf(writeNew);
			}


			return chain.withConnectTimeout(connectTimeout,TimeUnit.MILLISECONDS)
					.withReadTimeout(readTimeout,TimeUnit.MILLISECONDS)
					.withWriteTimeout(writeTimeout,TimeUnit.MILLISECONDS)
					.proceed(request);
		}
	}

	/**
	 * Uses a default TLS context and restricts each SSL socket it creates, including from the
	 * no-argument createSocket, to TLSv1.2 and TLSv1.1. As an inner class it needs an HttpHelper
	 * instance.
	 */
	public class TLSSocketFactory extends SSLSocketFactory {

		private SSLSocketFactory delegate;

		public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, null);
			delegate = context.getSocketFactory();
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return delegate.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return delegate.getSupportedCipherSuites();
		}

		@Override
		public Socket createSocket() throws IOException {
			return enableTLSOnSocket(delegate.createSocket());
		}

		@Override
		public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
			return enableTLSOnSocket(delegate.createSocket(s, host, port, autoClose));
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
			return enableTLSOnSocket(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
			return enableTLSOnSocket(delegate.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return enableTLSOnSocket(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return enableTLSOnSocket(delegate.createSocket(address, port, localAddress, localPort));
		}

		private Socket enableTLSOnSocket(Socket socket) {
			// instanceof is already false for null, so both null and non-SSL sockets are returned
			// as is.
			if(socket != null && (socket instanceof SSLSocket)) {
				((SSLSocket)socket).setEnabledProtocols(new String[] {"TLSv1.2", "TLSv1.1"});
			}
			return socket;
		}
	}
	
}
