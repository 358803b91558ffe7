/*
 * Converts the speed broadcast into a NetworkChangeEvent and passes it to the default EventBus's post
 * method; a broadcast without the net_speed extra counts as not good.
 */
package com.belrifen.travel.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class NetSpeedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isGoodSpeed = intent.getBooleanExtra("net_speed", false);
        EventBus.getDefault().post(new NetworkChangeEvent(isGoodSpeed));
    }
    public class NetworkChangeEvent{
        public boolean goodSpeed;
        public NetworkChangeEvent(boolean goodSpeed){
            this.goodSpeed = goodSpeed;
        }
    }
}
