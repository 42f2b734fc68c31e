/*
 * Checks the text an InteractiveAreaWidget of the phone-battery type produces through a
 * WidgetFormatter. The widget gets its data from a PathGiver; here an anonymous one looks
 * endpoints up in a map the test fills, so the test decides when the phone's data appears. Before
 * any data is published the text is the placeholder "--".
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.WearApplication;
import fr.beldelin.wear.watch.framework.BaseConfig;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.WidgetFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class InteractiveAreaWidgetTest {

    @Test
    public void showsThePhonesValueThePlaceholderOrNothing() {
        final Map<String, DataMap> published = new HashMap<>();
        InteractiveAreaWidget widget = new InteractiveAreaWidget(RuntimeEnvironment.getApplication(), null,
                "WIDGET_LEFT", BaseConfig.WIDGET_TYPE_MOBILE, new PathGiver() {
            @Override
            public DataMap getDataMap(String endpoint) {
                return published.get(endpoint);
            }
        });
        WidgetFormatter formatter = new WidgetFormatter();
        // "%s%%" puts the value before a literal percent sign, so the published value 80 becomes
        // "80%".
        formatter.addFormatter(BaseConfig.WIDGET_TYPE_MOBILE, "%s%%");
        assertEquals("--", widget.getAsText(formatter));
        DataMap battery = new DataMap();
        battery.putInt("value", 80);
        published.put(BaseConfig.PATH_ENDPOINT_PHONE_BATTERY, battery);
        assertEquals("80%", widget.getAsText(formatter));
        // the legacy screen's 20 is the complication, which has no data here; 3 is no type
        widget.setType(20);
        assertEquals("--", widget.getAsText(formatter));
        widget.setType(3);
        assertEquals("", widget.getAsText(formatter));
    }
}
