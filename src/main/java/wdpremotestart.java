/*
 * Runs a phone client for a model railway control server: it opens a TCP socket, sends bracketed
 * text commands such as "[Command LokSpeed id;G]" and shows the locos, solenoid devices and RMK
 * modules that the server reports. startApp loads resources and shows a splash form whose
 * animation ends in EndSplash, which calls nextForm to build the connect and main forms, restore
 * settings from the record store and lay everything out. Pressing connect opens the socket and
 * starts EchoThread, which polls the input, splits each "[Type Identifier Data]" line and calls
 * ProcessMessage on its own thread to fill LokList and KeyBList and update the widgets. keyPressed
 * and actionPerformed act on the tab in CurrentTab (0 loco, 1 solenoids, 2 RMK view) and on
 * CurrentLoco, and send commands through sendMessage. closeConnection saves the settings and stops
 * the reader; the exit buttons, the quit command and errorMessage all go through it.
 */
import com.sun.lwuit.Button;
import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextField;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.list.DefaultListCellRenderer;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet is the single ActionListener for every button, command and form it creates, so
 * actionPerformed tells events apart only by comparing their source with its fields.
 */
public class wdpremotestart extends MIDlet implements ActionListener {

    /**
     * The tab is 0 for locos, 1 for solenoids and 2 for the RMK view; nextForm sets it to -1 for a
     * moment so that setCont(0) performs a real switch.
     */
    public int getCurrentTab() {
        return this.CurrentTab;
    }

    /**
     * Opens REC_STORE, creating it if needed; any failure is swallowed and rs keeps its earlier
     * value.
     */
    public void openRecStore() {
        try {
            rs = RecordStore.openRecordStore(REC_STORE, true);
        } catch (Exception e) {
        }
    }

    /**
     * The first call creates a half-transparent black label with white text and adds it to
     * mainform as an overlay; later calls only replace its text. errorMessage removes the overlay,
     * and so does ProcessMessage once the loco list, or the solenoid list when MaEnabled, has
     * arrived.
     */
    public void setMessage(String s) {
        if (myStartUp != null) {
            myStartUp.setText(s);
        } else {
            myStartUp = new Label();
            myStartUp.getUnselectedStyle().setBgTransparency(128);
            myStartUp.getUnselectedStyle().setBgColor(0);
            myStartUp.getUnselectedStyle().setFgColor(0xFFFFFF);
            mainform.addComponent(myStartUp);
            myStartUp.setText(s);
            myStartUp.setAlignment(Label.CENTER);
            // mainform uses a CoordinateLayout (set in SetScreenMain), so these coordinates pin
            // the overlay to the top-left corner, and the preferred size from the form's current
            // size makes it cover the whole form.
            myStartUp.setX(0);
            myStartUp.setY(0);
            myStartUp.setPreferredH(mainform.getHeight());
            myStartUp.setPreferredW(mainform.getWidth());
        }
    }
    /**
     * Copied from BlockStandBy only in readRecord, which nextForm calls once, so ticking "SD mode"
     * in the settings changes the solenoid tab only after the next start, when nextForm decides
     * whether to build it.
     */
    boolean MaEnabled = false;

    /**
     * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2. The cast to int
     * comes before the widening to long, so values beyond the int range saturate at the int
     * limits.
     */
    public long round(double zahl) {
        if (zahl == 0) {
            return 0;
        }
        if (zahl >= 0) {
            return (int) (zahl + 0.5);
        } else {
            return (int) (zahl - 0.5);
        }
    }

