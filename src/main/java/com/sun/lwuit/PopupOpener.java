package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

/**
 * Opens a popup's list of choices when the popup is pressed; its back command returns to the
 * popup's own form.
 */
final class PopupOpener implements ActionListener {
	private final PopupBoxs popup;
	private boolean listening;

	PopupOpener(PopupBoxs popup) {
		this.popup = popup;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() != popup)
			return;
		final Form from = popup.getComponentForm();
		if (!listening) {
			listening = true;
			popup.getForm().addCommandListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getCommand() == popup.getBack() && from != null)
						from.show();
				}
			});
		}
		popup.getForm().show();
	}
}
