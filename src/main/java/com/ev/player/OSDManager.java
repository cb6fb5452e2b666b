/*
 * Registers controls by name in a map; adding under an existing name replaces the earlier control.
 */
package com.ev.player;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理播放界面上的 OSD 控件
 */
public class OSDManager {
    private final Map<String, OSDControlBar> mOsdMap = new HashMap<String, OSDControlBar>();

    public void addOSD(String name, OSDControlBar osd) {
        mOsdMap.put(name, osd);
    }
}
