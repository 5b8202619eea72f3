/*
 * Shows the selected entry of a loco Vector as label text, with a gradient arrow box at the right.
 * Releasing fire or the pointer opens a pick list. fireClicked builds a modal Dialog holding a
 * ScrollList over the Vector, sizes it and places it above or below the label; a listener records
 * list selection in newSel. When the dialog closes, Cancel keeps the previous index and a recorded
 * pick goes through setSelectedIndex. setSelectedIndex reports the old and new index to the
 * parent's LokselectionChanged.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

/**
 * Erstellt ein Element um aus einer Liste eine Lok auszuwählen
 */
public class myLokAuswahl extends Label {

    int SelectedIndex = -1;
    wdpremotestart parent = null;

    public int getSelectedIndex() {
        return SelectedIndex;
    }

    public void setSelectedIndex(int SelectedIndex) {
        // The parent gets the old and new index before the field changes, and only on a real
        // change; the text is refreshed either way.
        if (this.SelectedIndex != SelectedIndex) {
            parent.LokselectionChanged(this.SelectedIndex, SelectedIndex);

            this.SelectedIndex = SelectedIndex;


        }

        setText();

    }
    Vector LokList = null;

    public void setLokList(Vector LokList) {
        this.LokList = LokList;
        setText();
    }

    public myLokAuswahl(wdpremotestart parent) {
        this.parent = parent;
    }

    /**
     * The text is the selected element's toString, or empty when there is no list or the index is
     * out of range, such as the initial -1.
     */
    private void setText() {
        if (LokList != null) {
            if ((SelectedIndex >= 0) && (SelectedIndex < LokList.size())) {
                setText(LokList.elementAt(SelectedIndex).toString());
            } else {
                setText(""); // Keine Lok
            }
        } else {
            setText("");
        }
    }

    public void paint(Graphics g) {
        super.paint(g);

        // findDestColor turns white into 0x7f7f7f, the end of a gradient that starts from the
        // graphics' current colour.
        int color = 0xffffff;
        int destColor = findDestColor(color);
        int y = getY();
        int height = getHeight();
        int width = height;
        int x = getWidth() - width + getX();
        g.fillLinearGradient(g.getColor(), destColor, x, y, width, height, false);
        width--;
        height--;

        // For as yet unknown reasons the icons coordinates are scaled incorrectly if they're not even pixels.
        // Having triangles slightly translated fixes the issue.

        g.translate(x + 1, y + 1);
        g.setColor(0x111111);
        // Points are scaled from a 16-unit design; with height 31, so 30 after the decrement, the
        // triangle is (5,8), (16,19), (25,8).
        int x1 = scaleCoordinate(2.5652082f, 16, width);
        int y1 = scaleCoordinate(4.4753666f, 16, height);
        int x2 = scaleCoordinate(8.287269f, 16, width);
        int y2 = scaleCoordinate(10, 16, height);
        int x3 = scaleCoordinate(13.516078f, 16, width);
        int y3 = y1;
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
        // The black triangle is drawn one pixel up-left of the dark grey one, which then shows as
        // a shadow.
        g.translate(-1, -1);
        g.setColor(0x000000);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
        g.translate(-x, -y);
    }

    private static int scaleCoordinate(float coordinate, float plain, int pixelSize) {
        return round(coordinate / plain * pixelSize);
    }

    /**
     * Rounds up only when the fraction exceeds 0.5, so 4.5 gives 4 and 4.51 gives 5; the cast
     * truncates toward zero.
     */
    private static int round(float x) {
        int rounded = (int) x;
        if (x - rounded > 0.5f) {
            return rounded + 1;
        }
        return rounded;
    }

    /**
     * Colours with every channel above 128 are halved; pure black becomes 0x222222; others are
     * doubled and capped at 255, e.g. 0x204080 gives 0x4080ff.
     */
    private int findDestColor(int color) {
        int sourceR = (color >> 16) & 0xFF;
        int sourceG = (color >> 8) & 0xFF;
        int sourceB = color & 0xFF;
        if (sourceR > 128 && sourceG > 128 && sourceB > 128) {
            sourceR = Math.max(sourceR >> 1, 0);
            sourceG = Math.max(sourceG >> 1, 0);
            sourceB = Math.max(sourceB >> 1, 0);
        } else {
            if (color == 0x000000) {
                return 0x222222;
            }
            sourceR = Math.min(sourceR << 1, 255);
            sourceG = Math.min(sourceG << 1, 255);
            sourceB = Math.min(sourceB << 1, 255);
        }
        return ((sourceR << 16) & 0xFF0000) | ((sourceG << 8) & 0xFF00) | (sourceB & 0xFF);
    }

    /**
     * @inheritDoc
     */
    public void keyReleased(int keyCode) {
        int gameAction = Display.getInstance().getGameAction(keyCode);
        // The fire action opens the popup instead of reaching the label's default key handling.
        if (gameAction == Display.GAME_FIRE) {
            fireClicked();
            return;
        }
        super.keyReleased(keyCode);
    }

    /**
     * @inheritDoc
     */
    public void pointerReleased(int x, int y) {
        if (isEnabled()) {
            fireClicked();
        }
    }

    /**
     * One reused cell: each call sets the name label from the value, which must be a Lokomotive or
     * the cast fails; selection shows only through the red gradient focus label.
     */
    static class LokRenderer extends Container implements ListCellRenderer {

        private Label name;
        private Label focus;

