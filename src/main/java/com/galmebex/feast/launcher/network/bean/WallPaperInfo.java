/*
 * Models a paged wallpaper reply: result carries page counters and first/last flags, and its
 * content list holds WallPaperItem entries with id, title, url, file name, hash, size and a yn
 * flag.
 */
package com.galmebex.feast.launcher.network.bean;

import java.util.ArrayList;

public class WallPaperInfo extends BaseInfo {

    public WallPaperResule result;


    public static class WallPaperResule {

        public int totalPages;
        public int totalElements;
        public boolean last;
        public int size;
        public int number;
        public int numberOfElements;
        public boolean first;
        /**
         * Declared as Object, so whatever sort value arrives is kept untyped.
         */
        public Object sort;
        public ArrayList<WallPaperItem> content;
    }


    public static class WallPaperItem {
        public int id;
        public String title;
        public String url;
        public String filename;
        public String hash;
        public long size;
        public boolean yn;
    }


}
