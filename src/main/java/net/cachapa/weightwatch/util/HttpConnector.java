/*
 * Fetches a URL on a new thread started by get(). run() reads the whole body of a 200 answer as
 * UTF-8 into result, or sets errorMsg from the code or the exception. It then closes the
 * connection and posts an ActionEvent carrying the status to the listener through callSerially.
 */
package net.cachapa.weightwatch.util;

import com.sun.lwuit.Display;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a URL in the background. The listener then gets an ActionEvent from this connector on
 * the event thread, with key event 1 when the body is in getResult(), 0 when getErrorMsg() tells
 * what went wrong.
 */
public class HttpConnector implements Runnable {
	private String url;
	private ActionListener listener;
	private String result;
	private String errorMsg;

	public HttpConnector(String url) {
		this.url = url;
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public void get() {
		new Thread(this).start();
	}

	public String getResult() {
		return result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void run() {
		// Stays 0 unless the whole body was read and decoded.
		int status = 0;
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			int code = connection.getResponseCode();
			if (code == HttpConnection.HTTP_OK) {
				InputStream in = connection.openInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// Reading ends at the first read that returns 0 or -1.
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
				in.close();
				result = new String(out.toByteArray(), "UTF-8");
				status = 1;
			} else {
				// A 404 answer, for example, gives the message "HTTP 404" and status 0.
				errorMsg = "HTTP " + code;
			}
		} catch (Exception e) {
			// Some exceptions carry no message, so toString() is used instead.
			errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		try {
			if (connection != null)
				connection.close();
		} catch (Exception e) {
		}
		// The listener field is read only when the posted runnable runs; with no listener set, the
		// event is dropped.
		final ActionEvent event = new ActionEvent(this, status);
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				if (listener != null)
					listener.actionPerformed(event);
			}
		});
	}
}
