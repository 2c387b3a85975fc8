/*
 * Gson fills result by field name, so each WeatherResult field must keep the JSON key's spelling;
 * a key absent from the reply leaves a String field null and an int field 0.
 */
package com.galmebex.feast.launcher.network.bean;

/**
 * The server's current weather for one city.
 */
public class CityWeather extends BaseBean {

    private WeatherResult result;

    public WeatherResult getResult() {
        return result;
    }

    public static class WeatherResult {
        private String city;
        private String condCode;
        private String condTxt;
        /**
         * tmp, windSc and hum are read as ints, so a fractional value in the JSON fails the parse.
         */
        private int tmp;
        private String windDir;
        private int windSc;
        private int hum;

        public String getCity() {
            return city;
        }

        public String getCondCode() {
            return condCode;
        }

        public String getCondTxt() {
            return condTxt;
        }

        public int getTmp() {
            return tmp;
        }

        public String getWindDir() {
            return windDir;
        }

        public int getWindSc() {
            return windSc;
        }

        public int getHum() {
            return hum;
        }
    }
}
