package com.galmebex.feast.launcher.network.bean;

/**
 * The server's answer for a day: the solar date, the lunar date and the holiday, if any.
 */
public class DateInfo extends BaseBean {

    private DateResult result;

    public DateResult getResult() {
        return result;
    }

    public static class DateResult {
        private String yangli;
        private String yinli;
        private String holiday;

        public String getYangli() {
            return yangli;
        }

        public String getYinli() {
            return yinli;
        }

        public String getHoliday() {
            return holiday;
        }
    }
}
