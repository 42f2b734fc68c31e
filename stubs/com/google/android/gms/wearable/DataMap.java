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
    private static final int TAG_LONG = 3;
    private static final int TAG_BOOLEAN = 4;
    private static final int TAG_FLOAT = 5;

    private final Map<String, Object> mMap = new TreeMap<String, Object>();

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putLong(String key, long value) {
        mMap.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    public void putFloat(String key, float value) {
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

    public long getLong(String key, long defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Float ? (Float) value : defaultValue;
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public Object remove(String key) {
        return mMap.remove(key);
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    public int size() {
        return mMap.size();
    }

    @Override
    public String toString() {
        return mMap.toString();
    }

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
                } else if (value instanceof String) {
                    out.writeByte(TAG_STRING);
                    out.writeUTF((String) value);
                } else if (value instanceof Long) {
                    out.writeByte(TAG_LONG);
                    out.writeLong((Long) value);
                } else if (value instanceof Boolean) {
                    out.writeByte(TAG_BOOLEAN);
                    out.writeBoolean((Boolean) value);
                } else {
                    out.writeByte(TAG_FLOAT);
                    out.writeFloat((Float) value);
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
                } else if (tag == TAG_LONG) {
                    dataMap.putLong(key, in.readLong());
                } else if (tag == TAG_BOOLEAN) {
                    dataMap.putBoolean(key, in.readBoolean());
                } else if (tag == TAG_FLOAT) {
                    dataMap.putFloat(key, in.readFloat());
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
