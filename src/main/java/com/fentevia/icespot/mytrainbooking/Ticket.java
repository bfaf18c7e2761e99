/*
 * Holds one booking's fields as ten strings so Android can pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, restores them in that same order.
 */
package com.fentevia.icespot.mytrainbooking;

import android.os.Parcel;
import android.os.Parcelable;

public class Ticket implements Parcelable {
    /**
     * Every field starts as an empty string rather than null, so a Ticket built with the
     * no-argument constructor can be read without null checks.
     */
    public String pid = "";
    public String code = "";
    public String no = "";
    public String type = "";
    public String date = "";
    public String from = "";
    public String to = "";
    public String count = "";
    public String desc = "";
    public String comment = "";

    public Ticket() {

    }

    /**
     * Must read in the same sequence as writeToParcel writes; adding a field means adding it at
     * the same position in both methods.
     */
    public Ticket(Parcel in) {
        pid = in.readString();
        code = in.readString();
        no = in.readString();
        type = in.readString();
        date = in.readString();
        from = in.readString();
        to = in.readString();
        count = in.readString();
        desc = in.readString();
        comment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(code);
        dest.writeString(no);
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(count);
        dest.writeString(desc);
        dest.writeString(comment);
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
