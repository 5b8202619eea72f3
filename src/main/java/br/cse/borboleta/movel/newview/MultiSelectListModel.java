/*
 * Makes a LWUIT list model in which every entry carries its own selected and enabled flags. Every
 * value added is wrapped in a SelectItem, getItemAt unwraps it so callers still see their own
 * objects, and the selection methods work on the wrappers by index.
 */
package br.cse.borboleta.movel.newview;

import com.sun.lwuit.list.DefaultListModel;

import java.util.Enumeration;
import java.util.Vector;

public class MultiSelectListModel extends DefaultListModel
{

	public MultiSelectListModel()
	{
		super();
	}

	/**
	 * Items are added through the overridden addItem, so each one is wrapped; an empty array gives
	 * an empty model and a null array throws on items.length.
	 */
	public MultiSelectListModel(Object[] items)
	{
		populateItems(items);
	}

	public MultiSelectListModel(Vector items)
	{
		populateItems(items);
	}

	public void addItem(Object item)
	{
		SelectItem newItem = new SelectItem(item);
		super.addItem(newItem);
	}

	public void addItemAtIndex(Object item, int index)
	{
		SelectItem newItem = new SelectItem(item);
		super.addItemAtIndex(newItem, index);
	}

	/**
	 * Unwraps, so renderers and callers get the original value, not the SelectItem.
	 */
	public Object getItemAt(int index)
	{
		return((SelectItem)super.getItemAt(index)).getValue();
	}

	private SelectItem getCoreItemAt(int index)
	{
		return (SelectItem)super.getItemAt(index);
	}

	public boolean isSelected(int index)
	{
		SelectItem item = (SelectItem) super.getItemAt(index);
		return item.isSelected();
	}

	public void selectItem(int index, boolean selected)
	{
		SelectItem item = (SelectItem) super.getItemAt(index);
		item.setSelected(selected);
	}

	// Populates the Items Vector with SelectItems from the Given Array
	private void populateItems(Object[] items)
	{
		for (int i = 0; i < items.length; i++)
		{
			// Create a New SelectItem from the Object and Add it to the items Vector
			addItem(items[i]);
		}
	}

	// Populates the Items Vector with SelectItems from the Given Vector
	private void populateItems(Vector items)
	{
		Enumeration itemEnum = items.elements();
		while(itemEnum.hasMoreElements())
		{
			// Create a New SelectItem from the Object and Add it to the items Vector
			addItem(itemEnum.nextElement());
		}
	}

	/**
	 * Returns the values of selected items in list order; with nothing selected it returns an
	 * empty Vector, never null.
	 */
	public Vector getSelectedItems()
	{
		Vector res = new Vector();
		for(int i = 0; i < getSize();++i){
			SelectItem item = this.getCoreItemAt(i);
			if(item.isSelected()){
				res.addElement(item.getValue());
			}
		}
		return res;
	}

	/**
	 * Disabling freezes every item: selectItem and setValue then leave the selection and value
	 * unchanged until items are enabled again.
	 */
	void setEnabled(boolean b)
	{
		for (int i = 0; i < getSize() ; i++) {
			SelectItem si = getCoreItemAt(i);
			si.setEnabled(b);
		}
	}

private class SelectItem {

	private boolean selected = false;
	private Object value;
	private boolean enabled = true;

	public SelectItem(Object value)
	{
		this.value=value;
	}

	public boolean isSelected() {
		return(selected);
	}

	public void setSelected(boolean selected) {
		if(enabled)
			this.selected = selected;
	}

	public Object getValue()
	{
		return(value);
	}

	public void setValue(Object value)
	{
		if(enabled)
			this.value = value;
	}

	public void setEnabled(boolean b)
	{
		enabled = b;
	}

	public boolean isEnabled()
	{
		return(enabled);
	}
}

}
