/*
 * Turns a flat XML reply from the server into a LWUIT List and remembers which server id belongs
 * to each row. fetchList clears the list and starts an asynchronous GET whose reply goes to the
 * given listener. In PhotoManager that listener hands the reply to buildList, after which getList
 * and getSelectedItemID read the result.
 */
package core;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.List;

import framework.Common;
import framework.Network;
import framework.NetworkListener;
import framework.XMLNode;
import framework.XMLParser;

import java.util.Hashtable;
import java.util.Vector;

public class ListModel {
	
	List _list;
	Common _common;
	Vector _listData;
	Vector _chkList;
	/**
	 * Maps a row index as a string, such as "0", to the id of that row.
	 */
	Hashtable _listTable;
	public ListModel(Common comm) {
		_common = comm;
	}
	
	public List getList() {
		return _list;
	}

	public String getSelectedItemID() {
		if (_list == null || _list.getSelectedItem() == null)
			return null;
		return (String) _listTable.get(String.valueOf(_list.getSelectedIndex()));
	}
	
	public void fetchList(String scriptPage, String idTag, String nameTag, String extraTag, boolean bChecked, NetworkListener listener) {
		_list = null;
		Network.getAsync(Common._baseURL + scriptPage, true, listener);
	}
	
	public void buildList(String strXml, String idTag, String nameTag, String extraTag, boolean bChecked) {
		XMLParser p;
		XMLNode node;
		
		String listId = null;
		String listName = null;
		String listExtra = null;
	
		p = XMLParser.parse(strXml);
		
		// An error reply is shown whole in a dialog and leaves _list as it was, which is null
		// after fetchList.
		if (strXml.indexOf("<err>") != -1) {
			_common.showDialog(strXml, Dialog.TYPE_NONE);
			return;
		}
		
		if (_listTable == null) 
			_listTable = new Hashtable();
		else
			_listTable.clear();
		
		Vector v = new Vector();
		if (bChecked) {
			_chkList = new Vector();
		}
		
		_common.debug(p._nodes.size() + " nodes available");		
		_common.debug("id:[" + idTag + "]" + "\n" + 
				"name:[" + nameTag + "]");
			
		for (int i = 0; i < p._nodes.size(); i++) {
			node = (XMLNode) p._nodes.elementAt(i);
			_common.debug("Tag:" + node.getTag() + ", Value:" + node.getValue());
			if (node.getTag().trim().equals(idTag)) {
				listId = node.getValue();
			}
			else if (node.getTag().trim().equals(nameTag)) {
				listName = node.getValue();
			}
			else if (extraTag != null && node.getTag().trim().equals(extraTag)) {
				listExtra = node.getValue();
			}
			
			// A row is emitted once id, name and, when extraTag is given, the extra value have all
			// been seen, in any order. With pid 7, name Beach and tstamp 123, the first row is
			// "Beach;extra;123", which MyListRenderer splits, and key "0" maps to "7".
			if (listId != null && listName != null && 
					(extraTag == null || (extraTag != null && listExtra != null))) 
			{
				if (!bChecked && listExtra != null) 
					listName = listName + ";extra;" + listExtra;
				
				_listTable.put(String.valueOf(v.size()), listId);
				if (bChecked) 
				{
					CheckBox chkToUse = new CheckBox(listName);
					v.addElement(listName);
					_chkList.addElement(chkToUse);
				}
				else
					v.addElement(listName);
	
				listId = null;
				listName = null;
				listExtra = null;
			}			
		}
		
		_list = new List(v);
		if (!bChecked) 
			_list.setRenderer(new MyListRenderer());
		
	}
}
