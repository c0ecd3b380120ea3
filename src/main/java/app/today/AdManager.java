package app.today;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.utils.AsyncDownloadService;
import com.mobile.weatherlite.R;

import adnetwork.NativeAdNetwork;

/**
 * The today page's two native ad slots (0 and 1), filled from the ad network; where a slot has no
 * ad the page shows the recommend view instead.
 */
public class AdManager implements NativeAdNetwork.Listener {

    private static AdManager instance;
    private Context context;
    private final boolean[] ready = new boolean[2];

    /** The first call loads both slots; every call hands the manager the context to build views in. */
    public static synchronized AdManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new AdManager();
            instance.reloadAds();
        }
        instance.context = ctx.getApplicationContext();
        return instance;
    }

    public void reloadAds() {
        for (int slot = 0; slot < ready.length; slot++) {
            ready[slot] = false;
            NativeAdNetwork.load(slot, this);
        }
    }

    @Override
    public void onAdLoaded(int slot) {
        ready[slot] = true;
    }

    @Override
    public void onNoFill(int slot) {
        ready[slot] = false;
    }

    public boolean isAdReady(int slot) {
        return ready[slot];
    }

    /** A new view of the slot's ad (the page puts it in a new parent each time), or null without one. */
    public View getAdView(int slot) {
        return ready[slot] ? NativeAdNetwork.createAdView(context, slot) : null;
    }

    /** A view whose tap starts the download of the recommended app. */
    public View getRecommendView() {
        TextView view = new TextView(context);
        view.setText(R.string.recommend);
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncDownloadService.start(v.getContext());
            }
        });
        return view;
    }
}
