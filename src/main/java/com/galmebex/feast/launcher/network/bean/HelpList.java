/*
 * Gson fills result with one ResultBean per help entry, in the JSON array's order; result is null
 * when the reply carries no array.
 */
package com.galmebex.feast.launcher.network.bean;

import java.util.List;

/**
 * The help entries of one tab.
 */
public class HelpList extends BaseBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
