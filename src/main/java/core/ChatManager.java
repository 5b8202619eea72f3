/*
 * Handles chat: it fetches the online user list, opens a chat group with a chosen user, then posts
 * and polls that group's messages through m_chat.php. Replies to the asynchronous requests come
 * back to onDataReceived, which switches on _operation. Two background threads run beside the UI.
 * One polls every 10 seconds for new messages while the current chat stays open, and one polls
 * every 30 seconds for incoming chat requests until _stopChat is set. _cgID holds the open chat
 * group; setting it to null stops the message poller.
 */
package core;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import framework.Common;
import framework.Network;
import framework.NetworkListener;
import framework.XMLNode;
import framework.XMLParser;

import java.util.Hashtable;
import java.util.Vector;

public class ChatManager implements ActionListener, NetworkListener {

    XMLParser _xmlParser;
    Container cntChat;
    Command cmdSendChat, cmdLeaveChat, cmdStartChat, cmdBack;
    TextField txtChatField;
    /**
     * Id of the open chat group, taken from the "cgid" tag. Null means no chat is open, and the
     * message-polling thread exits when it sees null.
     */
    String _cgID = null;
    Common _common;
    ListModel _listModel;
    Form _frmChatWindow;
    Form _frmOnlineList;
    int _operation = -1;
    /**
     * Cleared by nothing in this class; setting it ends the chat-request polling loop.
     */
    boolean _stopChat = false;
    public final static int SHOW_ONLINE_LIST = 1;
    public final static int SHOW_CHAT_WINDOW = 2;
    public final static int SEND_CHAT = 3;
    public final static int LEAVE_CHAT = 4;

