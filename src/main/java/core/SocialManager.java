package core;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;

import framework.Common;
import framework.Network;
import framework.NetworkListener;
import framework.XMLParser;

/**
 * Drives the labels, activities, label-feed and comment screens. As in ProfileManager, one
 * _operation value picks how the next reply is handled, so overlapping requests would be misread.
 */
public class SocialManager implements ActionListener, NetworkListener{
    
    XMLParser _xmlParser;
    Common _common;
    ListModel _listModel, _labelsModel;
    /**
     * Both commands are created once: cmdOpen is on the labels form only and matched by reference,
     * Back is reused on every form and matched by its name.
     */
    Command cmdOpen, cmdBack;
    
    // used in posting comments and status
    String _currSID, _currGID;
    
    /**
     * Only these two forms are kept in fields. The feed and comment forms are built new each time
     * and not held.
     */
    Form _frmMyLabels, _frmActivities;
    
    int _operation = -1;
    
    static int SHOW_LABELS = 1;
    static int SHOW_ACTIVITIES = 2;
    static int VIEW_STATUS = 3;
    static int POST_COMMENT = 4;
    static int POST_STATUS = 5;
    static int SHOW_LABEL_FEED = 6;
    
    /**
     * Constructor
     * @param common shared instance
     */
    public SocialManager(Common common){
        _common = common;
        _listModel = new ListModel(common);
        _labelsModel = new ListModel(common);
        cmdOpen = new Command("Open");
        cmdBack = new Command("Back");
    }
    
    /**
     * Callback from Network class on receiving the response data
     * @param data either XML or simple text as response from the server
     */
    public void onDataReceived(String data) {
        _common.hideProgress();
        
        // case: my labels
        if(_operation == SHOW_LABELS){
            // data contains <stag><id1>data1</id1>...</stag> tags. So send
            // them to the list builder
            _labelsModel.buildList(data, "gid", "name", "size", false);
            if(_labelsModel.getList() == null){
                _common.showDialog("Unable to show the list, try again", 0);
                return;
            }
            
            // create a new form for listing labels
            _frmMyLabels = new Form();
            _frmMyLabels.setTitle("My Labels");
            _frmMyLabels.setScrollable(false);
            _frmMyLabels.setLayout(new BorderLayout());
            _frmMyLabels.addComponent(BorderLayout.NORTH, _labelsModel.getList() );
            _frmMyLabels.addCommand(cmdOpen);
            _frmMyLabels.addCommand(cmdBack);
            _frmMyLabels.addCommandListener(this);
            _common.showForm(_frmMyLabels);
        }
            // case: activities
        else if(_operation == SHOW_ACTIVITIES){
            _listModel.buildList(data, "actid", "act", "tstamp", false);
            if(_listModel.getList() == null){
                _common.showDialog("Unable to show the list, try again", 0);
                return;
            }
            
            // create a new form for listing activities
            _frmActivities = new Form();
            _frmActivities.setTitle("Activities");
            _frmActivities.setScrollable(false);
            _frmActivities.setLayout(new BorderLayout());
            // An empty result shows a text label instead of an empty list.
            if(_listModel.getList().size() == 0)
                _frmActivities.addComponent(BorderLayout.NORTH, new Label("No recent activity") );
            else
                _frmActivities.addComponent(BorderLayout.NORTH, _listModel.getList() );
            // The blank command fills the default soft key, so the list has no Open action here.
            _frmActivities.addCommand(new Command(""));
            _frmActivities.addCommand(cmdBack);
            _frmActivities.addCommandListener(this);
            _common.showForm(_frmActivities);
        }
            // case: view status feed
        else if(_operation == VIEW_STATUS){
            _listModel.buildList(data, "cid", "ctext", null, false);
            if(_listModel.getList() == null){
                _common.showDialog("Unable to show the list, try again", 0);
                return;
            }
            
            // create a new form for listing comments
            Form frm = new Form();
            frm.setTitle("Comment");
            frm.setScrollable(false);
            frm.setLayout(new BorderLayout());
            frm.addComponent(BorderLayout.NORTH, _listModel.getList() );
            frm.addCommand(cmdBack);
            frm.addCommandListener(this);
            // The listener is registered once above, so each command on this form triggers
            // actionPerformed once.
            frm.addCommand(new Command("Comment"));
            frm.addCommand(cmdBack);
            _common.showForm(frm);
        }
            // case: comment arrived
        else if(_operation == POST_COMMENT){
            // Success is detected only by the "<msg>ok" substring in the reply. A null reply would
            // throw here.
            if(data.indexOf("<msg>ok") != -1){
                _common.showDialog("Comment posted, refresh the screen to view", 0);
                // The back stack is cleared after posting, so the user cannot return to stale feed
                // screens. The user is asked to refresh instead.
                _common.backStack.removeAllElements();
            }
            else
                _common.showDialog("Unable to post your comment, try again", 0);
        }
            // case: status update posted
        else if(_operation == POST_STATUS){
            if(data.indexOf("<msg>ok") != -1){
                _common.showDialog("Update is posted, refresh the screen to view", 0);
                _common.backStack.removeAllElements();
            }
            else
                _common.showDialog("Unable to post your update, try again", 0);
        }
            // case: label feed
        else if(_operation == SHOW_LABEL_FEED){
            _listModel.buildList(data, "sid", "stext", "uname", false);
            if(_listModel.getList() == null){
                _common.showDialog("Unable to show the list, try again", 0);
                return;
            }
            
            // create a new form for listing the label feed
            Form frm = new Form();
            frm.setTitle("Label Feed");
            frm.setScrollable(false);
            frm.setLayout(new BorderLayout());
            frm.addComponent(BorderLayout.NORTH, _listModel.getList() );
            frm.addCommand(cmdBack);
            frm.addCommandListener(this);
            // The View and Share Update commands are matched by name in actionPerformed, and they
            // rely on _currGID set when the feed was opened.
            frm.addCommand(new Command("View"));
            frm.addCommand(new Command("Share Update"));
            _common.showForm(frm);
            // The labels form is pushed once per feed, so Back from the feed returns to it.
            _common.backStack.push(_frmMyLabels);
        }
    }
    
