package br.cse.borboleta.movel.main;

import br.cse.borboleta.movel.newview.InicialForm;
import br.cse.borboleta.movel.util.Util;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The home-care record program: patients, scheduled visits and home visits, kept on the device.
 * Labels come from /newview/labels.properties and can be read before the program starts.
 */
public class BorboletaNewMain extends MIDlet {

	private static BorboletaNewMain instance;
	private static Hashtable labels;
	private boolean iniciado;

	public static BorboletaNewMain getInstance() {
		return instance;
	}

	/** The label of the key; the key itself when the file has none, "" for null. */
	public static synchronized String getI18NLabel(String key) {
		if (key == null) {
			return "";
		}
		if (labels == null) {
			labels = new Hashtable();
			Util.carregaPropriedades("/newview/labels.properties", labels);
		}
		String label = (String) labels.get(key);
		return label == null ? key : label;
	}

	public Form getMainForm() {
		return InicialForm.instance;
	}

	protected void startApp() {
		if (!iniciado) {
			iniciado = true;
			instance = this;
			Display.init(this);
			new InicialForm();
			getMainForm().show();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean incondicional) {
	}
}
