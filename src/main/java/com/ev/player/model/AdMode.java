/*
 * Holder for a list of entries, each carrying an app type, a type code and text, exposed through
 * getters only.
 */
package com.ev.player.model;

import java.util.List;

/**
 * 广告/公告列表
 */
public class AdMode {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int apptype;
        private int type;
        private String text;

        public int getApptype() { return apptype; }
        public int getType() { return type; }
        public String getText() { return text; }
    }
}
