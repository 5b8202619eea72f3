/*
 * Draws a speed slider from the "Slider" image. Its 40 px end caps are drawn unscaled and the
 * middle is stretched to the label width. The "Punkt" knob is placed by a value on a 0 to 1000
 * scale. Pointer press, drag and release each pass coordinates to the parent's TrackerKlick, and
 * release also calls TrackerNewSpeed. setValue repaints only while the parent's current tab is 0.
 */
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.util.Resources;

/**
 * Konfiguration des Lokspeedbar
 */
public class trackbar extends Label {
    
    Resources r=null;
    wdpremotestart parent = null;
    
     int value = 0;
     
   public trackbar(Resources r, wdpremotestart parent)
   {
       this.r = r;
       this.parent = parent;
       
       imgPunkt =r.getImage("Punkt");
       imgSlider = r.getImage("Slider");
       
   }
   
   public void setValue(int value)
   {
       this.value = value; 
       if (parent.getCurrentTab() == 0)
            {       
       repaint();
       }
   }
   
    Image imgPunkt = null;
    Image imgSlider = null;
    
   @Override
   protected void paintBackground(Graphics g) 
   {
       g.drawImage(imgSlider.subImage(0, 0, 40, 40, true), getX(), getY());
       g.drawImage(imgSlider.subImage(imgSlider.getWidth()-40, 0, 40, 40, true), getX()+getWidth()-40, getY());
       g.drawImage(imgSlider.subImage(40, 0, imgSlider.getWidth()-80, 40, true).scaled(getWidth()-80, 40), getX()+40, getY());
       
       
       
   }
   
   public void paint(Graphics g)
   {
       // Knob x runs from 12 at value 0 to width minus 30 at 1000; e.g. width 242 and value 500
       // give 100 plus 12, so 112.
       long c = (value*(getWidth()-24-18))/1000;
       c+=12;
       
       g.drawImage(imgPunkt, getX()+(int)c, getY()+getHeight()/2 - imgPunkt.getHeight()/2);
   }
   

    @Override
    public void pointerReleased(int x, int y) {
        
        parent.TrackerKlick(x, y);
        parent.TrackerNewSpeed();
    }

  

    @Override
    public void pointerDragged(int x, int y) {
        parent.TrackerKlick(x, y);
    }

    @Override
    public void pointerPressed(int x, int y) {
        parent.TrackerKlick(x, y);
        
    }
    
}
