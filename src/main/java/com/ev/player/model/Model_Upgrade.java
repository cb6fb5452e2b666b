package com.ev.player.model;

/**
 * 升级信息
 */
public class Model_Upgrade {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Fields missing from the response stay null or 0.
     */
    public static class DataBean {
        private int code;
        private String url;
        private String version;

        public int getCode() { return code; }
        public String getUrl() { return url; }
        public String getVersion() { return version; }
    }
}
