/*
 * Guide list whose entries carry a name and start and end strings; RightEpgAdapter shows the start
 * as HH:mm and shows its mark for entries flagged through setTimeShift.
 */
package com.ev.player.model;

import java.util.List;

/**
 * 节目单
 */
public class Model_EPG_list {
    private List<EpglistBean> epglist;

    public List<EpglistBean> getEpglist() {
        return epglist;
    }

    public static class EpglistBean {
        private String name;
        private String startime;// yyyy-MM-dd HH:mm[:ss]
        private String endtime;
        private transient boolean timeShift;// 可回看，本地计算，不序列化

        public String getName() { return name; }
        public String getStartime() { return startime; }
        public String getEndtime() { return endtime; }
        public boolean isTimeShift() { return timeShift; }

        public void setTimeShift(boolean timeShift) {
            this.timeShift = timeShift;
        }
    }
}