    /**
     * Receives data sent by the server
     * @param list - server response for the current operation
     */
    public void onDataReceived(String list) {
        // Replies for SEND_CHAT and LEAVE_CHAT fall through both branches and only hide the
        // progress indicator.
        _common.hideProgress();
        if (_operation == SHOW_ONLINE_LIST) {
            if (list == null) {
                return;
            }
            // If the list model produces no list, an error dialog is shown instead of the form.
            this._listModel.buildList(list, "uid", "name", null, false);

            if (this._listModel.getList() == null) {
                //no items, display error
                _common.showDialog("Unable to show the list, try again",
                        0);
            } else {
                // The online-list form and its commands are rebuilt on every fetch, so the command
                // fields always refer to the currently shown form.
                this._frmOnlineList = new Form();
                this._frmOnlineList.setTitle("Online People");
                this._frmOnlineList.setScrollable(false);
                this._frmOnlineList.setLayout(new BorderLayout());

                //add list to form
                this._frmOnlineList.addComponent(BorderLayout.NORTH, this._listModel.getList());
                this.cmdStartChat = new Command("Start Chat");
                this._frmOnlineList.addCommand(this.cmdStartChat);
                this.cmdBack = new Command("Back");
                this._frmOnlineList.addCommand(this.cmdBack);

                this._frmOnlineList.addCommandListener(this);
                _common.showForm(this._frmOnlineList);
            }
        } else if (_operation == SHOW_CHAT_WINDOW) {
            // An error reply is shown as the dialog text itself, which can be null when no data
            // came back.
            if (list == null || list.indexOf("<err>") != -1) {
                this._common.showDialog(list, 0);
                return;
            }
            this._xmlParser = XMLParser.parse(list);
            _cgID = this._xmlParser.getTagValue("cgid");
            this._frmChatWindow = new Form("Chatting...");

            this._frmChatWindow.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            this.cntChat = new Container();
            this.cntChat.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            this.cntChat.setScrollable(true);
            this.txtChatField = new TextField();
            this.txtChatField.setConstraint(TextArea.ANY);
            this._frmChatWindow.addComponent(txtChatField);
            this._frmChatWindow.addComponent(cntChat);

            this.cmdSendChat = new Command("Send");
            this.cmdLeaveChat = new Command("Leave Chat");
            this._frmChatWindow.addCommand(this.cmdSendChat);
            this._frmChatWindow.addCommand(this.cmdLeaveChat);

            this._frmChatWindow.addCommandListener(this);
            _common.showForm(this._frmChatWindow);

            /* Now keep getting messages from the server, while this chat window is the open one */
            final Container cnt = this.cntChat;
            new Thread() {
                public void run() {
                    String chatData = null;
                    // Ids of messages already shown, kept per window, so that messages returned
                    // again on later polls are not added twice.
                    Hashtable processedMsgs = new Hashtable();
                    while (_cgID != null && cnt == cntChat) {
                        try {
                            chatData = Network.get(Common._baseURL + "m_chat.php?"
                                    + "getchatmsgs=1&cgid=" + _cgID, true);
                            if (chatData != null && chatData.indexOf("<err>") == -1) {
                                _xmlParser = XMLParser.parse(chatData);
                                Vector nodes = _xmlParser._nodes;
                                XMLNode xmlNode = null;
                                String msgID = null;
                                String msg = null;
                                String name = null;
                                for (int i = 0; i < nodes.size(); i++) {
                                    xmlNode = (XMLNode) nodes.elementAt(i);
                                    if (xmlNode.getTag().equals("msgid")) {
                                        msgID = xmlNode.getValue();
                                    } else if (xmlNode.getTag().equals("msg")) {
                                        msg = xmlNode.getValue();
                                    } else if (xmlNode.getTag().equals("name")) {
                                        name = xmlNode.getValue();
                                    }
                                    // Tags are read in order, and a message is emitted as soon as
                                    // both msg and name are set, paired with the last msgid seen.
                                    // All three are then reset for the next message.
                                    if (msg != null && name != null) {
                                        if (processedMsgs.get(msgID) == null) {
                                            Label newLabel = new Label(name + ": " + msg);
                                            cnt.addComponent(newLabel);
                                            processedMsgs.put(msgID, "");
                                        }
                                        name = msg = msgID = null;
                                    }
                                }

                                _frmChatWindow.repaint();
                            }
                            sleep(10000); // Sleep for 10 seconds
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    public void onNetworkError(String error) {
        _common.hideProgress();
        this._common.showDialog("Network error", 0);
    }

    /**
     * Clearing _cgID also stops the poller of any chat window left open.
     */
    public void showOnlineList() {
        _common.setCurrentWindow(Common.CHATLIST);
        this._cgID = null; // Reset in case a chat was left open
        _operation = SHOW_ONLINE_LIST;
        _common.showProgress();
        this._listModel.fetchList("m_chat.php?getlist=1", "uid", "name", null, false, this);
    }

    public ChatManager(Common common) {
        this._common = common;
        this._listModel = new ListModel(common);
    }

    /**
     * Continuously checks if some one is in chat with self
     */
    public void startChatService() {
        // Each poll reads "cgid" and "name". A dialog appears only when the cgid differs from the
        // open chat, so a request for the chat already shown is ignored. Requests stay pending on
        // the server side, so the same request shows again every 30 seconds until it is accepted.
        new Thread() {
            public void run() {
                String chatID = null;
                String requesterName = null;
                while (!_stopChat) {
                    try {
                        chatID = Network.get(Common._baseURL + "m_chat.php?getchatid=1", true);
                        if (chatID != null && chatID.indexOf("<err>") == -1) {
                            _xmlParser = XMLParser.parse(chatID);
                            chatID = _xmlParser.getTagValue("cgid");
                            requesterName = _xmlParser.getTagValue("name");
                            if (chatID != null && !chatID.equals(_cgID)) {
                                _common.showDialog("Chat request from " + requesterName, 0);
                            }
                        }
                        sleep(30000); // Sleep for 30 seconds
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void showChatWindow(String targetUser) {
        _operation = SHOW_CHAT_WINDOW;
        _common.showProgress();
        Network.getAsync(Common._baseURL + "m_chat.php?chatwith=1&targetuid=" + targetUser, true, this);
    }

    public void actionPerformed(ActionEvent evt) {

        if (evt.getCommand() != null) {
            if (evt.getCommand() == this.cmdLeaveChat) {
                _operation = LEAVE_CHAT;
                _common.showProgress();
                // The progress indicator is hidden right after the asynchronous call starts, so
                // the user is not held waiting for the reply. Clearing _cgID stops this window's
                // poller.
                Network.getAsync(Common._baseURL + "m_chat.php?leave=1&cgid=" + this._cgID, false, this);
                _common.hideProgress();
                this._common._main.showHome();
                this._cgID = null;
            } else if (evt.getCommand() == this.cmdSendChat) {
                String txt = this.txtChatField.getText();
                _common.showProgress();
                _operation = SEND_CHAT;
                // The text is URL-encoded; the cgid goes in unencoded. The new message appears
                // only when the poller next picks it up, up to 10 seconds later.
                Network.postAsync(Common._baseURL + "m_chat.php", "cgid=" + this._cgID + "&" + "msg=" + InviteManager.urlEncode(txt), false, this);
                _common.hideProgress();
                this.txtChatField.setText("");
            } else if (evt.getCommand() == this.cmdStartChat) {
                // Nothing happens when no list item is selected.
                String targetUID = this._listModel.getSelectedItemID();
                if (targetUID == null) {
                    return;
                }

                showChatWindow(targetUID);
            } else if (evt.getCommand().getCommandName().equals("Back")) {
                // Back to previous screen
                this._common.showPreviousScreen();
            }
        }
    }
}
