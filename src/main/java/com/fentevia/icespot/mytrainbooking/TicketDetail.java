/*
 * Serializable holder for one booking's display and request fields; TicketDetailActivity receives
 * it as the "booking" intent extra.
 */
package com.fentevia.icespot.mytrainbooking;

import java.io.Serializable;

public class TicketDetail implements Serializable {
    public String pid;
    public String pidDesc;
    public String bookingNo;
    public String bookingDesc;
    public String desc;
    public String time;
    public String trainNo;
    public String station;
    public String title;
}
