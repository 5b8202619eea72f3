import com.sun.lwuit.Label;

public class MaButton extends Label{
	Magnetartikel MA=null;
	wdpremotestart parent=null;
	public void setParent(wdpremotestart parent) {
		this.parent = parent;
	}
	public Magnetartikel getMA() {
		return MA;
	}
	public void setMA(Magnetartikel ma) {
		MA = ma;
	}
	/**
	 * Press only marks the button down; the command goes to the parent on release, once an item
	 * is chosen.
	 */
	public void pointerPressed(int x, int y){
		if(parent!=null)
			parent.hapFeedback();
		if(MA!=null)
			MA.down=true;
	}
	public void pointerReleased(int x, int y){
		if(MA!=null)
			MA.down=false;
		if(parent!=null && MA!=null)
			parent.MaCommand(MA);
	}
}
