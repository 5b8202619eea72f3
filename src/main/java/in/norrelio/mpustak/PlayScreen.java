/*
 * Runs a ten-question addition quiz as a LWUIT form, with an optional advertisement banner. The
 * constructor picks sizes and positions from the display width and starts a RoundStarter. start()
 * shows the opening dialogs, resets the round state (question number, score, asked pairs, start
 * time) and calls show(). show() rebuilds the whole screen for each question: a fresh pair of
 * numbers drawn as digit images, the on-screen keypad, Go and Exit, and the banner.
 * actionPerformed grades the answer on Go and then calls next() or shows the final score; start()
 * must run before show() because it creates askedPairs.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.util.Resources;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

/**
 * Listens for actions from the Go, Exit, ad and keypad buttons, and for focus changes so the Go
 * and Exit icons can be swapped.
 */
public class PlayScreen extends Form implements ActionListener, FocusListener {
	
	/**
	 * Cast to mPustak wherever the form needs fonts, ad data, the ad cache or the main screen.
	 */
	MIDlet midlet;
	/**
	 * Rebuilt on every show(), so the listener methods always compare event sources against the
	 * button of the current question.
	 */
	Button goButton;
	
    private Button exitButton;
    /**
     * Counts from 1 up to totalQuestions; start() resets it to 1 and next() increases it by one.
     */
    private int questionNumber = 1;//current question number
    private int totalQuestions = 10;//total numer of questions
    private int score = 0;//score count
    /**
     * Set in start() only after the instructions dialog closes, so reading the instructions is not
     * counted as play time.
     */
    private long startTime = 0;//start time
    /**
     * Filled in only when the round ends and then passed to Data.pushLastScore.
     */
    private long elapsed = 0;//elapsed time
    private int firstNumber;//first number in the operation
    private int secondNumber;//second number in the operation
    private Random random;//random number generator
    private TextArea answerField;//keyboard input field for the answer
    /**
     * Indexes 0 to 9 hold the digit buttons and index 10 holds the "C" clear button.
     */
    private Button[] digitButtons;//digit and clear buttons on the keypad
    private Resources resources;//LWUIT resources (fonts)
    /**
     * Keys have the form "first-second" and every value is "done"; a new Hashtable is created at
     * the start of each round.
     */
    private Hashtable askedPairs;//Hashtable to store the pairs of numbers already asked
    // so that they are not asked again on the same round
    private String adUrl; //URL for the advertiser
    private Image adImage; //advertiser's image as a LWUIT Image
    private int dialogWidth = 160;//width of all dialogs
    private int buttonWidth = 120;//width of the go and exit buttons
    private String wallpaperPath; //path to the wallpaper
    /**
     * Each keypad button is as wide as the display width divided by this value, using integer
     * division: 240/14 gives 17 px, 320/14 gives 22 px, 360/13 gives 27 px.
     */
    private int buttonDivisor = 14;//screen width divided by this gives the keypad button width
    private String instructionsText; //instructions text
    private int rowY = 110;//starting Y of the operation
    private int answerFieldX = 40;//X of the answer textarea
    private int answerFieldY = 148;//Y of the answer textarea
    private int keypadY = 190;//y of the keypad
    private int infoY = 60;//y for timer and question number
    private int buttonsY = 230;//y for the exit and go button
    private int adY = 260;//y for the advertisement banner
    private int adMaxHeight = 40;//maximum height of the advertisement banner
    private int footerY = 300;//y for the copyright footer text
    private int qmarkX = 170;//x of the ? on the screen
    private int qmarkY = 80;//y of the ? on the screen
    private int timeY = 150;//y of the time taken text on the score dialog
    private int exitX = 120;//x of the exit button
    /**
     * Filled in the constructor by passing null, which in the Mobile Media API asks for the
     * content types of every protocol.
     */
    private String[] supportedContentTypes;//Content types supported by the device as returned by
    //Manager.getSupportedContentTypes()
	
	private static void clearStyle(Component c){
		
		// Removes margins and borders and makes the background fully transparent in the normal,
		// selected and unselected styles, so each label or button shows only its text or icon over
		// the wallpaper. Only a Button has a pressed style, which is why that style is handled
		// only after an instanceof check.
		c.getStyle().setMargin(0, 0, 0, 0);
    	c.getSelectedStyle().setMargin(0, 0, 0, 0);
		c.getStyle().setBorder(null);
    	c.getSelectedStyle().setBorder(null);
    	c.getUnselectedStyle().setBorder(null);
    	if(c instanceof Button){
    		((Button)c).getPressedStyle().setBorder(null);
    		((Button)c).getPressedStyle().setMargin(0, 0, 0, 0);
    	}
    	c.getStyle().setBgTransparency(0);
    	c.getSelectedStyle().setBgTransparency(0);
    	c.getUnselectedStyle().setBgTransparency(0);
    	if(c instanceof Button){
    		((Button)c).getPressedStyle().setBgTransparency(0);
    	}
		
		
	}
	//GIF Decoder
    static GifDecoder gifDecoder;
    /**
     * Static flag: true only while the banner came from a decoded GIF. It is set false again for
     * JPEG/PNG and text banners, on Exit, and when the round finishes.
     */
    static boolean adIsGif = false;
    /**
     * Static and replaced each time show() builds a banner; actionPerformed checks events against
     * it to open adUrl.
     */
    static Button adButton;
    
