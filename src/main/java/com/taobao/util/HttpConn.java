/*
 * Wraps one HTTP request on a MIDP device. Callers first queue query or form parameters and
 * cookies. open() then builds a parameter string with a signature on the end and connects, either
 * directly or through a fixed proxy, using a connection type stored in ConnManager. It writes the
 * POST body and cookies, requires a 200 status and keeps the response stream. getBytes,
 * getBodyString, getImage and getHashtable read that stream, opening the connection first if none
 * exists. An attached Progress receives status titles and error texts, and its stopped flag aborts
 * the request between steps.
 */
package com.taobao.util;

import com.sun.lwuit.Image;
import com.taobao.parse.Progress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpConn implements Conn {

    /**
     * Kind flags stored in each RequestParam. Only adding a POST-kind parameter changes how the
     * request is sent.
     */
    public static final int POST = 0;
    public static final int GET = 1;
    private String url = null;
    private HttpConnection connection = null;
    private String charset = null;
    /**
     * Set by setPostValue and never cleared. It decides the request method and whether the
     * parameters go into the body or onto the URL.
     */
    private boolean post = false;
    private InputStream bodyStream = null;
    /**
     * Status from the last getResponseCode call. getCookie and getCookies read headers only when
     * it is 200.
     */
    private int responseCode;
    private boolean opened = false;
    /**
     * Set only by abortOpen. After that, getHeader refuses to read.
     */
    private boolean timedOut = false;
    private int timeout = 15000;
    private Vector params = null;
    private Vector cookies = null;
    private Progress progress = null;
    /**
     * Set when the platform throws SecurityException while opening. Callers read it through
     * isCancelNet.
     */
    private boolean cancelled = false;
    /**
     * 为true时不显示"等待服务器响应"状态
     */
    private boolean firstForm = false;

    public boolean isIsFirstForm() {
        return firstForm;
    }

    public void setIsFirstForm(boolean isFirstForm) {
        this.firstForm = isFirstForm;
    }
    private String xmlString;

    public HttpConn() {
    }

    public HttpConn(String url) {
        this.url = url;
    }

    public HttpConn(String url, int timeout) {
        this.url = url;
        // Zero or negative values keep the default of 15000.
        if (timeout > 0) {
            this.timeout = timeout;
        }
    }

    public boolean open() {
        return this.open(false);
    }

    /**
     * With iSreOPen true, the parameter string is rebuilt but not appended to the URL again,
     * because the first open already did that. openConnection also closes the old connection
     * first. Returns false at once when no URL is set.
     */
    public boolean open(boolean iSreOPen) {
        if (null == this.url) {
            return false;
        }
        try {
            StringBuffer model = new StringBuffer();// 请求参数串
            if (null != this.params && 0 < this.params.size()) {
                // 参与签名的参数串
                StringBuffer sign = new StringBuffer();
                for (int i = 0; i < this.params.size(); i++) {
                    RequestParam param = (RequestParam) this.params.elementAt(i);
                    // The first GET parameter is prefixed with '?'. Every later one, and every
                    // POST parameter, is prefixed with '&', so a POST body starts with '&'. E.g.
                    // GET a=1 and b=2 give "?a=1&b=2".
                    model.append((post) || (i != 0) ? '&' : '?').append(RequestParam.getName(param)).append('=').append(RequestParam.getValue(param));
                    // The signed string holds the same name=value pairs with no separators, e.g.
                    // "a=1b=2". signParams sorts its characters before signing.
                    sign.append(RequestParam.getName(param)).append('=').append(RequestParam.getValue(param));
                }
                //添加签名sign值
                model.append("&sign=").append(signParams(sign.toString()));

            }
            // Only the first open of a GET request puts the query on the URL. A POST sends the
            // same string in the body instead.
            if ((!iSreOPen) && (!this.post)) {
                this.url = new StringBuffer().append(this.url).append(model.toString()).toString();
            }

            // A stored type below 1 means no working type is known yet. Types 1 to 4 are then
            // tried in order, and the first one that succeeds is stored for later requests.
            // Otherwise only the stored type is used.
            int type = ConnManager.getInstance().getCmtype();
            if (type < 1) {
                int[] types = {1, 2, 3, 4};
                for (int i = 0; i <= types.length; i++) {
                    this.opened = openConnection(types[i], model, iSreOPen);
                    if (this.opened) {
                        ConnManager.getInstance().setCmtype(types[i]);// 保存最后一次成功的类型
                        break;
                    }
                }
            } else {
                this.opened = openConnection(type, model, iSreOPen);
            }
            model = null;
        } catch (SecurityException sex) {
            this.cancelled = true;

        } catch (Exception e) {
            // Any other exception marks the request timed out and closes the connection and the
            // stream.
            return this.abortOpen();
        }
        System.gc();
        return this.opened;
    }

    /**
     * Makes one connection attempt with the given type. It returns true only when a 200 response's
     * input stream is open. Every failure sets an error text on the Progress, if there is one, and
     * returns false instead of throwing.
     */
    private boolean openConnection(int type, StringBuffer model, boolean iSreOPen) {
        try {
            String openUrl = this.url;
            String host = null;
            // Types 2 to 4 go through a fixed proxy address. The request is sent to the proxy with
            // the URL's path, and the real host goes in the X-Online-Host header.
            if (type >= 2) {
                String proxyHost;
                if (type == 2) {
                    proxyHost = "http://10.0.0.172:80";
                } else if (type == 3) {
                    proxyHost = "http://10.0.0.165:80";
                } else {
                    proxyHost = "http://10.0.0.200:80";
                }
                int pos = this.url.indexOf('/', 9);
                host = this.url.substring(7, pos);
                openUrl = new StringBuffer().append(proxyHost).append(this.url.substring(pos)).toString();
            }

            showStatus("正在打开网络");

            // On a reconnect, the previous connection and stream are closed before they are
            // replaced.
            if (iSreOPen) {
                this.close();
                //先关闭通道
            }

            // Mode 3 is Connector.READ_WRITE, so a POST body can be written; mode 1 is READ, for
            // GET. The last argument asks for timeout exceptions.
            this.connection = (HttpConnection) Connector.open(openUrl, this.post ? 3 : 1, true);

            if (null == this.connection) {
                this.connection = (HttpConnection) Connector.open(openUrl, this.post ? 3 : 1, true);
            }//返回null时再尝试一次
            if (type >= 2) {
                this.connection.setRequestProperty("X-Online-Host", host);
            }

            this.connection.setRequestProperty("User-Agent", new StringBuffer().append(Tools.getMobileModel()).append("/taobao client/").append("1.0").toString());
            this.connection.setRequestProperty("Connection", "Keep-Alive");

            // The body has to be written before getResponseCode, which sends the request.
            if (this.post) //写入post数据
            {
                writePostBody(model);
            }

            // A stopped Progress is turned into an IOException, so the shared catch below reports
            // it.
            if (isCancelled()) {
                throw new IOException("网络连接超时");
            }
            if (this.cookies != null) {
                writeCookies();
            }

            if (isCancelled()) {
                throw new IOException("网络连接超时");
            }
            if (!this.firstForm) {
                showStatus("等待服务器响应");
            }
            // Sends the request if it has not gone out yet and blocks until the status line
            // arrives.
            this.responseCode = this.connection.getResponseCode();

            // A non-200 status returns false but leaves the connection open for the caller to
            // close.
            if (this.responseCode != 200) {
                if (null != progress) {
                    progress.setErrorText("服务器响应异常,请稍后重试!");
                }
                return false;
            }
            if (isCancelled()) {
                throw new IOException("网络连接超时");
            }
            showStatus("正在下载数据");
            try {
                this.bodyStream = this.connection.openInputStream();
            } catch (IOException ioex) {
                if (null != progress) {
                    progress.setErrorText("网络连接被中断,请重试!");
                }
                return false;
            }
        } catch (SecurityException sex) {
            this.cancelled = true;
            return false;
        } catch (IOException e) {
            if (null != this.progress) {
                this.progress.setErrorText("未收到服务器响应,请重试!");
            }

            return false;
        } catch (Exception e) {
            if (null != this.progress) {
                this.progress.setErrorText("打开网络失败,请检查上网设置!");
            }
            return false;
        }
        return true;
    }

    /**
     * 放弃打开连接
     *
     * @return boolean
     */
    private boolean abortOpen() {
        this.timedOut = true;
        close();
        return false;
    }

    private void showStatus(String statusText) {
        if ((statusText != null) && (progress != null)) {
            this.progress.setTitle(statusText);
        }
    }

    private boolean isCancelled() {
        if (null == this.progress) {
            return false;
        }
        return progress.isStopped();
    }

    /**
     * 写入post方式下发的数据
     *
     * @param model
     */
    private void writePostBody(StringBuffer model) throws IOException {
        if ((null != this.connection) && this.post) {
            this.connection.setRequestMethod("POST");
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            setRequestProperty("Content-Language", "en-US");
            setRequestProperty("Accept", "application/octet-stream");
            // For POST this replaces the Keep-Alive value set earlier.
            setRequestProperty("Connection", "close");
            byte[] b = null;
            if (this.charset != null) {
                b = model.toString().getBytes(this.charset);
            } else {

                b = model.toString().getBytes("UTF-8");

            }

            // Content-Length counts bytes, not characters. E.g. one Chinese character encoded in
            // UTF-8 adds 3.
            setRequestProperty("Content-Length", Integer.toString(b.length));
            OutputStream bodyOutput = this.connection.openOutputStream();
            bodyOutput.write(b);
            if (bodyOutput != null) {
                bodyOutput.close();
                bodyOutput = null;
            }
            b = null;
        }
    }

    /**
     * Opens the connection on first use. Returns null if that open failed.
     */
    public InputStream getBodyStream() {
        if (null == this.connection) {
            this.open();
        }
        return this.bodyStream;
    }

    /**
     * 获取输入流数据 byte[] 数组
     *
     * @return byte[]
     */
    public byte[] getBytes() {
        // Opens lazily, as getBodyStream does. A failed open leaves bodyStream null, so null is
        // returned.
        if (null == this.connection) {
            open();
        }
        if (null == this.bodyStream) {
            return null;
        }
        // When the length is known, exactly len bytes are read into a single array. read may
        // return fewer bytes than asked, so it loops until offset reaches len. A stream that ends
        // before that gives null, as a failed read does.
        int len = (int) this.connection.getLength();
        //知道数据的长度, 直接读到内存
        if (0 < len) {
            int bytesRead = 0;
            int offset = 0;
            byte[] buf = new byte[len];
            while ((offset != len) && (bytesRead != -1)) //读取到流的结束符号，终止循环
            {
                try {
                    bytesRead = this.bodyStream.read(buf, offset, len - offset);
                    if (bytesRead == -1) {
                        return null;
                    }
                    offset += bytesRead;
                } catch (IOException ioex) {
                    buf = null;
                    return null;
                }
            }
            return buf;
        } else { //未知数据的长度, 使用内存流中转

            // getLength is -1 when the server sends no Content-Length. The stream is then copied
            // in chunks of up to 1024 bytes until end of stream. E.g. a 2500-byte body could
            // arrive as 1024, 1024 and 452.
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int bytesRead = 0;
                while ((bytesRead = this.bodyStream.read(buf, 0, buf.length)) != -1) //读取到流的结束符号，终止循环
                {
                    baos.write(buf, 0, bytesRead);
                    bytesRead = 0;
                }
                return baos.toByteArray();
            } catch (IOException ioex) {
                // Any read error discards the partial data and returns null.
                baos = null;
                return null;
            } finally {
                try {
                    if (null != baos) {
                        baos.close();
                        baos = null;
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * The charset comes from setCharset if given. Otherwise it is the charset parameter of the
     * response Content-Type, which is remembered for later calls, and failing that UTF-8. Returns
     * null when no body could be read or decoding fails.
     */
    public String getBodyString() {
        String strdata = null;

        byte[] data = getBytes();
        if (null == data) {
            return null;
        }

        if (null == this.charset) {
            this.charset = parseCharset();
        }

        try {
            if (null != this.charset) {

                strdata = new String(data, this.charset);
            } else {
                strdata = new String(data, "UTF-8");

            }
        } catch (UnsupportedEncodingException e) {
            strdata = null;
        } catch (IOException ioex) {
            strdata = null;
        } catch (Exception ex) {
            strdata = null;
        } finally {
            data = null;
        }

        return strdata;
    }

    /**
     * Decodes the whole body with LWUIT's Image.createImage. A missing body or a decode failure
     * gives null.
     */
    public Image getImage() {
        Image image = null;
        byte[] data = getBytes();
        try {
            if (null == data) {
                return null;
            }
            image = Image.createImage(data, 0, data.length);

        } catch (Exception ex) {
            return null;
        } finally {
            data = null;
        }

        return image;
    }

    /**
     * 添加参数(post)
     *
     * @param paramName
     * @param paramValue
     */
    public void setPostValue(String paramName, String paramValue) {
        RequestParam param = new RequestParam(paramName, paramValue, POST);
        if (null == params) {
            params = new Vector();
        }
        params.addElement(param);
        post = true;
    }

    /**
     * 添加参数(get)
     *
     * @param paramName
     * @param paramValue
     */
    public void setGetValue(String paramName, String paramValue) {
        RequestParam param = new RequestParam(paramName, paramValue, GET);
        if (null == params) {
            params = new Vector();
        }
        params.addElement(param);
    }

    /**
     * 添加cookie
     *
     * @param cookies
     */
    public void addCookie(HttpCookies cookies) {
        if (null == this.cookies) {
            this.cookies = new Vector();
        }
        this.cookies.addElement(cookies);
    }

    public void addCookies(HttpCookies[] cookies) {
        for (int i = 0; i < cookies.length; i++) {
            addCookie(cookies[i]);
        }
    }

    /**
     * 获取指定cookie对象
     *
     * @param name
     * @return
     */
    public HttpCookies getCookie(String name) {
        HttpCookies cookie = new HttpCookies();
        String key = null;
        int i = 0;

        try {
            if ((this.connection != null) && (this.responseCode == 200)) {

                while ((key = this.connection.getHeaderFieldKey(i)) != null) {

                    if ((key != null) && (key.length() != 0)) {
                        if (key.equals("set-cookie")) {
                            HttpCookies temp = parseCookie(this.connection.getHeaderField(i));
                            if (name.equals(temp.getName())) {
                                cookie = temp;
                            }
                        }
                    }
                    i++;
                }
            }

            return cookie;
        } catch (IOException ioex) {
        } finally {
            key = null;
        }

        return null;
    }

    /**
     * 获取所有cookie对象
     *
     * @return
     */
    public HttpCookies[] getCookies() {
        HttpCookies[] cookies = null;
        Vector cookiesVector = null;
        String key = null;
        int i = 0;
        cookiesVector = new Vector();
        try {
            if ((this.connection != null) && (this.responseCode == 200)) {
                while ((key = this.connection.getHeaderFieldKey(i)) != null) {

                    if ((key != null) && (key.length() != 0)) {
                        if (key.equals("set-cookie")) {
                            cookiesVector.addElement(parseCookie(this.connection.getHeaderField(i)));
                        }
                    }
                    i++;
                }
            }
            cookies = new HttpCookies[cookiesVector.size()];
            for (i = 0; i < cookiesVector.size(); i++) {
                cookies[i] = (HttpCookies) cookiesVector.elementAt(i);
            }

            return cookies;
        } catch (IOException ioex) {
        } finally {
            key = null;
            // Clearing the locals here does not affect the value already being returned.
            cookies = null;
            cookiesVector = null;
        }

        return null;
    }

    /**
     * 读取http协议头
     *
     * @param name
     * @return
     */
    public String getHeader(String name) {
        try {
            if (this.timedOut) {
                throw new IOException("网络连接超时");
            }
            this.responseCode = this.connection.getResponseCode();

            if ((this.connection == null) || (this.responseCode != 200)) {
                return null;
            }
            return this.connection.getHeaderField(name);
        } catch (Exception ioex) {
        }
        return null;
    }

    /**
     * The value is dropped silently when there is no connection or when setting it throws
     * IOException.
     */
    public void setRequestProperty(String key, String value) {
        try {
            if (this.connection != null) {
                this.connection.setRequestProperty(key, value);
            }
        } catch (IOException ioex) {
        }
    }

    /**
     * 仅仅关闭连接，不关闭streams读取流
     *
     * @return boolean
     */
    public boolean closeConnection() {
        try {
            if (null != this.connection) {
                this.connection.close();
            }
            return true;
        } catch (IOException ioex) {
        }
        return false;
    }

    /**
     * 关闭连接并释放stream读取流
     *
     * @return boolean
     */
    public boolean close() {
        //关闭连接和输入流
        try {
            if (null != this.connection) {
                this.connection.close();
                this.connection = null;
            }
            if (null != this.bodyStream) {
                this.bodyStream.close();
                this.bodyStream = null;
            }
            return true;
        } catch (IOException ioex) {
        }
        return false;
    }


    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return this.url;
    }

    public void setCharset(String strCharset) {
        this.charset = strCharset;
    }

    public String getCharset() {
        return this.charset;
    }

    /**
     * E.g. "text/html; charset=GBK; x=y" is lowercased and cut to "charset=gbk; x=y". Splitting at
     * the first ';' gives "charset=gbk", and the result is "gbk". With no ';' after it, everything
     * after '=' is used.
     */
    private String parseCharset() {
        String charset = null;
        String type = null;
        String[] temp = null;
        type = getHeader("Content-Type");
        if (null != type) {
            type = type.toLowerCase();
            if (type.indexOf("charset") > -1) {
                type = type.substring(type.indexOf("charset"));
                if (type.indexOf(';') > -1) {
                    temp = Tools.split(type, ';', 2);

                    charset = temp[0].substring(temp[0].indexOf('=') + 1);
                } else {
                    charset = type.substring(type.indexOf('=') + 1);
                }
            }
            temp = null;
            type = null;

        }
        return charset;
    }

    public HttpConnection getConn() {
        return connection;
    }

    /**
     * Replaces the connection without resetting bodyStream or responseCode.
     */
    public void setConn(HttpConnection httpMessage) {
        this.connection = httpMessage;
    }

    public String getXmlString() {
        return this.xmlString;
    }

    /**
     * 获取key=value组合的键值对
     */
    public Hashtable getHashtable() {
        if (null == this.connection) {
            open();
        }

        String data = getBodyString();

        if ((null == data) || (!data.startsWith("ok"))) {
            open(true);

            data = getBodyString();
        }

        if ((null != data) && data.startsWith("ok")) {
            //正常数据
            int curr = 0;
            String key = null;
            String val = null;
            boolean isName = true;
            curr = data.indexOf('\n') + 1;//略过ok\n一行
            Hashtable params = new Hashtable(32);
            // Works as a small state machine. While isName is set it looks for '=' to end the key
            // and skips lines that have none. After that, the value runs to the next newline. Only
            // the first '=' splits, so "a=b=c" gives key a and value b=c.
            for (int i = curr; i < data.length(); i++) {
                if (isName) {
                    if (data.charAt(i) == '=') {
                        key = data.substring(curr, i);
                        curr = i + 1;
                        isName = false;
                    } else if (data.charAt(i) == '\n') {
                        //没有等号的行直接跳过
                        curr = i + 1;
                    }
                } else if (data.charAt(i) == '\n') {
                    val = data.substring(curr, i);
                    curr = i + 1;
                    params.put(key.trim(), val.trim());
                    isName = true;
                }
            }
            //最后一个值后面没有换行符
            if ((key != null) && (curr < data.length())) {
                // Traced: "ok\nx=1\ny=2" stores x→1 in the loop and y→2 here. Unlike values ended
                // by a newline, this tail value is not trimmed.
                params.put(key.trim(), data.substring(curr));
            }

            Enumeration en = params.keys();
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                val = (String) params.get(key);
            }
            data = null;
            return params;
        }

        return null;
    }

    /**
     * Splits a Set-Cookie value at ';'. The path, expires and domain attributes, matched in
     * lowercase exactly, fill those fields. Any other name=value pair sets the name and value, and
     * the last such pair wins. Parts without '=' are ignored. E.g. "sid=42; path=/" gives name
     * sid, value 42 and path /.
     */
    private HttpCookies parseCookie(String responseStr) {
        HttpCookies cookie = new HttpCookies();
        String[] s = null;
        String temp = null, pro = null, val = null;

        s = Tools.split(responseStr, ';');
        for (int i = 0; i < s.length; i++) {
            temp = s[i].trim();
            int index = temp.indexOf("=");
            if (index != -1) {
                pro = temp.substring(0, index);
                val = temp.substring(index + 1, temp.length());
                if ("path".equals(pro)) {
                    cookie.setPath(val);
                } else if ("expires".equals(pro)) {
                    cookie.setExpiryTime(Tools.formatExpiryETime(val).getTime());
                } else if ("domain".equals(pro)) {
                    cookie.setDomain(val);
                } else {
                    cookie.setName(pro);
                    cookie.setValue(val);
                }
            }
        }

        s = null;
        temp = null;
        pro = null;
        val = null;
        return cookie;
    }

    /**
     * 是否取消了网络连接
     *
     * @return
     */
    public boolean isCancelNet() {
        return cancelled;
    }

    /**
     * Joins name=value pairs with ';' and no space, e.g. "a=1;b=2". Path, domain and expiry are
     * not sent.
     */
    private void writeCookies() throws IOException {

        StringBuffer cookieStr = new StringBuffer();

        for (int i = 0; i < this.cookies.size(); i++) {
            if (i > 0) {
                cookieStr.append(';');
            }
            HttpCookies cookie = (HttpCookies) this.cookies.elementAt(i);
            cookieStr.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        connection.setRequestProperty("Cookie", cookieStr.toString());
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isIsTimeout() {
        return this.timedOut;
    }

    private final static int ASCII_SPACE = 32;

    /**
     * 将一个字符数组按升序排序
     *
     * @param origChars char[] 待排序字符数组
     * @return char[] 排序后的字符数组
     */
    private static char[] sortChars(char[] origChars) {
        for (int i = 0; i < origChars.length; i++) {
            for (int x = origChars.length - 1; x > i; x--) {
                if (origChars[x] < origChars[x - 1]) {
                    swapChars(origChars, x, x - 1);
                }
            }
        }
        return origChars;
    }

    /**
     * 交换字符数组中的x y的位置
     *
     * @param chars
     * @param x
     * @param y
     */
    private static void swapChars(char[] chars, int x, int y) {
        char tempChar = (char) ASCII_SPACE;
        tempChar = chars[x];
        chars[x] = chars[y];
        chars[y] = tempChar;
        tempChar = (char) 0;
    }

    /*
     * 将参数串按字符排序后签名
     */
    private String signParams(String orignStr) {
        String reValue = null;
        reValue = MobileSign.getSign(new String(sortChars(orignStr.toCharArray())));

        return reValue;
    }

    /**
     * 从url中获取签名
     *
     * @param orignStr
     * @return
     */
    public static String getSignByUrl(String orignStr) {
        String[] arrayStr = Tools.split(orignStr, '?', 2);
        if (null != arrayStr[1]) {
            return MobileSign.getSign(new String(sortChars(arrayStr[1].toCharArray())));
        } else {
            return null;
        }
    }

    public Progress getProgress() {
        return this.progress;
    }

    /**
     * A Progress set before open() receives status and error texts. Without one, the return value
     * is the only sign of failure.
     */
    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
