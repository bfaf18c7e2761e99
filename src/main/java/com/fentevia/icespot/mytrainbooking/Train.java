/*
 * Describes one search-result train as fourteen strings: type, code, line, route, times, duration,
 * price, remark and booking link, plus the journey date and station codes. It is Parcelable so
 * TrainListAdapter can put it in an Intent for OrderActivity. writeToParcel and the Parcel
 * constructor, used by CREATOR, must keep the same field order.
 */
package com.fentevia.icespot.mytrainbooking;

import android.os.Parcel;
import android.os.Parcelable;

public class Train implements Parcelable {
    public String type = "";
    public String code = "";
    public String line = "";
    /**
     * setData sets this to an empty string rather than filling it from the page.
     */
    public String link = "";
    public String path = "";
    public String startTime = "";
    public String endTime = "";
    public String totalTime = "";
    public String comment = "";
    public String price = "";
    /**
     * An empty value hides the row's booking text in TrainListAdapter.
     */
    public String ticketingLink = "";

    public String date = "";
    public String from = "";
    public String to = "";

    public Train() {

    }

    /**
     * Reads fields in write order; date, from and to come last, after ticketingLink.
     */
    public Train(Parcel in) {
        type = in.readString();
        code = in.readString();
        line = in.readString();
        link = in.readString();
        path = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        totalTime = in.readString();
        comment = in.readString();
        price = in.readString();
        ticketingLink = in.readString();
        date = in.readString();
        from = in.readString();
        to = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(code);
        dest.writeString(line);
        dest.writeString(link);
        dest.writeString(path);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(totalTime);
        dest.writeString(comment);
        dest.writeString(price);
        dest.writeString(ticketingLink);
        dest.writeString(date);
        dest.writeString(from);
        dest.writeString(to);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Train> CREATOR = new Parcelable.Creator<Train>() {
        public Train createFromParcel(Parcel in) {
            return new Train(in);
        }

        public Train[] newArray(int size) {
            return new Train[size];
        }
    };
}
