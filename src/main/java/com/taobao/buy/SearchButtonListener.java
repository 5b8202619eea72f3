package com.taobao.buy;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

/**
 * The second listener of the advanced search button; the search itself runs through the form's
 * button action, so a press needs nothing more here.
 */
class SearchButtonListener implements ActionListener {
	SearchButtonListener(SearchFormBuilder builder) {
	}

	public void actionPerformed(ActionEvent evt) {
	}
}
