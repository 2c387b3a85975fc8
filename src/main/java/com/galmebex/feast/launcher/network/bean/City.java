package com.galmebex.feast.launcher.network.bean;

/**
 * The city the phone was located in, posted on RxBus for the weather clock.
 */
public class City {

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
