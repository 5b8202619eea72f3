/*
 * Keeps weight Values in the record store "WeightWatchDB" and mirrors them in a Vector that is
 * sorted with QuickSorter after loading and after each add. The constructor opens or creates the
 * store, then loads every record into the Vector, so queries scan memory instead of the store.
 * Each Value's dbIndex holds its record id, which updateValue and deleteValue use to reach the
 * stored copy. addValue rejects a second Value for a day already present.
 */
package net.cachapa.weightwatch;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import net.cachapa.weightwatch.util.MyDate;

public class Database {
	
	private RecordStore recordStore;
	private Vector records;
	
	public
	Database() {
		
		try {
			// The true flag creates the store if it does not exist yet.
			recordStore = RecordStore.openRecordStore("WeightWatchDB", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		records = new Vector();
		loadRecords();
	}

	public boolean addValue(Value value) {
		// Add new value to the database and to the records vector
		if (exists(value))
			return false;
		
		try {
			byte[] data = value.toByteArray();
			// addRecord returns the new record id, which is kept so that later setRecord and
			// deleteRecord calls reach this record.
			value.dbIndex = recordStore.addRecord(data, 0, data.length);
			records.addElement(value);
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// getValueBefore and getValueAfter scan from the front and stop early, so they assume the
		// Vector is in ascending date order after sorting.
		sortValues();
		
		return true;
	}
	
	public void updateValue(Value value) {
		
		try {
			byte[] data = value.toByteArray();
			// Only the stored record is rewritten; the Vector is neither changed nor re-sorted
			// here.
			recordStore.setRecord(value.dbIndex, data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Value getDay(int day, int month, int year) {
		// Return the Value that corresponds to the request date.
		// If the required value is not found, return null
		
		MyDate date = new MyDate(day, month, year);
		int size = records.size();
		for (int i=0; i<size; i++) {
			Value v = (Value) records.elementAt(i);
			if (v.date.equals(date))
				return v;
		}
		return null;
	}
	
	public Value getLatestValue() {

		// With no records, a placeholder built from new MyDate() with weight 0 is returned instead
		// of null; it is not stored.
		if (records.isEmpty())
			return new Value(new MyDate(), 0);
		else
			return (Value) records.lastElement();
	}
	
	public Vector getValuesInMonth(int month, int year) {
		// Returns a Vector that contains all Values corresponding to the month passed as argument

		Vector vec = new Vector();
		int size = records.size();
		for (int i=0; i<size; i++) {
			
			Value v = (Value) records.elementAt(i);
			
			if (v.date.getMonth() == month && v.date.getYear() == year)
				vec.addElement(v);
		}
		
		return vec;
	}

	final public Vector getValuesInYear(int year) {
		// Returns a Vector with all Values contained in a certain year
		
		Vector vec = new Vector();
		int size = records.size();
		for (int i=0; i<size; i++) {
			
			Value v = (Value) records.elementAt(i);
			
			if (v.date.getYear() == year)
				vec.addElement(v);
		}
		
		return vec;
	}

	public Vector getValues() {
		// Returns the live Vector, so callers that change it change the database's in-memory view.
		return records;
	}
	
	public boolean exists(Value value) {
		// Returns true if a Value for the corresponding day exists in the DB, false otherwise
		
		int size = records.size();
		for (int i=0; i<size; i++) {
			
			Value v = (Value) records.elementAt(i);
			
			// Compares only day, month and year, so two Values on the same day match whatever else
			// differs.
			if (value.date.getDay() == v.date.getDay() && value.date.getMonth() == v.date.getMonth() && value.date.getYear() == v.date.getYear())
				return true;
		}
		
		return false;
	}
	
	public int size() {
		return records.size();
	}

	final public void deleteValue(Value value) {
		
		try {
			recordStore.deleteRecord(value.dbIndex);
			records.removeElement(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteDatabase() {
		
		try {
			// A record store must be closed before deleteRecordStore can remove it; it is then
			// reopened empty under the same name.
			recordStore.closeRecordStore();
			RecordStore.deleteRecordStore("WeightWatchDB");
			recordStore = RecordStore.openRecordStore("WeightWatchDB", true);
			records.removeAllElements();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Value getValueBefore(MyDate date) {
		
		Value foundValue = null;
		int size = records.size();
		for (int i=0; i<size; i++) {
			
			Value v = (Value) records.elementAt(i);
			
			// Stops at the first value whose time is not earlier than date and returns the last
			// value before it. With times 100, 200 and 300 and a date of 200, it returns the value
			// at 100; it returns null if the first value is already not earlier.
			if (v.date.getTime() +1 > date.getTime())
				return foundValue;
			
			foundValue = v;
		}
		return foundValue;
	}

	public Value getValueAfter(MyDate date) {
		
		Value foundValue = null;
		int size = records.size();
		for (int i=0; i<size; i++) {
			Value v = (Value) records.elementAt(i);
			
			// Returns the first value strictly later than date, or null if there is none.
			if (v.date.getTime() > date.getTime())
				return v;
		}
		return null;
	}
	
	private void loadRecords () {
	    // Load the Database into a Vector
	    
		try {
			// Enumerates every record with no filter or comparator, in no defined order, which is
			// why sortValues follows.
			RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);
		    while (enumeration.hasNextElement()) {
		        
		    	Value v = readValue(enumeration.nextRecordId());
		        records.addElement(v);
		    }
		    enumeration.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    sortValues();
	}
	
	private Value readValue (int recordId) {
		// Read a Value from the Database from a given record

		Value value = null;
		// If reading or parsing throws, the error is printed and null is returned.
		try {
			byte[] data = recordStore.getRecord(recordId);
		
			value = new Value();
			value.fromByteArray(data);
			value.dbIndex = recordId;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return value;
	}
	
	private void sortValues() {
		
		QuickSorter.sort(records);
	}
}
