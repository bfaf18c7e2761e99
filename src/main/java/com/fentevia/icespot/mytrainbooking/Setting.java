/*
 * Carries a chosen journey between Android screens: area and station labels for both ends plus the
 * two station codes. It writes its six strings to a Parcel and reads them back through CREATOR.
 * TrainListActivity reads startCode and endCode to build its search query.
 */
package com.fentevia.icespot.mytrainbooking;

import android.os.Parcel;
import android.os.Parcelable;

public class Setting implements Parcelable {


    public String startAreaLabel = "";
    public String endAreaLabel = "";
    public String startStationLabel = "";
    public String endStationLabel = "";

    /**
     * These codes go into the fromstation and tostation query parameters of the train search URL.
     */
    public String startCode = "";
    public String endCode = "";

    public Setting() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side alone
     * shifts every value into the wrong field.
     */
    public Setting(Parcel in) {
        startAreaLabel = in.readString();
        endAreaLabel = in.readString();
        startStationLabel = in.readString();
        endStationLabel = in.readString();
        startCode = in.readString();
        endCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startAreaLabel);
        dest.writeString(endAreaLabel);
        dest.writeString(startStationLabel);
        dest.writeString(endStationLabel);
        dest.writeString(startCode);
        dest.writeString(endCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };
}
