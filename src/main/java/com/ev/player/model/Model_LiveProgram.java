/*
 * One channel record, including its play URLs and time-shift fields, with getters for all fields
 * and one setter for index. Equality and hash depend only on id, so lookups and list comparisons
 * treat two records with the same id as one channel whatever their other fields.
 */
package com.ev.player.model;

import com.jupiter.http.model.EncryptUrlModel;

import java.util.List;

/**
 * 直播频道
 */
public class Model_LiveProgram {
    private int classifyId;
    private String dname;
    private String type;
    private String url;
    private List<EncryptUrlModel> playUrls;
    private String icon;
    private String order;
    private String note;
    private String hd;
    private String id;
    private int timeshift;
    private String timeshifturl;
    private String recordid;
    private int isrecord;
    private int index;// 在所属分类中的位置

    /**
     * Takes all fifteen fields in declaration order.
     */
    public Model_LiveProgram(int classifyId, String dname, String type, String url, List<EncryptUrlModel> playUrls,
                             String icon, String order, String note, String hd, String id, int timeshift,
                             String timeshifturl, String recordid, int isrecord, int index) {
        this.classifyId = classifyId;
        this.dname = dname;
        this.type = type;
        this.url = url;
        this.playUrls = playUrls;
        this.icon = icon;
        this.order = order;
        this.note = note;
        this.hd = hd;
        this.id = id;
        this.timeshift = timeshift;
        this.timeshifturl = timeshifturl;
        this.recordid = recordid;
        this.isrecord = isrecord;
        this.index = index;
    }

    public int getClassifyId() { return classifyId; }
    public String getDname() { return dname; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public List<EncryptUrlModel> getPlayUrls() { return playUrls; }
    public String getIcon() { return icon; }
    public String getOrder() { return order; }
    public String getNote() { return note; }
    public String getHd() { return hd; }
    public String getId() { return id; }
    public int getTimeshift() { return timeshift; }
    public String getTimeshifturl() { return timeshifturl; }
    public String getRecordid() { return recordid; }
    public int getIsrecord() { return isrecord; }
    public int getIndex() { return index; }

    /**
     * Lets callers renumber a record; DbUtil instead writes index into the JSON to give each
     * favourite its position.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /** 同一频道(id 相同)：收藏列表里的副本也能在列表中找到位置 */
    @Override
    public boolean equals(Object o) {
        // Records whose id is null never compare equal; a non-null id must match exactly.
        return o instanceof Model_LiveProgram && id != null && id.equals(((Model_LiveProgram) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, others use String.hashCode, so equal records share a hash as
        // HashMap and HashSet need.
        return id == null ? 0 : id.hashCode();
    }
}
