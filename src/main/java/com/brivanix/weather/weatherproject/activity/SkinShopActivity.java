package com.brivanix.weather.weatherproject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.weatherlite.R;

/**
 * The lock-screen skin shop: the six skins one under the other. Tapping one stores its index as
 * bg_count in the lock_screen_bg preferences, which LockScreenView shows the next time it is built.
 */
public class SkinShopActivity extends Activity {
	private static final int[] SKINS = {R.drawable.lock_screen1, R.drawable.lock_screen2,
			R.drawable.lock_screen3, R.drawable.lock_screen4, R.drawable.lock_screen5,
			R.drawable.lock_screen6};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < SKINS.length; i++) {
			final int index = i;
			ImageView skin = new ImageView(this);
			skin.setImageResource(SKINS[i]);
			skin.setScaleType(ImageView.ScaleType.FIT_XY);
			skin.setPadding(8, 8, 8, 8);
			skin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getSharedPreferences("lock_screen_bg", MODE_PRIVATE).edit()
							.putInt("bg_count", index).apply();
					finish();
				}
			});
			layout.addView(skin, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(layout);
	}
}
