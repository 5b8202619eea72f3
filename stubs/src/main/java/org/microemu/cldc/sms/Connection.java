/*
 * Stand-in for the phone's SMS sending: the emulator opens "sms://<number>[:port]" through this
 * class. A sent text message is printed with its recipient on the host's output and kept in SENT;
 * nothing replies. It lives on the host's class path (target/suite-host.jar).
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    /** Every message sent, as "recipient: text", in order. */
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.address = name;
        return c;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) throw new IllegalArgumentException("message type " + type);
        Text m = new Text();
        m.setAddress(address);
        return m;
    }

    public void send(Message message) throws IOException {
        if (address == null) throw new IOException("connection closed");
        String line = message.getAddress() + ": " + ((TextMessage) message).getPayloadText();
        SENT.add(line);
        System.out.println("SMS to " + line);
    }

    public void close() {
        address = null;
    }

    private static class Text implements TextMessage {
        private String address, text;

        public void setAddress(String address) { this.address = address; }

        public String getAddress() { return address; }

        public void setPayloadText(String text) { this.text = text; }

        public String getPayloadText() { return text; }
    }
}
