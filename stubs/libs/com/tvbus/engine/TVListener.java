// Stand-in for the TVBus P2P engine (not served by any registry): the engine's callback interface, results as JSON text.
package com.tvbus.engine;

public interface TVListener {
    void onInited(String result);
    void onPrepared(String result);
    void onStart(String result);
    void onInfo(String result);
    void onStop(String result);
    void onQuit(String result);
}
