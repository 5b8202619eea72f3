package net.cachapa.weightwatch.util;

import com.sun.lwuit.plaf.UIManager;

/**
 * Translates a key through the bundle that Application.setLocale installed; an unknown key is
 * returned as it is.
 */
public class L {

	public static String l(String key) {
		return UIManager.getInstance().localize(key, key);
	}
}
