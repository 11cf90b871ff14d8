package com.jalveria.agencyportal;

import java.util.ArrayList;

public class Constant {


    /**
     * Both activities read this without a null check, so it must be set before they open.
     */
    public static Agency agency;
    /**
     * Holds accepted earning requests, while pendingHosts holds pending ones.
     * DashboardActivity.getdata refills both.
     */
    public static ArrayList<EarningRequest> acceptedHosts = new ArrayList<>();
    public static ArrayList<EarningRequest> pendingHosts = new ArrayList<>();
}
