/*
 * Wraps HttpURLConnection in one blocking call that sends an optional UTF-8 body, checks the
 * status and reads the whole reply into memory. setTimeout configures every later request. Apart
 * from the timeout, an instance keeps no state between requests, because each call opens and
 * disconnects its own connection.
 */
package ua.renlalix.framework.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs blocking HTTP exchanges. Call it off the main thread.
 */
public class NetDevice {

	/**
	 * Gets reading progress of a reply. Called on the thread doing the exchange.
	 */
	public interface ReadCallback {
		/**
		 * @param read
		 *            bytes read so far
		 * @param total
		 *            Content-Length of the reply, or -1 when the server did not send it
		 */
		void onRead(int read, int total);
	}

	/**
	 * Thrown for a reply whose status is not 2xx.
	 */
	public static class HttpStatusException extends IOException {
		/**
		 * The code returned by getResponseCode, e.g. 404 or 500.
		 */
		public final int status;

		public HttpStatusException(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}

	private final Context mContext;

	/**
	 * Connect and read timeout in milliseconds, 0 means none.
	 */
	private int mTimeout;

	public NetDevice(Context context) {
		this.mContext = context;
	}

	/**
	 * Applies to requests started afterwards and to both connecting and each read, so a reply that
	 * stalls between reads for longer than millis fails with SocketTimeoutException.
	 */
	public void setTimeout(int millis) {
		this.mTimeout = millis;
	}

	/**
	 * POSTs body as UTF-8 with the given mime type, or sends a GET when body is null, and returns
	 * the reply body decoded as UTF-8.
	 * 
	 * @param callback
	 *            progress receiver, may be null
	 * @throws HttpStatusException
	 *             when the status is not 2xx
	 * @throws IOException
	 *             on any other network failure (SocketTimeoutException on timeout)
	 */
	public String request(String url, String body, String mimeType, ReadCallback callback) throws IOException {
		// openConnection honours the http.proxyHost / http.proxyPort system properties.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(mTimeout);
			connection.setReadTimeout(mTimeout);
			connection.setUseCaches(false);
			if (body != null) {
				// The byte length, not the character count, goes to setFixedLengthStreamingMode;
				// e.g. a body of three Cyrillic letters is six bytes.
				byte[] bytes = body.getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", mimeType + "; charset=utf-8");
				// Fixed-length mode sends Content-Length and streams the body instead of buffering
				// it.
				connection.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
			}

			// getResponseCode blocks until the status line arrives; for a POST the body has
			// already been written above.
			int status = connection.getResponseCode();
			// E.g. 204 passes, while 404 throws HttpStatusException(404) before any body is read.
			if (status < 200 || status > 299) {
				throw new HttpStatusException(status);
			}

			int total = connection.getContentLength();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					data.write(buffer, 0, count);
					if (callback != null) {
						// read is the running total, e.g. 4096 and then 8192 for a reply that
						// fills two whole buffers.
						callback.onRead(data.size(), total);
					}
				}
			} finally {
				in.close();
			}
			return new String(data.toByteArray(), "UTF-8");
		} finally {
			// Runs on every path, including a thrown status or timeout, so the connection is
			// always released.
			connection.disconnect();
		}
	}
}
