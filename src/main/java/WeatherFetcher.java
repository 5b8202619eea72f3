/*
 * Builds the scrolling date-and-weather line in the shared Slice on its own thread. It maps the
 * Slice's city name to a location code on a WeatherParser, requests the weather feed for that
 * code, lets parseWeather fill the parser's report, and puts the date, the report and a trailing
 * marker into dateLabel before starting its ticker. The label is set only after every step
 * succeeds, so any failure, including a null city, leaves it as it was and shows an error dialog.
 */
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Label;

import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml.parser.XmlParser;

final class WeatherFetcher extends Thread {

    private final NewsRefreshListener owner;

    WeatherFetcher(NewsRefreshListener nrl) {
        super();
        owner = nrl;
    }

    public final void run() {
        try {
            Label weatherLabel = owner.slice.dateLabel;

            StringBuffer labelText = new StringBuffer();

            // The date and a separating dot and two spaces start the label text.
            labelText.append(owner.slice.dateText).append(".  ");

            WeatherParser weather = new WeatherParser();
            // cityName comes from the Slice; a null value throws at the first comparison below.
            String cityName = owner.slice.city;

            // An unlisted city keeps the parser's default code, and that value is used in the request address
            // as it stands.
            weather.city = cityName;

            // Each test is separate and ignores case, so for a city named more than once the last
            // matching assignment stands.
            if (cityName.equalsIgnoreCase("Lagos")) {
                weather.locationCode = "1398823";
            }
            if (cityName.equalsIgnoreCase("Zaria")) {
                weather.locationCode = "1409789";
            }
            if (cityName.equalsIgnoreCase("Port-harcourt")) {
                weather.locationCode = "1404447";
            }
            if (cityName.equalsIgnoreCase("Kano")) {
                weather.locationCode = "1396803";
            }
            if (cityName.equalsIgnoreCase("Ibadan")) {
                weather.locationCode = "1393672";
            }
            if (cityName.equalsIgnoreCase("Maiduguri")) {
                weather.locationCode = "1399579";
            }
            if (cityName.equalsIgnoreCase("Calabar")) {
                weather.locationCode = "1388465";
            }
            if (cityName.equalsIgnoreCase("Onitsha")) {
                weather.locationCode = "1403553";
            }
            if (cityName.equalsIgnoreCase("Asaba")) {
                weather.locationCode = "1386245";
            }
            if (cityName.equalsIgnoreCase("Aba")) {
                weather.locationCode = "1383436";
            }
            if (cityName.equalsIgnoreCase("Abeokuta")) {
                weather.locationCode = "1383593";
            }
            if (cityName.equalsIgnoreCase("Kano")) {
                weather.locationCode = "1396803";
            }
            if (cityName.equalsIgnoreCase("Sokoto")) {
                weather.locationCode = "1396803";
            }

            //Get weather using WOEID
            String url = "http://news.example/slice/news/weather.php?woeid=" +
                    weather.locationCode + "&u=c";
            // The code goes into the address as it stands; Lagos, for example, requests
            // weather.php?woeid=1398823&u=c.
            HttpConnection feedConnection = (HttpConnection) Connector.open(url);
            InputStreamReader reader = new InputStreamReader(feedConnection.openInputStream());

            weather.parseWeather(new XmlParser(reader));
            if (feedConnection != null) {
                feedConnection.close();
            }
            // With a dateText of Mon, the label reads Mon., two spaces, the report text, then --
            // -- --.
            weatherLabel.setText(labelText.append(weather.report.toString()).append(
                    "-- -- --").toString());
            // Scrolls the label as a ticker, one step every 250 milliseconds.
            owner.slice.dateLabel.startTicker(250L, true);
        } catch (Exception ex) {
            // The dialog is the only sign of failure; the label keeps its earlier text.
            Dialog.show("Error!", "Weather updates could not be retrieved", "", "Ok");
        }
    }
}
