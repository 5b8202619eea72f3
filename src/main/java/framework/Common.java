/*
 * Keeps the app's shared UI state: a stack of earlier forms for back navigation, the form
 * currently shown, and a progress dialog and a message dialog that are built lazily. showProgress
 * and showDialog build their dialog once and reuse it. hideProgress and hideMessage dispose the
 * dialog, null its field and show the current form again. The static stopAll flag is cleared
 * whenever either dialog is shown and set when its button is pressed. A message dialog shown with
 * a delay other than -1 or 0 is closed by a background Timer thread.
 */
package framework;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import core.MainApp;

import java.util.Stack;

public class Common {

	public static String _nokiaError = null;
	public static boolean _logNokiaError = false;

	public static String newVersion = null;
	public static String _appVersion = "5.0";

	String _currGID = null;
	String _currSID = null;
	String _currCID = null;
	public TextField txtDialogInput;

	/**
	 * Forms pushed by other code; showPreviousScreen pops from it and, when it is empty, shows
	 * home or login depending on authentication.
	 */
	public	Stack	backStack;
	
	public	String _sharingType = null;
	public	String _shareItemID = null;

	
	
	Form frmWait;

	public	Form _currForm;
	public	Form frmPrevious;

	Command cmdDialogOK;
	Command	cmdDialogCancel;

	public static String origin = "java";
	public static String _baseURL = "http://www.appsite.example/";

	public	XMLParser	_xmlParser;
	
	public	MainApp		_main;

	Dialog	_pDialog = null;

	Dialog	_errDialog = null;
	Dialog	_msgDialog = null;
	
	TextArea	_txtGeneralDialogMessage = null;
	Label	_lblErrorDialogMessage = null;

	Form	_activeForm = null;
	
	/**
	 * Static so it can be polled without a Common instance; the network download loops check it
	 * after each byte read.
	 */
	public	static	boolean stopAll = false;

	int	_currWindow = -1;
	int	_currProfileUID = -1;

	public static int MESSAGES = 1;
	public static int WHITEBOARD = 2;
	public static int MYPHOTOS = 3;
	public static int MYPEOPLE = 4;
	public static int MYGROUPS = 5;
	public static int ACTIVITIES = 6;
	public static int PROFILE = 7;
	public static int SHAREDITEMS = 8;
	public static int CHATLIST = 9;

	public static int SUCCESS = 1;
	public static int FAILURE = -1;

	
	public Common(MainApp main)
	{
		backStack = new Stack();
		_main = main;
		cmdDialogOK = new Command("OK");
		cmdDialogCancel = new Command("Cancel");
	}
	
	public	void showProgress()
	{
		stopAll = false;
		
		if (_pDialog == null)
		{
			// Built only when the field is null; hideProgress nulls it, so the next call rebuilds
			// the dialog.
			_pDialog = new Dialog("");
			
			_pDialog.getStyle().setBgColor(0xf1f1f1);

			_pDialog.getContentPane().setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			
			Label	lblWait = new Label("Please wait...");
			
			_pDialog.getContentPane().addComponent(lblWait);
			
			Button btn = new Button("Cancel");

			btn.getUnselectedStyle().setAlignment(Component.CENTER);
			btn.getPressedStyle().setAlignment(Component.CENTER);
			btn.getSelectedStyle().setAlignment(Component.CENTER);
			
			btn.addActionListener( new CloseDialogListener(this) );

			_pDialog.getContentPane().addComponent(btn);

			_pDialog.getContentPane().getStyle().setPadding(2,2,5,5);
		}
			
		// The false modal argument makes this call return at once, so the caller can carry on
		// working while the dialog is up.
		_pDialog.showPacked(BorderLayout.CENTER, false);
	}

	public	boolean	isProgressVisible()
	{
		if (_pDialog == null)
		{
			return false;
		}
		else
		{
			return _pDialog.isVisible();
		}
	}
	
	public	void	hideProgress()
	{
		if (_pDialog != null && _pDialog.isVisible() )
		{
			_pDialog.dispose();
			// Nulling after dispose makes isProgressVisible report false and forces a rebuild on
			// the next show.
			_pDialog = null;
			
			if (_currForm != null)
			{
				_currForm.show();
			}
			
		}
	}
	
