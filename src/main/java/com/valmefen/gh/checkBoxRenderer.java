package com.valmefen.gh;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.List;
import com.sun.lwuit.list.ListCellRenderer;

/**
 * Draws each option of a list as a check box, checked when it is the list's selected option.
 */
public class checkBoxRenderer extends CheckBox implements ListCellRenderer {

  public checkBoxRenderer() {
    super("");
  }

  public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
    setText(value.toString());
    setSelected(index == list.getSelectedIndex());
    setFocus(isSelected);
    return this;
  }

  public Component getListFocusComponent(List list) {
    return this;
  }
}
