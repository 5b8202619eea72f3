/*
 * Stand-in for the JSR-120 wireless messaging API (see Message): what Connector.open("sms://...")
 * returns. Its one implementation is org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    /** A new message of the type; only TEXT_MESSAGE is known. */
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
