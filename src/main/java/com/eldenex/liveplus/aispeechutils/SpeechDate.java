/*
 * Copies the launching activity's string extra under key "TAG" into the shared static
 * OPENCHANNEL_CHANNEL_ID and logs it; a missing extra leaves it null.
 */
package com.eldenex.liveplus.aispeechutils;

import android.app.Activity;

import com.jupiter.http.InterfaceConfig;

/**
 * AI语音数据
 */
public class SpeechDate {
	public static String OPENCHANNEL_CHANNEL_ID;
	public static final String PARAM_OPENCHANNEL = "TAG";
	public static void initOrder(Activity activity){
		try{
			OPENCHANNEL_CHANNEL_ID = activity.getIntent().getStringExtra(SpeechDate.PARAM_OPENCHANNEL);
		}catch (Exception e){
		}
		InterfaceConfig.Sysout("\nspeech-OPENCHANNEL_CHANNEL_ID:"+OPENCHANNEL_CHANNEL_ID);
	}
}
