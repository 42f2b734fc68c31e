// Stand-in for the Wear support library's android.support.wearable.complications.ComplicationText:
// a complication's text. Only plain texts are built here, and they read the same at every time.
package android.support.wearable.complications;

import android.content.Context;

public class ComplicationText {

    private final CharSequence mText;

    private ComplicationText(CharSequence text) {
        mText = text;
    }

    public static ComplicationText plainText(CharSequence text) {
        return new ComplicationText(text);
    }

    public CharSequence getText(Context context, long dateTimeMillis) {
        return mText;
    }
}
