/*
 * Shows a loading text, asks the server for the channel list and hands a valid list on to the
 * player screen. The callback parses the reply with Gson into ChannelData; a parse error, a null
 * reply or an empty category or channel list all take the failure path, which reports through
 * InterfaceConfig.Sysout and swaps the text to the failure message. On success the lists are
 * copied into the shared MyApplication lists, the channel ids go to MyPlayerActivity as an extra,
 * and the splash finishes itself.
 */
package com.eldenex.liveplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.eldenex.liveplus.aispeechutils.SpeechDate;
import com.eldenex.liveplus.application.MyApplication;
import com.ev.player.MyPlayerActivity;
import com.ev.player.model.Model_Classify;
import com.ev.player.model.Model_LiveProgram;
import com.google.gson.Gson;
import com.jupiter.http.InterfaceConfig;
import com.jupiter.http.OkhttpReqTools;
import com.yby.live.v6.xingyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：取频道列表，交给播放页
 */
public class SplashActivity extends Activity {
    private TextView mTextView;

    /** channels.php 的返回 */
    static class ChannelData {
        /**
         * Field names must match the JSON keys, since Gson maps by field name.
         */
        List<Model_Classify> classify;
        List<Model_LiveProgram> live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(28);
        mTextView.setText(R.string.splash_loading);
        setContentView(mTextView);

        OkhttpReqTools.getChannels(new OkhttpReqTools.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ChannelData data = null;
                try {
                    data = new Gson().fromJson(result, ChannelData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both lists must be non-empty; an empty one is handled like a network failure by
                // reusing onFailure, so the user sees the same message.
                if (data == null || data.classify == null || data.classify.isEmpty() || data.live == null || data.live.isEmpty()) {
                    onFailure("empty channel list");
                    return;
                }
                // Final copy so the anonymous Runnable can capture it.
                final ChannelData d = data;
                // Posted to the UI thread so starting an activity happens on the main thread
                // whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openPlayer(d);
                    }
                });
            }

            @Override
            public void onFailure(String strMsg) {
                InterfaceConfig.Sysout("getChannels failed: " + strMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextView.setText(R.string.splash_failed);
                    }
                });
            }
        });
    }

    private void openPlayer(ChannelData data) {
        MyApplication app = MyApplication.getInstance();
        // Clearing before addAll makes a second load replace earlier data instead of appending to
        // it.
        app.classifyList.clear();
        app.classifyList.addAll(data.classify);
        app.liveProList.clear();
        app.liveProList.addAll(data.live);
        // Ids keep the order of the live list.
        ArrayList<String> ids = new ArrayList<String>();
        for (Model_LiveProgram lp : data.live) {
            ids.add(lp.getId());
        }
        Intent intent = new Intent(this, MyPlayerActivity.class);
        intent.putStringArrayListExtra("ids", ids);
        // The open-channel tag from the launching intent is forwarded only when present.
        String tag = getIntent().getStringExtra(SpeechDate.PARAM_OPENCHANNEL);
        if (tag != null) intent.putExtra(SpeechDate.PARAM_OPENCHANNEL, tag);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the player does not
        // return here.
        finish();
    }
}
