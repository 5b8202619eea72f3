/*
 * Keeps the user's settings (height, plan, language and three unit choices) in an RMS record
 * store, each under its own fixed record id from 1 to 6. The constructor opens the store, pads it
 * to six empty records and then loads every setting, so the fields start from the stored values.
 * Each setter updates its field and at once rewrites that one record. The getters only read the
 * in-memory fields.
 */
package net.cachapa.weightwatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Preferences {
	/**
	 * Unit choices are stored as indices into these arrays; the setters reject any index outside
	 * them, so index 0 (the first entry) is the default.
	 */
	private static final String[] heightUnits = {"m", "cm"};
	private static final String[] weightUnits = {"kg", "lb"};
	private static final String[] energyUnits = {"kcal", "kj"};

	/**
	 * Record ids: 1 height, 2 plan, 3 language, 4 height unit, 5 weight unit, 6 energy unit.
	 */
	private RecordStore recordStore;

	private double userHeight = 0;
	private Plan plan;
	private String language = "en-uk";
	private int heightUnit = 0;
	private int weightUnit = 0;
	private int energyUnit = 0;

	public Preferences() {
		plan = new Plan();
		try {
			recordStore = RecordStore.openRecordStore("WeightWatchPrefs", true);

			// Populate empty slots if needed
			int numRecords = recordStore.getNumRecords();
			// RMS hands out ids starting at 1, so adding empty records until there are six makes
			// ids 1 to 6 exist for setRecord. For example, a store with 2 records gets four added;
			// a store with six or more gets none.
			while (numRecords++ < 6) {
				recordStore.addRecord(null, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if opening failed; each load step catches its own error, so the initial values
		// stay.
		loadPreferences();
	}

	public void setUserHeight(double userHeight) {
		this.userHeight = userHeight;
		saveUserHeight();
	}

	public double getUserHeight() {
		return userHeight;
	}

	public void setLanguage(String language) {
		this.language = language;
		saveLanguage();
	}

	public String getLanguage() {
		// A stored empty language falls back to the default code.
		if (language.equals("")) {
			return "en-uk";
		} else {
			return language;
		}
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
		savePlan();
	}

	public Plan getPlan() {
		return plan;
	}

	public void setHeightUnit(int heightUnit) {
		// Out-of-range indices are ignored, leaving both the field and its record unchanged.
		if (heightUnit >= 0 && heightUnit < heightUnits.length) {
			this.heightUnit = heightUnit;
			saveHeightUnit();
		}
	}

	public String getHeightUnit() {
		return heightUnits[heightUnit];
	}

	public void setWeightUnit(int weightUnit) {
		if (weightUnit >= 0 && weightUnit < weightUnits.length) {
			this.weightUnit = weightUnit;
			saveWeightUnit();
		}
	}

	public String getWeightUnit() {
		return weightUnits[weightUnit];
	}

	public void setEnergyUnit(int energyUnit) {
		if (energyUnit >= 0 && energyUnit < energyUnits.length) {
			this.energyUnit = energyUnit;
			saveEnergyUnit();
		}
	}

	public String getEnergyUnit() {
		return energyUnits[energyUnit];
	}

	private void saveUserHeight() {
		// Eight bytes from writeDouble, read back by readDouble in loadPreferences.
		byte[] data = doubleToByteArray(userHeight);
		try {
			recordStore.setRecord(1, data, 0, data.length);
		} catch (InvalidRecordIDException e) {
			// If record 1 does not exist, the value is appended under whatever id the store
			// assigns next; the other save methods follow the same pattern.
			try {
				recordStore.addRecord(data, 0, data.length);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void savePlan() {
		// Plan serializes itself; loadPreferences hands these bytes back to Plan.fromByteArray.
		byte[] data = plan.toByteArray();
		try {
			recordStore.setRecord(2, data, 0, data.length);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			try {
				recordStore.addRecord(data, 0, data.length);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveLanguage() {
		// Encoded here and decoded in loadPreferences with the platform default charset, so both
		// sides use the same charset on one device.
		byte[] data = language.getBytes();
		try {
			recordStore.setRecord(3, data, 0, data.length);
		} catch (InvalidRecordIDException e) {
			try {
				recordStore.addRecord(data, 0, data.length);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveHeightUnit() {
		// Four bytes from writeInt; the weight and energy units use the same layout at ids 5 and
		// 6.
		byte[] data = intToByteArray(heightUnit);
		try {
			recordStore.setRecord(4, data, 0, data.length);
		} catch (InvalidRecordIDException e) {
			try {
				recordStore.addRecord(data, 0, data.length);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveWeightUnit() {
		byte[] data = intToByteArray(weightUnit);
		try {
			recordStore.setRecord(5, data, 0, data.length);
		} catch (InvalidRecordIDException e) {
			try {
				recordStore.addRecord(data, 0, data.length);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveEnergyUnit() {
		byte[] data = intToByteArray(energyUnit);
		try {
			recordStore.setRecord(6, data, 0, data.length);
		} catch (InvalidRecordIDException e) {
			try {
				recordStore.addRecord(data, 0, data.length);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every setting back from its fixed id; a setting that was never saved keeps its initial
	 * value.
	 */
	private void loadPreferences() {
		try {
			// An empty padding record or a short one makes this read throw, and the catch keeps
			// the current value, which is 0 on a first start.
			byte[] data = recordStore.getRecord(1);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			userHeight = in.readDouble();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			byte[] data = recordStore.getRecord(2);
			// A fresh Plan is assigned before parsing, so the field holds a new Plan even when the
			// parse below fails.
			plan = new Plan();
			plan.fromByteArray(data);
		} catch (Exception e) {
			// An exception here is expected, the record may be empty
			e.printStackTrace();
		}

		try {
			byte[] data = recordStore.getRecord(3);
			language = new String(data);
		} catch (Exception e) {
			// An exception here is expected, the language will not be set by default
			e.printStackTrace();
		}

		try {
			heightUnit = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(4))).readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			weightUnit = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(5))).readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			energyUnit = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(6))).readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the in-memory fields as they were and pads the new store to six empty records again,
	 * so the later saves land at their fixed ids.
	 */
	public void delete() {
		try {
			// RMS does not delete a store that is still open, so it is closed first; reopening
			// with create set to true makes an empty store under the same name.
			recordStore.closeRecordStore();
			RecordStore.deleteRecordStore("WeightWatchPrefs");
			recordStore = RecordStore.openRecordStore("WeightWatchPrefs", true);
			for (int i = 0; i < 6; i++) {
				recordStore.addRecord(null, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the four big-endian bytes of value, or null if the stream throws.
	 */
	public byte[] intToByteArray(int value) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeInt(value);
			dos.flush();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as intToByteArray, but for the eight bytes of a double.
	 */
	public byte[] doubleToByteArray(double value) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeDouble(value);
			dos.flush();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
