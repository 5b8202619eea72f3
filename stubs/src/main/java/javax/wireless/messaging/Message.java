/*
 * Stand-in for the JSR-120 wireless messaging API, which the MicroEmulator host does not provide:
 * only the members the programs call. It lives on the host's class path (target/suite-host.jar).
 */
package javax.wireless.messaging;

public interface Message {

    void setAddress(String address);

    String getAddress();
}
