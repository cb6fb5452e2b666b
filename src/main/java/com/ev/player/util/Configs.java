package com.ev.player.util;

/**
 * 播放相关的全局设置
 */
public class Configs {
    /** 1 VideoView, 2 ijkplayer, 3 ExoPlayer */
    public static int playerDecodeType = 1;
    /** TVBus 播放地址: 0 用 http, 1 用 hls */
    public static int tvcoreType = 0;
    /** 最后一个分类需要密码 */
    public static boolean isLastNeedPassword = true;
    public static int lastClassifyid;

    /**
     * The comparison ignores case. A null or unlisted model selects http (0).
     */
    public static void setTvCoreType(String model) {
        // 用 ExoPlayer 的盒子(见 MyPlayerActivity)取 hls，其余取 http
        if ("EPLAY-I8".equalsIgnoreCase(model) || "Eldenex_i7".equalsIgnoreCase(model)) {
            tvcoreType = 1;
        } else {
            tvcoreType = 0;
        }
    }
}
