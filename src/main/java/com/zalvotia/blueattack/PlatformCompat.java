/*
 * Static wrappers around newer platform calls: a notification channel, one-shot vibration,
 * broadcast receiver registration, canvas clipping and sensor direct-channel checks. Callers must
 * make sure the running platform provides each API before calling.
 */
package com.zalvotia.blueattack;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.os.VibrationEffect;

/**
 * Android specific utility methods that call newer platform APIs.
 */
public abstract class PlatformCompat {
    public static NotificationChannel getNotificationChannel(
            NotificationManager notificationManager) {
        // Uses the same channel id that createNotificationChannel creates. The lookup returns null
        // if no channel with that id exists.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createNotificationChannel(String channelName) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH.
        return new NotificationChannel("com.google.android.gms.availability", channelName, 4);
    }

    public static VibrationEffect createOneShotVibration() {
        // Vibrates for 500 ms. An amplitude of -1 is VibrationEffect.DEFAULT_AMPLITUDE.
        return VibrationEffect.createOneShot(500L, -1);
    }

    /**
     * The parameters are in the reverse order of createOneShot, which takes the duration first.
     */
    public static VibrationEffect createVibrationEffect(int amplitude, long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, amplitude);
    }

    public static void registerReceiverWithPermission(
            Context context, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        // Only senders holding the named permission can deliver to this receiver. The null
        // scheduler runs onReceive on the main thread.
        context.registerReceiver(
                receiver,
                intentFilter,
                "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST",
                null,
                flags);
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        // Removes the rectangle from the clip, so later drawing skips that area.
        canvas.clipOutRect(rectF);
    }

    public static boolean supportsDirectChannel1(Sensor sensor) {
        // Type 1 is SensorDirectChannel.TYPE_MEMORY_FILE.
        return sensor.isDirectChannelTypeSupported(1);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter intentFilter, int flags) {
        // flags carries receiver export options, such as Context.RECEIVER_EXPORTED or
        // RECEIVER_NOT_EXPORTED.
        context.registerReceiver(receiver, intentFilter, flags);
    }

    public static boolean supportsDirectChannel2(Sensor sensor) {
        // Type 2 is SensorDirectChannel.TYPE_HARDWARE_BUFFER.
        return sensor.isDirectChannelTypeSupported(2);
    }
}
