/*
 * Builds the full-screen lock screen that BackService shows: it inflates the layout, fills in a
 * clock, the current weather and a five-day strip for the saved city from WeatherDataManager, and
 * draws one of six skin bitmaps. All setup runs once, from the Context constructor through init,
 * which must find the child views before anything else touches them. A self-reposting Handler
 * runnable and a minute-tick receiver keep the time current, and onDetachedFromWindow stops both.
 * The skin index lives in the lock_screen_bg preferences, so the next view starts on the last
 * chosen skin. A swipe hides the screen through BackService, and taps open the main app or the
 * skin shop.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.R;
import com.brivanix.weather.weatherproject.activity.MainAppActivity;
import com.brivanix.weather.weatherproject.activity.SkinShopActivity;
import com.brivanix.weather.weatherproject.bean.WeatherNewCurrently;
import com.brivanix.weather.weatherproject.bean.WeatherNewDay;
import com.brivanix.weather.weatherproject.service.BackService;

import common.util.EventTracker;
import app.today.WeatherUtils;
import app.today.DisplayUtils;
import app.today.WeatherDataManager;
import common.util.PrefsUtils;
import app.today.TimeUtils;

import java.util.List;

public class LockScreenView extends RelativeLayout {
    private Context mContext;
    SildingFinishLayout mSildingLayout;
    ImageView mBg;
    ImageView mCircle;
    ImageView mWeatherIcon;
    TextView mHHMMTime;
    TextView mWeekName;
    TextView mMonthName;
    TextView mCityName;
    TextView mWindSpeed;
    TextView mSummery;
    TextView mTemp;
    TextView mTempMin;
    TextView mTempMax;
    ImageButton mChangSkin;
    ImageButton mShop;
    LinearLayout mWeatherLayout;
    LinearLayout mWeatherDayLayout;

    /**
     * Skin chosen when the view was built, read from bg_count; it stays fixed while the view
     * lives, and clicks add clickCount to it.
     */
    private int skinIndex;
    /**
     * The six decoded skins, indices 0 to 5; any index used to read it must stay below 6.
     */
    private Bitmap[] mLockScreenSkins;
    /**
     * Skin button presses since the last shop visit; it counts 1, 2 and then returns to 0 on the
     * third press.
     */
    private int clickCount;
    /**
     * The lock_screen_bg file, holding isshowred (the red dot on the shop button) and bg_count
     * (the saved skin index).
     */
    private SharedPreferences sharedPreferences;

    /**
     * Created on the thread that builds the view, so the runnable runs there too; that thread
     * needs a Looper, or the no-argument Handler constructor throws.
     */
    Handler mHandler = new Handler();
    /**
     * Redraws time, weekday and month, then reposts itself every 10 s until the view is
     * removed. The first run is posted with no delay near the end of init.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mHHMMTime.setText(TimeUtils.formatTime(System.currentTimeMillis()));
            mWeekName.setText(TimeUtils.getWeekdayName() + "," );
            mMonthName.setText(TimeUtils.formatMonth(System.currentTimeMillis()));

            mHandler.postDelayed(mTimeRunnable, 10 * 1000);
        }
    };
    /**
     * Updates only the HH:MM text, on the once-a-minute ACTION_TIME_TICK. It is registered at the
     * end of init and unregistered when the view is removed.
     */
    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                mHHMMTime.setText(TimeUtils.formatTime(System.currentTimeMillis()));
            }
        }
    };

    public LockScreenView(Context context) {
        super(context);
        mContext = context;
        init();

    }


    /**
     * This constructor skips init and leaves mContext null, so no layout is inflated and no
     * runnable or receiver is set up.
     */
    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** BackService builds a new view for each showing, so the clock ends when this one is removed. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending repost stops the queued runnable from keeping this view reachable
        // through the Handler.
        mHandler.removeCallbacks(mTimeRunnable);
        // Only the Context constructor registers the receiver.
        if (mContext != null) {
            mContext.unregisterReceiver(mTimeReceiver);
        }
    }

    private void init() {
        // Inflating into this view attaches the layout's children here, and initView then looks
        // them up, so these two calls must stay in this order.
        LayoutInflater inflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_screen, this);
        initView();
        initDate();
        EventTracker.getInstance(mContext).logEvent("锁屏页面new", "出现");
        EventTracker.getInstance(mContext).logEvent("锁屏页面new", "出现");

        sharedPreferences = mContext.getSharedPreferences("lock_screen_bg", Context.MODE_PRIVATE);
        // isshowred defaults to true and only the shop click clears it, so the dot shows until the
        // shop has been opened once.
        if(sharedPreferences.getBoolean("isshowred", true)){
            mCircle.setVisibility(VISIBLE);

        }
        // The click handler writes bg_count only when it is below 6 and the default is 0, so this
        // index falls in 0..5 for mLockScreenSkins.
        skinIndex = sharedPreferences.getInt("bg_count", 0);
        // All six skins are decoded up front, so the skin button can switch backgrounds without
        // loading anything.
        mLockScreenSkins = new Bitmap[6];
        initBitmaps();
        mBg.setImageBitmap(mLockScreenSkins[skinIndex]);


        // The font file must exist under the app's assets, or createFromAsset throws.
        mHHMMTime.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"font/number_font.ttf"));

        mSildingLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                // Runs when the swipe completes; the cast of mContext requires this view to be
                // built with BackService itself as its Context.
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "滑动关闭");
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "滑动关闭");
                ((BackService)mContext).hideLockScreen();
            }

        });
        mWeatherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "进入应用");
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "进入应用");
                Intent intent = new Intent(mContext, MainAppActivity.class);
                // Starting an Activity from a non-Activity Context such as this service requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // The daily strip opens the main app exactly as the current-weather block does.
        mWeatherDayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "进入应用");
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "进入应用");
                Intent intent = new Intent(mContext, MainAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // A zero delay queues the first clock draw on the Handler's thread right after init, and
        // from then on the runnable keeps itself going.
        mHandler.postDelayed(mTimeRunnable,0);
        // Weather is read once here and is not refreshed while the view is shown.
        initCurrentData();
        initDailyData();
        mShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCircle.setVisibility(GONE);


                // commit writes synchronously, so the cleared dot is stored before the shop
                // Activity starts.
                sharedPreferences.edit().putBoolean("isshowred",false).commit();
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "皮肤商城");
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "皮肤商城");
                Intent intent = new Intent(mContext, SkinShopActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // skinIndex keeps the value read in init, and the shown skin is skinIndex + clickCount.
        // With skinIndex = 2, clicks show skins 3 and 4. The third click opens the shop and resets
        // clickCount, so skin 2 shows again. With skinIndex = 4, the second click reaches 6 and
        // leaves the background unchanged.
        mChangSkin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "换肤按钮点击");
                EventTracker.getInstance(mContext).logEvent("锁屏页面new", "换肤按钮点击");
                clickCount++;
                // On the third press the shop opens and the count returns to 0 before the index
                // check below.
                if(clickCount >= 3){
                    EventTracker.getInstance(mContext).logEvent("锁屏页面new", "3次进入皮肤商城");
                    EventTracker.getInstance(mContext).logEvent("锁屏页面new", "3次进入皮肤商城");
                    Intent intent = new Intent(mContext, SkinShopActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    clickCount = 0;
                }

                if(skinIndex + clickCount < 6) {
                    mBg.setImageBitmap(mLockScreenSkins[skinIndex + clickCount]);
                    // The saved index becomes skinIndex the next time the view is built.
                    sharedPreferences.edit().putInt("bg_count",skinIndex + clickCount).apply();

                }
            }
        });
        // Registered last, once every view exists; ACTION_TIME_TICK reaches only receivers
        // registered in code, not ones declared in the manifest.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        mContext.registerReceiver(mTimeReceiver, intentFilter);
    }

    private void initBitmaps() {
        // Slots 0 to 5 hold lock_screen1 to lock_screen6 in order, which is the numbering bg_count
        // uses.
        mLockScreenSkins[0] = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen1);
        mLockScreenSkins[1] = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen2);
        mLockScreenSkins[2] = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen3);
        mLockScreenSkins[3] = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen4);
        mLockScreenSkins[4] = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen5);
        mLockScreenSkins[5] = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen6);
    }

    private void initDate() {
    }

    private void initCurrentData() {
        // The result is used without a check, so getCurrently must return an object for the saved
        // city id.
        WeatherNewCurrently weatherNewNow = WeatherDataManager.getInstance().getCurrently(mContext, PrefsUtils.getCityId(mContext));
        mCityName.setText(weatherNewNow.getCityName());
        // The int cast drops the fraction toward zero, so 21.9 shows as 21 and -3.7 as -3.
        mTempMin.setText(WeatherUtils.formatTemperature((int) weatherNewNow.getTemperatureMin(),mContext,12,11));
        mTempMax.setText(WeatherUtils.formatTemperature((int) weatherNewNow.getTemperatureMax(),mContext,12,11));
        mTemp.setText(WeatherUtils.formatTemperature((int) weatherNewNow.getTemperature(),mContext,13,12));
        mSummery.setText(weatherNewNow.getSummary());
        // The wind speed arrives as a string and must parse as a float, or parseFloat throws.
        mWindSpeed.setText(WeatherUtils.formatWindSpeed(mContext, Float.parseFloat(weatherNewNow.getWindSpeed()),13,12));
        // A missing icon, or one shorter than two characters, leaves the layout's default image in
        // place.
        if(weatherNewNow.getIcon() != null && weatherNewNow.getIcon().length() >= 2) {
            // Android resource names cannot contain '-', so an icon a-b is looked up as
            // widget_a_b.
            String iconName = weatherNewNow.getIcon().replace("-", "_");
            int id = getResources().getIdentifier("widget_" + iconName, "drawable", mContext.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so unknown icons fall back
            // to widget_clear_day.
            if(id <= 0){
                id = R.drawable.widget_clear_day;
            }
            mWeatherIcon.setImageResource(id);
        }
    }

    private void initView() {
        // Each id must exist in activity_screen, or findViewById returns null and later calls on
        // that field fail.
        mSildingLayout = findViewById(R.id.silding_finish_layout);
        mBg = findViewById(R.id.bg);
        mCircle = findViewById(R.id.red_circle);
        mWeatherIcon = findViewById(R.id.notification_weather_icon);
        mHHMMTime = findViewById(R.id.hhmm_time);
        mWeekName = findViewById(R.id.week_name);
        mMonthName = findViewById(R.id.month_name);
        mCityName = findViewById(R.id.lock_screen_city);
        mWindSpeed = findViewById(R.id.lock_screen_wind);
        mSummery = findViewById(R.id.lock_screen_summery);
        mTemp = findViewById(R.id.lock_screen_temp);
        mTempMin = findViewById(R.id.lock_screen_min);
        mTempMax = findViewById(R.id.lock_screen_max);
        mChangSkin = findViewById(R.id.lock_screen_skin);
        mShop = findViewById(R.id.shop_button);
        mWeatherLayout = findViewById(R.id.lock_screen_layout);
        mWeatherDayLayout = findViewById(R.id.day_layout);
    }

    /**
     * Parallel arrays: index i holds the date, temperature and icon views for forecast day i, for
     * i from 0 to 4.
     */
    int[] dayTvDayId = {R.id.tv_day_1,R.id.tv_day_2,R.id.tv_day_3,
            R.id.tv_day_4,R.id.tv_day_5};
    int[] dayTVMaxMinId = {R.id.tv_day_temp_min_max_1,R.id.tv_day_temp_min_max_2,
            R.id.tv_day_temp_min_max_3,R.id.tv_day_temp_min_max_4,R.id.tv_day_temp_min_max_5};
    int[] dayIVId = {R.id.iv_day_icon_1,R.id.iv_day_icon_2,R.id.iv_day_icon_3,
            R.id.iv_day_icon_4,R.id.iv_day_icon_5};

    private void initDailyData(){
            List<WeatherNewDay> daily = WeatherDataManager.getInstance().getDayList(mContext, PrefsUtils.getCityId(mContext));
            boolean isF = PrefsUtils.isFahrenheit(mContext);
            // Rows are filled only when at least five days exist; with fewer, all five rows keep
            // what the layout shows.
            if (daily!=null && daily.size()>=5){
                WeatherNewDay dayWeather;
                int maxTemp,minTemp;
                // Each row gets max/min with a unit sign picked by the Fahrenheit setting, an
                // icon, and a date from getTime, which is taken as seconds; multiplying by 1000L
                // makes the millisecond product a long.
                for (int i=0;i<5;i++){
                    dayWeather = daily.get(i);
                    // A null day leaves its row unchanged and the loop moves on.
                    if (dayWeather ==null)
                        continue;
                    maxTemp = (int) dayWeather.getTemperatureMax();
                    minTemp = (int) dayWeather.getTemperatureMin();
                    // With Fahrenheit off, both values pass through
                    // DisplayUtils.convertTemperature; with it on, they are shown as stored, cast
                    // to int.
                    if(!isF) {
                        maxTemp = DisplayUtils.convertTemperature((int) dayWeather.getTemperatureMax());
                        minTemp = DisplayUtils.convertTemperature((int) dayWeather.getTemperatureMin());
                    }
                    // Unlike the current block, the icon has no null check here, so each day must
                    // carry one; the same widget_ name rule and clear-day fallback apply.
                    String iconName = dayWeather.getIcon().replace("-","_");
                    int resourceId = getResources().getIdentifier("widget_"+iconName,
                            "drawable",mContext.getPackageName());
                    if (resourceId <=0 ){
                        resourceId = R.drawable.widget_clear_day;
                    }
                    ((TextView)findViewById(dayTVMaxMinId[i]))
                            .setText(maxTemp+(PrefsUtils.isFahrenheit(mContext)? mContext.getString(R.string.tem_fahrenheit_icon):mContext.getString(R.string.tem_celsius_icon))+"/"+minTemp+(PrefsUtils.isFahrenheit(mContext)? mContext.getString(R.string.tem_fahrenheit_icon):mContext.getString(R.string.tem_celsius_icon)));
                    ((TextView)findViewById(dayTvDayId[i])).setText(TimeUtils.formatDate(dayWeather.getTime()*1000L));
                    ((ImageView)findViewById(dayIVId[i])).setImageResource(resourceId);
                }
            }
    }
}
