import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.List;
import com.sun.lwuit.list.ListModel;

/**
 * List with a 10 pixel strip at the right edge that jumps the scroll position to the pointer
 * instead of dragging content.
 */
public class ScrollList extends List {
    private boolean thumbDragMode;

    public ScrollList(ListModel model) {
        super(model);
    }
    boolean disposeDialogOnSelection=false;
    public void setDisposeDialogOnSelection(boolean disposeDialogOnSelection) {
		this.disposeDialogOnSelection = disposeDialogOnSelection;
	}
    public void pointerPressed(int x, int y) {
		int myX = x - getAbsoluteX() - getScrollX();
		if (myX >= getWidth() - 10) {
			thumbDragMode = true;
			scrollToPointer(x, y);
			return;
		}
		super.pointerPressed(x, y);
	}

	private void scrollToPointer(int x, int y) {
		float scrollH = getScrollDimension().getHeight();
		float ratio = ((float) y - getAbsoluteY() - getScrollY())
				/ getHeight();
		// The 1.05 factor and 0.025 offset stretch the mapping so the ends are reachable before
		// the very edge; the result is clamped to 0..scroll height.
		float r = (scrollH * ratio) * 1.05f;
		r += (-scrollH) * 0.025f;
		if (r < 0) {
			r = 0;
		}
		if (r > scrollH) {
			r = scrollH;
		}
		setScrollY((int) r);
		setShouldCalcPreferredSize(true);
		repaint();
	}

	/**
	 * Notification that the pointer has been dragged on this Component
	 * @param x the x position of the drag operation (absolute)
	 * @param y the y position of the drag operation (absolute)
	 */
	public void pointerDragged(int x, int y) {
		if (thumbDragMode) {
			scrollToPointer(x, y);
		} else {
			super.pointerDragged(x, y);
		}
	}

	/**
	 * Notification that a pointer is no longer being dragged on this Component.
	 *
	 * @param x the x position of the drag operation (absolute)
	 * @param y the y position of the drag operation (absolute)
	 */
	public void pointerReleased(int x, int y) {
		if (thumbDragMode) {
			thumbDragMode = false;
			// Release applies the final position and ends thumb mode before the normal list
			// handling resumes on the next press.
			scrollToPointer(x, y);
		} else {
			super.pointerReleased(x, y);
		}
	}
	
    public void keyReleased(int keyCode) {
        int gameAction = Display.getInstance().getGameAction(keyCode);
        if (gameAction == Display.GAME_FIRE) {
        	checkDispose();
        }
        super.keyReleased(keyCode);
    }
    
    protected void longPointerPress(int x, int y) {
        super.longPointerPress(x, y);
        checkDispose();
    }
    /**
     * Casts the containing form to Dialog, so enabling this outside a Dialog throws
     * ClassCastException on selection.
     */
    private void checkDispose(){
    	if(disposeDialogOnSelection)
    		((Dialog)getComponentForm()).dispose();
    }

}
