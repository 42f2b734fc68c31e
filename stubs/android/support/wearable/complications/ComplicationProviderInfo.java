// Stand-in for the Wear support library's android.support.wearable.complications
// .ComplicationProviderInfo: the name of a chosen complication provider, as a Parcelable.
package android.support.wearable.complications;

import android.os.Parcel;
import android.os.Parcelable;

public class ComplicationProviderInfo implements Parcelable {

    public static final Parcelable.Creator<ComplicationProviderInfo> CREATOR =
            new Parcelable.Creator<ComplicationProviderInfo>() {
                @Override
                public ComplicationProviderInfo createFromParcel(Parcel in) {
                    return new ComplicationProviderInfo(in.readString());
                }

                @Override
                public ComplicationProviderInfo[] newArray(int size) {
                    return new ComplicationProviderInfo[size];
                }
            };

    /**
     * Only the provider name is kept and parcelled; the library class also carries the app name,
     * icon and type.
     */
    public final String providerName;

    public ComplicationProviderInfo(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerName);
    }

    @Override
    public String toString() {
        return "ComplicationProviderInfo{providerName=" + providerName + "}";
    }
}