	public	void	showPreviousScreen()
	{
		if ( backStack.size() == 0 )
		{
			if ( _main._authManager.isAuthenticated() )
			{
				_main.showHome();
			}
			else
			{
				_main._authManager.showLoginForm();
			}
		}
		else
		{
			// If the popped form is the one already on screen, it is skipped. For example, with
			// stack [A, B] and B current, B and then A are popped and A is shown. If the current
			// form was the only entry, home is shown instead.
			frmPrevious = (Form) backStack.pop();

			if ( frmPrevious == _currForm && backStack.size() > 0 ) //grab the one before it as well
			{
				frmPrevious = (Form) backStack.pop();

				if (frmPrevious != null)
				{
					showForm(frmPrevious);
				}
				else
				{
					_main.showHome();
				}
			}
			else if (frmPrevious == _currForm && backStack.size() == 0 )
			{
				_main.showHome();
			}
			else if (frmPrevious != null )
			{
				showForm(frmPrevious);
			}

			_currForm = null;
		}
	}

	public	void	showForm(Form frm)
	{
		_currForm = frm;
		frm.show();
		frm.repaint();
	}

	public	void	setCurrentWindow(int cur )
	{
		_currWindow = cur;
	}

	public	void	debug(String msg)
	{
		System.out.println(msg);
	}
	
	public	void	showInputDialog(String title)
	{
		Command[] cmds = new Command[2];

		cmds[0] = cmdDialogOK;
		cmds[1] = cmdDialogCancel;
		
		txtDialogInput = new TextField();
		
		// Dialog.show blocks until a command is chosen; any result but OK clears the field, so
		// callers read empty text as cancelled.
		if (Dialog.show(title, txtDialogInput, cmds) != cmdDialogOK)
		{
			txtDialogInput.setText("");
		}
	}

	public	void	showDialog(String msg, int showFor)
	{
		Button btn;

		stopAll = false;
		
		if (_msgDialog == null)
		{
			_msgDialog = new Dialog("");
			
			_msgDialog.getStyle().setBgColor(0xf1f1f1);

			_msgDialog.getContentPane().setLayout(new BoxLayout(BoxLayout.Y_AXIS));

			_txtGeneralDialogMessage = new TextArea(msg);
			
			_txtGeneralDialogMessage.setEnabled(false);

			_txtGeneralDialogMessage.getDisabledStyle().setBgTransparency(0);
			_txtGeneralDialogMessage.getDisabledStyle().setBorder(null);
			
			_msgDialog.getContentPane().addComponent(_txtGeneralDialogMessage);
			
			btn = new Button("OK");

			btn.getUnselectedStyle().setAlignment(Component.CENTER);
			btn.getPressedStyle().setAlignment(Component.CENTER);
			btn.getSelectedStyle().setAlignment(Component.CENTER);

			btn.addActionListener( new CloseDialogListener(this) );

			_msgDialog.getContentPane().addComponent(btn);

			_msgDialog.getContentPane().getStyle().setPadding(2,2,5,5);
		}
		else
		{
			// Reuses the existing dialog and only swaps its message text.
			_txtGeneralDialogMessage.setText(msg);
		}
			
		_msgDialog.showPacked("Center", false);



		// Both -1 and 0 leave the dialog open until the user presses OK.
		if (showFor == -1 || showFor == 0 )
		{

		}
		else
		{
			// The thread sleeps showFor milliseconds and then calls hideMessage, which does
			// nothing if the dialog is already closed.
			new Timer().prepare(showFor);
		}

	}

	// Hides the message dialog once the given delay has passed
	class Timer extends Thread
	{
		/**
		 * Delay in milliseconds passed to sleep.
		 */
		int _time = 0;
		
		public	void	prepare(int timeInterval)
		{
			_time = timeInterval;
			// The thread is started only after _time is set, so run always reads the requested
			// delay.
			this.start();
		}
		
		public	void	run()
		{
			try
			{
				// Any exception here, including an interrupt, is swallowed, and the dialog then
				// stays open.
				sleep(_time);
				hideMessage();
			}
			catch(Exception e)
			{
			}
		}
	}

	public	boolean	isMessageVisible()
	{
		if (_msgDialog == null)
		{
			return false;
		}
		else
		{
			return _msgDialog.isVisible();
		}
	}
	
	public	void	hideMessage()
	{
		if (_msgDialog != null && _msgDialog.isVisible() )
		{
			_msgDialog.dispose();
			_msgDialog = null;
			
			if (_currForm != null)
			{
				_currForm.show();
			}
		}
	}

	public void showCurrentForm() {
	
	}
	
}

/**
 * Shared by the buttons of both dialogs. It sets stopAll first so running downloads stop, then
 * closes whichever dialog is visible.
 */
class CloseDialogListener implements ActionListener
{

	private	Common common = null;

	public	CloseDialogListener(Common common)
	{
		this.common = common;
	}

	public void actionPerformed(ActionEvent e)
	{
		Common.stopAll = true;
		
		if (common.isProgressVisible())
		{
			common.hideProgress();
		}

		if(common.isMessageVisible())
		{
			common.hideMessage();
		}
	}


}