    /**
     * Callback - notifies any error in reading data
     * @param err message associated with the error
     */
    public void onNetworkError(String err) {
        _common.hideProgress();
        _common.showDialog("Network error", 0);
    }
    
    /**
     * Shows the labels of the user
     */
    public void showMyLabels(){
        // The current window is set before the request, so it changes even if the fetch fails.
        _common.setCurrentWindow(Common.MYGROUPS);
         _operation = SHOW_LABELS;
         _common.showProgress();
         _labelsModel.fetchList("m_groups.php", "gid", "name", "size", false, this);        
    }

    /**
     * Shows the activities of the user
     */
    public void showActivities(){
        _common.setCurrentWindow(Common.ACTIVITIES);
         _operation = SHOW_ACTIVITIES;
         _common.showProgress();
         _listModel.fetchList("m_activities.php", "actid", "act", "tstamp", false, this);
        
    }
    /**
     * Handles command callbacks
     * @param evt action event passed by LWUIT
     */
    public void actionPerformed(ActionEvent evt){
        // case: view comment
        if(evt.getCommand() != null && evt.getCommand().getCommandName().equals("View")){
            // The selected item is a status id from the label feed list, which becomes the target
            // of later comments.
            String sid = _listModel.getSelectedItemID();
            if(sid == null){
                _common.showDialog("Unable to show this social update, try again", 0);
                return;
            }
            _currSID = sid;
            _operation = VIEW_STATUS;
            _common.showProgress();
            _listModel.fetchList("m_groups.php?sid=" + sid, "cid", "ctext", null, false, this);
        }
            // case: post comment
        else if(evt.getCommand() != null && evt.getCommand().getCommandName().equals("Comment")){
            // The input is read from the shared text field after the dialog returns. This assumes
            // showInputDialog blocks until the dialog is closed.
            _common.showInputDialog("Write Comment");
            String comment = _common.txtDialogInput.getText();
            if(comment == null || comment.trim().equals(""))
                return;
            _operation = POST_COMMENT;
            _common.showProgress();
            Network.postAsync(Common._baseURL + "m_groups.php",
                    "comment=" + InviteManager.urlEncode(comment) + "&gid=" + _currGID + "&sid=" + _currSID
                    , true, this);
        }
            // case: share new status
        else if(evt.getCommand() != null && evt.getCommand().getCommandName().equals("Share Update") ){
            _common.showInputDialog("Share an Update");
            String stext = _common.txtDialogInput.getText();
            if(stext == null || stext.trim().equals(""))
                return;
            _operation = POST_STATUS;
            _common.showProgress();
            Network.postAsync(Common._baseURL + "m_groups.php",
                    "status=" + InviteManager.urlEncode(stext) + "&gid=" + _currGID, true, this);
        }
            // case: open label feed
        else if(evt.getCommand() !=null && evt.getCommand() == cmdOpen){
            String gid = _labelsModel.getSelectedItemID();
            if(gid == null){
                // No request is sent in this case, and _currGID keeps its previous value.
                _common.showDialog("Unable to open this item, try again1", 0);
            }
            else{
                _currGID = gid;
                _operation = SHOW_LABEL_FEED;
                _common.showProgress();
                _listModel.fetchList("m_groups.php?gid=" + gid, "sid", "stext",
                        "uname", false, this);
            }
            // case: back
        }else if(evt.getCommand() != null && evt.getCommand().getCommandName().equals("Back")){
            _common.showPreviousScreen();
        }
    }
}
