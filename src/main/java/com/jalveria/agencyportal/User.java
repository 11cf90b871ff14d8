package com.jalveria.agencyportal;

/**
 * A user of the platform: a host, a gift sender, a cash-out requester or a premium user. Screens
 * that reuse it put their own values in some fields (the cash-out list keeps diamonds in dob and
 * the request time in level).
 */
public class User {
    String id, firstname, lastname, photo, thumb, email, gender, dob, uniqid, type, country, uid, status;
    long coin, level;
    int onlinestatus;

    public User(String id, String firstname, String lastname, String photo, String thumb, String email, String gender, String dob,
                long coin, String uniqid, String type, String country, int onlinestatus, String uid, String status, long level) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.photo = photo;
        this.thumb = thumb;
        this.email = email;
        this.gender = gender;
        this.dob = dob;
        this.coin = coin;
        this.uniqid = uniqid;
        this.type = type;
        this.country = country;
        this.onlinestatus = onlinestatus;
        this.uid = uid;
        this.status = status;
        this.level = level;
    }

    public User(String id, String firstname, String lastname, String photo, String thumb, String email, String gender, String dob,
                long coin, String uniqid, String type, String country, int onlinestatus, String uid, long level) {
        this(id, firstname, lastname, photo, thumb, email, gender, dob, coin, uniqid, type, country, onlinestatus, uid, "", level);
    }

    public String getFirstname() {
        return firstname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getThumb() {
        return thumb;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    public long getCoin() {
        return coin;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public long getLevel() {
        return level;
    }
}
