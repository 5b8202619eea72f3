package core;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Font;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Style;

/**
 * Paints the items of the lists built by ListModel. An item is a name, or a name and an extra text
 * joined by ";extra;"; the extra text shows as a second, smaller line under the name.
 */
public class MyListRenderer extends Container implements ListCellRenderer {

	Label lblName = new Label("");
	Label lblExtra = new Label("");
	Label lblFocus = new Label("");

	public MyListRenderer() {
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		lblName.getStyle().setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		lblExtra.getStyle().setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		lblName.getStyle().setBgTransparency(0);
		lblExtra.getStyle().setBgTransparency(0);
		getStyle().setPadding(2, 2, 2, 2);
		lblFocus.getStyle().setBgColor(0xd0e4f5);
		lblFocus.getStyle().setBgTransparency(255);
	}

	public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
		String item = value == null ? "" : value.toString();
		int at = item.indexOf(";extra;");
		lblName.setText(at == -1 ? item : item.substring(0, at));
		removeAll();
		addComponent(lblName);
		if (at != -1) {
			lblExtra.setText(item.substring(at + ";extra;".length()));
			addComponent(lblExtra);
		}
		Style s = getStyle();
		s.setBgColor(isSelected ? 0xd0e4f5 : 0xffffff);
		s.setBgTransparency(isSelected ? 255 : 0);
		return this;
	}

	public Component getListFocusComponent(List list) {
		return lblFocus;
	}
}
