/*
 * Holds one preset as a name plus a string-to-string map, serialized as "key=value;" pairs.
 * loadFromData parses that text and replaces the map, and saveToData writes it back. The setters
 * change single entries and raise a modified flag only when the stored text really changes.
 * Loading or saving clears the flag, so isModified reports whether edits happened since the last
 * load or save.
 */
package fr.beldelin.wear.watch.drive;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class Preset {

    public static final String PRESET_NAME_KEY = "PRESET_NAME";

    private HashMap<String, String> mMap = new HashMap<>();
    private boolean mModified = false;
    private String mName = "";

    public void destroy() {

    }

    public boolean loadFromData(String name, String data) {
        boolean res = true;
        // An empty name or empty data leaves the current name and map untouched and returns false.
        if ( data.equals("") || name.equals("") ) {
            res = false;
        } else {
            mName = name;
            String dataSep[] = data.split(Pattern.quote(";"));
            mMap.clear();
            for ( int i = 0 ; i < dataSep.length ; i++ ) {
                // "A=1" gives two parts, while "A" or "A=" gives one part and maps to an empty
                // value. "A=1=2" gives three parts and is dropped.
                String keyValue[] = dataSep[i].split(Pattern.quote("="));
                if ( keyValue.length == 2 ) {
                    Logger.d("Add " + keyValue[0] + "=" + keyValue[1]);
                    mMap.put(keyValue[0], keyValue[1]);
                } else if ( keyValue.length == 1 ) {
                    Logger.d("Add " + keyValue[0] + "=");
                    mMap.put(keyValue[0], "");
                }
            }
            mModified = false;
        }
        return res;
    }

    public String getName() {
        return mName;
    }

    public String saveToData() {
        String data = "";
        Iterator<String> keySetIterator = mMap.keySet().iterator();
        while(keySetIterator.hasNext()) {
            String key = keySetIterator.next();
            String value = mMap.get(key);
            // Pairs come out in HashMap iteration order, which can differ from the loaded text,
            // and every pair ends with ";".
            data = data + key + "=" + value + ";";
        }
        Logger.d("data=" + data);
        mModified = false;
        return data;
    }

    public boolean setIntValue(String key, int value) {
        boolean res = true;
        String valueStr = "" + value;
        // Values are compared as text, so setIntValue("K", 5) on a stored "5" returns false and
        // leaves the flag alone.
        if ( !valueStr.equals(mMap.get(key)) ) {
            Logger.d("value " + key + " updated");
            mMap.put(key, "" + value);
            mModified = true;
        } else {
            res = false;
        }
        return res;
    }
    public boolean setStringValue(String key, String value) {
        boolean res = true;
        if ( !value.equals(mMap.get(key)) ) {
            Logger.d("value " + key + " updated");
            mMap.put(key, value);
            mModified = true;
        } else {
            res = false;
        }
        return res;
    }

    public int getIntValue(String key) {
        // Throws NumberFormatException when the key is missing or its value is not a decimal
        // integer.
        return Integer.parseInt(mMap.get(key));
    }
    public String getStringValue(String key) {
        return mMap.get(key);
    }

    public HashMap<String, String> getDatas() {
        // Returns the internal map itself, so edits made through it do not set the modified flag.
        return mMap;
    }

    public boolean isModified() {
        return mModified;
    }

    public void setName(String name) {
        mName = name;
    }
}