    /**
     * Any exception, including one from an unopened store, is swallowed.
     */
    public void closeRecStore() {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * listRecordStores returns null when this MIDlet owns no stores, and then there is nothing to
     * delete; if other stores exist but REC_STORE does not, the exception from deleteRecordStore
     * is swallowed.
     */
    public void deleteRecStore() {
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore(REC_STORE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rebuilds the store from scratch so that the settings are always the only record and get ID
     * 1, the ID readRecord asks for. Runs only through closeConnection, so settings changed in the
     * dialog are saved when the connection is closed or the app ends.
     */
    public void writeRecord() {
        // Nothing to save before the forms are built.
        if (txtip == null) {
            return;
        }
        // The store is deleted before it is reopened because record IDs in a new store start at 1;
        // appending to the old store would put the new settings under ID 2.
        deleteRecStore();
        openRecStore();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            // Field order and types form the record layout: two UTF strings, then int, boolean,
            // three ints and two booleans. readRecord reads in this same order, so any change must
            // be made in both places, or older saved records will be misread.
            dout.writeUTF(txtip.getText());
            dout.writeUTF(txtport.getText());
            dout.writeInt(LastID);
            dout.writeBoolean(BlockStandBy);
            dout.writeInt(CurrentTab);
            dout.writeInt(SortMethod);
            dout.writeInt(LokSort);
            dout.writeBoolean(vibraOn);
            dout.writeBoolean(license);
            dout.close();
            byte[] data = bout.toByteArray();
            rs.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }

        closeRecStore();
    }

    /**
     * Must run after txtip and txtport exist, because it writes into them. On the first run record
     * 1 does not exist, getRecord throws a RecordStoreException, and the field defaults and the
     * text field defaults from nextForm stay in place.
     */
    public void readRecord() {
        openRecStore();
        try {
            byte[] data = rs.getRecord(1);
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
            txtip.setText(din.readUTF());
            txtport.setText(din.readUTF());
            // If a stored record is shorter than this layout, a read throws EOFException (an
            // IOException); the fields read up to that point keep their new values and MaEnabled
            // stays false.
            LastID = din.readInt();
            BlockStandBy = din.readBoolean();
            CurrentTab = din.readInt();
            SortMethod = din.readInt();
            LokSort = din.readInt();
            vibraOn = din.readBoolean();
            license = din.readBoolean();

                // Reached only when every field was read, so a partly read record never turns the
                // solenoid tab on.
                MaEnabled = BlockStandBy;
            
            din.close();
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }
        closeRecStore();
    }
    /**
     * Holds the "SD mode" checkbox value; it is saved to the record store and becomes MaEnabled on
     * the next start.
     */
    boolean BlockStandBy = false;
    int CurrentTab = 0;
    /**
     * Solenoid sort: 0 compares getSort2 and 1 compares getSort1, as CompareMAs does.
     */
    int SortMethod = 0;
    /**
     * Loco sort: 0 by ID, 1 by Beschreibung, 2 by Name and 3 by DNr, as CompareLoks does.
     */
    int LokSort = 0;
    boolean vibraOn = false;
    /**
     * in, out, client and et are set together when connect succeeds and are cleared together by
     * closeConnection; sendMessage needs out to be set.
     */
    DataInputStream in = null;
    EchoThread et = null;
    SocketConnection client = null;
    DataOutputStream out = null;
    Button connect = null;
    TextField txtip = null;
    TextField txtport = null;
    Container lokCont = null;
    Container maCont = null;
    Container rmCont = null;
    RMKView RMKs = null;
    MaButton MaSwitch = null;
    KeyBOnItemSelectedListener KeyBSelectedListener = null;
    Label myStartUp = null;
    Label ip = null;
    Label port = null;
    CustomForm connectform = null;
    Command settingCommand = null;
    Command exitCommand = null;
    Command suchCommand = null;
    CustomForm mainform = null;
    Dialog settingsForm = null;
    Dialog suchForm = null;
    myimage Exit = null;
    myimage ExitMain = null;
    myimage StopGo = null;
    Resources r = null;
    boolean StopGoState = false;
    boolean license = false;
    /**
     * Written from two threads: the UI reads it, and EchoThread adds to it and re-sorts it in
     * ProcessMessage. nextForm hands this same Vector to LokAuswahl.
     */
    Vector LokList = new Vector();
    /**
     * Passed to KeyBListModel's constructor when MaEnabled; ProcessMessage adds to and sorts this
     * Vector directly.
     */
    Vector KeyBList = new Vector();
    ScrollList keybListView = null;

    Image butdown = null;
    Image MAs = null;
    myLokAuswahl LokAuswahl = null;
    Lokomotive CurrentLoco = null;
    boolean BeschreibungenLoaded = false;
    tachoview tacho = null;
    myindicator HIndicatorSoll = null;
    myindicator HIndicatorIst = null;
    myimage Richtung = null;
    trackbar Tracker = null;
    myimage Halt = null;
    /**
     * Seventeen slots, indices 0 to 16, one button per loco function; FDF holds the FD functions
     * with the same indices. nextForm fills both and ProcessMessage copies states into them by
     * index.
     */
    lokfunktion[] LokF = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    lokfunktion[] FDF = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    Image FuncIcons = null;
    /**
     * ID of the loco selected last; it is saved in the record store and passed to SetID after
     * every sort or reload so that the same loco stays selected.
     */
    int LastID = 0;
    DefaultListModel KeyBListModel = null;
    myimage LokCmd = null;
    myimage MaCmd = null;
    myimage RMKCmd = null;
    boolean LandScape = false;
    myimage RMKVor = null;
    myimage RMKRueck = null;
    private RecordStore rs = null;
    final static String REC_STORE = "WDPRemote";

    /**
     * On tab 0 or 1 this holds the list index of the current search hit; on tab 2 it holds the
     * contact number typed, from 1 to 1984. -1 means there is no valid result.
     */
    int SuchErgebnis = -1;

    /**
     * Resources are opened before any form is built. If opening fails, errorMessage ends the app.
     */
    public void startApp() {
        // Display.init must run before any other LWUIT call, including the theme and localization
        // calls below.
        Display.init(this);
        try {
            r = Resources.open("/hinter.res");
        } catch (IOException ex) {
            errorMessage(ex.toString());
            return;
        }
        UIManager.getInstance().setThemeProps(r.getTheme("myTheme"));
        // A locale beginning with "de" selects the "de" bundle; any other locale gets "en".
        String locale = System.getProperty("microedition.locale");
        if (locale.startsWith("de")) {
            UIManager.getInstance().setResourceBundle(r.getL10N("Localization (L10N) 1", "de"));
        } else {
            UIManager.getInstance().setResourceBundle(r.getL10N("Localization (L10N) 1", "en"));
        }
        // Only the splash form is built here; its animate method calls EndSplash, which calls
        // nextForm, so the rest of the UI is created after the fade has run.
        getFormSplash().show();
    }

    /**
     * Builds both forms and all widgets, restores the saved settings, lays out both forms, shows
     * the connect form and, if the license was not yet accepted, asks for it. readRecord has to
     * come after the text fields are created, because it writes into them, and before the
     * MaEnabled test, because it sets that flag.
     */
    public void nextForm() {
        TextField.setT9Text(UIManager.getInstance().localize("T9", "T9"));
        TextField.setClearText(UIManager.getInstance().localize("clear", "Clear"));


        connectform = new CustomForm();
        connectform.setTitle("Win-Digipet Mobile");
        mainform = new CustomForm();
        DefaultListCellRenderer dlr = new DefaultListCellRenderer();
        dlr.getUnselectedStyle().setFgColor(0xffffff);
        dlr.getSelectedStyle().setFgColor(0xffffff);
        dlr.getSelectedStyle().setBgTransparency(255);
        dlr.getSelectedStyle().setBackgroundType(Style.BACKGROUND_GRADIENT_LINEAR_VERTICAL);
        dlr.getSelectedStyle().setBackgroundGradientStartColor(0xff0000);
        dlr.getSelectedStyle().setBackgroundGradientEndColor(0xcc0000);
        dlr.setShowNumbers(false);
        mainform.setMenuCellRenderer(dlr);
        mainform.setParent(this);
        lokCont = new Container();
        rmCont = new Container();
        connectform.getStyle().setBgImage(r.getImage("hinter"));
        mainform.getStyle().setBgImage(r.getImage("hinter"));


        Exit = new myimage();
        Exit.getStyle().setBgImage(r.getImage("Exit"));
        Exit.addActionListener(this);
        ExitMain = new myimage();
        ExitMain.getStyle().setBgImage(r.getImage("Exit"));
        ExitMain.addActionListener(this);
        RMKVor = new myimage();
        RMKVor.getStyle().setBgImage(r.getImage("RMKVor"));
        RMKVor.addActionListener(this);
        RMKRueck = new myimage();
        RMKRueck.getStyle().setBgImage(r.getImage("RMKRueck"));
        RMKRueck.addActionListener(this);
        txtip = new TextField();
        // Default host and port; readRecord overwrites them with the saved values when a settings
        // record exists.
        txtip.setText("192.168.56.1");
        txtip.setConstraint(TextField.URL);
        ip = new Label(UIManager.getInstance().localize("ipaddr", "Win-Digipet IP address:"));
        ip.setAlignment(Label.CENTER);
        txtport = new TextField();
        txtport.setText("15209");
        txtport.setConstraint(TextField.NUMERIC);
        port = new Label("Win-Digipet Port:");
        port.setAlignment(Label.CENTER);
        connect = new Button(UIManager.getInstance().localize("connect", "Connect"));
        connectform.addComponent(ip);
        connectform.addComponent(txtip);
        connectform.addComponent(port);
        connectform.addComponent(txtport);
        connectform.addComponent(connect);
        connectform.addComponent(Exit);

        LokCmd = new myimage();
        LokCmd.getStyle().setBgImage(r.getImage("Lok"));
        LokCmd.addActionListener(this);
        RMKCmd = new myimage();
        RMKCmd.getStyle().setBgImage(r.getImage("RMK"));
        RMKCmd.addActionListener(this);
        StopGo = new myimage();
        StopGo.getStyle().setBgImage(r.getImage("Go"));
        StopGo.addActionListener(this);
        LokAuswahl = new myLokAuswahl(this);
        LokAuswahl.getStyle().setBackgroundType(Style.BACKGROUND_GRADIENT_LINEAR_VERTICAL);
        LokAuswahl.getStyle().setBackgroundGradientStartColor(0x8d8c8b);
        LokAuswahl.getStyle().setBackgroundGradientEndColor(0x2b2623);
        LokAuswahl.getStyle().setFgColor(0xffffff);
        txtip.getUnselectedStyle().setFgColor(0xffffff);
        txtport.getUnselectedStyle().setFgColor(0xffffff);
        connect.getUnselectedStyle().setFgColor(0xffffff);
        suchCommand = new Command(UIManager.getInstance().localize("search", "Search"));
        settingCommand = new Command(UIManager.getInstance().localize("settings", "Settings"));
        connectform.setCommandListener(this);
        connectform.addCommand(new Command(""));
        exitCommand = new Command(UIManager.getInstance().localize("end", "Quit"));
        connectform.addCommand(exitCommand);
        
        mainform.addCommand(suchCommand);
        mainform.addCommand(settingCommand);
        mainform.addCommandListener(this);
        mainform.addCommand(exitCommand);

        LokAuswahl.setLokList(LokList);
        tacho = new tachoview(this);
        tacho.getStyle().setBgImage(r.getImage("Tacho"));
        HIndicatorSoll = new myindicator(this);
        HIndicatorIst = new myindicator(this);
        HIndicatorSoll.getStyle().setBgImage(r.getImage("Indicator"));
        HIndicatorIst.getStyle().setBgImage(r.getImage("Indicator"));
        Richtung = new myimage();
        Richtung.getStyle().setBgImage(r.getImage("Richt"));
        Richtung.addActionListener(this);
        Halt = new myimage();
        Halt.getStyle().setBgImage(r.getImage("Halt"));
        Halt.addActionListener(this);
        Tracker = new trackbar(r, this);
        // The function icon strip is loaded with pixels of colour 0xff00ff made transparent and an
        // alpha of (byte)-1, that is 0xff, so all other pixels are fully opaque.
        FuncIcons = r.getImage("Funktionen").modifyAlpha((byte) -1, 0xff00ff);
        butdown = r.getImage("ButUp");
        MAs = r.getImage("MAs");
        // Creates the 17 loco and 17 FD function buttons, indices 0 to 16, and gives each its
        // index; SetScreenMain later positions them by these same indices.
        for (int i = 0; i <= 16; i++) {
            LokF[i] = new lokfunktion(this, false);
            FDF[i] = new lokfunktion(this, true);
            lokCont.addComponent(LokF[i]);
            lokCont.addComponent(FDF[i]);
            LokF[i].SetIndex(i);
            FDF[i].SetIndex(i);

        }

        mainform.addComponent(LokCmd);
        mainform.addComponent(RMKCmd);
        mainform.addComponent(StopGo);
        mainform.addComponent(ExitMain);
        lokCont.addComponent(LokAuswahl);
        lokCont.addComponent(tacho);
        lokCont.addComponent(HIndicatorSoll);
        lokCont.addComponent(HIndicatorIst);
        lokCont.addComponent(Richtung);
        lokCont.addComponent(Halt);
        lokCont.addComponent(Tracker);
        RMKs = new RMKView(this);
        rmCont.addComponent(RMKs);
        rmCont.addComponent(RMKVor);
        rmCont.addComponent(RMKRueck);


        txtport.setInputMode("123");

        readRecord(); 
        // The solenoid container, its tab button, list and switch are created only here, so they
        // stay null when MaEnabled is false; SetScreenMain, setCont, SortKeyBList and the MaCmd
        // branch of actionPerformed test MaEnabled before touching them.
        if (MaEnabled) {
            maCont = new Container();
            MaCmd = new myimage();
            MaCmd.getStyle().setBgImage(r.getImage("MaH"));
            MaCmd.addActionListener(this);
            KeyBListModel = new DefaultListModel(KeyBList);
            KeyBListModel.addDataChangedListener(new DataChangedListener() {

                public void dataChanged(int type, int index) {
                    // Repaints the list only while the solenoid tab is showing; changes made on
                    // other tabs become visible when the list is next painted.
                    if (keybListView != null && CurrentTab == 1) {

                        keybListView.repaint();
                    }
                }
            });
            keybListView = new ScrollList(KeyBListModel);
            keybListView.setListCellRenderer(new KeyBRenderer(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), this));
            mainform.addComponent(MaCmd);
            MaSwitch = new MaButton();
            MaSwitch.setParent(this);
            maCont.addComponent(MaSwitch);
            maCont.addComponent(keybListView);
            MaSwitch.setAlignment(Label.CENTER);
            // Keeps MaSwitch showing whichever solenoid is selected in the list, so the fire key
            // on tab 1 acts on that selection.
            KeyBSelectedListener = new KeyBOnItemSelectedListener();
            keybListView.addSelectionListener(KeyBSelectedListener);
        }
        SetScreenConnect();
        SetScreenMain();
        connectform.show();
        // After these registrations, actionPerformed answers events whose source is connectform or
        // mainform by recomputing that form's layout.
        connectform.addActionListener(this);
        mainform.addActionListener(this);
        SetScreenConnect();
        SetScreenMain();
        
        connect.addActionListener(this);
        // setCont does nothing when asked for the tab already current, and readRecord may have
        // loaded 0; setting -1 forces the switch, removes nothing and adds the loco container. The
        // saved tab is thus discarded and the app always opens on the loco tab.
        CurrentTab = -1;
        setCont(0);
        // The EULA text is read byte by byte and each byte becomes one char, so only single-byte
        // characters come out as stored. Rejecting ends the MIDlet at once; accepting sets
        // license, which is saved the next time writeRecord runs.
        if (!license) {
            InputStream iEula = r.getData("EULA");
            StringBuffer sb = new StringBuffer();
            try {
                // i is reused to hold each byte read; the loop's i++ is overwritten on the next
                // test, so it only serves as the loop syntax.
                for(int i=0; (i =iEula.read()) > -1; i++){
                    sb.append((char)i);
                }

                String msg = sb.toString();
                boolean b = Dialog.show(UIManager.getInstance().localize("license", "License agreement"), msg, UIManager.getInstance().localize("accept", "Accept"), UIManager.getInstance().localize("reject", "Reject"));
                if (!b) { //Didn't agree
                    notifyDestroyed();
                } else {
                license = true;
            }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Removes the overlay, shows a modal dialog, then closes the connection (which also saves the
     * settings) and ends the MIDlet. EchoThread calls it too, on protocol errors and on a
     * Disconnect event.
     */
    private void errorMessage(String msg) {
        if (myStartUp != null) {
            mainform.removeComponent(myStartUp);
            myStartUp = null;
            mainform.repaint();
        }
        Dialog.show(UIManager.getInstance().localize("error", "Error"), msg, "OK", "");
        closeConnection();
        notifyDestroyed();
    }

    class KeyBOnItemSelectedListener implements SelectionListener {

        public void selectionChanged(int oldIndex, int newIndex) {
            // The guard covers selection events that arrive while the list is empty, for example
            // right after MaClear.
            if (KeyBList.isEmpty()) {
                return;
            }
            Magnetartikel m = (Magnetartikel) KeyBList.elementAt(newIndex);
            MaSwitch.setMA(m);
            MaSwitch.setIcon(m.img);

        }
    }

    /**
     * Sends a down command and then an up command for the device at grid position x;y, so one
     * press gives one complete switching pulse.
     */
    public void MaCommand(Magnetartikel m) {
        hapFeedback();
        sendMessage("[Command MaDown " + m.getX() + ";" + m.getY() + "]");
        sendMessage("[Command MaUp " + m.getX() + ";" + m.getY() + "]");
    }

    /**
     * Centres each connect widget horizontally and stacks them vertically: the IP field sits at a
     * quarter of the height, the port field at half, each label 2 px above its field, and the
     * button 10 px below the port field. The IP field's width is the width of a long sample
     * string, and the port field copies it.
     */
    private void SetScreenConnect() {
        int mywidth = connectform.getNewW();
        int myheight = connectform.getNewH();

        connectform.setLayout(new CoordinateLayout(mywidth, myheight));
        txtip.setPreferredW(txtip.getStyle().getFont().stringWidth("255.255.255.255.255.255"));
        txtip.setX(mywidth / 2 - txtip.getPreferredW() / 2);
        txtip.setY(myheight / 4 - txtip.getPreferredH() / 2);
        ip.setX(mywidth / 2 - ip.getPreferredW() / 2);
        ip.setY(txtip.getY() - ip.getPreferredH() - 2);
        txtport.setPreferredW(txtip.getPreferredW());
        txtport.setX(mywidth / 2 - txtport.getPreferredW() / 2);
        txtport.setY(myheight / 2 - txtport.getPreferredH() / 2);
        port.setX(mywidth / 2 - port.getPreferredW() / 2);
        port.setY(txtport.getY() - port.getPreferredH() - 2);
        connect.setX(mywidth / 2 - connect.getPreferredW() / 2);
        connect.setY(txtport.getY() + txtport.getPreferredH() + 10);

        // Exit becomes a square whose side is the IP field's height, placed in the top-right
        // corner. SetScreenMain positions ExitMain from Exit's width, so this method must have run
        // first.
        Exit.setPreferredH(txtip.getPreferredH());
        Exit.setPreferredW(txtip.getPreferredH());
        Exit.setY(0);
        Exit.setX(mywidth - Exit.getPreferredW());
    }

    /**
     * Every size here scales with c, the shorter screen side, as N*c/240, so on a 240 px short
     * side the values equal the design pixel sizes; with c = 320, StopGo becomes 15*320/240 = 20
     * px. Multiplying before dividing keeps the integer rounding small. Portrait places the
     * command strip across the top, and landscape places it down the right edge.
     */
    private void SetScreenMain() {
        int mywidth = mainform.getNewW();
        int myheight = mainform.getNewH();
        int c = 0;
        double s = 0;
        if (mywidth < myheight) {
            c = mywidth;
            LandScape = false;
        } else {
            c = myheight;
            LandScape = true;
        }
        s = (double) c / 240d;
        // ch is the height of the soft-button bar, subtracted so that the layout area ends above
        // it.
        int ch = mainform.getSoftButton(0).getParent().getPreferredH();

        myheight = myheight - ch;

        mainform.setLayout(new CoordinateLayout(mywidth, myheight));

        ExitMain.setPreferredH(txtip.getPreferredH());
        ExitMain.setPreferredW(txtip.getPreferredH());
        StopGo.setPreferredW(15 * c / 240);
        StopGo.setPreferredH(15 * c / 240);
        // Uses Exit's width, which SetScreenConnect made equal to ExitMain's size, to put ExitMain
        // top-right in portrait and bottom-right in landscape.
        if (LandScape == false) {
            ExitMain.setY(0);
            ExitMain.setX(mywidth - Exit.getPreferredW());
        } else {
            ExitMain.setY(myheight - Exit.getPreferredH());
            ExitMain.setX(mywidth - Exit.getPreferredW());
        }
        // StopGo is centred in a strip as tall as the IP field. In portrait its X equals its Y,
        // giving the same margin from the left edge; in landscape that margin is mirrored against
        // the right edge.
        StopGo.setY(txtip.getPreferredH() / 2 - StopGo.getPreferredH() / 2);
        if (LandScape == false) {
            StopGo.setX(StopGo.getY());
        } else {
            StopGo.setX(-StopGo.getY() + mywidth - StopGo.getPreferredW());
        }
        LokCmd.setPreferredW(16 * c / 240);
        LokCmd.setPreferredH(16 * c / 240);
        if (MaEnabled) {
            if (LandScape == false) { //Kurz/lang
                MaCmd.getStyle().setBgImage(r.getImage("MaH"));
                MaCmd.setPreferredW(32 * c / 240);
                MaCmd.setPreferredH(16 * c / 240);
            } else {
                MaCmd.getStyle().setBgImage(r.getImage("MaV"));
                MaCmd.setPreferredH(32 * c / 240);
                MaCmd.setPreferredW(16 * c / 240);
            }
        }
        RMKCmd.setPreferredW(16 * c / 240);
        RMKCmd.setPreferredH(16 * c / 240);
        if (LandScape == false) {
            LokCmd.setY(txtip.getPreferredH() / 2 - LokCmd.getPreferredH() / 2);
            // LokCmd, MaCmd and RMKCmd sit at one quarter, one half and three quarters of the gap
            // between StopGo's far edge and ExitMain. Example with width 240, c = 240 and a 20 px
            // field: StopGo is 15 px at X 3, ExitMain is at X 220, the gap is 202, and LokCmd X =
            // -8 + 50 + 18 = 60.
            LokCmd.setX(-LokCmd.getPreferredW() / 2 + (ExitMain.getX() - StopGo.getX() - StopGo.getPreferredW()) / 4 + StopGo.getX() + StopGo.getPreferredW());
            if (MaEnabled) {
                MaCmd.setY(txtip.getPreferredH() / 2 - MaCmd.getPreferredH() / 2);
            }
            if (MaEnabled) {
                MaCmd.setX(-MaCmd.getPreferredW() / 2 + (ExitMain.getX() - StopGo.getX() - StopGo.getPreferredW()) / 2 + StopGo.getX() + StopGo.getPreferredW());
            }
            RMKCmd.setY(txtip.getPreferredH() / 2 - RMKCmd.getPreferredH() / 2);
            RMKCmd.setX(-RMKCmd.getPreferredW() / 2 + (ExitMain.getX() - StopGo.getX() - StopGo.getPreferredW()) / 4 * 3 + StopGo.getX() + StopGo.getPreferredW());
        } else {
            // In landscape the same quarter, half and three-quarter spacing runs vertically,
            // between StopGo's bottom and ExitMain's top, with each button centred on the
            // right-hand strip.
            LokCmd.setX(ExitMain.getX() + txtip.getPreferredH() / 2 - LokCmd.getPreferredW() / 2);
            LokCmd.setY(-LokCmd.getPreferredH() / 2 + (ExitMain.getY() - StopGo.getY() - StopGo.getPreferredH()) / 4 + StopGo.getY() + StopGo.getPreferredH());
            if (MaEnabled) {
                MaCmd.setX(ExitMain.getX() + txtip.getPreferredH() / 2 - MaCmd.getPreferredW() / 2);
            }
            if (MaEnabled) {
                MaCmd.setY(-MaCmd.getPreferredH() / 2 + (ExitMain.getY() - StopGo.getY() - StopGo.getPreferredH()) / 2 + StopGo.getY() + StopGo.getPreferredH());
            }
            RMKCmd.setX(ExitMain.getX() + txtip.getPreferredH() / 2 - RMKCmd.getPreferredW() / 2);
            RMKCmd.setY(-RMKCmd.getPreferredH() / 2 + (ExitMain.getY() - StopGo.getY() - StopGo.getPreferredH()) / 4 * 3 + StopGo.getY() + StopGo.getPreferredH());

        }

        int d = 0;
        if (LandScape == false) {
            // Portrait takes the command strip's height plus a 2-unit gap off the content height;
            // landscape takes the strip's width off the content width.
            myheight = myheight - ExitMain.getPreferredH() - 2 * c / 240;
            lokCont.setY(ExitMain.getPreferredH() + 2 * c / 240);
        } else {
            mywidth = mywidth - ExitMain.getPreferredW();
            lokCont.setY(0);
        }
        lokCont.setPreferredH(myheight);
        lokCont.setPreferredW(mywidth);


        lokCont.setLayout(new CoordinateLayout(mywidth, myheight));
        lokCont.setPreferredH(myheight);
        lokCont.setPreferredW(mywidth);
        lokCont.setX(0);

        if (LandScape == false) { //Kurz/lang
            lokCont.setY(ExitMain.getPreferredH() + 2 * c / 240);
        } else {
            lokCont.setY(0);
        }
        // The solenoid and RMK containers copy the loco container's rectangle, so switching tabs
        // swaps content in the same place on the form.
        if (MaEnabled) {
            maCont.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            maCont.setPreferredH(lokCont.getPreferredH());
            maCont.setPreferredW(lokCont.getPreferredW());
            maCont.setX(lokCont.getX());
            maCont.setY(lokCont.getY());
        }
        rmCont.setLayout(new CoordinateLayout(mywidth, myheight));
        rmCont.setPreferredH(lokCont.getPreferredH());
        rmCont.setPreferredW(lokCont.getPreferredW());
        rmCont.setX(lokCont.getX());
        rmCont.setY(lokCont.getY());
        // The loco chooser leaves a margin of ExitMain's width on both sides and is as tall as a
        // text field.
        LokAuswahl.setX(ExitMain.getPreferredW());
        LokAuswahl.setY(0);
        LokAuswahl.setPreferredH(txtip.getPreferredH());
        LokAuswahl.setPreferredW(mywidth - 2 * LokAuswahl.getX());

        // s is c/240, the same factor used for all the other sizes, handed to the speedometer.
        tacho.setScale(s);
        tacho.setPreferredH(105 * c / 240);
        tacho.setPreferredW(106 * c / 240);
        tacho.SetTacho(0, 0, 0);
        tacho.setY(LokAuswahl.getY() + LokAuswahl.getPreferredH() + 10);
        tacho.setX(mywidth / 2 - tacho.getPreferredW() / 2);

        HIndicatorIst.setX(tacho.getX());
        HIndicatorSoll.setX(tacho.getX());
        HIndicatorIst.setPreferredW(106 * c / 240);
        HIndicatorSoll.setPreferredW(106 * c / 240);
        HIndicatorIst.setPreferredH(7 * c / 240);
        HIndicatorSoll.setPreferredH(7 * c / 240);
        // The target-speed bar sits directly under the speedometer, and the actual-speed bar
        // follows 2 units lower.
        HIndicatorSoll.setY(tacho.getY() + tacho.getPreferredH());
        HIndicatorIst.setY(HIndicatorSoll.getY() + HIndicatorSoll.getPreferredH() + 2 * c / 240);

        Richtung.setPreferredW(66 * c / 240);
        Richtung.setPreferredH(34 * c / 240);
        Halt.setPreferredW(36 * c / 240);
        Halt.setPreferredH(36 * c / 240);

        // Function buttons are 24 units square in portrait and 18 in landscape, where four columns
        // have to fit on each side.
        if (LandScape == false) {
            for (int i = 0; i <= 16; i++) {
                LokF[i].setPreferredH(24 * c / 240);
                LokF[i].setPreferredW(24 * c / 240);
                FDF[i].setPreferredH(24 * c / 240);
                FDF[i].setPreferredW(24 * c / 240);
            }

        } else {
            for (int i = 0; i <= 16; i++) {
                LokF[i].setPreferredH(18 * c / 240);
                LokF[i].setPreferredW(18 * c / 240);
                FDF[i].setPreferredH(18 * c / 240);
                FDF[i].setPreferredW(18 * c / 240);
            }

        }
        // Function 0 of the loco and of the FD sit under the bars, aligned with the speedometer's
        // left and right edges; every other function button takes its size from LokF[0].
        LokF[0].setX(tacho.getX());
        FDF[0].setX(tacho.getX() + tacho.getPreferredW() - FDF[0].getPreferredW());
        LokF[0].setY(HIndicatorIst.getY() + HIndicatorIst.getPreferredH() + 5 * c / 240);
        FDF[0].setY(LokF[0].getY());

        // The slider exists only in portrait and is a fixed 40 px high. d is the free height below
        // the function-0 row, ending at the slider in portrait or at the bottom in landscape; the
        // direction and stop buttons are centred within it.
        if (LandScape == false) { //Kurz/lang
            Tracker.setVisible(true);
            Tracker.setPreferredW(mywidth);
            Tracker.setPreferredH(40);
            Tracker.setX(0);
            Tracker.setY(myheight - Tracker.getPreferredH() - 2 * c / 240);
            d = Tracker.getY() - LokF[0].getY() - LokF[0].getPreferredH();
        } else {
            Tracker.setVisible(false);
            d = myheight - LokF[0].getY() - LokF[0].getPreferredH();
        }
        Richtung.setX(LokF[0].getX());
        Richtung.setY(LokF[0].getY() + LokF[0].getPreferredH() + d / 2 - Richtung.getPreferredH() / 2);

        Halt.setX(FDF[0].getX() + FDF[0].getPreferredW() - Halt.getPreferredW());
        Halt.setY(LokF[0].getY() + LokF[0].getPreferredH() + d / 2 - Halt.getPreferredH() / 2);

        // Portrait: functions 1 to 16 form two columns left of the speedometer, at 1/4 and 3/4 of
        // its X offset, in 8 rows spaced by an eighth of the distance from the speedometer top to
        // the slider. Pass i = 1 places indices 1 and 2 and pass i = 8 places 15 and 16; FD
        // buttons mirror the columns on the right.
        if (LandScape == false) {
            for (int i = 1; i <= 8; i++) {
                LokF[i * 2 - 1].setX(tacho.getX() / 4 - LokF[0].getPreferredW() / 2);
                LokF[i * 2].setX(tacho.getX() / 4 * 3 - LokF[0].getPreferredW() / 2);
                LokF[i * 2 - 1].setY(tacho.getY() + (i - 1) * (Tracker.getY() - tacho.getY()) / 8);
                LokF[i * 2].setY(LokF[i * 2 - 1].getY());

                FDF[i * 2 - 1].setX(mywidth - tacho.getX() / 4 * 3 - LokF[0].getPreferredW() / 2);
                FDF[i * 2].setX(mywidth - tacho.getX() / 4 - LokF[0].getPreferredW() / 2);
                FDF[i * 2 - 1].setY(LokF[i * 2 - 1].getY());
                FDF[i * 2].setY(LokF[i * 2 - 1].getY());

            }
        } else {
            // Landscape: four columns at 1/8, 3/8, 5/8 and 7/8 of the speedometer's X offset and
            // four rows over the height below its top. Pass i places indices 4i-3 to 4i, and the
            // FD columns are mirrored from the right edge, so FDF[4i-3] is the outermost one.
            for (int i = 1; i <= 4; i++) {
                LokF[i * 4 - 3].setX(tacho.getX() / 8 - LokF[0].getPreferredW() / 2);
                LokF[i * 4 - 2].setX(tacho.getX() / 8 * 3 - LokF[0].getPreferredW() / 2);
                LokF[i * 4 - 1].setX(tacho.getX() / 8 * 5 - LokF[0].getPreferredW() / 2);
                LokF[i * 4 - 0].setX(tacho.getX() / 8 * 7 - LokF[0].getPreferredW() / 2);
                LokF[i * 4 - 3].setY(tacho.getY() + (i - 1) * (myheight - tacho.getY()) / 4);
                LokF[i * 4 - 2].setY(LokF[i * 4 - 3].getY());
                LokF[i * 4 - 1].setY(LokF[i * 4 - 3].getY());
                LokF[i * 4 - 0].setY(LokF[i * 4 - 3].getY());

                FDF[i * 4 - 3].setX(mywidth - tacho.getX() / 8 - LokF[0].getPreferredW() / 2);
                FDF[i * 4 - 2].setX(mywidth - tacho.getX() / 8 * 3 - LokF[0].getPreferredW() / 2);
                FDF[i * 4 - 1].setX(mywidth - tacho.getX() / 8 * 5 - LokF[0].getPreferredW() / 2);
                FDF[i * 4 - 0].setX(mywidth - tacho.getX() / 8 * 7 - LokF[0].getPreferredW() / 2);
                FDF[i * 4 - 3].setY(LokF[i * 4 - 3].getY());
                FDF[i * 4 - 2].setY(LokF[i * 4 - 3].getY());
                FDF[i * 4 - 1].setY(LokF[i * 4 - 3].getY());
                FDF[i * 4 - 0].setY(LokF[i * 4 - 3].getY());
            }
        }

        // The back and forward buttons sit on the top row at 1/4 and 3/4 of the width, and the
        // module view fills the rest below them.
        RMKVor.setY(0);
        RMKRueck.setY(0);
        RMKVor.setPreferredW(32 * c / 240);
        RMKVor.setPreferredH(16 * c / 240);
        RMKRueck.setPreferredW(32 * c / 240);
        RMKRueck.setPreferredH(16 * c / 240);

        RMKRueck.setX(mywidth / 4 - RMKRueck.getPreferredW() / 2);
        RMKVor.setX(mywidth / 4 * 3 - RMKVor.getPreferredW() / 2);

        RMKs.setX(0);
        RMKs.setY(RMKRueck.getPreferredH());
        RMKs.setPreferredH(myheight - 1 - RMKs.getY());
        RMKs.setPreferredW(mywidth - 1);
        RMKs.setLandScape(LandScape);
        // Repaints the module view only while its tab is showing.
        if (CurrentTab == 2) {
            RMKs.repaint();
        }
        if (MaEnabled) {
            keybListView.setY(0);
            keybListView.setX(0);
            keybListView.setPreferredH(myheight - 1);
            keybListView.setPreferredW(mywidth - 1);
        }
    }

    public void pauseApp() {
    }

    /**
     * Saves the settings first (writeRecord returns early if the forms were never built), then
     * asks the reader thread to stop and closes both streams and the socket. Clearing the fields
     * afterwards means a second call finds nothing left to close and only saves again.
     */
    public void closeConnection() {
        writeRecord();
        try {
            if (et != null) {
                // cancelMe only sets a flag; the thread exits the next time it checks killme,
                // either in readLine or in its loops.
                et.cancelMe();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException ex) {
            errorMessage(ex.toString());
        }
        et = null;
        in = null;
        out = null;
        client = null;
    }

    public void destroyApp(boolean unconditional) {
        closeConnection();

    }

    /**
     * Clamps the target to 0 to 1000 before it is stored; for example, 990 + 25 gives 1015, which
     * becomes 1000. CurrentLoco must not be null. Unlike the tap handlers, this method also sends
     * the new speed, through TrackerNewSpeed.
     */
    public void NewLokSpeed(int G) {
        if (G > 1000) {
            G = 1000;
        }
        if (G < 0) {
            G = 0;
        }
        CurrentLoco.SollG = G;
        HIndicatorSoll.setValue(G);
        Tracker.setValue(G);
        CurrentLoco.SollV = CurrentLoco.GtoSpeed(CurrentLoco.SollG);
        tacho.SetTacho(round(CurrentLoco.IstV), round(CurrentLoco.SollV), CurrentLoco.SollG);
        TrackerNewSpeed();

    }

    public void keyPressed(int keyCode) {
        // The digit keys '0' to '9' toggle loco functions 0 to 9 on the loco tab only.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            if (CurrentTab == 0) {
                LokFunktion(keyCode - Canvas.KEY_NUM0);
            }
        } else {
            switch (keyCode) {
                case Canvas.KEY_STAR: {
                        if (CurrentTab == 0) {
                            // Reverses the loco from the keypad; false means no vibration, unlike
                            // the on-screen button.
                            LokWenden(false);

                        }
                        break;

                    }
                // With the solenoid tab enabled the cycle is 0 -> 1 -> 2 -> 0; without it, 0 -> 2
                // -> 0.
                case Canvas.KEY_POUND: { // cycles through the views
                        if (CurrentTab == 0) {
                            if (!MaEnabled) {
                                setCont(2);
                            }
                            if (MaEnabled) {
                                setCont(1);
                            }
                        } else if (CurrentTab == 1) {
                            setCont(2);
                        } else if (CurrentTab == 2) {
                            setCont(0);
                        }
                        break;
                    }
                // This key code sends the same toggle as the StopGo button, but without vibration;
                // the choice follows the last Go or Stop state reported by the server.
                case -10: {
                        if (StopGoState) {
                            sendMessage("[Command Stop]");
                        } else {
                            sendMessage("[Command Go]");
                        }
                        break;

                    }


                default: {
                        // Left and right change the target speed by 25 out of 1000 on the loco tab
                        // and page the module view on tab 2. Up and down cycle through the loco
                        // list with wrap-around, and fire switches the selected solenoid on tab 1
                        // or opens the loco chooser on tab 0.
                        int gameAction = Display.getInstance().getGameAction(keyCode);
                        switch (gameAction) {
                            case Display.GAME_LEFT:
                                if (CurrentTab == 2) { //RMK View
                                    RMKPrevious();
                                }
                                if ((CurrentTab == 0) && (CurrentLoco != null)) {
                                    NewLokSpeed(CurrentLoco.SollG - 25);
                                }
                                break;
                            case Display.GAME_RIGHT: {
                                    if (CurrentTab == 2) { //RMK View
                                        RMKNext();
                                    }
                                    if ((CurrentTab == 0) && (CurrentLoco != null)) {
                                        NewLokSpeed(CurrentLoco.SollG + 25);
                                    }
                                    break;
                                }
                            case Display.GAME_UP: {
                                    if (CurrentTab == 0) {
                                        if (LokAuswahl.getSelectedIndex() > 0) {
                                            LokAuswahl.setSelectedIndex((LokAuswahl.getSelectedIndex() - 1));
                                        } else {
                                            // Wraps from the first loco to the last one, just as
                                            // the down key wraps from the last back to index 0.
                                            LokAuswahl.setSelectedIndex(LokList.size() - 1);

                                        }
                                    }
                                    break;

                                }
                            case Display.GAME_DOWN: {
                                    if (CurrentTab == 0) {
                                        if (LokAuswahl.getSelectedIndex() < LokList.size() - 1) {
                                            LokAuswahl.setSelectedIndex((LokAuswahl.getSelectedIndex() + 1));
                                        } else {
                                            LokAuswahl.setSelectedIndex(0);
                                        }
                                    }
                                    break;
                                }
                            case Display.GAME_FIRE: {
                                    if (CurrentTab == 1) {
                                        if (MaSwitch.getMA() != null) {
                                            MaCommand(MaSwitch.getMA());
                                        }
                                    }
                                    if (CurrentTab == 0) {
                                        LokAuswahl.openLokAuswahl();
                                    }
                                }
                        }
                        break;
                    }
            }
        }
    }

    /**
     * Zeroes the target speed on the screen and in the loco, records the zero with AddSollGSend,
     * then flips the direction and sends it: a loco going forward (LokRichtung true) is sent "r",
     * otherwise "f". The direction icon changes at once, before the server confirms.
     */
    public void LokWenden(boolean fb) {
        if (CurrentLoco != null) {
            if (fb) {
                hapFeedback();
            }
            CurrentLoco.SollG = 0;
            CurrentLoco.SollV = 0;
            CurrentLoco.AddSollGSend(CurrentLoco.SollG);
            tacho.SetTacho(round(CurrentLoco.IstV), 0, 0);
            Tracker.setValue(0);
            HIndicatorSoll.setValue(0);
            //Richtung umkehren            
            if (CurrentLoco.LokRichtung) {
                sendMessage("[Command LokDirection " + CurrentLoco.ID + ";r" + "]");
                CurrentLoco.LokRichtung = false;
                Richtung.getStyle().setBgImage(r.getImage("Rueck"));
            } else {
                sendMessage("[Command LokDirection " + CurrentLoco.ID + ";f" + "]");
                CurrentLoco.LokRichtung = true;
                Richtung.getStyle().setBgImage(r.getImage("Vor"));
            }
        }

    }

    /**
     * Zeroes the target speed locally, records it through AddSollGSend and sends a LokStop command
     * for the current loco; without a loco it does nothing.
     */
    public void LokStop(boolean fb) {
        if (CurrentLoco != null) {
            if (fb) {
                hapFeedback();
            }
            CurrentLoco.SollG = 0;
            CurrentLoco.SollV = 0;
            CurrentLoco.AddSollGSend(CurrentLoco.SollG);
            tacho.SetTacho(round(CurrentLoco.IstV), 0, 0);
            Tracker.setValue(0);
            HIndicatorSoll.setValue(0);
            sendMessage("[Command LokStop " + CurrentLoco.ID + "]");
        }

    }

    /**
     * Pages forward by one screen of modules, clamped so that the last page ends at module 248.
     * With 10 modules per page, a start of 221 moves to 231; a start of 231 would reach 241, which
     * is past 239, so it becomes 239 and shows 239 to 248.
     */
    public void RMKNext() {
        if (RMKs.getStartModul() + RMKs.getModulzahl() <= 248 - RMKs.getModulzahl() + 1) {
            RMKs.setStartModul(RMKs.getStartModul() + RMKs.getModulzahl());
        } else {
            RMKs.setStartModul(248 - RMKs.getModulzahl() + 1);
        }
        sendMessage("[Command RMKSelect " + RMKs.getStartModul() + ";" + RMKs.getModulzahl() + "]");
    }

    /**
     * Pages back by one screen but never below module 1; with 10 per page, a start of 21 goes to
     * 11, and a start of 5 goes to 1.
     */
    public void RMKPrevious() {
        if (RMKs.getStartModul() - RMKs.getModulzahl() > 0) {
            RMKs.setStartModul(RMKs.getStartModul() - RMKs.getModulzahl());
        } else {
            RMKs.setStartModul(1);
        }
        sendMessage("[Command RMKSelect " + RMKs.getStartModul() + ";" + RMKs.getModulzahl() + "]");
    }

    /**
     * Matches case-sensitively at the start of the loco's text or right after "(" or a space, so
     * "218" finds "BR 218 (DB)" and so does "DB". It returns k on a match and otherwise hands back
     * the j it was given, so callers can chain calls.
     */
    public int LokContain(int k, String s, int j) {
        if (LokList.elementAt(k).toString().startsWith(s)) {
            return k;
        } else {
            if (LokList.elementAt(k).toString().indexOf("(" + s) > -1) {
                return k;
            }
            if (LokList.elementAt(k).toString().indexOf(" " + s) > -1) {
                return k;
            }
        }
        return j;
    }

    /**
     * Same matching as LokContain on the solenoid's text, but without the "(" rule: only at the
     * start or after a space.
     */
    public int MaContain(int k, String s, int j) {
        if (KeyBList.elementAt(k).toString().startsWith(s)) {
            return k;
        } else {
            if (KeyBList.elementAt(k).toString().indexOf(" " + s) > -1) {
                return k;
            }
        }
        return j;
    }

    /**
     * The branches are tested in order and the first source that matches wins; any other source is
     * ignored.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource().equals(connect)) {
                // The overlay shows connection progress and stays until ProcessMessage removes it
                // after the lists have loaded.
                setMessage(UIManager.getInstance().localize("connecting", "Connecting..."));
            try {
                client = (SocketConnection) Connector.open("socket://" + txtip.getText() + ":" + txtport.getText());
                in = client.openDataInputStream();
                out = client.openDataOutputStream();
                // Data arrives asynchronously: the server's Connect event makes ProcessMessage
                // request the loco list.
                et = new EchoThread(in, this, out);
                et.start();
                mainform.show();

            } catch (IOException ex) {
                errorMessage(UIManager.getInstance().localize("noconnection", "No connection! Win-Digipet started? (") + ex.toString() + ")");
            }
        } else if (ae.getSource().equals(suchCommand)) {
            // Builds a new search dialog on each use; what it searches depends on the tab showing
            // when it is opened.
            suchForm = new Dialog(UIManager.getInstance().localize("search", "Search"));
            suchForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            final TextField txtSuche = new TextField();
            suchForm.addComponent(txtSuche);
            txtSuche.setText("");
            txtSuche.getUnselectedStyle().setFgColor(0xffffff);
            SuchErgebnis = -1;
            final Button bNext = new Button(UIManager.getInstance().localize("next", "Next"));
            if (CurrentTab == 0) { //Loco selection
                final Label LokErgebnis = new Label();
                txtSuche.setConstraint(TextField.ANY);
                LokErgebnis.setText(UIManager.getInstance().localize("noresult", "No result"));
                suchForm.addComponent(new Label(UIManager.getInstance().localize("result", "Result") ));
                suchForm.addComponent(LokErgebnis);

                // Each keystroke rescans from the top and shows the first matching loco, or "No
                // result" for empty text or no match.
                txtSuche.addDataChangeListener(new DataChangedListener() {

                    public void dataChanged(int type, int index) {
                        int j = -1;
                        if (!txtSuche.getText().equals("")) {
                            for (int k = 0; k < LokList.size(); k++) {
                                j = LokContain(k, txtSuche.getText(), j);
                                if (j != -1) {
                                    break;
                                }
                            }
                        }
                        if (j != -1) {
                            LokErgebnis.setText(LokList.elementAt(j).toString());
                        } else {
                            LokErgebnis.setText(UIManager.getInstance().localize("noresult", "No result"));
                        }
                        SuchErgebnis = j;
                    }
                });

                // Searches onward from the current hit to the end, then wraps from 0 up to just
                // before it. With 5 locos and a hit at 3, it checks 4, then 0, 1 and 2; if none
                // match, the current hit stays.
                bNext.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        if (SuchErgebnis < 0) {
                            return;
                        } //no valid result

                        int j = -1;
                        for (int k = SuchErgebnis + 1; k < LokList.size(); k++) {
                            j = LokContain(k, txtSuche.getText(), j);
                            if (j != -1) {
                                break;
                            }
                        }
                        if (j == -1) {
                            for (int k = 0; k < SuchErgebnis; k++) {
                                j = LokContain(k, txtSuche.getText(), j);
                                if (j != -1) {
                                    break;
                                }
                            }
                        }

                        if (j != -1) {
                            LokErgebnis.setText(LokList.elementAt(j).toString());
                            SuchErgebnis = j;
                        }
                    }
                });

            } else if (CurrentTab == 1) { //Turnout selection
                final Label MaName = new Label(" ");
                final Label MaAdresse = new Label(" ");
                final Label MaPic = new Label(""); 
                // A 26x26 gradient square stands in for a solenoid icon whenever the search finds
                // nothing.
                final Image MaEmpty =Image.createImage(26,26,0xff00ff);
                txtSuche.setConstraint(TextField.ANY);
                MaEmpty.getGraphics().fillLinearGradient(0xffffff, 0x8d8c8b, 0,0, 26,26, false);
                Container box = new Container(new BorderLayout());
                MaPic.setIcon(MaEmpty);
                box.addComponent(BorderLayout.EAST, MaPic);
                Container cnt = new Container(new BoxLayout(BoxLayout.Y_AXIS));
                MaName.getStyle().setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                MaAdresse.getStyle().setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));                
                cnt.addComponent(MaName);
                cnt.addComponent(MaAdresse);
                box.addComponent(BorderLayout.CENTER, cnt);
                suchForm.addComponent(new Label(UIManager.getInstance().localize("result", "Result:")));
                box.setPreferredW(mainform.getWidth());
                suchForm.addComponent(box);
                // Same live search as on the loco tab, over the solenoid list; a hit shows the two
                // text lines and the icon of the solenoid.
                txtSuche.addDataChangeListener(new DataChangedListener() {

                    public void dataChanged(int type, int index) {
                        int j = -1;
                        if (!txtSuche.getText().equals("")) {
                            for (int k = 0; k < KeyBList.size(); k++) {
                                j = MaContain(k, txtSuche.getText(), j);
                                if (j != -1) {
                                    break;
                                }
                            }
                        }
                        if (j != -1) {
                            Magnetartikel ma = (Magnetartikel) KeyBList.elementAt(j);
                            MaName.setText(ma.getZeile1());
                            MaAdresse.setText(ma.getZeile2());
                            MaPic.setIcon(ma.img);
                        } else {
                            MaName.setText(UIManager.getInstance().localize("noresult", "No result"));
                            MaAdresse.setText("");
                            MaPic.setIcon(MaEmpty);
                        }
                        SuchErgebnis = j;
                    }
                });

                // Same wrap-around "next" search as on the loco tab, applied to the solenoid list.
                bNext.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        if (SuchErgebnis < 0) {
                            return;
                        } //no valid result

                        int j = -1;
                        for (int k = SuchErgebnis + 1; k < KeyBList.size(); k++) {
                            j = MaContain(k, txtSuche.getText(), j);
                            if (j != -1) {
                                break;
                            }
                        }
                        if (j == -1) {
                            for (int k = 0; k < SuchErgebnis; k++) {
                                j = MaContain(k, txtSuche.getText(), j);
                                if (j != -1) {
                                    break;
                                }
                            }
                        }

                        if (j != -1) {
                            Magnetartikel ma = (Magnetartikel) KeyBList.elementAt(j);
                            MaName.setText(ma.getZeile1());
                            MaAdresse.setText(ma.getZeile2());
                            MaPic.setIcon(ma.img);
                            SuchErgebnis = j;
                        }
                    }
                });
            } else if (CurrentTab == 2) { //Track view
                final Label RMKErgebnis = new Label();
                txtSuche.setConstraint(TextField.NUMERIC);
                RMKErgebnis.setText(" ");
                suchForm.addComponent(RMKErgebnis); 
                // On the module tab the input is a contact number from 1 to 248*8 = 1984; anything
                // else, including text that does not parse, leaves the result at -1.
                txtSuche.addDataChangeListener(new DataChangedListener() {

                    public void dataChanged(int type, int index) {
                        int j = -1;
                        if (!txtSuche.getText().equals("")) {
                            try {
                                int l = Integer.parseInt(txtSuche.getText());
                                if (l > 0 && l <= 248 * 8) {
                                    j = l;
                                    RMKErgebnis.setText(" ");
                                } else {
                                    RMKErgebnis.setText(UIManager.getInstance().localize("invalid", "Invalid search"));
                                }
                            } catch (NumberFormatException e) {
                                RMKErgebnis.setText(UIManager.getInstance().localize("invalid", "Invalid search"));
                            }
                        } else {
                            RMKErgebnis.setText(" ");
                        }
                        SuchErgebnis = j;
                    }
                });
            }
            final Command cmdOK = new Command("Ok");
            final Command cmdCancel = new Command(UIManager.getInstance().localize("cancel", "Cancel"));
            Container buttons = new Container(new BoxLayout(BoxLayout.X_AXIS));
            Button bOK = new Button("OK");
            Button bCancel = new Button(UIManager.getInstance().localize("cancel", "Cancel"));
            // The OK and Cancel buttons dispatch the same commands as the soft keys, so both close
            // the dialog with the same result.
            bCancel.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    suchForm.dispatchCommand(cmdCancel, ae);
                }
            });
            bOK.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    suchForm.dispatchCommand(cmdOK, ae);
                }
            });

            buttons.addComponent(bCancel);
            buttons.addComponent(bOK);
            // A module search gives one exact number and has no "next" listener, so only the list
            // tabs get the Next button.
            if (CurrentTab != 2) {
                buttons.addComponent(bNext);
            }
            suchForm.addComponent(buttons);
            suchForm.addCommand(cmdCancel);
            suchForm.addCommand(cmdOK);
            // showPacked blocks until the dialog closes and returns the command that closed it;
            // only OK with a valid result changes the selection.
            if (suchForm.showPacked(BorderLayout.CENTER, true).equals(cmdOK)) {
                if (SuchErgebnis>-1) {
                if (CurrentTab==0) LokAuswahl.setSelectedIndex(SuchErgebnis);
                if (CurrentTab==1) keybListView.setSelectedIndex(SuchErgebnis, true);
                if (CurrentTab==2) {
                    // Each module holds 8 contacts, so contact n lies in module (n-1)/8 + 1; for
                    // example 17 gives 16/8 + 1 = 3. The start is clamped so a whole page fits:
                    // with 10 per page, 1984 gives module 248, clamped to 239.
                    int neu  = (SuchErgebnis-1)/8;
                    neu++;
                    if (neu > 248-RMKs.getModulzahl()+1) neu = 248-RMKs.getModulzahl()+1;
                    if (neu != RMKs.getStartModul()) {
                         RMKs.setStartModul(neu);
                         sendMessage("[Command RMKSelect "+RMKs.getStartModul()+";"+RMKs.getModulzahl()+"]");
                    }
                }
                }
            }

        } else if (ae.getSource().equals(settingCommand)) {
            // Every radio button and checkbox applies its change the moment it is pressed; the
            // dialog has no cancel. The loco sort group is shown only on tab 0, the solenoid sort
            // group only on tab 1, and vibration and SD mode on every tab.
            settingsForm = new Dialog(UIManager.getInstance().localize("settings", "Settings"));

            settingsForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            ButtonGroup g1 = new ButtonGroup();
            RadioButton r1 = new RadioButton(UIManager.getInstance().localize("loksort1", "By ID"));
            RadioButton r2 = new RadioButton(UIManager.getInstance().localize("loksort2", "By description"));
            RadioButton r3 = new RadioButton(UIManager.getInstance().localize("loksort3", "By class"));
            RadioButton r4 = new RadioButton(UIManager.getInstance().localize("loksort4", "By address"));
            if (LokSort == 0) {
                r1.setSelected(true);
            }
            if (LokSort == 1) {
                r2.setSelected(true);
            }
            if (LokSort == 2) {
                r3.setSelected(true);
            }
            if (LokSort == 3) {
                r4.setSelected(true);
            }


            r1.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    LokSort = 0;
                    // Re-sorting can move the selected loco, so SetID(LastID) selects it again at
                    // its new index.
                    SortLokList();
                    SetID(LastID);

                }
            });
            r2.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    LokSort = 1;
                    SortLokList();
                    SetID(LastID);
                }
            });
            r3.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    LokSort = 2;
                    SortLokList();
                    SetID(LastID);
                }
            });
            r4.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    LokSort = 3;
                    SortLokList();
                    SetID(LastID);
                }
            });
            g1.add(r1);
            g1.add(r2);
            g1.add(r3);
            g1.add(r4);
            if (CurrentTab == 0) {
            settingsForm.addComponent(new Label(UIManager.getInstance().localize("loksort", "Loco sort:")));
            settingsForm.addComponent(r1);
            settingsForm.addComponent(r2);
            settingsForm.addComponent(r3);
            settingsForm.addComponent(r4);
            settingsForm.addComponent(new Label(""));
            }
                ButtonGroup g2 = new ButtonGroup();
                RadioButton s1 = new RadioButton(UIManager.getInstance().localize("masort1", "By name"));
                RadioButton s2 = new RadioButton(UIManager.getInstance().localize("loksort4", "By address"));
                if (SortMethod == 0) {
                    s1.setSelected(true);
                }
                if (SortMethod == 1) {
                    s2.setSelected(true);
                }

                s1.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        SortMethod = 0;
                        SortKeyBList();

                    }
                });
                s2.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        SortMethod = 1;
                        SortKeyBList();
                    }
                });


                g2.add(s1);
                g2.add(s2);
                if (CurrentTab == 1) {
                settingsForm.addComponent(new Label(UIManager.getInstance().localize("masort", "Solenoid dev. sort:")));
                settingsForm.addComponent(s1);
                settingsForm.addComponent(s2);
                settingsForm.addComponent(new Label(""));
                }
                CheckBox VibraMode = new CheckBox(UIManager.getInstance().localize("vibration", "Vibration"));
                VibraMode.setSelected(vibraOn);
                VibraMode.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        vibraOn = ((CheckBox) evt.getSource()).isSelected();
                    }
                });
                settingsForm.addComponent(VibraMode);

                CheckBox BlockStandByMode = new CheckBox(UIManager.getInstance().localize("mamode", "SD mode"));
                BlockStandByMode.setSelected(BlockStandBy);
                BlockStandByMode.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        // Changes only the saved flag; MaEnabled follows it on the next start.
                        BlockStandBy = ((CheckBox) evt.getSource()).isSelected();
                    }
                });
                settingsForm.addComponent(BlockStandByMode);

                settingsForm.addCommand(new Command("Ok"));
                settingsForm.showPacked(BorderLayout.CENTER, true);
        } else if (ae.getSource().equals(connectform)) {
            // Events fired by the forms themselves lead to a fresh layout of that form.
            SetScreenConnect();
        } else if (ae.getSource().equals(mainform)) {
            SetScreenMain();
        } else if (ae.getSource().equals(Halt)) {
            LokStop(true);
        } else if (ae.getSource().equals(Richtung)) {
            LokWenden(true);
        } else if (ae.getSource().equals(LokCmd)) {
            hapFeedback();
            setCont(0);

        } else if (ae.getSource().equals(RMKCmd)) {
            hapFeedback();
            setCont(2);
        } else if (ae.getSource().equals(RMKVor)) {
            hapFeedback();
            RMKNext();
        } else if (ae.getSource().equals(RMKRueck)) {
            hapFeedback();
            RMKPrevious();
        } else if (ae.getSource().equals(exitCommand)) {
            // Every exit branch saves the settings and closes the connection before ending the
            // MIDlet; the soft-key command is the only one without vibration.
            closeConnection();
            notifyDestroyed();
        } else if (ae.getSource().equals(ExitMain)) {
            hapFeedback();
            closeConnection();
            notifyDestroyed();
        } else if (ae.getSource().equals(Exit)) {
            hapFeedback();
            closeConnection();
            notifyDestroyed();
        } else if (ae.getSource().equals(StopGo)) {
            hapFeedback();
            // StopGoState holds the last state the server reported, so the button sends the
            // opposite command, and its icon changes only when the server answers with Go or Stop.
            if (StopGoState) {
                sendMessage("[Command Stop]");
            } else {
                sendMessage("[Command Go]");
            }
        } else if (MaEnabled && ae.getSource().equals(MaCmd)) {
            hapFeedback();
            setCont(1);

        }
    }

    /**
     * Does nothing if Tab is already current. Otherwise it removes the old tab's container and
     * adds the new one; leaving the module tab sends RMKSelect 0;0, and entering it sends the
     * current range. Asking for tab 1 without MaEnabled still sets CurrentTab but shows no
     * container.
     */
    public void setCont(int Tab) {


        if (CurrentTab != Tab) {
            if (CurrentTab == 0) {
                mainform.removeComponent(lokCont);
            } else if (CurrentTab == 1 && MaEnabled) {
                mainform.removeComponent(maCont);
            } else if (CurrentTab == 2) {
                mainform.removeComponent(rmCont);
                sendMessage("[Command RMKSelect " + 0 + ";" + 0 + "]");

            }
            CurrentTab = Tab;
            if (CurrentTab == 0) {
                mainform.addComponent(lokCont);
                LokAuswahl.setEnabled(true);
            } else if (CurrentTab == 1 && MaEnabled) {
                mainform.addComponent(maCont);
            } else if (CurrentTab == 2) {
                mainform.addComponent(rmCont);
                sendMessage("[Command RMKSelect " + RMKs.getStartModul() + ";" + RMKs.getModulzahl() + "]");
            }
            mainform.repaint();
        }
    }

    public void hapFeedback() {
        if (vibraOn) {
            // Vibrates for 50 ms, and only when vibration is enabled in the settings.
            Display.getInstance().vibrate(50);
        }

    }

    /**
     * Toggles from the loco's stored FD state: "0" sends 1 and anything else sends 0. The button
     * changes at once, but FDFunktionen itself changes only when an FDState message arrives.
     */
    public void FDFunktion(int Index) {
        if (CurrentLoco != null) {
            hapFeedback();

            if (CurrentLoco.FDFunktionen[Index].equals("0")) {
                FDF[Index].SetFunktion("1");
                sendMessage("[Command FDFunction " + CurrentLoco.ID + ";" + Index + ";" + "1" + "]");
            } else {
                FDF[Index].SetFunktion("0");
                sendMessage("[Command FDFunction " + CurrentLoco.ID + ";" + Index + ";" + "0" + "]");
            }
        }

    }

    /**
     * Same toggle as FDFunktion for the loco's own functions; keypad digits reach indices 0 to 9,
     * and LokFunktionen is refreshed by LokState messages.
     */
    public void LokFunktion(int Index) {
        if (CurrentLoco != null) {
            hapFeedback();
            if (CurrentLoco.LokFunktionen[Index].equals("0")) {
                LokF[Index].SetFunktion("1");
                sendMessage("[Command LokFunction " + CurrentLoco.ID + ";" + Index + ";" + "1" + "]");
            } else {
                LokF[Index].SetFunktion("0");
                sendMessage("[Command LokFunction " + CurrentLoco.ID + ";" + Index + ";" + "0" + "]");
            }
        }
    }

    /**
     * Does nothing before a loco is chosen. The sent value is also recorded through AddSollGSend.
     */
    public void TrackerNewSpeed() {
        // AddSollGSend records each value sent; LokselectionChanged clears that record through
        // ClearSollGSend when a new loco is chosen.
        if (CurrentLoco == null) {
            return;
        }
        sendMessage("[Command LokSpeed " + CurrentLoco.ID + ";" + CurrentLoco.SollG + "]");
        CurrentLoco.AddSollGSend(CurrentLoco.SollG);
    }

    /**
     * Converts a tap on the speedometer into a G value. The angle is measured from the centre with
     * 0 degrees pointing right and 90 up, converted from radians with 180/3.1415, and shifted by
     * 180 for taps left of centre, which gives -90 to 270 degrees. A tap exactly on the vertical
     * centre line counts as 90 degrees.
     */
    private double TachoKlickToG(double x, double y) {
        double deltax = x - (tacho.getWidth() / 2);
        double deltay = (tacho.getHeight() / 2) - y;
        double Winkel;
        if (deltax != 0) {
            Winkel = mMath.atan(deltay / deltax) * 180 / 3.1415;
        } else {
            Winkel = 90;
        }

        if (deltax < 0) {
            Winkel = Winkel + 180;
        }
        // map the angle onto the 264 degree scale of the speedometer
        Winkel = 264 - (Winkel + 42);
        // After the mapping, a tap straight up (90 degrees) gives 132, mid-scale; lower-left at
        // 225 gives -3 and clamps to 0; lower-right at -45 gives 267 and clamps to 264. The scale
        // therefore runs clockwise over 264 degrees.
        if (Winkel < 0) {
            Winkel = 0;
        }
        if (Winkel > 264) {
            Winkel = 264;
        }
        // Scales the angle to a speed between 0 and TachoMax, and SpeedtoG turns that speed into
        // the loco's G value.
        double Speed = Winkel * tacho.TachoMax / 264;
        return CurrentLoco.SpeedtoG(Speed);

    }

    /**
     * Updates the target and all displays from a tap, but sends nothing; only TrackerNewSpeed
     * sends a speed.
     */
    public void TachoKlick(double x, double y) {
        if (CurrentLoco == null) {
            return;
        }
        double G = TachoKlickToG(x, y);
        CurrentLoco.SollG = (int) G;
        HIndicatorSoll.setValue((int) G);
        Tracker.setValue((int) G);
        CurrentLoco.SollV = CurrentLoco.GtoSpeed(CurrentLoco.SollG);
        tacho.SetTacho(round(CurrentLoco.IstV), round(CurrentLoco.SollV), CurrentLoco.SollG);
    }

    /**
     * The first and last 21 px (12 + 9) of the slider are dead zones that give 0 and 1000; between
     * them the mapping is linear. With a width of 240 the usable span is 240 - 42 = 198, so x =
     * 120 gives 99*1000/198 = 500.
     */
    public void TrackerKlick(double x, double y) {
        if (CurrentLoco == null) {
            return;
        }
        double G = 0;
        if (x <= 21) {
            G = 0;
        } else if (x >= Tracker.getWidth() - 12 - 9) {
            G = 1000;
        } else {
            G = (x - 12 - 9) * 1000 / (Tracker.getWidth() - 2 * 12 - 18);
        }
        if (G > 1000) {
            G = 1000;
        }
        if (G < 0) {
            G = 0;
        }
        CurrentLoco.SollG = (int) G;
        HIndicatorSoll.setValue((int) G);
        Tracker.setValue((int) G);
        CurrentLoco.SollV = CurrentLoco.GtoSpeed(CurrentLoco.SollG);
        tacho.SetTacho(round(CurrentLoco.IstV), round(CurrentLoco.SollV), CurrentLoco.SollG);
    }

    /**
     * writeUTF puts a two-byte length in front of the text, so each command reaches the server as
     * one length-prefixed string ending in CRLF. Both the UI and EchoThread (through
     * ProcessMessage) call this, and a write failure ends the app through errorMessage.
     */
    public void sendMessage(String message) {
        try {
            out.writeUTF(message + "\r\n");
            out.flush();
        } catch (IOException ex) {
            errorMessage(ex.toString());
        }
    }

    /**
     * Resends the current module range, the same message that RMKNext, RMKPrevious and setCont
     * send.
     */
    public void newRMKRange() {
        sendMessage("[Command RMKSelect " + RMKs.getStartModul() + ";" + RMKs.getModulzahl() + "]");
    }

    /**
     * Always returns at least one element. Text without a separator gives one element, and
     * adjacent separators give empty strings. Because of this, the records.length > 0 checks in
     * ProcessMessage always pass.
     */
    private String[] split(String original, String seperator) {
        Vector nodes = new Vector();
        /* Parse nodes into vector */
        int index = original.indexOf(seperator);
        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + seperator.length());
            index = original.indexOf(seperator);
        }
        /* Get the last node */
        nodes.addElement(original);
        /* Create splitted string array */
        String[] result = new String[nodes.size()];
        if (nodes.size() > 0) {
            for (int loop = 0; loop < nodes.size(); loop++) {
                result[loop] = (String) nodes.elementAt(loop);
            }
        }
        return result;
    }

    /**
     * Runs on EchoThread, not the UI thread, and dispatches on Identifier; MaLock counts only as a
     * Reply and Disconnect only as an Event, while other identifiers ignore the type.
     */
    private void ProcessMessage(String NachrichtTyp, String Identifier, String Data) {
        if (Identifier.equals("LokList")) {
            String records[] = null;
            // Each "|"-separated record becomes one Lokomotive added to LokList, which is then
            // sorted, and the saved loco is selected again.
            records = split(Data, "|");
            if (records.length > 0) {
                for (int i = 0; i < records.length; i++) {
                    LokList.addElement(new Lokomotive(records[i]));
                }
                SortLokList();
                SetID(LastID);

            }
            // Status, descriptions and, when enabled, the solenoid list are requested only after
            // the loco list has arrived. The overlay stays up while solenoids load; otherwise it
            // is removed here.
            sendMessage("[Command SysStatus]"); //erst nach dem Laden sinnvoll
            sendMessage("[Command LokDescrList]");
            if (MaEnabled) {
                sendMessage("[Command MaList]");
                setMessage(UIManager.getInstance().localize("loadma", "Loading solenoids..."));
            } else if (myStartUp != null) {
                                mainform.removeComponent(myStartUp);
                myStartUp = null;
                mainform.repaint();
            }
        } else if (Identifier.equals("MaLock") && NachrichtTyp.equals("Reply")) {
            // A modal dialog is shown straight from the reader thread, which blocks until the user
            // confirms.
            Dialog.show(UIManager.getInstance().localize("noswitch", "Switching prohibited!"), UIManager.getInstance().localize("activeroute", "Solenoid within active route") , "OK", "");
        } else if (Identifier.equals("MaCmd")) {
            // Each record is "x;y;state". The first solenoid with matching grid coordinates takes
            // the new state and redraws its symbol; the switch icon follows if that solenoid is
            // selected, and the list repaints only while its tab is showing.
            String records[] = null;
            String fields[] = null;
            records = split(Data, "|");
            for (int j = 0; j < records.length; j++) {
                fields = split(records[j], ";");
                if (fields.length >= 3) {
                    int x = Integer.parseInt(fields[0]);
                    int y = Integer.parseInt(fields[1]);
                    for (int i = 0; i < KeyBList.size(); i++) {
                        if (((Magnetartikel) KeyBList.elementAt(i)).getX() == x && ((Magnetartikel) KeyBList.elementAt(i)).getY() == y) {
                            ((Magnetartikel) KeyBList.elementAt(i)).StAkt = Integer.parseInt(fields[2]);
                            ((Magnetartikel) KeyBList.elementAt(i)).updateMASymbol();
                            if (i == keybListView.getSelectedIndex()) {
                                MaSwitch.setIcon(((Magnetartikel) KeyBList.elementAt(i)).img);
                            }
                            if (CurrentTab == 1) {
                                keybListView.repaint();
                            }
                            break;
                        }
                    }
                }
            }

        } else if (Identifier.equals("LokAdd")) {
            // Adds one loco and re-sorts, keeping the selection on LastID.
            LokList.addElement(new Lokomotive(Data));
            SortLokList();
            SetID(LastID);
        } else if (MaEnabled && Identifier.equals("MaClear")) {
            // Empties the solenoid list model, which fires data-change events, before a new list
            // is sent.
            KeyBListModel.removeAll();
        } else if (MaEnabled && Identifier.equals("MaList")) {
            String records[] = null;
            String fields[] = null;
            records = split(Data, "|");
            if (records.length > 0) {
                for (int i = 0; i < records.length; i++) {
                    fields = split(records[i], ";");
                    // Records with fewer than 10 fields are skipped. After all records are added
                    // the list is sorted and the loading overlay is removed.
                    if (fields.length >= 10) {
                        KeyBList.addElement(new Magnetartikel(fields, butdown, MAs));
                    }
                }
            }
            SortKeyBList();
            if (myStartUp != null) {
                        mainform.removeComponent(myStartUp);
                myStartUp = null;
                mainform.repaint();
            }
        } else if (Identifier.equals("RMKState")) {
            // The module states are passed unparsed to the module view.
            RMKs.SetRMK(Data);
        } else if (Identifier.equals("LokInfo")) {
            String fields[] = null;
            fields = split(Data, ";");
            // Field 0 is the loco ID, and at least 93 fields are required. The speedometer scale
            // and function icons are refreshed only for the loco on screen; other locos only store
            // the data.
            if (fields.length >= 93) {
                Lokomotive l = SearchLoco(Integer.parseInt(fields[0]));
                if (l != null) {
                    l.setInfo(fields);
                    if (l.equals(CurrentLoco)) {
                        tacho.SetText(CurrentLoco.GetTachoMax());
                        for (int i = 0; i <= 16; i++) {
                            LokF[i].SetIconIndex(l.IconIndex[i], FuncIcons);
                            FDF[i].SetIconIndex(l.FDIconIndex[i], FuncIcons);
                        }
                    }
                }
            }
        } else if (Identifier.equals("FDState")) {
            String fields[] = null;
            fields = split(Data, ";");
            // Fields: 0 is the ID, 1 the direction ("f" for forward), and 2 to 18 the 17 FD
            // function states, stored at indices 0 to 16.
            if (fields.length >= 19) {
                Lokomotive l = SearchLoco(Integer.parseInt(fields[0]));
                if (l != null) {
                    if (fields[1].equals("f")) {
                        l.FDRichtung = true;
                    } else {
                        l.FDRichtung = false;
                    }
                    for (int i = 2; i <= 18; i++) {
                        l.FDFunktionen[i - 2] = fields[i];
                    }
                    if (l.equals(CurrentLoco)) {
                        for (int i = 0; i <= 16; i++) {
                            FDF[i].SetFunktion(l.FDFunktionen[i]);
                        }
                    }
                }
            }
        } else if (Identifier.equals("LokState")) {
            String fields[] = null;
            fields = split(Data, ";");
            // Fields: 0 is the ID, 1 the direction, 2 the target G, 3 the actual G, and 5 to 21
            // the 17 function states; field 4 is not read here.
            if (fields.length >= 22) {
                Lokomotive l = SearchLoco(Integer.parseInt(fields[0]));
                if (l != null) {
                    l.LokRichtung = fields[1].equals("f");
                    // Only the shown loco's direction is shown.
                    if (l.equals(CurrentLoco)) {
                        Richtung.getStyle().setBgImage(r.getImage(l.LokRichtung ? "Vor" : "Rueck"));
                        if (CurrentTab == 0) {
                            Richtung.repaint();
                        }
                    }
                    l.IstG = Integer.parseInt(fields[3]);
                    l.IstV = l.GtoSpeed(l.IstG);
                    for (int i = 5; i <= 21; i++) {
                        l.LokFunktionen[i - 5] = fields[i];
                    }
                    if (l.equals(CurrentLoco)) {
                        // For the loco on screen the server's target replaces the local one only
                        // when SpeedDifference accepts it, so a target still being set locally is
                        // not overwritten. The actual speed is passed to the speedometer for both
                        // speed values.
                        if (CurrentLoco.SpeedDifference(Integer.parseInt(fields[2]))) //Passiert gerade kein Tracker Move?
                        {
                            l.SollG = Integer.parseInt(fields[2]);
                            l.SollV = l.GtoSpeed(l.SollG);
                            HIndicatorSoll.setValue(l.SollG);
                        }
                        HIndicatorIst.setValue(l.IstG);
                        Tracker.setValue(l.SollG);
                        tacho.SetTacho(round(l.IstV), round(l.IstV), l.SollG);
                        for (int i = 0; i <= 16; i++) {
                            LokF[i].SetFunktion(l.LokFunktionen[i]);
                        }
                    } else {
                        // For any other loco the server's target is always taken over.
                        l.SollG = Integer.parseInt(fields[2]);
                        l.SollV = l.GtoSpeed(l.SollG);
                    }
                }
            }
        } else if (Identifier.equals("LokDescr")) {
            int ID = -1;
            if (CurrentLoco != null) {
                ID = CurrentLoco.ID;
            }
            String records[] = null;
            String fields[] = null;
            records = split(Data, "|");
            if (records.length > 0) {
                for (int i = 0; i < records.length; i++) {
                    fields = split(records[i], ";");
                    if (fields.length >= 2) {
                        Lokomotive l = SearchLoco(Integer.parseInt(fields[0]));
                        if (l != null) {
                            // Records are "id;description"; unknown IDs are skipped, and
                            // afterwards the list is re-sorted so that sorting by description
                            // takes effect.
                            l.Beschreibung = fields[1];

                        }
                    }
                }
            }
            BeschreibungenLoaded = true;
            SortLokList();
            SetID(LastID);
        } else if (Identifier.equals("Disconnect") && NachrichtTyp.equals("Event")) {
            // errorMessage closes the connection, which sets killme, so this thread returns right
            // after ProcessMessage comes back.
            errorMessage(UIManager.getInstance().localize("disconnect", "The connection has been terminated by the server"));
        } else if (Identifier.equals("Go")) {
            // Go and Stop set the state that the StopGo button and its key will toggle from, and
            // swap the button's icon to match.
            StopGoState = true;
            StopGo.getStyle().setBgImage(r.getImage("Go"));
            StopGo.repaint();
        } else if (Identifier.equals("Stop")) {
            StopGoState = false;
            StopGo.getStyle().setBgImage(r.getImage("Stop"));
            StopGo.repaint();
        } else if (Identifier.equals("Connect")) {
            // The server's Connect event is the first step of loading: the client asks for NoUTF8,
            // matching readLine's one-char-per-byte reading, and then for the loco list.
            sendMessage("[Command NoUTF8]");
            sendMessage("[Command LokList]");
            setMessage(UIManager.getInstance().localize("loadlok", "Loading locomotives..."));
        }
    }

    /**
     * Selects the index of the first loco with this ID; if ID is 0 or less, or no loco matches, it
     * selects index 0.
     */
    public void SetID(long ID) {
        int Auswahl = 0;
        if (ID > 0) {
            for (int i = 0; i < LokList.size(); i++) {
                if (((Lokomotive) LokList.elementAt(i)).ID == ID) {
                    Auswahl = i;
                    break;
                }

            }
        }
        if (Auswahl >= 0) {
            LokAuswahl.setSelectedIndex(Auswahl);
        }

    }

    /**
     * Linear search that returns the first loco with the ID, or null if there is none.
     */
    private Lokomotive SearchLoco(int ID) {
        for (int i = 0; i < LokList.size(); i++) {
            if (((Lokomotive) LokList.elementAt(i)).ID == ID) {
                return ((Lokomotive) LokList.elementAt(i));
            }
        }
        return null;
    }

    /**
     * In-place bubble sort that stops after a pass without swaps; each pass shortens the scanned
     * range by one because the largest item has reached the end. By ID, [3,1,2] becomes [1,2,3] in
     * the first pass and the second pass stops. An empty list makes one empty pass and stops.
     */
    public void SortLokList() {
        boolean anyCellSorted;
        Lokomotive tmp;
        int length = LokList.size();
        int i = length;
        while (i-- >= 0) {
            anyCellSorted = false;
            for (int j = 0; j < i; j++) {
                if (CompareLoks((Lokomotive) LokList.elementAt(j), (Lokomotive) LokList.elementAt(j + 1))) {
                    tmp = (Lokomotive) LokList.elementAt(j);
                    LokList.setElementAt(LokList.elementAt(j + 1), j);
                    LokList.setElementAt(tmp, j + 1);
                    anyCellSorted = true;
                }
            }

            if (!anyCellSorted) {
                break;
            }
        }
    }

    /**
     * Returns true when Lok1 belongs after Lok2, which gives ascending order; since ties never
     * swap, equal keys keep their order. String comparisons use char codes, so capitals sort
     * before lowercase letters.
     */
    private boolean CompareLoks(Lokomotive Lok1, Lokomotive Lok2) {
        if (LokSort == 0) {
            return Lok1.ID - Lok2.ID > 0;
        } else if (LokSort == 1) {
            return Lok1.Beschreibung.compareTo(Lok2.Beschreibung) > 0;

        } else if (LokSort == 2) {

            return Lok1.Name.compareTo(Lok2.Name) > 0;
        } else {
            return Lok1.DNr - Lok2.DNr > 0;
        }
    }

    /**
     * Returns true when MA1 belongs after MA2: by getSort2 when SortMethod is 0, otherwise by
     * getSort1.
     */
    private boolean CompareMAs(Magnetartikel MA1, Magnetartikel MA2) {
        if (SortMethod == 0) {
            return MA1.getSort2().compareTo(MA2.getSort2()) > 0;
        } else {
            return MA1.getSort1().compareTo(MA2.getSort1()) > 0;
        }
    }

    /**
     * Same bubble sort as SortLokList, but over the solenoid list; it does nothing unless
     * MaEnabled and repaints only while the solenoid tab is showing.
     */
    public void SortKeyBList() {
        if (!MaEnabled) {
            return;
        }
        boolean anyCellSorted = false;
        Magnetartikel tmp;
        int length = KeyBList.size();
        int i = length;
        while (i-- >= 0) {
            anyCellSorted = false;
            for (int j = 0; j < i; j++) {
                if (CompareMAs((Magnetartikel) KeyBList.elementAt(j), (Magnetartikel) KeyBList.elementAt(j + 1))) {
                    tmp = (Magnetartikel) KeyBList.elementAt(j);
                    KeyBList.setElementAt(KeyBList.elementAt(j + 1), j);
                    KeyBList.setElementAt(tmp, j + 1);
                    anyCellSorted = true;
                }
            }

            if (!anyCellSorted) {
                break;
            }
        }
        if (CurrentTab == 1) {
            maCont.repaint();
        }

    }

    /**
     * One container is reused for every row: each call overwrites its labels and switch with that
     * row's solenoid, so it shows whichever row was rendered last. The red gradient label serves
     * as the list's focus component behind the selected row.
     */
    static class KeyBRenderer extends Container implements ListCellRenderer {

        private Label name;
        private Label adresse;
        private MaButton pic;
        private Label focus;

        public KeyBRenderer(Font f, wdpremotestart parent) {
            name = new Label("");
            adresse = new Label("");
            pic = new MaButton();
            focus = new Label("");
            setLayout(new BorderLayout());
            addComponent(BorderLayout.EAST, pic);
            Container cnt = new Container(new BoxLayout(BoxLayout.Y_AXIS));
            name.getStyle().setFont(f);
            adresse.getStyle().setFont(f);
            pic.setParent(parent);
            cnt.addComponent(name);
            cnt.addComponent(adresse);
            addComponent(BorderLayout.CENTER, cnt);
            focus.getStyle().setBgTransparency(255);
            focus.getStyle().setBackgroundType(Style.BACKGROUND_GRADIENT_LINEAR_VERTICAL);
            focus.getStyle().setBackgroundGradientStartColor(0xff0000);
            focus.getStyle().setBackgroundGradientEndColor(0xcc0000);
        }

        /**
         * isSelected is ignored; the selected row is shown only through the focus component.
         */
        public Component getListCellRendererComponent(com.sun.lwuit.List list, Object value, int index, boolean isSelected) {
            Magnetartikel ma = (Magnetartikel) value;
            name.setText(ma.getZeile1());
            adresse.setText(ma.getZeile2());
            pic.setMA(ma);
            pic.setIcon(ma.img);
            return this;
        }

        public Component getListFocusComponent(com.sun.lwuit.List list) {
            return focus;
        }
    }

    /**
     * Makes the chosen loco current, remembers its ID for saving, and asks the server for its info
     * and state. FD buttons are shown, and the FD state requested, only when FDDNr is above 0.
     */
    public void LokselectionChanged(int oldIndex, int newIndex) {
        if (LokList.isEmpty()) {
            return;
        }
        CurrentLoco = (Lokomotive) LokList.elementAt(newIndex);


        CurrentLoco.ClearSollGSend();
        LastID = CurrentLoco.ID;
        sendMessage("[Command LokInfo " + CurrentLoco.ID + "]");
        sendMessage("[Command LokState " + CurrentLoco.ID + "]");
        if (CurrentLoco.FDDNr > 0) {
            for (int j = 0; j <= 16; j++) {
                FDF[j].setVisible(true);
            }
            sendMessage("[Command FDState " + CurrentLoco.ID + "]");
        } else {
            for (int j = 0; j <= 16; j++) {
                FDF[j].setVisible(false);
            }
        }
    }

    /**
     * Background reader: it polls the socket, rebuilds text lines and passes each parsed message
     * to ProcessMessage on this thread. It stops only through killme, set by cancelMe.
     */
    static class EchoThread extends Thread {

        private DataInputStream in;
        private DataOutputStream outStream;
        boolean running;
        boolean killme;
        private wdpremotestart parent;

        EchoThread(DataInputStream input, wdpremotestart parentApp, DataOutputStream output) {
            in = input;
            outStream = output;
            parent = parentApp;
            running = true;
        }

        public void cancelMe() {
            killme = true;
        }

        /**
         * Returns null when cancelled, when no bytes are waiting, at end of stream or for an empty
         * line. Each call first sleeps 1 ms, so the polling loop pauses between tries. Bytes
         * become chars one to one until CR or LF; with CRLF the LF starts the next call, which
         * returns an empty line, that is null.
         */
        String readLine(DataInputStream reader) throws Exception {
            if (killme) {
                return null;
            }
            outStream.flush();
            sleep(1);
            if (reader.available() == 0) {
                return null;
            }
            int c = reader.read();
            if (c == -1) {
                return null;
            }
            String s = "";
            while ((c != -1) && (c != 13) && (c != 10)) {
                s = s + (char) c;
                outStream.flush();
                c = reader.read();
            }
            if (s.equals("")) {
                s = null;
            }
            return s;
        }

        /**
         * The outer loop keeps polling; the inner loop drains every complete line that is
         * available, then the outer loop tries again.
         */
        public void run() {
            String NachrichtTyp = "";
            String Identifier = "";
            String Data = "";
            int Ende, j, i;
            while (running) {
                if (killme) {
                    return;
                }
                try {
                    // messages have the form "[Type Identifier Data]"
                    String s;
                    while (((s = readLine(in)) != null) && (killme == false))
                    {
                        // Parsing "[Reply LokAdd 7]": the first space is at 6, so the type is
                        // "Reply"; the next space is at 13, so the identifier is "LokAdd"; the
                        // data runs up to the first ']', giving "7". "[Event Go]" has no second
                        // space, so the identifier is "Go" and the data is empty. Lines not
                        // starting with '[' are ignored.
                        if (s.charAt(0) == '[') {
                            Ende = s.indexOf("]");
                            if (Ende > 0) {
                                i = s.indexOf(" ");
                                if (i > 0) {
                                    NachrichtTyp = s.substring(1, i);
                                    j = s.indexOf(" ", i + 1);
                                    if (j > 0) {
                                        Identifier = s.substring(i + 1, j);
                                        if (Ende > j) {
                                            Data = s.substring(j + 1, Ende);
                                            parent.ProcessMessage(NachrichtTyp, Identifier, Data);
                                            if (killme) {
                                                return;
                                            }
                                        }
                                    } else if (Ende > i) {
                                        Identifier = s.substring(i + 1, Ende);
                                        Data = "";
                                        parent.ProcessMessage(NachrichtTyp, Identifier, Data);
                                        if (killme) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (killme) {
                        return;
                    }
                    // Any exception, including a number-format error inside ProcessMessage, ends
                    // the app through errorMessage unless the thread was cancelled first.
                    parent.errorMessage(e.toString());
                }
            }
        }
    }

    private Form frmSplash;
    private Label logo;

    public Form getFormSplash() {
        if (frmSplash == null) {
            frmSplash = new Form() {

                // The first animate call runs a blocking 1000 ms fade loop that repaints the logo
                // about every millisecond, then calls EndSplash to build and show the real UI.
                public boolean animate() {
                    super.animate();
                    Transition t = CommonTransitions.createFade(1000);
                    t.initTransition();
                    while (t.animate()) {
                        logo.repaint();
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                        }
                    }
                    EndSplash();
                    return false;
                }
            };
            frmSplash.setScrollable(false);
            try {
                Image splashImg = null;
                Image splashWithText = null;
                logo = new Label() {

                    // The logo never asks for repaints itself; the fade loop in the form's animate
                    // repaints it.
                    public boolean animate() {
                        return false;
                    }
                };

                // In portrait the splash is scaled to the display width; in landscape to 90% of
                // the display height.
                if (Display.getInstance().getDisplayWidth() < Display.getInstance().getDisplayHeight()) {
                    splashImg = r.getImage("splash").scaledWidth(Display.getInstance().getDisplayWidth());
                } else {
                    splashImg = r.getImage("splash").scaledHeight(Display.getInstance().getDisplayHeight() * 9 / 10);
                }
                splashWithText = Image.createImage(splashImg.getWidth(), splashImg.getHeight());
                Font f = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                Graphics g = splashWithText.getGraphics();
                g.setFont(f);
                g.setColor(0xffffff);
                g.drawImage(splashImg, 0, 0);
                int c = f.getHeight();
                // The version line is drawn one font height above the image bottom; c then adds
                // the larger title font's height, so the title sits just above the version line.
                g.drawString("Java Version " + getAppProperty("MIDlet-Version"), splashImg.getWidth() / 2 - f.stringWidth("Java Version" + getAppProperty("MIDlet-Version")) / 2, splashImg.getHeight() - c);
                g.setAntiAliasedText(true);
                f = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE);
                g.setFont(f);
                c = c + f.getHeight();
                g.drawString("Win-Digipet Mobile", splashImg.getWidth() / 2 - f.stringWidth("Win-Digipet Mobile") / 2, splashImg.getHeight() - c);

                logo.setIcon(splashWithText);
                frmSplash.setLayout(new CoordinateLayout(Display.getInstance().getDisplayWidth(), Display.getInstance().getDisplayHeight()));
                logo.setX(Display.getInstance().getDisplayWidth() / 2 - logo.getPreferredW() / 2);
                logo.setY(Display.getInstance().getDisplayHeight() / 2 - logo.getPreferredH() / 2);

                frmSplash.addComponent(logo);
                frmSplash.registerAnimated(logo);
            } catch (Exception e) {
                // If building the splash fails, the error is printed and the form is returned with
                // whatever was added.
                System.out.println("error in getFormSplash(): " + e.getMessage());
            }
        }
        return frmSplash;
    }

    /**
     * Stops animating the logo, then builds the app through nextForm, which shows the connect
     * form.
     */
    final void EndSplash() {

        frmSplash.deregisterAnimated(logo);
        nextForm();
    }
}
