/*
 * Turns a weather XML feed, read with kXML, into text appended to report. An astronomy tag adds
 * the city, sunrise and sunset; forecast tags add a Celsius high and a condition text. Any missing
 * attribute becomes Not known. report is never cleared here, so a reused instance keeps its
 * earlier text.
 */
import java.io.IOException;

public final class WeatherParser {
	private static final char degreeSymbol=(char) 176;
	String locationCode = "1409789";
	String city = "";
	StringBuffer report = new StringBuffer("");

	public final void parseWeather(org.kxml.parser.XmlParser xp) throws IOException {
		boolean done = false;
		boolean todayShown=false;
		while (!done) {
			org.kxml.parser.ParseEvent tag = xp.read();
			switch (tag.type) {
				case 8:
					done = true;
					break;
				case 16:
					done = true;
					break;
				default:
					break;
				case 64:
					if ("astronomy".equals(tag.getName())) {

						report.append(" >> City: "+city +
								",  Sunrise: "+tag.getValueDefault("sunrise", "Not known")+
								", Sunset: "+tag.getValueDefault("sunset", "Not known"));
					}
                                        // Within one call's loop, the first forecast tag is
                                        // written as the current weather, and later ones add their
                                        // day and date as well. The recursive call made after
                                        // every type 64 event has its own todayShown, which starts
                                        // out false.
                                        if ("forecast".equals(tag.getName())) {
                                            if(todayShown==false){
                                            report.append("  Weather - "+tag.getValueDefault("high","Not known") +degreeSymbol+"C,  "
								+tag.getValueDefault("text", "Not known"));
                                            todayShown=true;
                                            }else{
                                                report.append("  >>   Tommorrow: "+tag.getValueDefault("day","Not known") +" "+tag.getValueDefault("date", "Not known")+": "
								+tag.getValueDefault("high","Not known") +degreeSymbol+"C,  "+tag.getValueDefault("text", "Not known"));
                                            }
					}
					parseWeather(xp);
					break;

			}
		}
	}

}
