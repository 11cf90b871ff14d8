/*
 * Holds one earning request as plain strings, set once in the constructor and read back through
 * getters. The tests build one with an agency code, a uid and the status "accepted", then pass it
 * to the profile screen under the "request" extra.
 */
package com.jalveria.agencyportal;

import java.io.Serializable;

/**
 * A host's earning request to join an agency. Serializable so that it travels in an intent extra.
 */
public class EarningRequest implements Serializable {
    /**
     * Every field is a String, coin included, so callers parse numbers themselves; nothing here
     * checks a field for null or format.
     */
    String id, name, idcardimg, email, whatsapp, username, thumb, country, gender, agency, uid, coin, bankname, accountname, iban, status;

    /**
     * Arguments map to fields strictly by position, and all sixteen are Strings, so swapping two
     * of them still compiles; keep the order exactly.
     */
    public EarningRequest(String id, String name, String idcardimg, String email, String whatsapp, String username, String thumb, String country, String gender, String agency, String uid, String coin, String bankname, String accountname, String iban, String status) {
        this.id = id;
        this.name = name;
        this.idcardimg = idcardimg;
        this.email = email;
        this.whatsapp = whatsapp;
        this.username = username;
        this.thumb = thumb;
        this.country = country;
        this.gender = gender;
        this.agency = agency;
        this.uid = uid;
        this.coin = coin;
        this.bankname = bankname;
        this.accountname = accountname;
        this.iban = iban;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAgency() {
        return agency;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getBankname() {
        return bankname;
    }

    public String getAccountname() {
        return accountname;
    }

    public String getIban() {
        return iban;
    }

    /**
     * Returns the ID-card image field, not the thumb, which getThumb gives.
     */
    public String getImg() {
        return idcardimg;
    }
}
