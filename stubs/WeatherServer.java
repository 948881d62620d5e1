/*
 * Stand-in for the two weather services the app reads, which cannot be reached here: World Weather
 * Online's XML API (provider 0, path .../weather.ashx) and Yahoo's weather RSS (provider 1, path
 * .../forecastrss). It serves the places of a data file given by its user (see weather-sample.txt)
 * on 127.0.0.1 and answers in each provider's format as the app's handlers read it.
 *
 *   java stubs/WeatherServer.java PORT DATAFILE
 *
 * The query ?q= names a place by the text before its first comma (case-insensitive), or gives
 * "lat,lon" for the nearest place. An unknown place gets the provider's error answer.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

	/** condition name of the data file: World Weather Online code, Yahoo code, text */
	static final Map<String, Object[]> CONDITIONS = Map.ofEntries(
			Map.entry("sunny", new Object[] { 113, 32, "Sunny" }),
			Map.entry("partly_cloudy", new Object[] { 116, 30, "Partly cloudy" }),
			Map.entry("cloudy", new Object[] { 119, 26, "Cloudy" }),
			Map.entry("overcast", new Object[] { 122, 26, "Overcast" }),
			Map.entry("fog", new Object[] { 248, 20, "Fog" }),
			Map.entry("light_rain", new Object[] { 296, 11, "Light rain" }),
			Map.entry("heavy_rain", new Object[] { 308, 12, "Heavy rain" }),
			Map.entry("sleet", new Object[] { 317, 18, "Sleet" }),
			Map.entry("snow", new Object[] { 326, 16, "Light snow" }),
			Map.entry("heavy_snow", new Object[] { 338, 41, "Heavy snow" }),
			Map.entry("thunder", new Object[] { 389, 4, "Thunderstorms" }));
	static final String[] POINTS = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW" };

	record Day(Object[] condition, int min, int max) {}

	record Place(String city, String region, String country, double lat, double lon, Object[] condition, int temp,
			int humidity, double visibility, int cloudCover, int windKmph, int windDegree, String sunrise, String sunset,
			List<Day> days) {}

	static List<Place> places = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
			List<Day> days = new ArrayList<>();
			for (String d : f[13].split(",")) {
				String[] p = d.trim().split("\\s+");
				days.add(new Day(condition(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])));
			}
			String[] latLon = f[3].split(",");
			places.add(new Place(f[0], f[1], f[2], Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]), condition(f[4]),
					Integer.parseInt(f[5]), Integer.parseInt(f[6]), Double.parseDouble(f[7]), Integer.parseInt(f[8]),
					Integer.parseInt(f[9]), Integer.parseInt(f[10]), f[11], f[12], days));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", WeatherServer::handle);
		server.start();
		System.out.println("weather stand-in listening on http://127.0.0.1:" + server.getAddress().getPort()
				+ " with " + places.size() + " places");
	}

	static Object[] condition(String name) {
		Object[] c = CONDITIONS.get(name);
		if (c == null) throw new IllegalArgumentException("unknown condition " + name + ", known: " + CONDITIONS.keySet());
		return c;
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String q = "";
			String query = ex.getRequestURI().getRawQuery();
			// Only q is read. World Weather Online's API also requires a key parameter and answers
			// with an error when it is missing, which this server never checks.
			for (String pair : query == null ? new String[0] : query.split("&"))
				if (pair.startsWith("q=")) q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
			Place place = find(q);
			String body;
			if (path.endsWith("weather.ashx")) body = place == null ? wwoError() : wwo(place);
			else if (path.endsWith("forecastrss")) body = place == null ? yahooError(q) : yahoo(place);
			else {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			System.out.println(path + " q=" + q + " -> " + (place == null ? "unknown place" : place.city()));
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** the place named before the first comma, or the one nearest to "lat,lon" */
	static Place find(String q) {
		if (q.matches("\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*")) {
			String[] p = q.split(",");
			double lat = Double.parseDouble(p[0].trim()), lon = Double.parseDouble(p[1].trim());
			Place best = null;
			double bestDistance = Double.MAX_VALUE;
			for (Place place : places) {
				double dLon = (place.lon() - lon) * Math.cos(Math.toRadians((place.lat() + lat) / 2));
				double d = (place.lat() - lat) * (place.lat() - lat) + dLon * dLon;
				if (d < bestDistance) {
					bestDistance = d;
					best = place;
				}
			}
			return best;
		}
		String name = q.split(",")[0].trim();
		for (Place place : places)
			if (place.city().equalsIgnoreCase(name)) return place;
		return null;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static int mph(double kmph) {
		return (int) Math.round(kmph / 1.609344);
	}

	static int windChill(int temp, int kmph) {
		if (temp > 10 || kmph <= 4.8) return temp;
		double v = Math.pow(kmph, 0.16);
		return (int) Math.round(13.12 + 0.6215 * temp - 11.37 * v + 0.3965 * temp * v);
	}

	static Date day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c.getTime();
	}

	static String wwo(Place p) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
		s.append("<request><type>City</type><query>").append(esc(p.city() + ", " + p.country())).append("</query></request>\n");
		// The current conditions carry only the Celsius temperature and leave out fields that
		// World Weather Online's answer includes, such as temp_F, winddirDegree, pressure and
		// precipMM.
		s.append("<current_condition><observation_time>").append(new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()))
				.append("</observation_time><temp_C>").append(p.temp()).append("</temp_C><weatherCode>").append(p.condition()[0])
				.append("</weatherCode><weatherDesc>").append(p.condition()[2]).append("</weatherDesc><windspeedMiles>")
				.append(mph(p.windKmph())).append("</windspeedMiles><windspeedKmph>").append(p.windKmph())
				.append("</windspeedKmph><winddir16Point>").append(POINTS[(int) Math.round(p.windDegree() / 22.5) % 16])
				.append("</winddir16Point><humidity>").append(p.humidity()).append("</humidity><visibility>")
				.append(Math.round(p.visibility())).append("</visibility><cloudcover>").append(p.cloudCover())
				.append("</cloudcover></current_condition>\n");
		for (int i = 0; i < p.days().size() && i < 5; i++) {
			Day d = p.days().get(i);
			s.append("<weather><date>").append(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(i)))
					.append("</date><tempMaxC>").append(d.max()).append("</tempMaxC><tempMinC>").append(d.min())
					.append("</tempMinC><weatherCode>").append(d.condition()[0]).append("</weatherCode><weatherDesc>")
					.append(d.condition()[2]).append("</weatherDesc></weather>\n");
		}
		return s.append("</data>\n").toString();
	}

	static String wwoError() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data><error><msg>Unable to find any matching weather location to the query submitted!</msg></error></data>\n";
	}

	static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\">\n<channel>\n";

	static String yahoo(Place p) {
		StringBuilder s = new StringBuilder(RSS);
		s.append("<title>Yahoo! Weather - ").append(esc(p.city())).append("</title>\n");
		s.append("<yweather:location city=\"").append(esc(p.city())).append("\" region=\"").append(esc(p.region()))
				.append("\" country=\"").append(esc(p.country())).append("\"/>\n");
		// Units are always Celsius, km and km/h here, whatever the request asks. Yahoo's feed gave
		// Fahrenheit and miles unless Celsius was asked for, and its units and atmosphere elements
		// also carried pressure.
		s.append("<yweather:units temperature=\"C\" distance=\"km\" speed=\"km/h\"/>\n");
		s.append("<yweather:wind chill=\"").append(windChill(p.temp(), p.windKmph())).append("\" direction=\"")
				.append(p.windDegree()).append("\" speed=\"").append(p.windKmph()).append("\"/>\n");
		s.append("<yweather:atmosphere humidity=\"").append(p.humidity()).append("\" visibility=\"").append(p.visibility())
				.append("\"/>\n");
		s.append("<yweather:astronomy sunrise=\"").append(p.sunrise()).append("\" sunset=\"").append(p.sunset()).append("\"/>\n");
		s.append("<item>\n<title>Conditions for ").append(esc(p.city())).append("</title>\n<geo:lat>").append(p.lat())
				.append("</geo:lat><geo:long>").append(p.lon()).append("</geo:long>\n");
		s.append("<yweather:condition text=\"").append(p.condition()[2]).append("\" code=\"").append(p.condition()[1])
				.append("\" temp=\"").append(p.temp()).append("\" date=\"")
				.append(new SimpleDateFormat("EEE, d MMM yyyy h:mm a z", Locale.US).format(new Date())).append("\"/>\n");
		for (int i = 0; i < p.days().size() && i < 5; i++) {
			Day d = p.days().get(i);
			s.append("<yweather:forecast day=\"").append(new SimpleDateFormat("EEE", Locale.US).format(day(i)))
					.append("\" date=\"").append(new SimpleDateFormat("d MMM yyyy", Locale.US).format(day(i)))
					.append("\" low=\"").append(d.min()).append("\" high=\"").append(d.max()).append("\" text=\"")
					.append(d.condition()[2]).append("\" code=\"").append(d.condition()[1]).append("\"/>\n");
		}
		return s.append("</item>\n</channel>\n</rss>\n").toString();
	}

	static String yahooError(String q) {
		return RSS + "<title>Yahoo! Weather - Error</title>\n<item><title>City not found</title><description>Invalid Input /forecastrss?q="
				+ esc(q) + "</description></item>\n</channel>\n</rss>\n";
	}
}
