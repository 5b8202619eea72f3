/*
 * Holds one item parsed from string fields: its position, names, address, system, sort key, kind
 * code Kenn, Symbolnummer and state StAkt. It supplies display lines, sort keys and a 26x26 icon
 * image. The icon is a 24x24 cell cut from the MAs sheet, with the column and row picked from
 * Symbolnummer, Kenn and StAkt, and drawn over a gradient. updateMASymbol rebuilds the icon after
 * Symbolnummer, Kenn or StAkt change.
 */
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

public class Magnetartikel {
	private String Name;
	private String Adresse;
	private String Bezeichnung;
	private String Digitalsystem;
	private int x;
	private int y;
	private long MaSort;
	public String Kenn;
	public int Symbolnummer;
	public int StAkt;
	public long time;
	public boolean down;
	Image img=null;
	Image MAs=null;
	Image butdown=null;
	
	/**
	 * fields needs at least 10 entries, in order x, y, name, label, system, address, sort key, kind
	 * code, symbol number, state.
	 */
	public Magnetartikel(String[] fields,Image butdown,Image MAs){
		this.x=Integer.parseInt(fields[0]);
		this.y=Integer.parseInt(fields[1]);
		this.Name=fields[2];
		this.Bezeichnung=fields[3];
		this.Digitalsystem=fields[4];
		this.Adresse=fields[5];
		this.MaSort=Long.parseLong(fields[6]);
		this.Kenn=fields[7];
		this.Symbolnummer=Integer.parseInt(fields[8]);
		this.StAkt=Integer.parseInt(fields[9]);
		this.time=0;
		this.butdown=butdown;
		this.MAs=MAs;
		setMASymbol();
	}
	public String toString(){
		return this.getZeile1()+" "+this.getZeile2();
	}
	/**
	 * An empty Bezeichnung falls back to Name.
	 */
	public String getZeile1(){
		if (this.Bezeichnung.equals(""))
			return this.Name;
		else
			return this.Bezeichnung;
	}
	public void updateMASymbol(){
		setMASymbol();
	}
	/**
	 * x is the sheet column and y the row, each 24 pixels, starting from cell (16,1). Branches are
	 * tried in order and the first match wins: Symbolnummer 25 with StAkt 1 gives (9,1), which is
	 * pixel offset (216,24).
	 */
	private void setMASymbol(){
				int x = 16;
				int y = 1;
				
				if (Symbolnummer<=243){
					//St<=1 - Wegebausteine-Weiche
					if (0<=Symbolnummer && Symbolnummer<=7 && StAkt <= 2 && Kenn.equals("W")){
						x=Symbolnummer;
						y=StAkt;
					}
					//St<=2 - Signal
					else if (24<=Symbolnummer && Symbolnummer<=27 && StAkt <= 3){
						x=Symbolnummer-16;
						y=StAkt;
					}
					//St<=3 - Weichen
					else if (Kenn.equals("K")){
						// Only symbols 0, 2, 4 and 6 with StAkt up to 4 map to columns 12 to 15;
						// any other K item keeps column 16.
						if (Symbolnummer==0 && StAkt <= 4 && Kenn.equals("K")){
							x=12;
							y=StAkt;
						}
						else if (Symbolnummer==2 && StAkt <= 4 && Kenn.equals("K")){
							x=13;
							y=StAkt;
						}
						else if (Symbolnummer==4 && StAkt <= 4 && Kenn.equals("K")){
							x=14;
							y=StAkt;
						}
						else if (Symbolnummer==6 && StAkt <= 4 && Kenn.equals("K")){
						x=15;
						y=StAkt;
					}
					}
					//St<=4 - Entkuppler, Gleisbildstellung, Lok-Balken
					else if ((Kenn.equals("S") || Kenn.equals("M") || Kenn.equals("L")) && StAkt <= 4){
						y=4;
						x=StAkt;
					}
					else if (Kenn.equals("G") && StAkt <= 2){
						y=4;
						x=StAkt+5;
					}
					//St<=5 - Gleiskurve
					else if ((Kenn.equals("V") || Kenn.equals("v")) && StAkt <= 4){
						y=4;
						x=StAkt+8;
					}
					//St<=6 - Unterbau, Glas
					else if (Kenn.equals("X") || Kenn.equals("Y")){
						y=3;
						switch (Symbolnummer)
						{
						case 140:
							x=0;
							break;
						case 142:
							x=1;
							break;
						case 145:
							x=2;
							break;
						case 148:
							x=3;
							break;
						case 150:
							x=4;
							break;
						default:
							x=5;
						}
					}
					//Leiste
					else if (Kenn.equals("E")){
						y=3;
						x=6;
					}
					
				}
				else if (346<=Symbolnummer && Symbolnummer<=353 && StAkt <= 2){
					switch (Symbolnummer)
					{
					case 346:
						x=1;
						break;
					case 347:
						x=2;
						break;
					case 348:
						x=3;
						break;
					case 349:
						x=0;
						break;
					case 350:
						x=5;
						break;
					case 351:
						x=7;
						break;
					case 352:
						x=4;
						break;
					case 353:
						x=6;
						break;
					}
					y=StAkt;
				}
				else if (Kenn.equals("X") ||Kenn.equals("E") || Kenn.equals("Y") || Kenn.equals("P")){					
					y=1;
				}
				else {
					if (StAkt >= 0 && StAkt <= 4)
						y=StAkt;
					else if (StAkt >= 5)
						y=4;
				}
				
				this.img = Image.createImage(26, 26,0xff00ff);
				Graphics g=img.getGraphics();
				g.fillLinearGradient(0xffffff, 0x8d8c8b,0,0,26,26, false);
				// The cell is centred using butdown's width and height, not img's, so a 26x26
				// butdown places it at (1,1).
				g.drawImage(this.MAs.subImage(x*24, y*24, 24, 24, true), butdown.getWidth()/2-12, butdown.getHeight()/2-12);
				
				
	}
	public String getZeile2(){
		return this.Adresse+" ("+this.Digitalsystem+")";
	}
	/**
	 * MaSort is appended as decimal text, so these keys compare character by character.
	 */
	public String getSort1(){
		return this.MaSort+this.Adresse+this.getZeile1();
	}
	public String getSort2(){
		return this.getZeile1()+this.MaSort+this.Adresse;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAdresse() {
		return Adresse;
	}
	public void setAdresse(String adresse) {
		Adresse = adresse;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
}
