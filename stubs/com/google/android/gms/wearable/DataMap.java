// Stand-in for Play services' com.google.android.gms.wearable.DataMap: typed values by key, turned
// into bytes (one type tag per entry) and back.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DataMap {

    private static final int TAG_INT = 1;
    private static final int TAG_STRING = 2;

    private final Map<String, Object> mMap = new TreeMap<String, Object>();

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putAll(DataMap dataMap) {
        mMap.putAll(dataMap.mMap);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public int size() {
        return mMap.size();
    }

    @Override
    public String toString() {
        return mMap.toString();
    }

    /**
     * Only int and String values exist here, written in key order (TreeMap) as a count, then key,
     * tag byte and value per entry; this layout is its own and does not match the library's bytes.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(mMap.size());
            for (Map.Entry<String, Object> entry : mMap.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    out.writeByte(TAG_INT);
                    out.writeInt((Integer) value);
                } else {
                    out.writeByte(TAG_STRING);
                    out.writeUTF((String) value);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap dataMap = new DataMap();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            for (int n = in.readInt(); n > 0; n--) {
                String key = in.readUTF();
                int tag = in.readByte();
                if (tag == TAG_INT) {
                    dataMap.putInt(key, in.readInt());
                } else if (tag == TAG_STRING) {
                    dataMap.putString(key, in.readUTF());
                } else {
                    throw new IllegalArgumentException("Unknown DataMap tag " + tag);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a DataMap", e);
        }
        return dataMap;
    }
}