        public LokRenderer(Font f) {
            name = new Label("");
            focus = new Label("");

            setLayout(new BorderLayout());

            name.getStyle().setFont(f);

            addComponent(BorderLayout.CENTER, name);

            focus.getStyle().setBgTransparency(0xff);
            focus.getStyle().setBackgroundType(Style.BACKGROUND_GRADIENT_LINEAR_VERTICAL);
            focus.getStyle().setBackgroundGradientStartColor(0xff0000);
            focus.getStyle().setBackgroundGradientEndColor(0xCC0000);
        }

       public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {

           
           
            Lokomotive lok = (Lokomotive) value;
            
            name.setText(lok.toString());
            return this;
        }

        public Component getListFocusComponent(List list) {
            return focus;
        }
    }
    
    
    
    
    class MyOnItemSelectedListener  implements SelectionListener {

        
        public void selectionChanged(int oldSelection, int newSelection) {
            // Keeps only the latest new index, read after the dialog closes.
            newSel = newSelection;
        }
    }
    
    int newSel = 0;
                
    public void openLokAuswahl()
    {
        fireClicked();
    }
    
    protected void fireClicked() {
        if (LokList == null)
        {
             return;
        }
        Dialog popupDialog;
        Command cancelMenuItem;
        Command selectMenuItem;

        popupDialog = new Dialog("");

        popupDialog.setTransitionInAnimator(CommonTransitions.createEmpty());
        popupDialog.setTransitionOutAnimator(CommonTransitions.createEmpty());

        popupDialog.setLayout(new BorderLayout());

        DefaultListModel LokListModel = null;
        
        LokListModel = new DefaultListModel(LokList);
        
        ScrollList l = new ScrollList(LokListModel);

     
        l.setListCellRenderer(new LokRenderer(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)));
        popupDialog.addComponent(BorderLayout.CENTER, l);


        Form parentForm = this.getComponentForm();
        l.getSelectedStyle().setBorder(null);

        
        //calculating the popup size
        Style popupDialogStyle = popupDialog.getContentPane().getStyle();
        // Width is the larger of the label width and the list's preferred width, plus the
        // scrollbar width, capped at the form's content width.
        int listW = Math.max(this.getWidth(), l.getPreferredW());
        listW = Math.min(listW + UIManager.getInstance().getLookAndFeel().getVerticalScrollWidth(), parentForm.getContentPane().getWidth());
        // Height is the content pane's preferred height plus its top and bottom padding.
        int listH = popupDialog.getContentPane().getPreferredH()
                + popupDialogStyle.getPadding(false, Component.TOP)
                + popupDialogStyle.getPadding(false, Component.BOTTOM);

        //adjust here to place within the form
        int bottom = 0;
        int top = this.getAbsoluteY();
        int formHeight = parentForm.getHeight();
        
        // With more than one soft button, the soft button bar's height and vertical margins are
        // taken off the usable height.
        if (parentForm.getSoftButtonCount() > 1)
        {
            Component c = parentForm.getSoftButton(0).getParent();
            formHeight -=  c.getHeight();
            Style s = c.getStyle();
            formHeight -= s.getMargin(TOP) + s.getMargin(BOTTOM);
        }
        // If the list fits, a label in the lower half gets the dialog above it, else below; e.g.
        // formHeight 400, label at 300 and listH 120 give top 180 and bottom 100. A list too tall
        // starts at the top.
        if (listH < formHeight)
        {
            if (top > (formHeight / 2))
            {
                bottom  = formHeight - top;
                top -= listH;
            }
            else
            {
                top += this.getHeight();
                bottom = formHeight - top  - listH;
            }
        } else
        {
            top = 0;
        }
        //horizontal fix
        int left = this.getAbsoluteX();
        // A dialog spilling past the right edge is shifted left, e.g. width 240, left 150 and
        // listW 120 give right -30, so left 120 and right 0.
        int right = parentForm.getWidth() - left - listW;
        if(right < 0)
        {
            left += right;
            right = 0;
        }

        cancelMenuItem = new Command(UIManager.getInstance().localize("cancel", "Cancel"));

        selectMenuItem = new Command("Ok");

        popupDialog.addCommand(cancelMenuItem);

        popupDialog.addCommand(selectMenuItem);

        
        if ((SelectedIndex >= 0) && (SelectedIndex < LokList.size()))
        {
        l.setSelectedIndex(SelectedIndex, true);
        }

        popupDialog.setScrollable(false);

        MyOnItemSelectedListener LokSelectedListener = new MyOnItemSelectedListener();

        l.addSelectionListener(LokSelectedListener);
        
        int originalSel = this.getSelectedIndex();


        // The form's tint is cleared while the dialog shows and restored after.
        int tint = parentForm.getTintColor();

        parentForm.setTintColor(0);
        // If the selection never changes, newSel stays -2 and the selection stays as it is.
        newSel = -2;
        l.setDisposeDialogOnSelection(true);
        // Margins are clamped to 0, and the final true makes show modal, so the code below runs
        // only after the dialog closes, including when a list pick disposes it.
        Command result = popupDialog.show(Math.max(top, 0), Math.max(bottom, 0),
                Math.max(left, 0), Math.max(right, 0), false, true);

        parentForm.setTintColor(tint);
        l.removeSelectionListener(LokSelectedListener);
        // Cancel re-applies the index held before opening, which only refreshes the text; OK or a
        // list pick applies newSel once the listener has set it to 0 or more.
        if (result == cancelMenuItem) {
            this.setSelectedIndex(originalSel);
        } else if (newSel >= 0) {
            this.setSelectedIndex(newSel);
        }
    }
}
