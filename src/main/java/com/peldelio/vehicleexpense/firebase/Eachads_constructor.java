package com.peldelio.vehicleexpense.firebase;

/**
 * The ad unit names stored under VE/adunits, one field per child node.
 */
public class Eachads_constructor {
    private String appinterstitial, entrypagebanner, tipbanner, tipsinterstitial, vecalculator;

    public String getAppinterstitial() {
        return appinterstitial;
    }

    public String getEntrypagebanner() {
        return entrypagebanner;
    }

    public String getTipbanner() {
        return tipbanner;
    }

    public String getTipsinterstitial() {
        return tipsinterstitial;
    }

    public String getVecalculator() {
        return vecalculator;
    }
}
