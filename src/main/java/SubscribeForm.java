/*
 * Offers a Subscribe command that sends a fixed SMS text, then fetches an XML reply over HTTP.
 * From that reply it reads the expiry element into pin and the expiryDate element. The numeric pin
 * decides the outcome. On success, the value plus 30 days in seconds is written to the
 * subscriptionInfo record store, and the Slice MIDlet reloads its stored settings so its
 * expiryTime takes the new value. Back returns to the parent form.
 */
import com.sun.lwuit.Command;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SubscribeForm extends com.sun.lwuit.Form implements  com.sun.lwuit.events.ActionListener {

    private Command backCommand = new Command("Back");
    private Command subscribeCommand = new Command("Subscribe");
    private com.sun.lwuit.Form parentForm;
    private com.sun.lwuit.Image logoImage;
    /**
     * Set by parseSubscription from the expiry element. If the reply has no such element it stays
     * empty, and Long.parseLong then throws NumberFormatException.
     */
    private String pin="";
    private String expiryDate="";
    private MessageConnection messageConnection;
    private Slice slice;

    public SubscribeForm(com.sun.lwuit.Form parent, Slice slice) {
        super("Subscription");
        parentForm = parent;
        this.slice=slice;
        setLayout(new com.sun.lwuit.layouts.BoxLayout(2));
        try{
            logoImage = com.sun.lwuit.Image.createImage("/logo100.png");
        }catch(Exception e) {
            System.out.println("   image   "+e);
        }
        com.sun.lwuit.Label sLabel=new com.sun.lwuit.Label(logoImage);
	sLabel.setAlignment(4);
        addComponent(sLabel);
        addComponent(new com.sun.lwuit.Label("Please note that subscription is free but,"));
        addComponent(new com.sun.lwuit.Label("your operator may charge you SMS cost"));
        addCommand(backCommand);
        addCommand(subscribeCommand);
        addCommandListener(this);
    }

    public void actionPerformed(com.sun.lwuit.events.ActionEvent ev) {
        if (ev.getCommand().getCommandName().equals("Back")) {
            parentForm.show();
        }
        if (ev.getCommand().getCommandName().equals("Subscribe")) {
            try {
                // A failure while opening the connection or sending the SMS falls to the outer
                // catch, so the HTTP request is made only after the send returns.
                messageConnection = (MessageConnection) Connector.open("sms://+10000000000:5000");
                TextMessage msg = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
                msg.setAddress("sms://+10000000000:5000");
                msg.setPayloadText("SUBSCRIBE ME PLS");
                messageConnection.send(msg);

                InputStreamReader contentStream;
                HttpConnection hc=null;
                org.kxml.parser.XmlParser xp;
                String url1 = "http://acme.example/slice/smssubscribe.php";
                try{
                
                    // The reply is parsed with kXML. An IOException and any other exception from
                    // this block each get their own dialog.
                    hc=(HttpConnection)Connector.open(url1);
                    contentStream=new InputStreamReader(hc.openInputStream());
                    xp = new org.kxml.parser.XmlParser(contentStream);
                    parseSubscription(xp);
                    if(hc != null ){
                        hc.close();
                    }
                    try{
                    	// Above 102 saves: for example, 103 is stored as 103 + 2592000 = 2592103.
                    	// Exactly 101 reports an invalid PIN. Any other value, including 102 or
                    	// anything below 101, reports a used PIN.
                    	long code = Long.parseLong(pin);
                            if(code > 102){
                                // 2592000 is 30 × 86400, the 30 days in seconds named in the
                                // dialog. loadStoredSettings runs next so that Slice reads the
                                // record just written.
                                saveSubscription(code+2592000, expiryDate);
                                slice.loadStoredSettings();
                                com.sun.lwuit.Dialog.show("Info", "You have subscribed for \n30 days. Thanks", "", "Ok");
                            }else if(code == 101){
                                com.sun.lwuit.Dialog.show("Invalid PIN", "The PIN you entered is invalid", "", "Ok");
                            }else{
                                com.sun.lwuit.Dialog.show("Used PIN", "PIN has been used already.", "", "Ok");
                            }
                    }catch(NumberFormatException e){
                        com.sun.lwuit.Dialog.show("Error", e+"The server returned error code. \nPlease retry later", "", "Ok");
                    }
                }
                catch(IOException e) {
                    com.sun.lwuit.Dialog.show("Connection Error","\n"+e, "", "Ok");
                }catch(Exception e){
                    com.sun.lwuit.Dialog.show("Parse Error","\n"+e, "", "Ok");
                }

            } catch (Exception e) {com.sun.lwuit.Dialog.show("Error", e+"", "Ok", "");
            }
        }
    }
    
    /**
     * Reads events until it meets one of type 8 or 16. For each type 64 event it checks the name
     * and takes the text of the next event as the value of expiry or expiryDate. It then calls
     * itself, so the nested call reads on until its own stop event, after which this loop
     * continues.
     */
    private void parseSubscription(org.kxml.parser.XmlParser xp) throws IOException{
    	boolean done = false;
		while (!done) {
			org.kxml.parser.ParseEvent tag = xp.read();
			switch (tag.type) {
				case 8:
					done = true;
					break;
				case 16:
					done = true;
					break;
				default:
					break;
				case 64:
					if ("expiry".equals(tag.getName())) {
						pin =xp.read().text;
					}
                                        if ("expiryDate".equals(tag.getName())) {
						expiryDate = xp.read().text;
					}
					parseSubscription(xp);
					break;

			}
		}
    }

    /**
     * Writes the expiry time as a long, then the date as UTF, the order loadStoredSettings reads
     * back. The first existing record is overwritten, or a new one is added if the store is empty.
     * Errors are not thrown; a status text or the exception's text is returned instead.
     */
    private static String saveSubscription(long expiryTime, String expiryDate) {
        ByteArrayOutputStream bsr = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bsr);
        try {
            RecordStore rs = RecordStore.openRecordStore("subscriptionInfo", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            long GMTTime = expiryTime;
            dos.writeLong(GMTTime);
            dos.writeUTF(expiryDate);
            byte[] b = bsr.toByteArray();
            if (re.numRecords() > 0) {
                rs.setRecord(re.nextRecordId(), b, 0, b.length);
            } else {
                rs.addRecord(b, 0, b.length);
            }
            return "Settings saved";
        } catch (RecordStoreException e) {
            return ""+e;
        }  catch (IOException e) {
            return ""+e;
        }
    }
}
