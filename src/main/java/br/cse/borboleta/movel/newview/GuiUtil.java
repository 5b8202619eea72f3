/*
 * Looks up a label by key through BorboletaNewMain.getI18NLabel.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.main.BorboletaNewMain;

public class GuiUtil {

	public static String getLabel(String key) {
		return BorboletaNewMain.getI18NLabel(key);
	}
}
