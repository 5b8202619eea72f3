/*
 * Static helpers for the utilities package: text checks and escape decoding, splitting without
 * regular expressions, URL base and percent-encoding, hex and stream conversion, expiry time
 * parsing and device information. No method keeps state between calls. encodeUTF8 builds its
 * escapes with toHex, formatExpiryETime and getMobileModel rely on the split overloads, and
 * RmsConn uses streamToBytes to load a stream before storing it.
 */
package com.taobao.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class Tools {

    /**
     * True for null, for the empty string and for text made only of characters that trim removes,
     * such as spaces.
     */
    public static boolean isNoValue(String pText) {
        return (pText == null || "".equals(pText.trim()));
    }


    /**
     * 解析返回的字符串，解码
     */
    public static String Convert(String pText) {
        int p = pText.indexOf("");
        final String decodeStart = "";
        final String decodeEnd = ";";
        String newText, decodeMsg;
        StringBuffer sb;
        while (p != -1) {
            int start = p;
            int end = start;
            int sub = pText.length();
            for (int i = start; i < sub; i++) {
                if (pText.charAt(i) == ';') {
                    end = i;
                    break;
                }
            }
            // When no ';' follows the match, end stays equal to start and the loop stops, leaving
            // the rest of the text as it is.
            if (end == start) {
                break;
            } else {
                // 跳过3个字符的前缀
                decodeMsg = decodeStart + pText.substring(start + 3, end);
                newText = unicodeToString(decodeMsg);
                sb = new StringBuffer();
                sb.append(pText.substring(0, start));
                sb.append(newText);
                // The span from the match through the ';' is replaced by the decoded text, and the
                // search starts again at the beginning of the rebuilt string.
                sb.append(pText.substring(end + decodeEnd.length()));
                pText = sb.toString();
                p = pText.indexOf("");
            }
        }
        return pText;
    }

    public static String unicodeToString(String unicodeStr) {
        if (unicodeStr == null) {
            return null;
        }
        StringBuffer retBuf = new StringBuffer();
        int maxLoop = unicodeStr.length();
        for (int i = 0; i < maxLoop; i++) {
            int c = unicodeStr.charAt(i);
            if ('\\' == c && maxLoop > i + 1 && unicodeStr.charAt(i + 1) == 'u') {
                int oldi = i;
                //控制字符
                i += 2;
                while (unicodeStr.length() > i && unicodeStr.charAt(i) == 'u') i++;
                //取后面的4个字符模拟出unicode码点
                int code = -1;
                if (unicodeStr.length() >= i + 4) {
                    try {
                        code = Integer.parseInt(unicodeStr.substring(i, i + 4), 16); //16代表按16进制来计算
                    } catch (NumberFormatException e) {
                    }
                }
                if (code >= 0) {
                    c = code;
                    //计算出控制符串的长度，便于移动外侧循环的指针位置
                    i += 3; //i++自动加1，所以这里只需要后移3位即可
                } else {
                    //如果不足4位则撤消本次字符修改
                    c = '\\';
                    // Going back to the backslash means the 'u' and the chars after it are copied
                    // one by one on the next passes, so no input is dropped.
                    i = oldi;
                }
            }
            retBuf.append((char) c);
        }
        return retBuf.toString();
    }

    /**
     * 根据URL路径返回其基本路径.
     *
     * @param sUrl 需要转的url
     * @return 返回base(url)
     */
    public static String getURLBase(String sUrl) {
        String sResult = sUrl;
        if (sResult == null) return "";

        if (!sResult.startsWith("http://")) sResult = "http://" + sResult;
        int nLen = sResult.length();
        int nPos = nLen - 1;

        for (; nPos >= 0; nPos--) {
            if (sResult.charAt(nPos) == '/' || sResult.charAt(nPos) == '\\') {
                break;
            }
        }
        sResult = sResult.substring(0, nPos + 1);
        if (sResult.equals("http://")) sResult = sUrl + "/";
        return sResult;
    }

    //取代split分割数组
    public static String[] split(String original, String regex) {

        // 设立开始位置
        int startIndex = 0;
        // 存放分割后的结果，使用Vector不必确定返回数组大小
        Vector nodes = new Vector();
        Object result = null;
        // 在母串中查找关键词,-1表示失败
        int index = original.indexOf(regex);
        // The separator is matched as literal text, not as a regular expression. Empty pieces are
        // kept, so "a,,b" split on "," gives "a", "" and "b", and "a," gives "a" and "". Text
        // without the separator gives one piece holding the whole text.
        while (index < original.length() && index != -1) {
            // 查找关键词成功，得到关键词之间的字符串
            String onePiece = original.substring(startIndex, index);

            // 将取得的字符串加入Vector
            nodes.addElement(onePiece);
            // Moving past the whole separator, not just one char, keeps multi-char separators out
            // of the next piece.
            startIndex = index + regex.length();
            // 继续在母串中查找关键词
            index = original.indexOf(regex, startIndex);
        }

        // 不要忘记最后的一段
        nodes.addElement(original.substring(startIndex));
        String[] splitResult = new String[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            splitResult[i] = (String) nodes.elementAt(i);
        }
        return splitResult;

    }

    /**
     * @param string 要分割的字符串
     * @param regex  分割标记符
     * @return 结果是分割后的字符数组。
     */
    public static String[] split(String string, char regex) {
        // A limit of 0 puts no bound on the number of pieces.
        return split(string, regex, 0);
    }

    /**
     * Splits on a single char. A limit of 1 returns the whole string, a limit above 1 gives at
     * most that many pieces with the last one holding the unsplit rest, and 0 or a negative limit
     * gives all pieces. Example: "a-b-c" with '-' and limit 2 adds "a", the size reaches limit - 1
     * and the loop stops, so the result is "a" and "b-c".
     */
    public static String[] split(String string, char regex, int limit) {
        int index = 0;
        //忽略 对limit<0处理

        if (limit == 1) {//若不需分割
            String[] ret = new String[1];
            ret[0] = string;
            return ret;
        }

        // A positive limit only sets the initial capacity; the Vector grows as needed for splits
        // without a limit.
        Vector vec = new Vector(limit > 0 ? limit : 10);

        index = string.indexOf(regex);
        int last = 0;

        while (index < string.length() && index != -1) {
            vec.addElement(string.substring(last, index));
            // last moves one past the separator because the separator is a single char.
            last = ++index;
            if (limit > 0 && (vec.size() >= (limit - 1))) {
                break;
            }
            index = string.indexOf(regex, last);
        }

        vec.addElement(string.substring(last));

        String[] ret = new String[vec.size()];
        vec.copyInto(ret);
        vec = null;

        return ret;
    }

    /**
     * Reads the run of decimal digits at the start of the trimmed text: "42abc" gives 42, while
     * "abc", "-5" and null give 0 because a sign is not a digit. A run too large for an int makes
     * Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public static int getStartInteger(String in) {
        if (in == null) {
            return 0;
        }

        in = in.trim();

        StringBuffer out = new StringBuffer();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c >= '0' && c <= '9') {
                out.append(c);
            } else {
                break;
            }
        }
        if (out.length() == 0) return 0;
        return Integer.parseInt(out.toString());
    }

    // URL编码的代码
    public static String encodeUTF8(String strUrl) {
        // Percent-encodes the text as UTF-8. The ASCII chars listed in the switch become %XX,
        // other ASCII chars such as letters, digits, '-', '_', '?' and ':' are copied, and every
        // char from 0x80 up becomes its UTF-8 bytes, each written as '%' plus two uppercase hex
        // digits. A null argument throws inside the try and gives an empty string.
        try {
            int len = strUrl.length();
            StringBuffer sb = new StringBuffer();
            //元规则是先unicode编码后按格式"%x%y"进行编码
            for (int i = 0; i < len; i++) {
                int ch;
                char c = strUrl.charAt(i);
                ch = 0 | (c & 0xffff);
                if (ch >= 0 && ch < 0x80) {
                    switch (c) {
                        case '.':
                            sb.append("%2E");
                            break;  // 46
                        case '/':
                            sb.append("%2F");
                            break; // 斜杠 47
                        case ' ':
                            sb.append("%20");
                            break; //空格32
                        case '#':
                            sb.append("%23");
                            break; //#35
                        case '%':
                            sb.append("%25");
                            break; //%37
                        case '&':
                            sb.append("%26");
                            break; //&38
                        case '\'':
                            sb.append("%27");
                            break; //'39
                        case '+':
                            sb.append("%2B");
                            break; //加
                        case '~':
                            sb.append("%7E");
                            break; //~编码替换 126
                        case '[':
                            sb.append("%5B");
                            break;  // 91
                        case ']':
                            sb.append("%5D");
                            break;  // 93

                        case '<':
                            sb.append("%3C");
                            break;  // 60
                        case '>':
                            sb.append("%3E");
                            break;  // 62
                        case '\\':
                            sb.append("%5C");
                            break;  // 92
                        case '{':
                            sb.append("%7B");
                            break;  // 123
                        case '}':
                            sb.append("%7D");
                            break;  // 125
                        case '^':
                            sb.append("%5E");
                            break;  // 94
                        case '=':
                            sb.append("%3D");
                            break;  // 61
                        default:
                            sb.append(c);
                    }
                } else if (ch > 127 && ch < 2048) {
                    // Two-byte form for 0x80..0x7FF: the five high bits go after 110 and the six
                    // low bits after 10. Example: 'é' (0xE9) gives 0xC0|3 and 0x80|0x29, written
                    // as %C3%A9.
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0xC0 | (ch >> 6))}));
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0x80 | (ch & 0x3F))}));
                } else if (ch > 2047 && ch < (256 * 256)) {
                    // Three-byte form for the rest of the 16-bit range. Example: U+4E2D gives
                    // 0xE4, 0x80|0x38 and 0x80|0x2D, written as %E4%B8%AD.
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0xE0 | (ch >> 12))}));
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0x80 | ((ch >> 6) & 0x3F))}));
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0x80 | (ch & 0x3F))}));
                } else if (ch > ((256 * 256) - 1) && ch < 1048575) {
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0xF0 | (ch >> 18))}));
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0x80 | ((ch >> 12) & 0x3F))}));
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0x80 | ((ch >> 6) & 0x3F))}));
                    sb.append("%");
                    sb.append(toHex(new byte[]{(byte) (0x80 | (ch & 0x3F))}));
                }
            }
            return sb.toString();
        } catch (Exception ee) {
        }
        return "";
    }

    //将字节数组转换为16进制
    static String toHex(byte[] sBytes) {

        // Writes each byte as two uppercase hex digits, high nibble first, so {0xC3} gives "C3";
        // null or an empty array gives null rather than an empty string.
        if (sBytes == null || sBytes.length <= 0) {
            return null;
        }
        byte temp;
        int t = 0;

        byte mask = 0x0f;
        String DIGITS[] = new String[16];
        for (int j = 0; j < 10; j++) {
            DIGITS[j] = Integer.toString(j);
        }
        DIGITS[10] = "A";
        DIGITS[11] = "B";
        DIGITS[12] = "C";
        DIGITS[13] = "D";
        DIGITS[14] = "E";
        DIGITS[15] = "F";


        StringBuffer sb = new StringBuffer(sBytes.length * 2);

        for (byte i = 0; t < sBytes.length; t++) {
            //取字节中高 4 位的数字转换
            temp = sBytes[t];
            temp = (byte) (temp & 0xf0);
            temp = (byte) (temp >>> 4);
            // This mask is needed because the byte is sign-extended to int before >>>. For 0xC3,
            // masking with 0xf0 gives -64 as a byte, the shift and cast give -4, and only & 0x0f
            // turns that into 12, the index of "C".
            temp = (byte) (temp & mask);
            sb.append(DIGITS[temp]);

            //取字节中低 4 位的数字转换
            temp = (byte) (sBytes[t] & mask);
            sb.append(DIGITS[temp]);
        }
        return new String(sb);
    }

    /**
     * Parses str as a decimal int and returns -1 for null, blank or unparsable text. The text is
     * not trimmed, so " 5" also gives -1, and a parsed "-1" cannot be told apart from a failure.
     */
    public static int strToInt(String str) {
        if (str == null || str.trim().length() == 0) {
            return -1;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception ee) {
        }
        return -1;
    }

    /**
     * Reads the stream to its end one byte at a time and always closes it afterwards. Null input,
     * a read error or an error while closing gives null; because the catch blocks in finally
     * return, a failing close replaces a result that was already read.
     */
    public static byte[] streamToBytes(InputStream is) {
        if (null == is) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int c;
            c = is.read();
            while (c != -1) {
                baos.write(c);
                c = is.read();
            }
            return baos.toByteArray();
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (null != is) {
                    is.close();
                    is = null;
                }
                if (null != baos) {
                    baos.close();
                }
            } catch (IOException e) {
                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Builds a Date from space-separated text whose second field is day-month-year joined by '-'
     * and whose third is hours:minutes:seconds; the first field and anything after the third, such
     * as a zone name, are ignored. Month names map to the zero-based number Calendar.MONTH
     * expects, so "May" becomes 4 and "Dec" becomes 11. Too few fields or non-numeric parts throw
     * ArrayIndexOutOfBoundsException or NumberFormatException, and neither is caught.
     */
    public static Date formatExpiryETime(String time) {

        String[] ss = null;

        String[] contents = split(time, ' ');

        String[] dats = split(contents[1], '-');

        if (dats[1].equals("")) {
            dats[1] = "0";
        } else if (dats[1].equals("")) {
            dats[1] = "1";
        } else if (dats[1].equals("")) {
            dats[1] = "2";
        } else if (dats[1].equals("")) {
            dats[1] = "3";
        } else if (dats[1].equals("May")) {
            dats[1] = "4";
        } else if (dats[1].equals("")) {
            dats[1] = "5";
        } else if (dats[1].equals("")) {
            dats[1] = "6";
        } else if (dats[1].equals("")) {
            dats[1] = "7";
        } else if (dats[1].equals("")) {
            dats[1] = "8";
        } else if (dats[1].equals("")) {
            dats[1] = "9";
        } else if (dats[1].equals("")) {
            dats[1] = "10";
        } else if (dats[1].equals("Dec")) {
            dats[1] = "11";
        }

        String[] times = split(contents[2], ":");
        int DAY = Integer.parseInt(dats[0]);
        int MONTH = Integer.parseInt(dats[1]);
        int YEAR = Integer.parseInt(dats[2]);

        int HOUR = Integer.parseInt(times[0]);
        int MINUTE = Integer.parseInt(times[1]);
        int SECOND = Integer.parseInt(times[2]);

        // The fields are read in the device's default time zone. MILLISECOND is never set, so the
        // result keeps the milliseconds of the moment getInstance ran.
        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance(tz);

        calendar.set(Calendar.YEAR, YEAR);
        calendar.set(Calendar.MONTH, MONTH);
        calendar.set(Calendar.DATE, DAY);

        calendar.set(Calendar.HOUR_OF_DAY, HOUR);
        calendar.set(Calendar.MINUTE, MINUTE);
        calendar.set(Calendar.SECOND, SECOND);

        return calendar.getTime();

    }

    /**
     * Returns the microedition.platform system property up to its first '-', so "ABC-1.0" gives
     * "ABC". With limit 2, split stops after the first piece, and a property without '-' is
     * returned whole; an absent property gives an empty string.
     */
    public static String getMobileModel() {
        String platform = System.getProperty("microedition.platform");
        if (null == platform) {
            return "";
        }
        String[] ss = split(platform, '-', 2);
        if (ss != null)
            return ss[0];

        return "";
    }

    /**
     * Pauses the current thread; true means the full sleep ran, and false means the thread was
     * interrupted early.
     */
    public static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
