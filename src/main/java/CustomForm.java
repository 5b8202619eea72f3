/*
 * A Form subclass that forwards every key press to an optional wdpremotestart parent and reports
 * its size to registered ActionListeners. The size is announced as an ActionEvent whose source is
 * the form, fired from sizeChanged and from show while firstrun is true. Listeners then read
 * getNewW and getNewH. The command menu is also reshaped when it holds more than two commands.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.util.EventDispatcher;

import java.util.Vector;

public class CustomForm extends Form {
	/**
	 * Defaults of 240 by 320 stand until sizeChanged or show records the real layout size.
	 */
	int wi=240;
	int he=320;
	boolean firstrun=true;
	wdpremotestart parent=null;
	public void setParent(wdpremotestart parent) {
		this.parent = parent;
	}
	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		// super runs first, so the form handles the key before the parent sees it.
		if(parent!=null)parent.keyPressed(keyCode);
	}
	
	//----- event dispatch code -----
	protected EventDispatcher dispatcher = new EventDispatcher();

	/**
	 * When the size of the display changes, we should get a notification
	 */
	protected void sizeChanged(int w, int h) {
            super.sizeChanged(w,h);
            wi=w;
            he=h;
            fireSizeChanged();
	}

	public void show() {
		super.show();
		if (!firstrun)
			return;
		wi=this.getLayoutWidth();
		he=this.getLayoutHeight();
		fireSizeChanged();
	}

	public int getNewW() {
		return wi;
	}
	public int getNewH() {
		return he;
	}

	public void addActionListener(ActionListener l) {
            dispatcher.addListener(l);
	}
	
	public void removeActionListener(ActionListener l) {
            dispatcher.removeListener(l);
	}
	
	private void fireSizeChanged() {
            dispatcher.fireActionEvent(new ActionEvent(this, 0));
	}
	
	/**
	 * With two or fewer commands the vector passes through unchanged. With more, a new vector is
	 * built in reverse order, dropping any command whose toString equals "Suche", so [A, Suche, B]
	 * becomes [B, A].
	 */
	protected List createCommandList(Vector commands) {
		Vector c;
		List l;
		if(commands.size()<=2){
			l=super.createCommandList(commands);
		}
		else{
			c=new Vector();
			for(int i=commands.size()-1;i>=0;i--){
				if(!((Command)commands.elementAt(i)).toString().equals("Suche"))
					c.addElement(commands.elementAt(i));
			}
			l=super.createCommandList(c);
		}
		return l;
	}

}
