/*
 * Unit tests of Preset's text form, a run of "KEY=value;" pairs. They cover parsing with
 * loadFromData, change tracking through setIntValue and isModified, a round trip through
 * saveToData into a second Preset, and refused loads that leave the earlier name and values
 * untouched.
 */
package fr.beldelin.wear.watch.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    @Test
    public void savedDataLoadsBackAndTracksModification() {
        Preset preset = new Preset();
        // "EMPTY=" is kept as a key whose value is the empty string.
        assertTrue(preset.loadFromData("Mine", "HANDS=2;DRIVER_NAME=ACE;EMPTY=;"));
        assertFalse(preset.isModified());
        // setIntValue reports whether the value changed; writing the same value does not mark the
        // preset modified.
        assertFalse(preset.setIntValue("HANDS", 2));
        assertTrue(preset.setIntValue("HANDS", 1));
        assertTrue(preset.isModified());

        Preset copy = new Preset();
        copy.loadFromData("Copy", preset.saveToData());
        // saveToData clears the modified flag.
        assertFalse(preset.isModified());
        assertEquals(1, copy.getIntValue("HANDS"));
        assertEquals("ACE", copy.getStringValue("DRIVER_NAME"));
        assertEquals("", copy.getStringValue("EMPTY"));
    }

    @Test
    public void emptyNameOrDataIsRefused() {
        Preset preset = new Preset();
        preset.loadFromData("Kept", "HANDS=1;");
        // An empty name or empty data makes the load return false and keeps the earlier state.
        assertFalse(preset.loadFromData("", "HANDS=2;"));
        assertFalse(preset.loadFromData("Other", ""));
        assertEquals("Kept", preset.getName());
        assertEquals(1, preset.getIntValue("HANDS"));
    }
}
