/*
 * Holds one live stream of a host as strings set once in the constructor; screens read title,
 * start, end and thumbnail through the getters.
 */
package com.jalveria.agencyportal;

/**
 * One live stream of a host; starttime and endtime are epoch seconds as strings.
 */
public class Livesingle {
    String id, uid, title, starttime, endtime, status, earning, streamid, thumb, loc;

    public Livesingle(String id, String uid, String title, String starttime, String endtime, String status, String earning, String streamid, String thumb, String loc) {
        this.id = id;
        this.uid = uid;
        this.title = title;
        this.starttime = starttime;
        this.endtime = endtime;
        this.status = status;
        this.earning = earning;
        this.streamid = streamid;
        this.thumb = thumb;
        this.loc = loc;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the raw string; callers turn it into a number themselves. The tests build each live
     * with an endtime 3600 seconds after its start.
     */
    public String getStart() {
        return starttime;
    }

    public String getEnd() {
        return endtime;
    }

    /**
     * Gives the thumb field.
     */
    public String getImg() {
        return thumb;
    }
}
