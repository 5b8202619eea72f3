package core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.control.VideoControl;

/**
 * The camera's view finder: the control shows its video directly on this canvas, which only
 * paints the background behind it.
 */
public class VideoCanvas extends Canvas {

	public VideoCanvas(VideoControl videoControl) {
		videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
		videoControl.setVisible(true);
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
