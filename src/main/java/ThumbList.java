/*
 * Extends a list with a thumb at the right edge that appears on any touch. A press on the thumb
 * enters drag mode. In drag mode, finger height sets the scroll offset and a rounded popup shows
 * the first character of the item there; other presses go to the list. Each release starts a
 * countdown, and animate, relying on the registration in initComponent, turns it into a slide off
 * the edge. paintScrollbarY recomputes the thumb's vertical position, which the next press
 * hit-tests against.
 */
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.List;
import com.sun.lwuit.animations.Motion;
import com.sun.lwuit.list.ListModel;

import java.io.IOException;

/**
 * Kreirt eine Scrollbare Liste mit einem Buchstabenindex mit dem man zum gewünschten Listeneintrag springen kann
 */
public class ThumbList extends List {
    private final static int THUMB_SLIDEBACK_DELAY = 2200;
    private final static int THUMB_SLIDE_DURATION = 300;
    
    private boolean thumbShowing = false;
    
    private long thumbTimerStartTime;
    private int thumbTimer = -1;
    private Motion thumbSlidebackMotion;
    
    /**
     * Visible width of the thumb from the right edge: full width when shown, falling to 0 during
     * the slide.
     */
    private int thumbPositionX;
    private int thumbPositionY;
    
    private boolean thumbDragMode;
    
    private Image thumb;
    private Image transparentRoundRect;
    
    private Font largeFont = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    
    public ThumbList(ListModel model) {
        super(model);
        try {
            thumb = Image.createImage("/thumb.png");
            if (Display.getInstance().getDisplayWidth() > 600 || Display.getInstance().getDisplayHeight() > 600) {
                //you might want a different, bigger image than this one here to navigate large lists
                thumb = thumb.scaledHeight(thumb.getHeight() * 2);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        // The popup side is three widths of 'W', e.g. 36 px for a 12 px wide W.
        int size = largeFont.charWidth('W') * 3;
        transparentRoundRect = Image.createImage(size, size);
        // Black mask pixels make the corners fully transparent; the grey level sets the opacity of
        // the rounded square.
        Image mask = Image.createImage(size, size);
        Graphics g = mask.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, size, size);
        g.setColor(0x999999);
        g.fillRoundRect(0, 0, size, size, 12, 12);
        
        g = transparentRoundRect.getGraphics();
        g.setColor(0xffffff);
        g.fillRoundRect(0, 0, size, size, 12, 12);
        g.setColor(0x000000);
        g.fillRoundRect(2, 2, size - 4, size - 4, 12, 12);
        transparentRoundRect = transparentRoundRect.applyMask(mask.createMask());
    }
    
    protected void initComponent() {
        getComponentForm().registerAnimated(this);
    }
    
    protected void deinitialize() {
        getComponentForm().deregisterAnimated(this);
    }

    public void pointerPressed(int x, int y) {
        // Every press shows the thumb fully extended and cancels any running countdown or slide.
        thumbShowing = true;
        thumbSlidebackMotion = null;
        thumbTimer = -1;
        thumbPositionX = thumb.getWidth();
        //pane may not be scrolled while the list is scrolling!
        int myY = y - getAbsoluteY() - getScrollY();
        int myX = x - getAbsoluteX() - getScrollX();
        // A hit needs the press in the rightmost thumb-width strip and inside the thumb's height;
        // hits are not passed to the list.
        if(myX >= getWidth() -  thumbPositionX && 
                myY >= thumbPositionY && 
                myY <= thumbPositionY + thumb.getHeight()) {
            thumbDragMode = true;
        } else {            
            super.pointerPressed(x, y);            
        }
    }

    public void pointerDragged(int x, int y) {
        if(thumbDragMode) {
            //scroll dimension doesn't include the thumb at the bottom
            float scrollH = getScrollDimension().getHeight() + (thumb.getHeight());
            // Finger position as a fraction of the visible height picks the scroll offset, e.g.
            // halfway down with scrollH 1000 sets scrollY to 500.
            float ratio = (y - getAbsoluteY() - getScrollY()) / (float)getHeight();
            setScrollY((int)(scrollH * ratio));
            repaint();
        } else {
            super.pointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if(thumbDragMode) {
            thumbDragMode = false;
            repaint();
        } else {
            super.pointerReleased(x, y);
        }
        
        // Every release, drag or not, restarts the full countdown.
        thumbTimerStartTime = System.currentTimeMillis();
        thumbTimer = THUMB_SLIDEBACK_DELAY;        
    }

    protected void paintScrollbarY(Graphics g) {
        super.paintScrollbarY(g); 
        if(thumbShowing) {
            //scroll dimension doesn't include the thumb at the bottom
            float scrollH = getScrollDimension().getHeight() + (thumb.getHeight());
            // The scroll fraction maps onto the track left below the thumb, e.g. scrollY 350,
            // scrollH 1000, height 300 and a 40 px thumb give offset 0.5 and thumbPositionY 130.
            float offset = getScrollY() / (scrollH - getHeight());
            thumbPositionY = (int)(offset * (getHeight() - thumb.getHeight()));
            g.drawImage(thumb, getX() + getWidth() - thumbPositionX, getY() + thumbPositionY);      
            if(thumbDragMode) {
                int tx = g.getTranslateX();
                int ty = g.getTranslateY();
                // The translation is removed for the popup and restored after, placing the square
                // just above the list's vertical centre with the letter centred in it.
                g.translate(-tx, -ty);
                int x = getWidth()/2 - transparentRoundRect.getWidth()/2;
                int y = getHeight()/2 - transparentRoundRect.getHeight();
                g.drawImage(transparentRoundRect, x, y);
                g.setFont(largeFont);
                char c = getCurrentChar();
                g.setColor(0xffffff);
                g.drawChar(c, getWidth()/2 - largeFont.stringWidth("" + c)/2, 
                        getHeight()/2 - transparentRoundRect.getHeight()/2 - largeFont.getHeight()/2);
                g.translate(tx, ty);
            }
        }
    }
    
    private char getCurrentChar() {
        //scroll dimension doesn't include the thumb at the bottom
        float scrollH = getScrollDimension().getHeight() + (thumb.getHeight());
        float offset = getScrollY() / (scrollH - getHeight());
        // The item index scales with the same scroll fraction, e.g. 200 items at 0.25 give item
        // 50; results outside 1 to size minus one give a space.
        int item = (int)(getModel().getSize() * offset);
        if(item < getModel().getSize() && item > 0) {
            return ("" + getModel().getItemAt(item)).charAt(0);        
        }
        return ' ';
    }
            
    public boolean animate() {
        boolean v = super.animate();
        if(thumbTimer > 0) {
            long t = System.currentTimeMillis();
            // The remaining time is recomputed from the start time each frame; once it reaches 0,
            // the slide from thumb width to 0 begins.
            thumbTimer = THUMB_SLIDEBACK_DELAY - (int)(t - thumbTimerStartTime);
            if(thumbTimer <= 0) {
                thumbSlidebackMotion = Motion.createLinearMotion(thumb.getWidth(), 0, THUMB_SLIDE_DURATION);
                thumbSlidebackMotion.start();
            }
            v = true;
        } else {
            if(thumbSlidebackMotion != null) {
                // After the countdown, each frame copies the motion value into thumbPositionX
                // until the motion finishes, then hides the thumb.
                thumbPositionX = thumbSlidebackMotion.getValue();
                if(thumbSlidebackMotion.isFinished()) {
                    thumbSlidebackMotion = null;
                    thumbShowing = false;
                }
                v = true;
            }
        }
        return v;
    }
}
