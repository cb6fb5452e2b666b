/*
 * Category id and name; SplashActivity fills them from JSON by field name.
 */
package com.ev.player.model;

/**
 * 频道分类
 */
public class Model_Classify {
    private int classifyId;
    private String classify;

    public int getClassifyId() {
        return classifyId;
    }

    public String getClassify() {
        return classify;
    }
}
