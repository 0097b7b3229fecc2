package com.garvira.incitiestestapp.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hears which target the share chooser picked and logs it to Flurry.
 */
public class ShareChosenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The chooser may call back without a component, for example on older platforms.
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Chosen_App", chosen != null ? chosen.getPackageName() : "unknown");
        FlurryAgent.logEvent("Share_Chosen", articleParams);
    }
}