    /**
     * Builds the form for one MIDlet, which must be an mPustak because its resources and ad
     * methods are read through a cast.
     */
    public PlayScreen(MIDlet midlet) {
        this.midlet = midlet;
        random = new Random();
        // Seeded from the clock, so the question sequence differs from one launch to the next.
        random.setSeed(System.currentTimeMillis());
        resources = ((mPustak) midlet).resources;
        gifDecoder = new GifDecoder();
        // The list of supported media types is stored in supportedContentTypes.
        supportedContentTypes = Manager.getSupportedContentTypes(null);
        
        //set up data based on the device screen width
        if(Display.getInstance().getDisplayWidth() == 360){
        	// Only a width of exactly 360 or 320 gets its own dialog width; any other width falls
        	// back to 160.
        	dialogWidth = 240;   
		}else if(Display.getInstance().getDisplayWidth() == 320){
			dialogWidth = 200;
		}else{
			dialogWidth = 160;
		}
		
		if(Display.getInstance().getDisplayWidth() == 360){
			buttonWidth = 180;
		}else{
			buttonWidth = 120;
		}
		
		if(Display.getInstance().getDisplayWidth() == 360){
			buttonDivisor = 13;
		}else{
			buttonDivisor = 14;
		}
		
		// A 360-wide display and a 320-wide display each get their own wallpaper, instructions
		// text with its own line breaks, and positions. Any other width keeps the field defaults
		// (for example rowY 110 and keypadY 190) and changes only the wallpaper and the text.
		if(Display.getInstance().getDisplayWidth() == 360){
        	wallpaperPath = "/wallpaper360x360.jpg";
        	instructionsText = "There are 10 questions. You can TYPE" + '\n' +  " the answer using keypad or SELECT" + '\n' +  " numbers from screen.\n\nOn each screen, press the CENTER\n button or press the GO button to\n continue.\n\nGood Luck!";
			qmarkX = 250;
			qmarkY = 80;
			rowY = 110;
			answerFieldX = 170;
			answerFieldY = 110;
			keypadY = 190;
			adY = 280;
			footerY = 340;
			adMaxHeight = 50;
			exitX = 160;
			buttonsY = 240;
		}else if(Display.getInstance().getDisplayWidth() == 320){
			wallpaperPath = "/wallpaper320x240.jpg";
			instructionsText = "There are 10 questions.You can" + '\n' + "TYPE the answer using keypad or" + '\n' + "SELECT numbers from screen.\n\nOn each screen, press the CENTER" + '\n' +  "button or press the GO button" + '\n' + "to continue. Good Luck!";
			rowY = 80;
			qmarkX = 250;
			qmarkY = 45;
			answerFieldX = 170;
			answerFieldY = 80;
			keypadY = 125;
			infoY = 50;
			buttonsY = 160;
			adY = 185;
			footerY = 225;
			timeY = 155;
        }else{
        	wallpaperPath = "/wallpaper240x320.jpg";
        	instructionsText = "There are 10 questions." + '\n' + "You can TYPE the answer" + '\n' + "using keypad or SELECT" + '\n' + "numbers from screen.\n\nOn each screen, press" + '\n' +  "the CENTER button or" + '\n' +"press the GO button" + '\n' +  "to continue.\n\nGood Luck!";
        }
        
		// Hands this form to a RoundStarter and starts it; the constructor itself shows nothing.
		new RoundStarter(this).start();
    }
	
    //Show instructions and start a round
    public void start() {
    	// Shown only while the MIDlet reports that ads have not yet been tried.
    	Container infoContainer = new Container();
		if(!((mPustak) midlet).getAdsTried()){
			
			infoContainer.setLayout(new CoordinateLayout(dialogWidth, 100));
			Label infoLabel1 = new Label("Connecting to the");
			infoLabel1.getStyle().setFont(resources.getFont("mPustakFont12"));
			infoLabel1.setX(0);
			infoLabel1.setY(30);
			infoLabel1.setPreferredW(dialogWidth);
			infoLabel1.setAlignment(Component.CENTER);
			infoContainer.addComponent(infoLabel1);
			Label infoLabel2 = new Label("Internet...");
			infoLabel2.getStyle().setFont(resources.getFont("mPustakFont12"));
			infoLabel2.setX(0);
			infoLabel2.setY(45);
			infoLabel2.setPreferredW(dialogWidth);
			infoLabel2.setAlignment(Component.CENTER);
			infoContainer.addComponent(infoLabel2);
	        
			infoContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
			infoContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
			infoContainer.getStyle().setMargin(0, 0, 0, 0);
			infoContainer.getSelectedStyle().setMargin(0, 0, 0, 0);
			
			// Passing a timeout of 2000 ms closes the dialog by itself after two seconds, with no
			// command for the user to press.
			Dialog.show("CONNECTING", infoContainer, null, 0, null, 2000);
		}
        
    	Container infoContainerStart = new Container();
    	infoContainerStart.setLayout(new CoordinateLayout(dialogWidth, 100));
    	TextArea infoTextArea = new TextArea(instructionsText);
        infoTextArea.getStyle().setFont(resources.getFont("mPustakFont"));
        infoTextArea.setEditable(false);
        infoTextArea.setFocusable(false);
        infoTextArea.getStyle().setBorder(null);
        infoTextArea.setX(5);
        infoTextArea.setY(10);
        infoContainerStart.addComponent(infoTextArea);

    	infoContainerStart.getStyle().setBorder(Border.createRoundBorder(20, 20));
    	infoContainerStart.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
    	infoContainerStart.getStyle().setMargin(0, 0, 0, 0);
    	infoContainerStart.getSelectedStyle().setMargin(0, 0, 0, 0);
    	
    	Command[] commandsInstructions = {
                new Command("Continue")
        };            

        // A global Dialog setting: it shows commands such as Continue as buttons inside the
        // dialog.
        Dialog.setCommandsAsButtons(true);
        // The AdLoader is started before the modal instructions dialog, because Dialog.show with
        // commands blocks until the user presses Continue.
        new AdLoader(this).start();
        // Returns only after Continue is pressed; the round state below is reset after that.
        Dialog.show("Start!", infoContainerStart, commandsInstructions);
    	questionNumber = 1;
        score = 0;
        askedPairs = new Hashtable();
        // The clock starts here, so the time shown on screen and in the final score covers only
        // the questions.
        startTime = System.currentTimeMillis();
        show();
        
    }
    
