package com.jalveria.agencyportal;

/**
 * The signed-in agency, as the login reply gives it. Screens read code, name and balance.
 */
public class Agency {
    String id, name, code, balance;

    public Agency(String id, String name, String code, String balance) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.balance = balance;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
