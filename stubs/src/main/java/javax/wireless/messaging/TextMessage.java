/*
 * Stand-in for the JSR-120 wireless messaging API (see Message): a message that carries text.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String text);

    String getPayloadText();
}
