package cn.sybeno.trackingcode.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Google Play's INSTALL_REFERRER broadcast and keeps the referrer, which requests send
 * with the device part until the server adopts a session (see RequstUtils). SybeNoLogic refuses
 * to track unless this receiver is declared in the manifest.
 */
public class InstallBroadcastReceiver extends BroadcastReceiver
{
    
    static final String PREFS = "sybeno_tracking";
    
    static final String KEY_REFERRER = "referrer";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REFERRER, intent.getStringExtra("referrer")).apply();
    }
    
}
