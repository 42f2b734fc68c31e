/*
 * Parses the faces catalogue JSON into two arrays of Face: the "mine" list and the "friends" list.
 * A missing array, a missing "image" or "link", or malformed text throws JSONException, and no
 * partial table is built.
 */
package fr.beldelin.wear.watch.drive.faces;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The faces catalogue: our own faces and our friends' ones.
 */
public class FacesTable {

    public static class Face {
        private final String mImage;
        private final String mLink;

        public Face(String image, String link) {
            mImage = image;
            mLink = link;
        }

        /** Thumbnail file name, relative to the thumbnails' base URL. */
        public String getImage() {
            return mImage;
        }

        /** Store package name. */
        public String getLink() {
            return mLink;
        }
    }

    /**
     * Public and assignable; each holds one Face per entry of its JSON array, in order.
     */
    public Face[] mMine;
    public Face[] mFriends;

    /**
     * Parses {"mine":[{"image":..,"link":..}],"friends":[...]}.
     */
    public FacesTable(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        mMine = parse(root.getJSONArray("mine"));
        mFriends = parse(root.getJSONArray("friends"));
    }

    /**
     * Keeps the array's order, so entry i of the JSON is faces[i]; an empty array gives an empty
     * result.
     */
    private static Face[] parse(JSONArray array) throws JSONException {
        Face[] faces = new Face[array.length()];
        for (int i = 0; i < faces.length; ++i) {
            JSONObject face = array.getJSONObject(i);
            faces[i] = new Face(face.getString("image"), face.getString("link"));
        }
        return faces;
    }
}
