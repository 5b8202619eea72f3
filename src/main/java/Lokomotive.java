/*
 * Holds one locomotive parsed from a semicolon-separated line, with 17 function labels and icon
 * indices for each of the Lok and FD sides. Two 29-point measured speed tables, one per direction,
 * drive linear conversion between a speed and a 0..1000 value G, chosen by LokRichtung. A queue of
 * SollG speeds sent out lets SpeedDifference tell an echo of a sent speed from a new one. Equality
 * and hashing depend on ID alone.
 */
import java.util.Vector;

public class Lokomotive {
	public String Name;
	public int ID;
	public int DNr;
	public int FDDNr;
	
	/**
	 * Only ID feeds the hash, matching equals, so records with the same ID but different names
	 * collide and compare equal.
	 */
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ID;
	    return result;
	}
	public boolean equals(Object obj) {
	    if (this == obj) return true;
	    if (obj == null) return false; 
	    if (getClass() != obj.getClass()) return false;
	    Lokomotive other = (Lokomotive) obj;
	    if (ID != other.ID) return false;
	    return true;
	}
	public String[] LokFunktionen = new String[17];
	public int[] IconIndex = new int[17];
    
	public boolean LokRichtung;
	
	public String[] FDFunktionen = new String[17];
	public int[] FDIconIndex = new int[17];
	public boolean FDRichtung;
	
	public String Beschreibung;
	
	int IstG=0;
	int SollG=0;
	double IstV=0;
	double SollV=0;

	public double[] MessPoints_Forward = new double[29];
	public double[] MessPoints_Backward = new double[29];
	
	class SollG{
		public int Speed;
		public SollG(int speed){
			Speed=speed;
		}
	}
	private Vector SollGSend;
	public void AddSollGSend(int speed){
		SollGSend.addElement(new SollG(speed));
	}
	public void ClearSollGSend(){
		SollGSend.removeAllElements();
	}
	/**
	 * The queue is scanned oldest first. On a match at index i, the i older entries are removed
	 * and false is returned, keeping the match; with [10,20,30] and 20 the queue becomes [20,30].
	 * If nothing matches, the queue is emptied and true is returned.
	 */
	public boolean SpeedDifference(int speed){
		for(int i=0;i<SollGSend.size();i++){
			if(((SollG)SollGSend.elementAt(i)).Speed==speed){
				for(int j=0;j<i;j++){
					SollGSend.removeElementAt(0);
				}
				return false;
			}
		}
		SollGSend.removeAllElements();
		return true;
	}
	
	/**
	 * The line needs at least 7 fields, of which only indices 0, 1, 3 and 6 are read; a
	 * non-numeric ID, DNr or FDDNr throws NumberFormatException.
	 */
	Lokomotive(String s){
		String[] fields=null;
		fields = split(s, ";");
		ID=Integer.parseInt(fields[0]);
		Name=fields[1];
		DNr=Integer.parseInt(fields[3]);
		FDDNr=Integer.parseInt(fields[6]);
		SollGSend=new Vector();
		Beschreibung="";
		// Functions count as off until the first LokState / FDState.
		for(int i=0;i<17;i++){
			LokFunktionen[i]="0";
			FDFunktionen[i]="0";
		}
	}
	/**
	 * Adjacent or trailing separators yield empty strings, and the result always has at least one
	 * element.
	 */
	private String[] split(String original, String seperator) {
		Vector nodes;
		String parsed[];
		int index;
		nodes = new Vector();

		index = original.indexOf(seperator);
		while (index >= 0) {
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + seperator.length());
			index = original.indexOf(seperator);
		}
		nodes.addElement(original);
		parsed = new String[nodes.size()];
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++) {
				parsed[loop] = (String) nodes.elementAt(loop);
			}
		}
		return parsed;
	}
	/**
	 * The larger top-step speed is truncated and lifted to the next multiple of 20 strictly above
	 * it: 87.5 gives 100, and exactly 80 also gives 100.
	 */
	public int GetTachoMax() {
		int x;
		if(MessPoints_Forward[28]>MessPoints_Backward[28])
			x=(int)MessPoints_Forward[28];
		else
			x=(int)MessPoints_Backward[28];
		x=x/20;
		x=(x+1)*20;
		return x;
	}
	/**
	 * s needs at least 93 entries: s[0] is skipped, 1..58 alternate forward and backward speeds in
	 * thousandths, 59..75 are Lok icons and 76..92 FD icons.
	 */
	public void setInfo(String[] s){
		for(int i=0;i<29;i++){
			MessPoints_Forward[i]=Integer.parseInt(s[i*2+1])/1000.0;
			MessPoints_Backward[i]=Integer.parseInt(s[i*2+2])/1000.0;
		}
		for(int i=0;i<17;i++){
			IconIndex[i]=Integer.parseInt(s[59+i]);
			FDIconIndex[i]=Integer.parseInt(s[59+i+17]);
		}
	}
	public String toString(){
		return Name+" ("+String.valueOf(DNr)+")";
	}
	/**
	 * The segment where points[i-1] < s <= points[i] is found and interpolated, then scaled to
	 * 1000 over 28 steps. With points[3]=10, points[4]=20 and s=15, FS28=3 and the result is
	 * (0.5+3)*1000/28 = 125. If no segment matches, FS28 stays 0.
	 */
	public double SpeedtoG(double Speed){
		if (Speed<=0)
			return 0;
		double s=Speed;
		double A;
		int FS28=0;
		if (LokRichtung){
			if (s>=MessPoints_Forward[28])
				return 1000;
			for (int i=1;i<29;i++)
				if (MessPoints_Forward[i-1]<s && s<=MessPoints_Forward[i]){
					FS28=i-1;
					break;
				}
			A=MessPoints_Forward[FS28+1]-MessPoints_Forward[FS28];
			return (((s-MessPoints_Forward[FS28])/A+FS28)*1000)/28;
		}
		else{
			if (s>=MessPoints_Backward[28])
				return 1000;
			for (int i=1;i<29;i++)
				if (MessPoints_Backward[i-1]<s && s<=MessPoints_Backward[i]){
					FS28=i-1;
					break;
				}
			A=MessPoints_Backward[FS28+1]-MessPoints_Backward[FS28];
			return (((s-MessPoints_Backward[FS28])/A+FS28)*1000)/28;
		}
	}
	/**
	 * This is the inverse: G=125 gives FS28=3.5, so the result is
	 * points[3]+0.5*(points[4]-points[3]) = 15 with the values above. G at or above 1000 returns
	 * point 28, and a negative G is treated as 0.
	 */
	public double GtoSpeed(int G){
		double FS28=(double)G*28/(double)1000;
		double A;
		if (FS28<0)
			FS28=0;
		if ((int)FS28 < 28){
			if (LokRichtung){
				A=MessPoints_Forward[(int)FS28+1]-MessPoints_Forward[(int)FS28];
				return MessPoints_Forward[(int)FS28]+A*(FS28-(int)FS28);
			}
			else{
				A=MessPoints_Backward[(int)FS28+1]-MessPoints_Backward[(int)FS28];
				return MessPoints_Backward[(int)FS28]+A*(FS28-(int)FS28);
			}
		}
		else{
			if (LokRichtung)
				return MessPoints_Forward[28];
			else
				return MessPoints_Backward[28];
		}
	}
}
