/*
 * Fetches a location forecast over HTTP and pulls the first temperature and weather symbol out of
 * the XML into a YrWeatherData. getWeatherDataForLocation builds the query URL from the given
 * coordinate strings, opens it through Utils, and streams the response into a pull parser made by
 * the shared namespace-aware factory created once in the static initializer. Parsing ends at the
 * end of the document or as soon as the data object reports both values set. On parse, URL or I/O
 * errors the method logs and returns whatever was filled so far, so callers must check isValid
 * before using the result.
 */
package fr.beldelin.wear.watch.drive.weather.yr;

import android.location.Criteria;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.weather.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YrWeather {

    private static final Criteria sLocationCriteria = new Criteria();
    private static XmlPullParserFactory sXmlPullParserFactory;

    static {
        sLocationCriteria.setPowerRequirement(Criteria.POWER_LOW);
        sLocationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
        sLocationCriteria.setCostAllowed(false);

        // A failure to create the factory is only logged, so sXmlPullParserFactory keeps its
        // default null value.
        try {
            sXmlPullParserFactory = XmlPullParserFactory.newInstance();
            sXmlPullParserFactory.setNamespaceAware(true);
        }
        catch (XmlPullParserException ex) {
            Logger.e("Could not instantiate XmlPullParserFactory", ex);
        }
    }

    public static YrWeatherData getWeatherDataForLocation(
            String latitude, String longitude) {
        YrWeatherData weatherData = new YrWeatherData();

        HttpURLConnection urlConnection = null;
        try {
            urlConnection =
                    Utils.openUrlConnection(buildWeatherQueryUrl(latitude, longitude));
            XmlPullParser xpp = sXmlPullParserFactory.newPullParser();
            // This InputStreamReader constructor decodes the response with the platform default
            // charset.
            xpp.setInput(new InputStreamReader(urlConnection.getInputStream()));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Only the value and unit attributes are read; celsius becomes true only for
                    // the exact string "celsius" and is set false for any other unit.
                    if ("temperature".equals(xpp.getName())) {
                        for (int idx = 0; idx < xpp.getAttributeCount(); ++idx) {
                            if ("value".equals(xpp.getAttributeName(idx))) {
                                weatherData.temperature = Float.parseFloat(xpp.getAttributeValue(idx));
                            }
                            else if ("unit".equals(xpp.getAttributeName(idx))) {
                                weatherData.celsius = "celsius".equals(xpp.getAttributeValue(idx));
                            }
                        }
                    }
                    // The symbol number is stored unchanged; YrWeatherData folds codes above 100
                    // down by 100 only when it is asked for text or an id.
                    if ("symbol".equals(xpp.getName())) {
                        for (int idx = 0; idx < xpp.getAttributeCount(); ++idx) {
                            if ("number".equals(xpp.getAttributeName(idx))) {
                                weatherData.conditionCode = Integer.parseInt(xpp.getAttributeValue(idx));
                            }
                        }
                    }
                }

                // Stop reading as soon as both temperature and condition are known
                if (weatherData.isValid()) {
                    break;
                }

                eventType = xpp.next();
            }

            return weatherData;
        } catch (XmlPullParserException e) {
            Logger.e("Error parsing weather data", e);
            return weatherData;
        } catch (MalformedURLException e) {
            Logger.e("Invalid url", e);
            return weatherData;
        } catch (IOException e) {
            Logger.e("Error reading weather data", e);
            return weatherData;
        }
        finally {
            // Runs on every path, including the returns inside the catch blocks, so the connection
            // is released whether or not parsing succeeded.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private static String buildWeatherQueryUrl(
            String latitude, String longitude) {
        // Coordinates are appended exactly as given, with no URL encoding.
        return "http://api.yr.no/weatherapi/locationforecast/1.9/?lat="+latitude+"&lon="+longitude;
    }

}
