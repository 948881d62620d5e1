/*
 * Feeds fixed XML answers through MainWeatherHandler and SubWeatherHandler with a namespace-aware
 * SAX parser and checks the WeatherSet each handler builds. It then checks how Utilities picks
 * icons for current and forecast weather and the text for a condition. Utilities is always built
 * after the sunrise and sunset hours are stored in the shared preferences, so each icon check
 * first stores the hours and then makes the instance it uses. The day and night cases are worked
 * out from the real clock, one hour on either side of now.
 */
package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.quasatec.lockscreen.utils.Utilities;
import com.quasatec.lockscreen.weather.MainWeatherHandler;
import com.quasatec.lockscreen.weather.SubWeatherHandler;
import com.quasatec.lockscreen.weather.WeatherCurrentCondition;
import com.quasatec.lockscreen.weather.WeatherForecastCondition;
import com.quasatec.lockscreen.weather.WeatherSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

/** The rules the weather jobs rest on: the providers' answers as parsed, and the icon and text choice. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

	private static void parse(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory f = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX report local names and namespace URIs for the yweather:
		// and geo: prefixed elements of the Yahoo answer.
		f.setNamespaceAware(true);
		// The text is encoded to UTF-8 bytes to match the encoding named in the XML declarations.
		f.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
	}

	@Test
	public void worldWeatherOnlineAnswer() throws Exception {
		MainWeatherHandler h = new MainWeatherHandler();
		parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><request><type>City</type><query>Paris, France</query></request>"
				+ "<current_condition><observation_time>09:12 AM</observation_time><temp_C>4</temp_C><temp_F>39</temp_F>"
				+ "<weatherCode>122</weatherCode><weatherIconUrl><![CDATA[http://example.org/i.png]]></weatherIconUrl>"
				+ "<weatherDesc><![CDATA[Overcast]]></weatherDesc><windspeedMiles>9</windspeedMiles><windspeedKmph>15</windspeedKmph>"
				+ "<winddirDegree>200</winddirDegree><winddir16Point>SSW</winddir16Point><precipMM>0.1</precipMM>"
				+ "<humidity>87</humidity><visibility>8</visibility><pressure>1012</pressure><cloudcover>100</cloudcover></current_condition>"
				+ "<weather><date>2026-12-15</date><tempMaxC>6</tempMaxC><tempMaxF>43</tempMaxF><tempMinC>1</tempMinC><tempMinF>34</tempMinF>"
				+ "<weatherCode>296</weatherCode><weatherDesc><![CDATA[Light rain]]></weatherDesc></weather>"
				+ "<weather><date>2026-12-16</date><tempMaxC>5</tempMaxC><tempMinC>-1</tempMinC><weatherCode>113</weatherCode>"
				+ "<weatherDesc><![CDATA[Sunny]]></weatherDesc></weather></data>", h);
		WeatherSet set = h.getWeatherSet();
		assertEquals("Paris, France", set.getWeatherForecastInformation().getCity());
		WeatherCurrentCondition cc = set.getWeatherCurrentCondition();
		// Nine fields are joined with "|" so that one assertion compares them all.
		// getWindConditionMp gives the miles value 9 and getWindCondition the km value 15. The
		// extra elements, such as temp_F, winddirDegree and pressure, must not disturb the fields
		// read.
		assertEquals("4|122|Overcast|9|15|SSW|87|8|100", String.join("|", cc.getTempCelcius(), cc.getWeatherCode(),
				cc.getCondition(), cc.getWindConditionMp(), cc.getWindCondition(), cc.getWindDir(), cc.getHumidity(),
				cc.getVisibility(), cc.getCloudCover()));
		assertEquals(2, set.getWeatherForecastConditions().size());
		WeatherForecastCondition day = set.getWeatherForecastConditions().get(0);
		// getDayofWeek gives the raw date text, and the minimum comes before the maximum; the
		// Fahrenheit values of the first day are not checked.
		assertEquals("2026-12-15|1|6|296|Light rain", String.join("|", day.getDayofWeek(), day.getTempMinCelsius(),
				day.getTempMaxCelsius(), day.getForecastWeatherCode(), day.getCondition()));
		// The last forecast is the second weather element, Sunny with code 113.
		assertEquals("113", set.getLastWeatherForecastCondition().getForecastWeatherCode());

		// the provider's answer for an unknown place holds no current weather
		parse("<data><error><msg>Unable to find any matching weather location to the query submitted!</msg></error></data>", h);
		assertNull(h.getWeatherSet().getWeatherCurrentCondition());
	}

	@Test
	public void yahooAnswer() throws Exception {
		SubWeatherHandler h = new SubWeatherHandler();
		parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\""
				+ " xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"><channel><title>Yahoo! Weather - Sunnyvale, CA</title>"
				+ "<yweather:location city=\"Sunnyvale\" region=\"CA\" country=\"United States\"/>"
				+ "<yweather:units temperature=\"C\" distance=\"km\" pressure=\"mb\" speed=\"km/h\"/>"
				+ "<yweather:wind chill=\"12\" direction=\"350\" speed=\"6.44\"/>"
				+ "<yweather:atmosphere humidity=\"72\" visibility=\"16.09\" pressure=\"1016.9\" rising=\"0\"/>"
				+ "<yweather:astronomy sunrise=\"7:12 am\" sunset=\"4:51 pm\"/><item><title>Conditions</title>"
				+ "<geo:lat>37.37</geo:lat><geo:long>-122.04</geo:long>"
				+ "<yweather:condition text=\"Fair\" code=\"34\" temp=\"12\" date=\"Tue, 15 Dec 2026 9:55 am PST\"/>"
				+ "<yweather:forecast day=\"Tue\" date=\"15 Dec 2026\" low=\"5\" high=\"15\" text=\"Sunny\" code=\"32\"/>"
				+ "<yweather:forecast day=\"Wed\" date=\"16 Dec 2026\" low=\"7\" high=\"14\" text=\"Showers\" code=\"11\"/>"
				+ "</item></channel></rss>", h);
		WeatherCurrentCondition cc = h.getWeatherSet().getWeatherCurrentCondition();
		// Attribute values come back as the same text, for example wind speed "6.44" and
		// visibility "16.09" are not rounded, and the sunrise keeps its "7:12 am" form.
		assertEquals("Sunnyvale|CA|United States|350|6.44|72|16.09|7:12 am|4:51 pm|34|12", String.join("|", cc.getLocationCity(),
				cc.getLocationRegion(), cc.getLocationCountry(), cc.getWindDirection(), cc.getWindSpeed(), cc.getAtmosphereHumidity(),
				cc.getAtmosphereVisibility(), cc.getAstronomySunrise(), cc.getAstronomySunset(), cc.getCurrentCode(), cc.getCurrentTemp()));
		WeatherForecastCondition day = h.getWeatherSet().getLastWeatherForecastCondition();
		// The last of the two forecast elements, Wed with low 7, high 14 and code 11, is what
		// getLastWeatherForecastCondition returns.
		assertEquals("Wed|7|14|11", String.join("|", day.getForecastDay(), day.getForecastTempLow(), day.getForecastTempHigh(),
				day.getForecastCode()));
	}

	private static Utilities utilities(String sunrise, String sunset) {
		// commit writes before returning, so the hours are in place when Utilities is made on the
		// next line.
		WeatherStandIn.prefs().edit().putString("hoursSunrise", sunrise).putString("hoursSunset", sunset).commit();
		return new Utilities(RuntimeEnvironment.getApplication());
	}

	@Test
	public void iconsFollowDayAndNightAndCodes() {
		Context c = RuntimeEnvironment.getApplication();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
		Calendar now = Calendar.getInstance();
		String before = hm.format(new java.util.Date(now.getTimeInMillis() - 3600000L));
		// before and after are now minus and plus one hour as HH:mm; for example, at 14:30 they
		// are 13:30 and 15:30.
		String after = hm.format(new java.util.Date(now.getTimeInMillis() + 3600000L));
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// Near midnight the hour either side wraps past 00:00; for example, at 23:30 after is
		// 00:30 and the window would be reversed. So the day checks run only from 01:00 to 22:59.
		if (hour >= 1 && hour < 23) {
			Utilities day = utilities(before, after);
			// The first argument pairs with a provider's code set, 0 with World Weather Online's
			// 113 and 1 with Yahoo's 4, and the third picks the icon set; sets 1 and 2 give the
			// sam_ and s4_ drawables.
			assertEquals(R.drawable.weather_clear, day.getWeatherImageCurrent(0, 113, 0));
			assertEquals(R.drawable.sam_weather_storm_day, day.getWeatherImageCurrent(1, 4, 1));
		}
		// sunset before sunrise: never day
		Utilities night = utilities(after, before);
		assertEquals(R.drawable.weather_clear_night, night.getWeatherImageCurrent(0, 113, 0));
		assertEquals(R.drawable.s4_weather_storm_night, night.getWeatherImageCurrent(1, 4, 2));
		// forecast icons take no day or night; partly cloudy is the clouds icon, night codes the set's night icons
		assertEquals(R.drawable.weather_clouds, night.getWeatherImageForecast(1, 30, 0));
		assertEquals(R.drawable.sam_weather_clouds, night.getWeatherImageForecast(1, 44, 1));
		assertEquals(R.drawable.sam_weather_clouds_night, night.getWeatherImageForecast(1, 29, 1));
		// Yahoo 31 on set 0 gives the clear night icon; a fresh instance is made with the same
		// reversed hours.
		assertEquals(R.drawable.weather_clear_night, utilities(after, before).getWeatherImageForecast(1, 31, 0));

		// unknown codes: the error icon and "not available"
		assertEquals(R.drawable.weather_error, night.getWeatherImageCurrent(0, 999, 0));
		// Code 999 is in neither code set, so both the current and the forecast paths fall back to
		// the error icon of the chosen set.
		assertEquals(R.drawable.s4_weather_error, night.getWeatherImageForecast(1, 999, 2));
		assertEquals("Not available", night.getWeatherCondition(c, 1, 999));
		assertEquals("Not available", night.getWeatherCondition(c, 0, 999));
		// getWeatherCondition takes the context first and the provider second; 116 on provider 0
		// is World Weather Online's partly cloudy code.
		assertEquals("Partly cloudy", night.getWeatherCondition(c, 0, 116));
	}
}
