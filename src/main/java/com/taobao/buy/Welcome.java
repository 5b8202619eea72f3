/*
 * Shows a splash form with a background image and a bottom-centred label whose icon cycles through
 * three frames each time change() is called.
 */
package com.taobao.buy;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;

import java.io.IOException;

public class Welcome extends Form {
	private Label label;
	private Image[] images = new Image[3];
	int index = 0;

	public Welcome() {
		label = new Label();
		// A frame that fails to load stays null, and load errors are ignored.
		try {
			images[0] = Image.createImage("/i/130.png");
			images[1] = Image.createImage("/i/131.png");
			images[2] = Image.createImage("/i/132.png");
		} catch (IOException ioe) {
		} catch (Exception e) {
		}
		try {
			this.setBgImage(Image.createImage("/i/0.png"));
		} catch (IOException e) {

		}
		label.setIcon(images[0]);
		label.setAlignment(Component.CENTER);
		label.setVerticalAlignment(Component.BOTTOM);
		label.getStyle().setBgTransparency(0);
		label.getStyle().setMargin(180, 0, 17, 0) ;
		this.addComponent(label);
		

	}

	public void change() {
		// Shows frame index % 3 and then advances: the first call repeats frame 0, and once index
		// reaches 4 the next call shows frame 1.
		label.setIcon(images[index % 3]);
		label.repaint();
		index++;
	}
}
