/*
 * Stand-in for the native ad network behind app.today.AdManager (ad services are not rebuilt):
 * a load answers at once, with an ad or, once a test called setNoFill(true), with no fill; an ad's
 * view is a plain placeholder that says it is an ad.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAdNetwork {

    public interface Listener {
        void onAdLoaded(int slot);

        void onNoFill(int slot);
    }

    private static boolean noFill;

    public static void setNoFill(boolean value) {
        noFill = value;
    }

    public static void load(int slot, Listener listener) {
        if (noFill) listener.onNoFill(slot);
        else listener.onAdLoaded(slot);
    }

    public static View createAdView(Context context, int slot) {
        TextView view = new TextView(context);
        view.setText("Ad " + (slot + 1));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.BLACK);
        return view;
    }
}
