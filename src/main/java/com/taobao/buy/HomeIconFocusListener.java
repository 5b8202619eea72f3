package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.TextLabel;
import com.sun.lwuit.events.FocusListener;

/**
 * Shows the caption (tag) of the focused icon of a home page icon row in the row's text label.
 */
class HomeIconFocusListener implements FocusListener {
	private final Button button;
	private final TextLabel caption;

	HomeIconFocusListener(HomeLoadTask task, Button button, Container row, int index, TextLabel caption) {
		this.button = button;
		this.caption = caption;
	}

	public void focusGained(Component cmp) {
		String tag = button.getTag();
		caption.setText(null != tag ? tag : "");
	}

	public void focusLost(Component cmp) {
	}
}
