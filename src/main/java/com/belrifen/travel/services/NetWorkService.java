/*
 * Measures device-wide network throughput every two seconds on a Timer thread, and every third
 * sample it broadcasts on the main thread whether that throughput is judged adequate.
 * onStartCommand starts the timer once and registers a NetSpeedReceiver once for the very action
 * the service sends, so these broadcasts reach that receiver. tickCount, lastTotalBytes and
 * lastSpeed carry state between samples. onDestroy cancels the timer and unregisters the receiver.
 */
package com.belrifen.travel.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetWorkService extends Service {

    private Timer timer;
    private NetSpeedReceiver receiver;
    private Handler handler = new Handler();
    private Intent speedIntent;
    private int tickCount;
    /**
     * Starting at 0 makes the first delta the whole received-plus-sent counter.
     */
    private long lastTotalBytes = 0;
    private boolean speedOk = true;
    private double lastSpeed = 1;
    //格式化数据
    private DecimalFormat speedFormat = new DecimalFormat("0.00");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出Service的时候将timer销毁掉
        timer.cancel();
        timer = null;
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated start commands from scheduling a second sampler.
        if(timer == null){
            timer = new Timer();
            //调用timer.scheduleAtFixedRate()定时调用Task，第一个参数是要执行的Task，参数二意思是多少毫秒之后开始，参数三是每隔多少毫秒重复执行
            timer.scheduleAtFixedRate(new SpeedSampleTask(), 0, 2000);
        }
        if(receiver == null){
            receiver = new NetSpeedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.belrifen.network_speed_action");
            registerReceiver(receiver, filter);
        }
        speedIntent = new Intent("com.belrifen.network_speed_action");
        return super.onStartCommand(intent, flags, startId);
    }

    class SpeedSampleTask extends TimerTask {
        @Override
        public void run() {
            speedOk = true;
            long curTotalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
            // Long arithmetic truncates before the double conversion, so a delta of 3001 bytes
            // gives 1000*3001/2000 = 1500 bytes per second.
            double curSpeed = 1000 * (curTotalBytes - lastTotalBytes) / 2000;
            lastTotalBytes = curTotalBytes;
            // Dividing by 1024 gives KB/s. For example, 600 bytes in two seconds is 300 B/s, about
            // 0.29, which is under 0.3, so with lastSpeed also under the bound speedOk turns
            // false.
            if (curSpeed / 1024 < 0.3 && lastSpeed / 1024 < 0.3) {
                speedOk = false;
            }else {
                speedOk = true;
            }
            lastSpeed = curSpeed;
            tickCount++;
            // The latest verdict is broadcast on every third 2-second tick, so about every 6 s.
            if (tickCount >= 3) {
                tickCount = 0;
                // handler was created with the service, so the broadcast runs on that thread
                // rather than on the Timer thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        speedIntent.putExtra("net_speed", speedOk);
                        sendBroadcast(speedIntent);
                    }
                });
            }
        }
    }
}
