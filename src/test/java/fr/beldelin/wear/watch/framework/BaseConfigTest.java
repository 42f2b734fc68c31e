/*
 * Checks that BaseConfig converts both ways between widget list positions and widget types. Every
 * position below getWidgetsCount must survive getWrappedWidget followed by getWidgetIndex.
 * Position 4 is the watch type, one past the end gives the none type, and type 3 is placed at the
 * none type's position.
 */
package fr.beldelin.wear.watch.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigTest {

    @Test
    public void everyListPositionMapsToATypeAndBack() {
        for (int position = 0; position < BaseConfig.getWidgetsCount(); position++) {
            assertEquals(position, BaseConfig.getWidgetIndex(BaseConfig.getWrappedWidget(position)));
        }
        assertEquals(BaseConfig.WIDGET_TYPE_WATCH, BaseConfig.getWrappedWidget(4));
        assertEquals(BaseConfig.WIDGET_TYPE_NONE, BaseConfig.getWrappedWidget(BaseConfig.getWidgetsCount()));
        assertEquals(BaseConfig.getWidgetIndex(BaseConfig.WIDGET_TYPE_NONE), BaseConfig.getWidgetIndex(3));
    }
}
