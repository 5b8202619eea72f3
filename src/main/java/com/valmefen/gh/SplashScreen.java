/*
 * Shows a splash form with the logo scaled to the display width in the center and a red bold
 * "Loading ..." label at the bottom. It then blocks the calling thread for five seconds. The form
 * stays on screen until the caller shows another form.
 */
package com.valmefen.gh;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BorderLayout;

public class SplashScreen {
    
    public void Show()
    {
        Label lblLogo = null;
        int width = Display.getInstance().getDisplayWidth();
        try{
            Image logo = Image.createImage("/icons/aep_logo.png");
            // Scales to 90% of the display width, keeping the aspect ratio; for example, 240 px
            // wide gives 216 px.
            logo = logo.scaledWidth((int)(width * 0.9));
            lblLogo = new Label(logo);
            lblLogo.getStyle().setAlignment(Component.CENTER);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            Form f = new Form("");
            f.setLayout(new BorderLayout());
            Label lblLoading = new Label("Loading ...");
            lblLoading.getStyle().setFgColor(0xff0000);
            lblLoading.getStyle().setAlignment(Component.CENTER);
            lblLoading.getStyle().setFont(Font.createSystemFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            f.addComponent(BorderLayout.CENTER, lblLogo);
            f.addComponent(BorderLayout.SOUTH, lblLoading);
            f.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            // Sleeps on the caller's thread, so the caller resumes only after 5000 ms.
            Thread.sleep(5000);
        }catch(Exception ignore){}
    }
    
}
