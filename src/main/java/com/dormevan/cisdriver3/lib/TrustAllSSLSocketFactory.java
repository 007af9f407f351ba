/*
 * Provides an Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext
 * instead of from the superclass. getSSLSocketFactoryInstance creates an empty keystore of the
 * platform default type and passes it to the constructor. It then sets the browser-compatible
 * hostname verifier, which the layered createSocket applies to each socket it wraps.
 */
package com.dormevan.cisdriver3.lib;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Runs after the superclass constructor returns and before the init call below; both
	 * createSocket overrides draw their sockets from this context.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		// Null arguments make init use the default key managers, trust managers and random source;
		// without init, getSocketFactory would throw IllegalStateException.
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// verify throws when the host does not match the socket's certificate, so no socket is
		// returned in that case.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	public static SSLSocketFactory getSSLSocketFactoryInstance()
			throws KeyStoreException, NoSuchAlgorithmException,
			CertificateException, IOException, KeyManagementException,
			UnrecoverableKeyException {

		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with a null stream and password leaves the keystore empty but initialized, which
		// the superclass constructor requires.
		trustStore.load(null, null);

		SSLSocketFactory factory = new TrustAllSSLSocketFactory(trustStore);
		factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		return factory;
	}
}
