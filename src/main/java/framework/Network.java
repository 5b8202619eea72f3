package framework;

import com.sun.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class Network {

	static private String	cookie = null;
	public static String	_version = "5.0";

	public static final int FORM_DATA = 1;
	public static final int BINARY_DATA = 2;

	static final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";


	static String getBoundaryString() {
		return BOUNDARY;
	}

	static String getBoundaryMessage(String boundary, String blobFieldName, String fileName, String contentType) {
		StringBuffer res = new StringBuffer("--").append(boundary).append("\r\n");
		res.append("Content-Disposition: form-data; name=\"").append(blobFieldName).append("\"; filename=\"").append(fileName).append("\"\r\n").append("Content-Type: ").append(contentType).append("\r\n\r\n");

		return res.toString();
	}

	public static String post(String url, String data, boolean getOutput) {
		return doPost(url, data.getBytes(), getOutput, FORM_DATA);
	}

	public static String post(String url, byte[] data, boolean getOutput) {

		try
		{
			String myBoundaryMessage = null;
			String mobileBoundary = getBoundaryString();
			myBoundaryMessage = getBoundaryMessage(mobileBoundary, "ufile", "temp.png", "image/png");
			String tail = "\r\n--" + mobileBoundary + "--\r\n";

			//Construct the multipart content
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			bos.write(myBoundaryMessage.getBytes());
			bos.write(data);
			bos.write(tail.getBytes());

			data = bos.toByteArray();

			bos.close();
			bos = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return doPost(url, data, getOutput, BINARY_DATA);
	}

	private static String encode(String text)
	{
		text = replaceAll("&", "%26", text);

		text = replaceAll(" ", "%20", text);
		text = replaceAll("\"", "%22", text);
		text = replaceAll("#", "%23", text);
		text = replaceAll("'", "%27", text);

		return text;
	}

	private static boolean isMainDomain(String url)
	{
		String host = url;
		int start = host.indexOf("://");
		if (start != -1)
		{
			host = host.substring(start + 3);
		}
		int end = host.length();
		int idx = host.indexOf('/');
		if (idx != -1 && idx < end) end = idx;
		idx = host.indexOf('?');
		if (idx != -1 && idx < end) end = idx;
		idx = host.indexOf('#');
		if (idx != -1 && idx < end) end = idx;
		host = host.substring(0, end);
		int at = host.lastIndexOf('@');
		if (at != -1)
		{
			host = host.substring(at + 1);
		}
		int colon = host.indexOf(':');
		if (colon != -1)
		{
			host = host.substring(0, colon);
		}
		host = host.toLowerCase();
		return host.equals("appsite.example") || host.endsWith(".appsite.example") || host.equals("127.0.0.1");
	}

	public static String replaceAll(String source, String replacement, String in) {
		int ii = 0;

		try
		{
			while ((ii=in.indexOf(source, ii)) != -1) {
				StringBuffer newStr = new StringBuffer();

				newStr.append(in.substring(0, ii)).append(replacement).append(in.substring(ii+source.length(), in.length()));

				in = newStr.toString();
			}
		}
		catch(Exception e)
		{
		}

		return in;
	}

	private static String doPost(String url, byte[] data, boolean getOutput, int contentType) {

		DataInputStream dis = null;
		String ret = null;

		try
		{

			HttpConnection c = (HttpConnection)Connector.open(url);

			// Set the request method and headers
			c.setRequestMethod(HttpConnection.POST);

			c.setRequestProperty("User-Agent", "GroupApp " + _version + " JavaMobile");

			if (contentType == FORM_DATA)
			{
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			else
			{
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + getBoundaryString());
			}

			c.setRequestProperty("Content-Length", data.length + "");

			if (cookie != null)
			{
				c.setRequestProperty("cookie", cookie);
			}

			// Getting the output stream may flush the headers
			OutputStream os = c.openOutputStream();

			os.write(data);

			//getting the response code will open the connection,
			//send the request, and read the HTTP response headers.
			//The headers are stored until requested.

			if (getOutput && c.getResponseCode() == HttpConnection.HTTP_OK)
			{
				String str = c.getHeaderField("set-cookie");

				if (str != null)
				{
					cookie = str;
				}

				StringBuffer sb = new StringBuffer("");
				int ch;
				dis = c.openDataInputStream();

				while ((ch = dis.read()) != -1)
				{
					sb.append((char)ch);
				}

				ret = sb.toString();
			}


			// Close the streams and connections
			if (dis != null)
				dis.close();

			if (os != null)
				os.close();

			if (c != null)
				c.close();

		}
		catch (Exception e)
		{
			// Handle the exception
			if (Common._logNokiaError == true)
			{
				Common._nokiaError = e + "";
			}
		}
		catch (Throwable e)
		{
		}

		return ret;
	}



	public static void postAsync(final String url, final String data, final boolean getOutput, final NetworkListener nl) {
		doPostAsync(url, data.getBytes(), getOutput, FORM_DATA, nl);
	}

	public static void postAsync(final String url, final byte[] data, final boolean getOutput, final NetworkListener nl) {
		byte[] head = getBoundaryMessage(BOUNDARY, "ufile", "temp.png", "image/png").getBytes();
		byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(head, 0, head.length);
		bos.write(data, 0, data.length);
		bos.write(tail, 0, tail.length);
		doPostAsync(url, bos.toByteArray(), getOutput, BINARY_DATA, nl);
	}

	private static void doPostAsync(final String url, final byte[] data, final boolean getOutput, final int contentType, final NetworkListener nl) {

		new Thread(){

			NetworkListener _nl;
			String _url;
			byte[] _data;
			int _type;
			boolean _expectResponse;

			public	void prepare(NetworkListener listener, String url, byte[] data, boolean expectResponse, int type)
			{
				_nl = listener;
				_url = url;
				_data = data;
				_expectResponse = expectResponse;
				_type = type;

				this.start();
			}

			public void run(){

				DataInputStream dis = null;
				OutputStream os = null;

				try
				{

					HttpConnection c = (HttpConnection)Connector.open(_url);

					// Set the request method and headers
					c.setRequestMethod(HttpConnection.POST);

					c.setRequestProperty("User-Agent", "GroupApp " + _version + " JavaMobile");

					if (_type == FORM_DATA)
					{
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					}
					else
					{
						c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + getBoundaryString());
					}

					c.setRequestProperty("Content-Length", _data.length + "");

					if (cookie != null)
					{
						c.setRequestProperty("cookie", cookie);
					}

					// Getting the output stream may flush the headers
					os = c.openOutputStream();

					os.write(_data);

					//getting the response code will open the connection,
					//send the request, and read the HTTP response headers.
					//The headers are stored until requested.

					int rc = c.getResponseCode();
					if (_expectResponse && rc == HttpConnection.HTTP_OK)
					{
						String str = c.getHeaderField("set-cookie");

						if (str != null)
						{
							cookie = str;
						}

						StringBuffer sb = new StringBuffer("");
						int ch;
						dis = c.openDataInputStream();

						while ((ch = dis.read()) != -1)
						{
							sb.append((char)ch);

							if (Common.stopAll == true)
							{
								throw new UserCanceledException();
							}
						}

						String ret = sb.toString();
						
						_nl.onDataReceived(ret);
					}
					else if (_expectResponse)
					{
						_nl.onNetworkError("HTTP " + rc);
					}

					// Close the streams and connections
					if (dis != null)
						dis.close();

					if (os != null)
						os.close();

					if (c != null)
						c.close();

				}
				catch (UserCanceledException e)
				{
					//we don't need to call any listeners if we cancelled it
				}
				catch (Exception e)
				{
					// Handle the exception
					e.printStackTrace();
					_nl.onNetworkError(e.getMessage());
				}

			}
		}.prepare(nl, url, data, getOutput, contentType);
	}


	public static String get(String url, boolean getOutput) {

		HttpConnection c = null;
		DataInputStream dis = null;
		OutputStream os = null;

		String ret = null;

		try
		{
			c = (HttpConnection)Connector.open(url);
			// Set the request method and headers
			c.setRequestMethod(HttpConnection.GET);
			c.setRequestProperty("Connection", "close");
			c.setRequestProperty("User-Agent", "GroupApp " + _version + " JavaMobile");
			c.setRequestProperty("Content-Language", "en-CA");

			if (cookie != null)
			{
				c.setRequestProperty("cookie", cookie);
			}

			// Getting the output stream may flush the headers
			os = c.openDataOutputStream();

			os.flush();

			//getting the response code will open the connection,
			//send the request, and read the HTTP response headers.
			//The headers are stored until requested.

			if (getOutput && c.getResponseCode() == HttpConnection.HTTP_OK)
			{
				String str = c.getHeaderField("set-cookie");

				if (str != null)
				{
					cookie = str;
				}

				StringBuffer sb = new StringBuffer("");
				int ch;
				dis = c.openDataInputStream();

				while ((ch = dis.read()) != -1)
				{
					sb.append((char)ch);
				}

				ret = sb.toString();
			}

			// Close the streams and connections
			if (dis != null)
				dis.close();

			if (os != null)
				os.close();

			if (c != null)
				c.close();

		}
		catch (Exception e)
		{
		}
		catch (Throwable e)
		{
		}

		return ret;
	}

	public static void getAsync(String url, boolean getOutput, NetworkListener nl) {

		new Thread(){

			String _url = null;

			NetworkListener _nl = null;

			boolean _expectResponse = false;


			public	void prepare(String url, boolean expectResponse, NetworkListener listener)
			{
				_url = url;
				_nl = listener;
				_expectResponse = expectResponse;

				this.start();
			}

			public void run(){
				
				DataInputStream dis = null;
				DataOutputStream os = null;
				
				
				try
				{

					HttpConnection c = (HttpConnection)Connector.open(_url);
					// Set the request method and headers
					c.setRequestMethod(HttpConnection.GET);
					c.setRequestProperty("Connection", "close");
					c.setRequestProperty("User-Agent", "GroupApp " + _version + " JavaMobile");
					c.setRequestProperty("Content-Language", "en-CA");

					if (cookie != null)
					{
						c.setRequestProperty("cookie", cookie);
					}

					// Getting the output stream may flush the headers
					os = c.openDataOutputStream();

					os.flush();

					//getting the response code will open the connection,
					//send the request, and read the HTTP response headers.
					//The headers are stored until requested.

					int rc = c.getResponseCode();
					if (_expectResponse && rc == HttpConnection.HTTP_OK)
					{
						String str = c.getHeaderField("set-cookie");

						if (str != null)
						{
							cookie = str;
						}

						StringBuffer sb = new StringBuffer("");
						int ch;
						dis = c.openDataInputStream();

						while ((ch = dis.read()) != -1)
						{
							sb.append((char)ch);
							
							if (Common.stopAll == true)
							{
								throw new UserCanceledException();
							}
						}

						String ret = sb.toString();

						_nl.onDataReceived(ret);
					}
					else if (_expectResponse)
					{
						_nl.onNetworkError("HTTP " + rc);
					}

					// Close the streams and connections
					if (dis != null)
						dis.close();

					if (os != null)
						os.close();

					if (c != null)
						c.close();

				}
				catch (UserCanceledException e)
				{
					//we don't need to call the listeners if we cancelled this
				}

				catch (Exception e)
				{
					// Handle the exception
					_nl.onNetworkError(e.getMessage());
				}
				
			}
		}.prepare(url, getOutput, nl);
	}

	public static Image getImage(String url) {

		HttpConnection c = null;
		DataInputStream dis = null;
		OutputStream os = null;
		Image img = null;

		boolean	fromMainDomain = false;

		if(isMainDomain(url))
		{
			fromMainDomain = true;
		}

		try
		{

			c = (HttpConnection)Connector.open(url);
			// Set the request method and headers
			c.setRequestMethod(HttpConnection.GET);
			c.setRequestProperty("Connection", "close");
			c.setRequestProperty("User-Agent", "GroupApp " + _version + " JavaMobile");
			c.setRequestProperty("Content-Language", "en-CA");

			if (fromMainDomain == true && cookie != null)
			{
				c.setRequestProperty("cookie", cookie);
			}

			// Getting the output stream may flush the headers
			os = c.openDataOutputStream();

			os.flush();

			//getting the response code will open the connection,
			//send the request, and read the HTTP response headers.
			//The headers are stored until requested.

			if (c.getResponseCode() == HttpConnection.HTTP_OK)
			{
				String str = c.getHeaderField("set-cookie");

				if (str != null && fromMainDomain == true)
				{
					cookie = str;
				}

				dis = c.openDataInputStream();

				img = Image.createImage(dis);
			}

			// Close the streams and connections
			if (dis != null)
				dis.close();

			if (os != null)
				os.close();

			if (c != null)
				c.close();

		}
		catch (IOException e)
		{
			// Handle the exception
			return null;
		}

		return img;
	}

}
