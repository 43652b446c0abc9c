/*
 * Handles an alarm broadcast by logging it and asking the engine for a keep-alive, but only when
 * the registration state is non-blank and an engine already exists.
 */
package com.Privomex.JetPlus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bridge.Global_variable;

import org.obvelia.sipua.util.CommonMethods;

public class LoopAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CommonMethods.writeLog("SipUA alarm");
		if(!Global_variable.gRegisterState.trim().equalsIgnoreCase("") &&Receiver.mObveliaEngine != null) 
	        Receiver.engine(context).keepAlive();
	}

}
