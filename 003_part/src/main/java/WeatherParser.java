import java.io.IOException;

public final class WeatherParser {
	private static final char degreeSymbol=(char) 176;
	String locationCode = "1409789";
	String city = "";
	StringBuffer report = new StringBuffer("");

	public final void parseWeather(org.kxml.parser.c xp) throws IOException {
		boolean done = false;
		boolean yesterday=false;
		while (!done) {
			org.kxml.parser.f tag = xp.be();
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
								",  Sunrise: "+tag.b("sunrise", "Not known")+
								", Sunset: "+tag.b("sunset", "Not known"));
					}
                                        if ("forecast".equals(tag.getName())) {
                                            if(yesterday==false){
                                            report.append("  Weather - "+tag.b("high","Not known") +degreeSymbol+"C,  "
								+tag.b("text", "Not known"));
                                            yesterday=true;
                                            }else{
                                                report.append("  >>   Tommorrow: "+tag.b("day","Not known") +" "+tag.b("date", "Not known")+": "
								+tag.b("high","Not known") +degreeSymbol+"C,  "+tag.b("text", "Not known"));
                                            }
					}
					parseWeather(xp);
					break;

			}
		}
	}

}
