/*
 * Pairs an engine event name with its result text; EngineTest posts events such as onStop with a
 * JSON errno.
 */
package tv.bus.model;

/**
 * TVBus 回调事件，经 EventBus 发给播放页
 */
public class TVBusEvent {
    public String event;
    public String result;

    public TVBusEvent(String event, String result) {
        this.event = event;
        this.result = result;
    }
}