    //advance to the next question
    public void next() {
        // Moves to the next question by redrawing; all answer checking has already been done in
        // actionPerformed.
        questionNumber++;
        show();
    }

    //Show the game screen
    public void show() {
        // The form is shown first, then emptied and filled again, so the same Form object serves
        // every question.
        super.show();
        removeAll();
        TextField.setReplaceMenuDefault(false);
        // If any image resource fails to load with an IOException, the build stops at that point
        // and the remaining components are not added for this question.
        try {
        	//Layout
            setLayout(new CoordinateLayout(Display.getInstance().getDisplayWidth(), Display.getInstance().getDisplayHeight()));
            getStyle().setBorder(null);
            Image bg = Image.createImage(wallpaperPath);
            setBgImage(bg);
            // An empty label with all styling removed that takes up 90 px of height at y 60.
            Label imageLabel = new Label("");
            imageLabel.setPreferredH(90);
            imageLabel.setX(0);
            imageLabel.setY(60);
            clearStyle(imageLabel);
            addComponent(imageLabel);
            
            Label copyrightLabel = new Label("(c) 2011 Sample Company");
            copyrightLabel.getStyle().setFont(resources.getFont("mPustakFont"));
            copyrightLabel.setX(0);
            copyrightLabel.setY(footerY);
            copyrightLabel.setPreferredW(Display.getInstance().getDisplayWidth());
            clearStyle(copyrightLabel);
            copyrightLabel.setAlignment(Component.CENTER);
            addComponent(copyrightLabel);
            
            //time and question number
            Label labelQuestionNumber = new Label("Question " + questionNumber + " of " + totalQuestions);
            labelQuestionNumber.getStyle().setFont(resources.getFont("mPustakFont"));
            labelQuestionNumber.setX(0);
            labelQuestionNumber.setY(infoY);
            clearStyle(labelQuestionNumber);
            addComponent(labelQuestionNumber);
            // The time is a snapshot taken when the screen is built and is not updated while the
            // question is shown. For example, 75,400 ms gives 75 s, which shows as "1 min 15 sec".
            long now = System.currentTimeMillis();
            long interim = now - startTime;
            long totalSeconds = interim / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            Label labelElapsedTime = new Label("Time: " + minutes + " min " + seconds + " sec");
            labelElapsedTime.getStyle().setFont(resources.getFont("mPustakFont"));
            labelElapsedTime.setX(130);
            labelElapsedTime.setY(infoY);
            clearStyle(labelElapsedTime);
            addComponent(labelElapsedTime);
            
          //navigation buttons
            goButton = new Button(" ");
            goButton.setX(0);
            goButton.setY(buttonsY);
            goButton.setPreferredW(buttonWidth);
            goButton.setAlignment(Component.CENTER);
            clearStyle(goButton);
            // The icon loaded here is the normal one; focusGained and focusLost swap it for the
            // zoomed version and back.
            goButton.setIcon(Image.createImage("/GO.png"));
            goButton.addActionListener(this);
            goButton.addFocusListener(this);
            addComponent(goButton);
            exitButton = new Button(" ");
            exitButton.setX(exitX);
            exitButton.setY(buttonsY);
            exitButton.setPreferredW(buttonWidth);
            exitButton.setAlignment(Component.CENTER);
            clearStyle(exitButton);
            exitButton.setIcon(Image.createImage("/EXIT.png"));
            exitButton.addActionListener(this);
            exitButton.addFocusListener(this);
            addComponent(exitButton);
        
            //advertisement
            Vector adDetails = ((mPustak) midlet).getAd();
            if (adDetails != null) {
                String adFormat = adDetails.elementAt(0).toString();
                adUrl = adDetails.elementAt(2).toString();

                // Only the formats "IMG" and "TEXT" produce a banner; any other format leaves the
                // banner out.
                if (adFormat.equals("IMG")) {
                    try {
                        byte[] rawImage = null;
                        // The cache is the MIDlet's Hashtable keyed by image URL. A download that
                        // succeeds is stored, so later questions reuse the bytes instead of
                        // opening a new connection.
                        Hashtable htAdsCache = ((mPustak) midlet).getAdsCache();
                        if (htAdsCache.containsKey(adDetails.elementAt(1).toString())) {
                            rawImage = (byte[]) htAdsCache.get(adDetails.elementAt(1).toString());
                        } else {
                            rawImage = getImageBytes(adDetails.elementAt(1).toString());
                            // A failed download returns null and is not cached. The decode step
                            // below then throws, and the catch builds the text fallback banner
                            // instead.
                            if (rawImage != null) {
                                htAdsCache.put(adDetails.elementAt(1).toString(), rawImage);
                            }
                        }
                        
                        //if the url of the image ends with .gif, decode it with gif decoder
                        String imgPath = adDetails.elementAt(1).toString();
                        // The choice between GIF and other formats depends only on the URL ending
                        // in ".gif" in any case. GIF bytes go through the shared GifDecoder, and
                        // everything else goes to Image.createImage.
                        if (imgPath != null && imgPath.toUpperCase().endsWith(".GIF")) {
                            gifDecoder.read(new ByteArrayInputStream(rawImage));
                            adImage = gifDecoder.getImage();
                            adIsGif = true;
                        } else {
                            adIsGif = false;
                            adImage = Image.createImage(rawImage, 0, rawImage.length);
                        }

                        // scaledSmallerRatio keeps the aspect ratio and uses the smaller of the
                        // two scale factors. For example, a 480×60 image on a 240-wide display
                        // with a limit of 40 scales by min(240/480, 40/60) = 0.5, giving 240×30.
                        if (adImage.getHeight() > adMaxHeight || adImage.getWidth() > Display.getInstance().getDisplayWidth()) {
                            adImage = adImage.scaledSmallerRatio(Display.getInstance().getDisplayWidth(), adMaxHeight);
                        }

                        adButton = new Button(adImage);
                        adButton.setX(0);
                        adButton.setY(adY);
                        adButton.setPreferredW(Display.getInstance().getDisplayWidth());
                        adButton.setPreferredH(adMaxHeight);
                        adButton.setAlignment(Component.CENTER);
                        clearStyle(adButton);
                        adButton.getStyle().setBgTransparency(0);
                        adButton.getSelectedStyle().setBgTransparency(0);
                        adButton.getPressedStyle().setBgTransparency(0);
                        adButton.getStyle().setBorder(null);
                        // Only the selected style gets a 1-px line border, so keyboard focus on
                        // the banner is visible while the unselected banner has no frame.
                        adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0x2b0000));

                        adButton.addActionListener(this);
                        addComponent(adButton);
                        
                    } catch (Exception e) {
                      
                        adIsGif = false;
                        // Any exception while fetching, decoding or scaling the image ends here
                        // and is replaced by a fixed text banner with its own click URL.
                        adButton = new Button("www.quizapp.example");
                        adUrl = "http://www.quizapp.example";
                        adButton.setX(0);
                        adButton.setY(adY);
                        adButton.setPreferredW(Display.getInstance().getDisplayWidth());
                        adButton.setPreferredH(adMaxHeight);
                        adButton.setAlignment(Component.CENTER);
                        clearStyle(adButton);
                        adButton.getStyle().setFont(resources.getFont("mPustakFont"));
                        adButton.getSelectedStyle().setFont(resources.getFont("mPustakFont"));
                        adButton.getPressedStyle().setFont(resources.getFont("mPustakFont"));
                        adButton.getStyle().setFgColor(0x2b0000);
                        adButton.getSelectedStyle().setFgColor(0x2b0000);
                        adButton.getPressedStyle().setFgColor(0x2b0000);
                        adButton.getStyle().setBgTransparency(0);
                        adButton.getSelectedStyle().setBgTransparency(0);
                        adButton.getPressedStyle().setBgTransparency(0);
                        adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0x2b0000));
                    	adButton.getStyle().setBorder(null);
                        adButton.addActionListener(this);
                        addComponent(adButton);
                    }
                    
                    
                } else if (adFormat.equals("TEXT")) {
                	
                    adIsGif = false;
                    // For the TEXT format, element 1 is shown as the button label; the click URL
                    // was already taken from element 2 above.
                    adButton = new Button(adDetails.elementAt(1).toString());
                    adButton.setX(0);
                    adButton.setY(adY);
                    adButton.setPreferredW(Display.getInstance().getDisplayWidth());
                    adButton.setPreferredH(adMaxHeight);
                    adButton.setAlignment(Component.CENTER);
                    clearStyle(adButton);
                    adButton.getStyle().setFont(resources.getFont("mPustakFont"));
                    adButton.getSelectedStyle().setFont(resources.getFont("mPustakFont"));
                    adButton.getPressedStyle().setFont(resources.getFont("mPustakFont"));
                    adButton.getStyle().setFgColor(0x2b0000);
                    adButton.getSelectedStyle().setFgColor(0x2b0000);
                    adButton.getPressedStyle().setFgColor(0x2b0000);
                    adButton.getStyle().setBgTransparency(0);
                    adButton.getSelectedStyle().setBgTransparency(0);
                    adButton.getPressedStyle().setBgTransparency(0);
                    adButton.getSelectedStyle().setBorder(Border.createLineBorder(1, 0x2b0000));
                	adButton.getStyle().setBorder(null);
                    adButton.addActionListener(this);
                    addComponent(adButton);
                }
            }
            
            //generate a pair of numbers not yet asked in this round
            while(true) {                
                // Each number is drawn from 1 to 99: the remainder gives 0 to 99, and the checks
                // reject 0 and draw again.
                firstNumber = Math.abs(random.nextInt()) % 100;
                if (firstNumber == 0){
                	continue;
                }              
                do {
                    secondNumber = Math.abs(random.nextInt()) % 100;
                } while (secondNumber == 0);
                // Both orders are checked but only one is stored, so a+b and b+a count as the same
                // question. For example, after 23 and 7 the key "23-7" is stored, and a later draw
                // of 7 and 23 is rejected.
                if(askedPairs.containsKey(firstNumber + "-" + secondNumber) || askedPairs.containsKey(secondNumber + "-" + firstNumber)) {
                    continue;
                }
                askedPairs.put(firstNumber + "-" + secondNumber, "done");
                break;
            }
            // Each number is split into digits so that each digit can be drawn with its own image.
            // For example, 47 gives tens 4 and units 7, loaded from "/4.png" and "/7.png".
            int firstNumberTens = firstNumber / 10;
            int firstNumberUnitsDigit = firstNumber % 10;
            int secondNumberTens = secondNumber / 10;
            int secondNumberUnitsDigit = secondNumber % 10;
            Image firstNumberTensImage = Image.createImage("/" + firstNumberTens + ".png");
            Image firstNumberUnitsDigitImage = Image.createImage("/" + firstNumberUnitsDigit + ".png");
            Image secondNumberTensImage = Image.createImage("/" + secondNumberTens + ".png");
            Image secondNumberUnitsDigitImage = Image.createImage("/" + secondNumberUnitsDigit + ".png");
            
            Label firstNumberTensLabel = new Label(firstNumberTensImage);
            firstNumberTensLabel.setX(5);
            firstNumberTensLabel.setY(rowY);
            clearStyle(firstNumberTensLabel);
            
            Label firstNumberUnitsDigitLabel = new Label(firstNumberUnitsDigitImage);
            firstNumberUnitsDigitLabel.setX(30);
            firstNumberUnitsDigitLabel.setY(rowY);
            clearStyle(firstNumberUnitsDigitLabel);
            
            Label secondNumberTensLabel = new Label(secondNumberTensImage);
            secondNumberTensLabel.setX(90);
            secondNumberTensLabel.setY(rowY);
            clearStyle(secondNumberTensLabel);
            
            Label secondNumberUnitsDigitLabel = new Label(secondNumberUnitsDigitImage);
            // A one-digit second number has no tens label, so its units digit moves left into the
            // tens position at x 90.
            if(secondNumberTens > 0) {//if it has tens digit, shift it right
                secondNumberUnitsDigitLabel.setX(115);
            } else {//else no need to shift it right
                secondNumberUnitsDigitLabel.setX(90);
            }
            secondNumberUnitsDigitLabel.setY(rowY);
            clearStyle(secondNumberUnitsDigitLabel);
            
            Image plusOperatorImage = Image.createImage("/plus.png");
            Label plusSymbolLabel = new Label(plusOperatorImage);
            plusSymbolLabel.setX(60);
            plusSymbolLabel.setY(rowY);
            clearStyle(plusSymbolLabel);
            
            Image equalImage = Image.createImage("/equal.png");
            Label equalLabel = new Label(equalImage);
            equalLabel.setX(140);
            equalLabel.setY(rowY + 10);
            clearStyle(equalLabel);
            
            Image questionMarkImage = Image.createImage("/qmark.png");
            Label questionMarkLabel = new Label(questionMarkImage);
            questionMarkLabel.setX(qmarkX);
            questionMarkLabel.setY(qmarkY);
            clearStyle(questionMarkLabel);
            
            //TextArea for taking the answer as Keyboard input from user
            answerField = new TextArea();
            answerField.setX(answerFieldX);
            answerField.setY(answerFieldY);
            answerField.setPreferredW(80);
            answerField.setPreferredH(40);
            answerField.setHint(" ");
            answerField.setMaxSize(3);
            answerField.setEditable(false);
            answerField.setFocusable(false);
            answerField.getStyle().setFont(resources.getFont("mPustakDigital40"));
            answerField.getSelectedStyle().setFont(resources.getFont("mPustakDigital40"));
            answerField.getUnselectedStyle().setFont(resources.getFont("mPustakDigital40"));
            answerField.setAlignment(Component.CENTER);
        
            //Button for input of each of the digits(0-9) and a clear button
            Container digitContainer = new Container();
            digitContainer.setLayout(new BoxLayout(BoxLayout.X_AXIS));
            digitContainer.setX(0);
            digitContainer.setY(keypadY);
            // Style.setPadding takes top, bottom, left and right in that order, so only the left
            // and right sides get padding of width/56 (4 px on a 240-wide display).
            digitContainer.getStyle().setPadding(0, 0, Display.getInstance().getDisplayWidth() / 56, Display.getInstance().getDisplayWidth() / 56);
            // The buttons are added in the order C, 1 to 9, then 0, which matches a phone keypad
            // row.
            digitButtons = new Button[11];
            //C - Clear button
            digitButtons[10] = new Button("C");
            digitButtons[10].getStyle().setBgColor(0x0); //black color
            digitButtons[10].getStyle().setFgColor(0xffffff); //white color
            digitButtons[10].getSelectedStyle().setBgColor(0xffff00); //yellow color
            digitButtons[10].getSelectedStyle().setFgColor(0x0); //black color
            digitButtons[10].getPressedStyle().setBgColor(0xffff00); //yellow color
            digitButtons[10].getPressedStyle().setFgColor(0x0); //black color
            
            digitButtons[10].getStyle().setFont(resources.getFont("mPustakDigital"));
            digitButtons[10].getSelectedStyle().setFont(resources.getFont("mPustakDigital"));
            digitButtons[10].getUnselectedStyle().setFont(resources.getFont("mPustakDigital"));
            digitButtons[10].getPressedStyle().setFont(resources.getFont("mPustakDigital"));
            
            digitButtons[10].getStyle().setBorder(Border.createRoundBorder(10, 10));
            digitButtons[10].getSelectedStyle().setBorder(Border.createRoundBorder(10, 10));
            digitButtons[10].getPressedStyle().setBorder(Border.createRoundBorder(10, 10));
            
            // From any keypad button, pressing down goes to Go and pressing up goes to Exit.
            digitButtons[10].setNextFocusDown(goButton);
            digitButtons[10].setNextFocusUp(exitButton);

            digitButtons[10].setAlignment(Component.CENTER);
            digitButtons[10].setPreferredW(Display.getInstance().getDisplayWidth() / buttonDivisor);

            digitButtons[10].addActionListener(this);
            digitContainer.addComponent(digitButtons[10]);

            //0-9 buttons
            for (int i = 0; i < 10; i++) {
                digitButtons[i] = new Button(i + "");
                digitButtons[i].getStyle().setBgColor(0xff0000);
                digitButtons[i].getStyle().setFgColor(0xffffff);
                digitButtons[i].getSelectedStyle().setBgColor(0xffff00);
                digitButtons[i].getSelectedStyle().setFgColor(0x0);
                digitButtons[i].getPressedStyle().setBgColor(0xffff00);
                digitButtons[i].getPressedStyle().setFgColor(0x0);
                
                digitButtons[i].getStyle().setFont(resources.getFont("mPustakDigital"));
                digitButtons[i].getSelectedStyle().setFont(resources.getFont("mPustakDigital"));
                digitButtons[i].getUnselectedStyle().setFont(resources.getFont("mPustakDigital"));
                digitButtons[i].getPressedStyle().setFont(resources.getFont("mPustakDigital"));
                
                digitButtons[i].getStyle().setBorder(Border.createRoundBorder(10, 10));
                digitButtons[i].getSelectedStyle().setBorder(Border.createRoundBorder(10, 10));
                digitButtons[i].getPressedStyle().setBorder(Border.createRoundBorder(10, 10));
                
                digitButtons[i].setNextFocusDown(goButton);
                digitButtons[i].setNextFocusUp(exitButton);
                
                // Left and right focus is linked explicitly along the row C-1-2-…-9-0. Button 1
                // links back to C, and every later digit links to the one before it.
                if(i == 1){
                	digitButtons[i].setNextFocusLeft(digitButtons[10]);
                	digitButtons[10].setNextFocusRight(digitButtons[i]);
                }else if(i > 0){
            		digitButtons[i].setNextFocusLeft(digitButtons[i-1]);
                	digitButtons[i-1].setNextFocusRight(digitButtons[i]);
                }

                digitButtons[i].setAlignment(Component.CENTER);
                digitButtons[i].setPreferredW(Display.getInstance().getDisplayWidth() / buttonDivisor);

                digitButtons[i].addActionListener(this);
                // Button 0 is skipped here and added after the loop so that it sits last in the
                // row.
                if (i > 0) {
                    digitContainer.addComponent(digitButtons[i]);
                }
            }
            // Closes the focus chain between 9 and 0, which are neighbours on screen even though
            // their indexes are not consecutive.
            digitButtons[0].setNextFocusLeft(digitButtons[9]);
            digitButtons[9].setNextFocusRight(digitButtons[0]);
            digitContainer.addComponent(digitButtons[0]);

            addComponent(plusSymbolLabel);
            addComponent(equalLabel);
            addComponent(questionMarkLabel);

            // A tens label is added only when that digit is greater than 0, so a one-digit number
            // is shown without a leading zero image.
            if (firstNumberTens > 0) {
                addComponent(firstNumberTensLabel);
            }
            addComponent(firstNumberUnitsDigitLabel);
            if (secondNumberTens > 0) {
                addComponent(secondNumberTensLabel);
            }
            addComponent(secondNumberUnitsDigitLabel);
            addComponent(answerField);
            addComponent(digitContainer);
        
            // Pressing down from Go or Exit goes to the ad banner held in the static adButton, and
            // pressing up goes back to the clear key.
            goButton.setNextFocusDown(adButton);
            goButton.setNextFocusUp(digitButtons[10]);
            
            exitButton.setNextFocusDown(adButton);
            exitButton.setNextFocusUp(digitButtons[10]);
        } catch (IOException e) {
        }
    }
    
    /**
     * Downloads the whole body of an HTTP GET into one byte array. It returns null when the status
     * is not 200, when the server gives no content length, or when any exception occurs.
     */
    public byte[] getImageBytes(String imgUrl) {
        byte[] imageBytes = null;
        HttpConnection conn = null;
        DataInputStream dis = null;
        DataOutputStream dos = null;
        try {
        	// The connection is opened read-write and an output stream is opened and flushed
        	// before the response code is read; the request sends no body.
        	conn = (HttpConnection) Connector.open(imgUrl, Connector.READ_WRITE);
            conn.setRequestMethod(HttpConnection.GET);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent", "mPustak/1.1");
            dos = conn.openDataOutputStream();
            dos.flush();

            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
            	dis = conn.openDataInputStream();
                int length = -1;
                // A length of -1 means the server sent no Content-Length. The method needs that
                // length to size the array, so it gives up and returns null.
                if ((length = (int) conn.getLength()) == -1) {
                    return null;
                }

                imageBytes = new byte[length];
                // readFully keeps reading until exactly length bytes have arrived, or throws, in
                // which case the catch returns null.
                dis.readFully(imageBytes);
            } else {
                return null;
            }

        } catch (Exception e) {
            // Returning here still runs the finally block below, so the streams and connection get
            // their close calls on every path.
            return null;
        } finally {
            // Each close has its own try so that one failing close, or a stream that was never
            // opened, does not skip the others.
            try {
                dis.close();
            } catch (Exception e) {
            }
            try {
            	dos.close();
            } catch (Exception e) {
            }
            try {
                conn.close();
            } catch (Exception e) {
            }
        }
        return imageBytes;
    }

    /**
     * Handles Exit, Go, the ad banner and the keypad. Go and Exit are told apart from the keypad
     * by instance, and keypad buttons are then told apart by their label text.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == exitButton) {
            // The GIF flag is cleared before control returns to the main screen.
            adIsGif = false;
            ((mPustak) midlet).getMainScreen().show();
        } else if (e.getSource() == goButton) {
            // Both numbers are between 1 and 99, so the correct answer is between 2 and 198.
            int correctAnswer = firstNumber + secondNumber;
            String userAnswerText;
			int userAnswer;
			
            // An empty answer shows a dialog that closes itself after 1000 ms. The question number
            // is not changed, so the same question stays on screen.
            if ((userAnswerText = answerField.getText().trim()).equals("")) {
            	Container infoContainer = new Container();
            	infoContainer.setLayout(new CoordinateLayout(dialogWidth, 100));
                Image infoImage = null;
				try {
					infoImage = Image.createImage("/PRESS.png");
				} catch (IOException e1) {
				}
				Label infoImageLabel = new Label(infoImage);
				infoImageLabel.setX(0);
				infoImageLabel.setY(20);
				infoImageLabel.setPreferredW(dialogWidth);
				infoImageLabel.setAlignment(Component.CENTER);
				infoContainer.addComponent(infoImageLabel);
				Label infoLabel = new Label("Please type an answer!");
				infoLabel.getStyle().setFont(resources.getFont("mPustakFont12"));
				infoLabel.setX(0);
				infoLabel.setY(60);
				infoLabel.setPreferredW(dialogWidth);
				infoLabel.setAlignment(Component.CENTER);
				infoContainer.addComponent(infoLabel);
				infoContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
				infoContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
				infoContainer.getStyle().setMargin(0, 0, 0, 0);
				infoContainer.getSelectedStyle().setMargin(0, 0, 0, 0);
				Command[] commands = {
                    new Command("Continue")
                };
				Dialog.setAutoAdjustDialogSize(true);
                Dialog.setCommandsAsButtons(true);
                Dialog.show("Oops!", infoContainer, null, 0, null, 1000);
                goButton.repaint();
            } else {
                // The field only ever gets digits appended, so it parses as a number; leading
                // zeros disappear, for example "007" becomes 7.
                userAnswer = Integer.parseInt(userAnswerText);
                // A wrong answer shows the correct sum and does not change the score. Either way,
                // control then continues to the advance-or-finish step below.
                if (userAnswer != correctAnswer) {
                	Container infoContainer = new Container();
                	infoContainer.setLayout(new CoordinateLayout(dialogWidth, 200));
                    Image infoImage = null;
    				try {
    					infoImage = Image.createImage("/INCORRECT.png");
    				} catch (IOException e1) {
    				}
    				Label infoImageLabel = new Label(infoImage);
    				infoImageLabel.setX(0);
    				infoImageLabel.setY(20);
    				infoImageLabel.setPreferredW(dialogWidth);
    				infoImageLabel.setAlignment(Component.CENTER);
    				infoContainer.addComponent(infoImageLabel);
    				Label infoLabel = new Label("The correct answer is");
    				infoLabel.getStyle().setFont(resources.getFont("mPustakFont12"));
    				infoLabel.setX(0);
    				infoLabel.setY(90);
    				infoLabel.setPreferredW(dialogWidth);
    				infoLabel.setAlignment(Component.CENTER);
    				infoContainer.addComponent(infoLabel);
    				Label infoLabel2 = new Label(correctAnswer + "");
    				infoLabel2.getStyle().setFont(resources.getFont("mPustakFont36"));
    				infoLabel2.setX(0);
    				infoLabel2.setY(120);
    				infoLabel2.setPreferredW(dialogWidth);
    				infoLabel2.setAlignment(Component.CENTER);
    				infoContainer.addComponent(infoLabel2);
    				infoContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
    				infoContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
    				infoContainer.getStyle().setMargin(0, 0, 0, 0);
    				infoContainer.getSelectedStyle().setMargin(0, 0, 0, 0);
    				Command[] commands = {
        	                new Command("Continue")
        	            };
                    Dialog.setCommandsAsButtons(true);
                    try{
                    	// Any exception from this timed dialog is ignored, so the question still
                    	// advances.
                    	Dialog.show("Incorrect Answer", infoContainer, null, 0, null, 1000);
                    }catch(Exception ex){
                    	
                    }
                    goButton.repaint();
                } else {
                    // Only a correct answer raises the score.
                    score++;
                    Container infoContainer = new Container();
                    infoContainer.setLayout(new CoordinateLayout(dialogWidth, 200));
                    Image infoImage = null;
    				try {
    					infoImage = Image.createImage("/CORRECT.png");
    				} catch (IOException e1) {
    				}
    				Label infoImageLabel = new Label(infoImage);
    				infoImageLabel.setX(0);
    				infoImageLabel.setY(10);
    				infoImageLabel.setPreferredW(dialogWidth);
    				infoImageLabel.setAlignment(Component.CENTER);
    				infoContainer.addComponent(infoImageLabel);
    				Label infoLabel = new Label("Correct!");
    		        infoLabel.getStyle().setFont(resources.getFont("mPustakFont36"));
					infoLabel.setX(0);
					infoLabel.setY(90);
					infoLabel.setPreferredW(dialogWidth);
					infoLabel.setAlignment(Component.CENTER);
					infoContainer.addComponent(infoLabel);
    				infoContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
    				infoContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
    				infoContainer.getStyle().setMargin(0, 0, 0, 0);
    				infoContainer.getSelectedStyle().setMargin(0, 0, 0, 0);
    				Command[] commands = {
        	                new Command("Continue")
        	            };
                    Dialog.setCommandsAsButtons(true);
                    Dialog.show("Correct Answer!", infoContainer, null, 0, null, 1000);
                    goButton.repaint();
                }
                // The round ends after the answer to the last question is graded. For example,
                // with questionNumber 10 and totalQuestions 10 the test fails and the score dialog
                // is shown.
                if (questionNumber < totalQuestions) {
                    next();
                } else {
                	Container infoContainer = new Container();
                	infoContainer.setLayout(new CoordinateLayout(dialogWidth, 200));
    				Label infoLabel = new Label("SCORE");
    				infoLabel.getStyle().setFont(resources.getFont("mPustakDigital40"));

    				infoLabel.setX(0);
    				infoLabel.setY(30);
    				infoLabel.setPreferredW(dialogWidth);
    				infoLabel.setAlignment(Component.CENTER);
    				infoContainer.addComponent(infoLabel);
    				Label infoLabel2 = new Label(score + " / " + totalQuestions);
    				infoLabel2.getStyle().setFont(resources.getFont("mPustakFont36"));
    				infoLabel2.setX(0);
    				infoLabel2.setY(90);
    				infoLabel2.setPreferredW(dialogWidth);
    				infoLabel2.setAlignment(Component.CENTER);
    				infoContainer.addComponent(infoLabel2);
    				long now = System.currentTimeMillis();
    		        // The final time is measured from startTime to this moment. For example,
    		        // 125,000 ms gives 125 s, which shows as "2 min 5 sec".
    		        elapsed = now - startTime;
    		        long totalSeconds = elapsed / 1000;
    		        long minutes = totalSeconds / 60;
    		        long seconds = totalSeconds % 60;
    				Label timeLabel = new Label("Time: " + minutes + " min " + seconds + " sec");
    				timeLabel.getStyle().setFont(resources.getFont("mPustakFont12"));
    				timeLabel.setX(0);
    				timeLabel.setY(timeY);
    				timeLabel.setPreferredW(dialogWidth);
    				timeLabel.setAlignment(Component.CENTER);
    				infoContainer.addComponent(timeLabel);
    				infoContainer.getStyle().setBorder(Border.createRoundBorder(20, 20));
    				infoContainer.getSelectedStyle().setBorder(Border.createRoundBorder(20, 20));
    				infoContainer.getStyle().setMargin(0, 0, 0, 0);
    				infoContainer.getSelectedStyle().setMargin(0, 0, 0, 0);
    				Command[] commands = {
        	                new Command("Continue")
        	            };
    				Dialog.setAutoAdjustDialogSize(true);
    				Dialog.setCommandsAsButtons(true);
                    Data data = new Data();
                    // Passes the score and the elapsed milliseconds to Data.pushLastScore before
                    // the dialog is shown.
                    data.pushLastScore(score, elapsed);
                    // The only dialog here with commands and no timeout. It blocks until Continue
                    // is pressed, and the main screen is shown after that.
                    Dialog.show("Finished!", infoContainer, commands);
                    goButton.repaint();
                    adIsGif = false;
                    ((mPustak) midlet).getMainScreen().show();
                }
            }
        } else if (e.getSource() == adButton) {
            // Opens the ad URL through the MIDlet's platformRequest; any exception is ignored and
            // the quiz stays as it is.
            if (adUrl != null) {
                try {
                    ((mPustak) midlet).platformRequest(adUrl);
                } catch (Exception ex) {
                }
            }
        } else if (e.getSource() instanceof Button) {
        	// Every button that is not Go, Exit or the banner is a keypad key. "C" removes the
        	// last character, and any other label is a digit that is appended.
        	Button b = (Button) e.getSource();
            String buttonText = b.getText();
            if (buttonText.equals("C")) {
                if (answerField.getText().length() > 0) {
                    answerField.setText(answerField.getText().substring(0, answerField.getText().length() - 1));
                }
            } else {//one of the digit buttons
                // Digits are added only while the text is shorter than three characters, which
                // matches the field's maximum size.
                if (answerField.getText().length() < 3) { // the answer is at most 3 digits long
                    answerField.setText(answerField.getText() + buttonText);
                }
            }
        }
    }
    
    /**
     * Replaces the Go or Exit icon with its zoomed version when that button gains focus. An image
     * that cannot be loaded leaves the icon unchanged.
     */
    public void focusGained(Component c) {
    	try{
        	if(c == goButton){
        		goButton.setIcon(Image.createImage("/GO_zoom.png"));
        		goButton.repaint();
        	}else if(c == exitButton){
        		exitButton.setIcon(Image.createImage("/EXIT_zoom.png"));
        		exitButton.repaint();
        	}
        }catch(IOException ioe){
        	
        }
    }
    
    /**
     * Puts back the normal icon that show() set, so only the focused button appears enlarged.
     */
    public void focusLost(Component c) {
    	try{
        	if(c == goButton){
        		goButton.setIcon(Image.createImage("/GO.png"));
        		goButton.repaint();
        	}else if(c == exitButton){
        		exitButton.setIcon(Image.createImage("/EXIT.png"));
        		exitButton.repaint();
        	}
        }catch(IOException ioe){
        	
        }
    }
    	
    
	/**
	 * Lets the hardware keypad fill in the answer as well as the on-screen keys. super.keyReleased
	 * runs first, so the form's own key handling still happens.
	 */
	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
		try{
			// These four negative key codes are all treated as clear: the last character is
			// deleted, just like pressing "C".
			if(keyCode == -8 || keyCode == -11 || keyCode == -16 || keyCode == -204){//clear
				if(answerField.getText().length() > 0){
					answerField.setText(answerField.getText().substring(0, answerField.getText().length() - 1));
				}
				// Moves focus to the on-screen C key and schedules a ClearKeyBlinkTask on a new
				// Timer 100 ms later.
				digitButtons[10].requestFocus();
				new Timer().schedule(new ClearKeyBlinkTask(this), 100L);
        	}else if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9){//0-9
        		// The limit is checked before appending, so the answer never grows past three
        		// characters.
        		if(answerField.getText().length() >= 3){
        			return;
        		}
        		// The MIDP constants KEY_NUM0 to KEY_NUM9 are consecutive, so subtracting KEY_NUM0
        		// gives the digit. For example, pressing 7 gives keyCode KEY_NUM7 and appends 7.
        		answerField.setText(answerField.getText() + (keyCode - Canvas.KEY_NUM0));
        		
        		int digitButtonIndex = keyCode - Canvas.KEY_NUM0;
        		
                if(digitButtonIndex < 0 || digitButtonIndex > 9){
                	return;
                }
                // Moves focus to the matching on-screen digit key and schedules a
                // DigitKeyBlinkTask 100 ms later. Any exception in this handler is ignored.
                digitButtons[digitButtonIndex].requestFocus();
                new Timer().schedule(new DigitKeyBlinkTask(this), 100L);
        	}
		}catch(Exception ex){
			
		}
	}
}
