/*
 * Shows one city's weather on a scrolling page: current conditions, a daily and an hourly
 * temperature chart, sunrise and sunset, an alert ticker and two ad slots. onCreate reads the city
 * index and title from the arguments and registers a receiver for clock ticks and refresh results.
 * onCreateView injects the views, schedules a lock-screen prompt check five seconds later, may
 * start one background refresh, then calls initViews and loadCity. loadCity pulls current, day and
 * hour data from WeatherDataManager for cityIndex, fills the views and places ad views, whose
 * reveal animation checkAdVisibility starts once slot 1 is fully on screen. onDestroy unregisters
 * the receiver and drops pending messages.
 */
package app.today;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.weather.weatherproject.MyApplication;
import com.brivanix.weather.weatherproject.activity.DataExpandActivity;
import com.brivanix.weather.weatherproject.activity.MainAppActivity;
import com.brivanix.weather.weatherproject.bean.WeatherNewCurrently;
import com.brivanix.weather.weatherproject.bean.WeatherNewDay;
import com.brivanix.weather.weatherproject.bean.WeatherNewHour;
import com.brivanix.weather.weatherproject.view.RollTextView;
import com.brivanix.weather.weatherproject.view.TempGraphView;
import com.brivanix.weather.weatherproject.view.WindPath;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobile.weatherlite.R;

import java.util.ArrayList;

import common.util.EventTracker;

/**
 * Listens to its own scroll view, so ads are rechecked on every scroll step, and to clicks on the
 * alert, the more buttons, the charts and the data source label.
 */
public class TodayFragment extends Fragment implements NestedScrollView.OnScrollChangeListener, View.OnClickListener {

    @ViewInject(R.id.scrollview)
    NestedScrollView scrollView;
    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private View rootView;
    private Context context;
    @ViewInject(R.id.hour_more)
    private Button hourMoreButton;
    @ViewInject(R.id.today_weather_icon)
    ImageView weatherIcon;
    @ViewInject(R.id.today_weather_temp)
    TextView tempText;
    private WeatherNewCurrently currently;
    @ViewInject(R.id.tv_alert_content)
    RollTextView alertText;
    @ViewInject(R.id.hourChartView)
    TempGraphView hourChartView;
    @ViewInject(R.id.windPath)
    WindPath windPath;
    private ArrayList<WeatherNewDay> dayList;
    @ViewInject(R.id.feature_more)
    private Button featureMoreButton;
    @ViewInject(R.id.today_weather_states)
    TextView statesText;
    @ViewInject(R.id.dayChartView)
    TempGraphView dayChartView;
    private String title;
    private ArrayList<WeatherNewHour> hourList;
    @ViewInject(R.id.today_weather_min)
    TextView minText;
    private String icon;
    @ViewInject(R.id.today_weather_max)
    TextView maxText;
    private String lastUpdateTime;
    @ViewInject(R.id.tv_sunrise_content)
    TextView sunriseText;
    @ViewInject(R.id.tv_sunset_content)
    TextView sunsetText;
    @ViewInject(R.id.humidity_text)
    TextView humidityText;
    @ViewInject(R.id.pressure_text)
    TextView pressureText;
    @ViewInject(R.id.visibility_text)
    TextView visibilityText;
    @ViewInject(R.id.time)
    TextView timeText;
    @ViewInject(R.id.wind_speed)
    TextView windSpeedText;
    @ViewInject(R.id.today_weather_feelslike)
    TextView feelsLikeText;
    @ViewInject(R.id.refresh_time)
    TextView refreshTimeText;
    @ViewInject(R.id.data_source)
    TextView dataSourceText;
    /**
     * Position of the city in WeatherDataManager, or -1 when the argument is missing; the receiver
     * compares it with the manager's current index so that only the page of the refreshing city
     * reacts.
     */
    private int cityIndex;
    private final String tag = getClass().getSimpleName();
    private float scrollOffset = 0;
    private IntentFilter intentFilter = null;
    /**
     * Time of the last shown toast, read by showToast; it starts at 0, so the first toast always
     * shows.
     */
    private long lastToastTime = 0;

    // 延迟检查锁屏通知
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                checkLockScreenNotice();
                // Clearing the guide flag after the check means later checks take the non-guide
                // branch of checkLockScreenNotice.
                SharedPrefsHelper.setGuideFlow(getAppContext(),false);
            }

        }
    };
    private boolean autoRefresh = true;
    /**
     * False after loadAds places a new slot 1 ad view, true once its reveal animation has started,
     * so the animation plays at most once per loaded ad.
     */
    private boolean adShown = false;
    private boolean ad2Shown = false;
    /**
     * Screen height minus 100dp, set in onCreateView; for example 1920 px at density 3 gives 1920
     * - 300 = 1620.
     */
    private int screenThreshold = 0;
    /**
     * Registered for the whole fragment lifetime rather than the view lifetime, so it can fire
     * while views are absent; this is why timeText is null-checked and stopRefresh checks isAdded.
     */
    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends ACTION_TIME_TICK once a minute, which keeps the clock text current.
            if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                if(timeText != null)
                    timeText.setText(TimeUtils.getCurrentTime());
            }else if(intent.getAction().equals("weather_fail_action")){
                // Failure only concerns the page whose city is being refreshed; other pages ignore
                // it.
                if(cityIndex == WeatherDataManager.getInstance().getCurrentIndex()){
                    showToast(R.string.refresh_fail);
                    stopRefresh();
                }
            }else if(intent.getAction().equals("weather_cancel_action")){
                // Cancel has no index check, so every registered page stops its spinner and may
                // toast.
                showToast(R.string.refresh_cancel);
                stopRefresh();
            }else if(intent.getAction().equals("weather_refresh_action")){
                if(cityIndex == WeatherDataManager.getInstance().getCurrentIndex()) {
                    stopRefresh();
                    showToast(R.string.refresh_success);
                    // Success reloads all data for this city from the manager, which also reloads
                    // the ads.
                    loadCity(cityIndex);
                }

            }
        }
    };

    /**
     * The index is stored under "data" and the name under "title"; onCreate reads both back, so
     * fragments must be built here for those values to be present.
     */
    public static TodayFragment newInstance(int index,String name) {
        Bundle args = new Bundle();
        args.putInt("data", index);
        args.putString("title", name);
        TodayFragment fragment = new TodayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the attached host once onAttach has run, otherwise the application context; later
     * casts to MainAppActivity rely on the host being returned.
     */
    private Context getAppContext(){
        if(context != null)
            return context;
        else
            return MyApplication.context;
    }

    /**
     * In the guide flow, an unset lock screen only logs and marks the prompt as done, without a
     * dialog. If the lock screen is set and no prompt was done, the dialog shows unless it was
     * dismissed earlier on the same calendar day. The dismiss time starts at 0, so the first check
     * finds a different date and shows the dialog.
     */
    private void checkLockScreenNotice(){

        boolean lockScreenSet = WeatherUtils.isLockScreenSet(getAppContext());

        if(SharedPrefsHelper.isGuideFlow(getAppContext())){
            //在引导流程中
            if(!lockScreenSet){
                logEvent("锁屏","直接设置锁屏");
                SharedPrefsHelper.setLockScreenPrompted(getAppContext(),true);
            }else{
                if(!SharedPrefsHelper.isLockScreenPrompted(getAppContext())) {

                    long dismissTime = SharedPrefsHelper.getApplyDialogDismissTime(getAppContext());
                    long curTime = System.currentTimeMillis();
                    // 同一天内不重复弹出
                    if(!TimeUtils.formatDate(curTime).equals(TimeUtils.formatDate(dismissTime))) {

                        EventTracker.getInstance(getAppContext()).sendEvent("锁屏通知窗口", "显示");
                        EventTracker.getInstance(getAppContext()).logEvent("锁屏通知窗口", "显示");
                        showLockScreenDialog();
                    }
                }
            }
        }else{
            //没有在引导流程中
            if((lockScreenSet || SharedPrefsHelper.isLockScreenPrompted(getAppContext()))){
                if(!SharedPrefsHelper.isLockScreenPrompted(getAppContext())) {

                    long dismissTime = SharedPrefsHelper.getApplyDialogDismissTime(getAppContext());
                    long curTime = System.currentTimeMillis();
                    if(!TimeUtils.formatDate(curTime).equals(TimeUtils.formatDate(dismissTime))) {

                        EventTracker.getInstance(getAppContext()).sendEvent("锁屏通知窗口", "显示");
                        EventTracker.getInstance(getAppContext()).logEvent("锁屏通知窗口", "显示");
                        showLockScreenDialog();
                    }
                }
            }
        }

    }

    private void logEvent(String category, String action){
        EventTracker.getInstance(getAppContext()).logEvent(category, action);
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Dislike stores the dismiss
     * time, which holds the dialog back for the rest of that day. Like sets the prompted flag,
     * which stops all later dialogs in both branches of checkLockScreenNotice.
     */
    private void showLockScreenDialog(){
        final Dialog dialog = new Dialog(getAppContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        dialog.setContentView(R.layout.screen_apply);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefsHelper.setApplyDialogDismissTime(getAppContext(), System.currentTimeMillis());
                EventTracker.getInstance(getAppContext()).sendEvent("锁屏通知窗口", "关闭");
                EventTracker.getInstance(getAppContext()).logEvent("锁屏通知窗口", "关闭");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventTracker.getInstance(getAppContext()).sendEvent("锁屏通知窗口", "点击应用");
                EventTracker.getInstance(getAppContext()).logEvent("锁屏通知窗口", "点击应用");
                SharedPrefsHelper.setLockScreenPrompted(getAppContext(),true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Allows at most one toast per 10 seconds per fragment; a second call 4 seconds after a shown
     * toast is dropped without notice.
     */
    private void showToast(int rid){
        if(System.currentTimeMillis() - lastToastTime > 10 * 1000){
            lastToastTime = System.currentTimeMillis();
            Toast.makeText(getAppContext(), getString(rid),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads may have come into view while the page was hidden; rootView is already set because
        // onCreateView runs before onResume.
        checkAdVisibility();
        timeText.setText(TimeUtils.getCurrentTime());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below M only this overload stores the context; onAttach(Context) stores it as well, and
        // both pass the same host.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            setContext(activity);
        }
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist, which newInstance guarantees; a missing index falls back to -1.
        Bundle data = getArguments();//获得从activity中传递过来的值
        cityIndex = data.getInt("data",-1);
        title = data.getString("title");
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("weather_fail_action");
        intentFilter.addAction("weather_cancel_action");
        intentFilter.addAction("weather_refresh_action");
        // Registered on the host context here and unregistered on the same context in onDestroy,
        // because onDetach does not clear the field.
        getAppContext().registerReceiver(weatherReceiver,intentFilter);
    }

    /**
     * Icon of the last shown current conditions; null until showCurrently has run with data.
     */
    public String getIcon() {
        return icon;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.today_layout, container,false);
        // Fills every @ViewInject field from rootView; any use of those fields must come after
        // this call.
        ViewUtils.inject(this, rootView);

        if(handler != null){
            // Removing first keeps a recreated view from queuing two lock-screen checks.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1,5 * 1000);
        }

        Log.e("------", "" + SharedPrefsHelper.getAgreeTime(getAppContext()));
        Log.e("------", "" + SharedPrefsHelper.isGuideFlow(getAppContext()));
        // A background refresh starts only when the agree time is 0, the guide flow is off, the
        // last refresh is older than 600000 ms and a refresh is pending. A refresh 12 minutes ago
        // gives 720000 > 600000, so it runs. The pending flag is cleared before the request, so
        // this happens once per pending flag.
        if(SharedPrefsHelper.getAgreeTime(getAppContext()) == 0 && !SharedPrefsHelper.isGuideFlow(getAppContext())){
            if(System.currentTimeMillis() - SharedPrefsHelper.getLastRefreshTime(getAppContext()) > 10 * 60 * 1000){
                if(SharedPrefsHelper.isAutoRefreshPending(getAppContext())){
                    SharedPrefsHelper.setAutoRefreshPending(getAppContext(),false);
                    if(isAdded()){
                        ((MainAppActivity)getAppContext()).showLoading();
                        WeatherDataManager.requestWeather(getAppContext(),cityIndex);
                        lastUpdateTime =  SharedPrefsHelper.getLastUpdateTime(getAppContext());
                        onRefreshData();
                    }
                }
            }
        }

        // Listeners and the clock are set up before loadCity fills the views with data.
        initViews();
        loadCity(cityIndex);

        MainAppActivity activity = (MainAppActivity)getAppContext();
        // The host is told only after the page holds its data.
        if(activity != null)
            activity.onTodayViewCreated();
        screenThreshold = getResources().getDisplayMetrics().heightPixels - (int)(100 * getResources().getDisplayMetrics().density);
        return rootView;
    }

    public void onRefreshData() {

    }

    /**
     * A ready slot 1 ad starts GONE and is stored as the container's tag, so checkAdVisibility can
     * reveal it with an animation; resetting adShown allows that reveal. When the ad is not ready,
     * a recommend view is shown at once without a tag, so no animation plays. Slot 2 ads are added
     * visible and never animated.
     */
    public void loadAds() {

        if (rootView != null) {
            FrameLayout adlayout = rootView.findViewById(R.id.adView);
            if (AdManager.getInstance(getContext()).isAdReady(0)) {
                Log.e("hutui", "0 not null");
                View adView = AdManager.getInstance(getAppContext()).getAdView(0);
                if (adView != null) {
                    adShown = false;
                    adView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    adlayout.removeAllViews();
                    adlayout.addView(adView, params);
                    adlayout.setTag(adView);
                }

                EventTracker.getInstance(getAppContext()).logEventWithLabel("广告", "广告准备好", "native广告位1");
            } else {

                Log.e("hutui", "0 is null");
                Log.e("hutui", "show hutui");
                EventTracker.getInstance(getAppContext()).logEventWithLabel("广告", "广告没有准备好", "native广告位1");
                View adView = AdManager.getInstance(getAppContext()).getRecommendView();
                if (adView != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    adlayout.removeAllViews();
                    adlayout.addView(adView, params);
                } else {
                    Log.e("hutui", "but recommend is null");
                }
            }

            FrameLayout adlayout2 = rootView.findViewById(R.id.adViewffff);
            if (AdManager.getInstance(getContext()).isAdReady(1)) {
                View adView = AdManager.getInstance(getAppContext()).getAdView(1);
                if (adView != null){
                    ad2Shown = true;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    adlayout2.removeAllViews();
                    adlayout2.addView(adView, params);
                    adlayout2.setTag(adView);
                }

                EventTracker.getInstance(getAppContext()).logEventWithLabel("广告", "广告准备好", "native广告位2");
            } else {
                EventTracker.getInstance(getAppContext()).logEventWithLabel("广告", "广告没有准备好", "native广告位2");
                View adView = AdManager.getInstance(getAppContext()).getRecommendView();
                if (adView != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    adlayout2.removeAllViews();
                    adlayout2.addView(adView, params);
                }
            }

            // Checked right away in case slot 1 is already fully on screen and no scroll event
            // follows.
            checkAdVisibility();
        }
    }

    /**
     * Runs on view creation and on each refresh success. The title is overwritten with the title
     * of the current conditions, which is also the alert title in showCurrently.
     */
    public void loadCity(int cityIndex){
        this.cityIndex = cityIndex;
        currently = WeatherDataManager.getInstance().getCurrently(getAppContext(),cityIndex);
        if(currently != null)
            this.title = currently.getTitle();
        showCurrently(currently);
        dayList = WeatherDataManager.getInstance().getDayList(getAppContext(),cityIndex);
        showDayData(dayList);
        hourList = WeatherDataManager.getInstance().getHourList(getAppContext(),cityIndex);
        showHourData(hourList);
        loadAds();
    }

    public void setTemperatureRange(int minTemp,int maxTemp){
        // The isAdded guard skips the update when the fragment is not attached.
        if(isAdded()) {
            SpannableString min = WeatherUtils.formatTemperature(minTemp, getAppContext(), 16, 15);
            SpannableString max = WeatherUtils.formatTemperature(maxTemp, getAppContext(), 16, 15);
            minText.setText(min);
            maxText.setText(max);
        }
    }

    /**
     * The first entry is taken as today; casts truncate, so 12.7 becomes 12. A null or empty list
     * leaves the min and max texts unchanged, but the list is still passed to the chart.
     */
    public void showDayData(ArrayList<WeatherNewDay> dayList){
        if(isAdded()) {
            if (dayList != null && dayList.size() >= 1)
                setTemperatureRange((int) (dayList.get(0).getTemperatureMin()), (int) (dayList.get(0).getTemperatureMax()));
            dayChartView.setWeatherDayData(dayList);
        }
    }

    private void showHourData(ArrayList<WeatherNewHour> hourList){
        if(isAdded())
            hourChartView.setWeatherHourData(hourList);
    }

    private void showCurrently(WeatherNewCurrently currently){
        Log.e("refreshData", " run...");
        // Nothing is updated when there is no data for the city or the fragment is not attached.
        if(currently != null && isAdded()){

            this.icon = currently.getIcon();
            this.tempText.setText(WeatherUtils.formatTemperature((int)(currently.getTemperature()), getAppContext(), 90, 60));
            this.statesText.setText(currently.getSummary());
            // Selecting the TextView lets a marquee-ellipsized text scroll.
            statesText.setSelected(true);
            // The times are multiplied by 1000L to turn seconds into milliseconds; the long factor
            // keeps the product in long range.
            this.sunriseText.setText(TimeUtils.formatTime(currently.getSunriseTime()*1000L));
            this.sunsetText.setText(TimeUtils.formatTime(currently.getSunsetTime()*1000L));
            this.feelsLikeText.setText(WeatherUtils.formatTemperature((int)currently.getApparentTemperature(), getAppContext(), 16, 15));
            // Humidity is a fraction string, rounded to a whole percent: "0.639" gives 63.9,
            // shown as 64%.
            this.humidityText.setText((Math.round(Float.parseFloat(currently.getHumidity()) * 100) + "%"));
            this.pressureText.setText(WeatherUtils.formatPressure(getAppContext(), (float)currently.getPressure(), 16, 15));
            if(currently.getVisibility() != null)
                this.visibilityText.setText(WeatherUtils.formatVisibility(getAppContext(), Float.parseFloat(currently.getVisibility()), 16, 15));
            else
                this.visibilityText.setText("None");

            // The ticker shows only when the data carries an alert title, followed by its
            // description.
            if(currently.getTitle() == null) {
                alertText.setVisibility(View.GONE);
            }else{
                EventTracker.getInstance(getAppContext()).sendEvent("todayFragment", "滚动alert_出现");
                EventTracker.getInstance(getAppContext()).logEvent("todayFragment", "滚动alert_出现");
                alertText.setText(currently.getTitle() + " " + currently.getDescription());
                alertText.setVisibility(View.VISIBLE);

            }

            this.weatherIcon.setImageBitmap(WeatherUtils.getWeatherBitmap(getAppContext(), currently.getIcon()));
            this.windSpeedText.setText(WeatherUtils.formatWindSpeed(getAppContext(), Float.parseFloat(currently.getWindSpeed()), 16, 15));
            this.refreshTimeText.setText(String.format(getString(R.string.refresh_time), TimeUtils.formatRefreshTime(currently.getRefreshTime())));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getAppContext().unregisterReceiver(weatherReceiver);
        // Drops the pending lock-screen check so it cannot run after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requires the views injected in onCreateView.
     */
    private void initViews() {

        windSpeedText.setSelected(true);
        timeText.setText(TimeUtils.getCurrentTime());
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setColorSchemeColors(Color.GREEN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull marks the refresh as manual and makes this city the current index, so the
                // receiver's index checks match this page when the result broadcast arrives. The
                // result comes back only through those broadcasts.
                WeatherDataManager.getInstance().setManualRefresh(true);
                WeatherDataManager.getInstance().setCurrentIndex(cityIndex);
                WeatherDataManager.requestWeather(getAppContext(),cityIndex);
                AdManager.getInstance(getContext()).reloadAds();
            }
        });
        alertText.setOnClickListener(this);
        hourMoreButton.setOnClickListener(this);
        featureMoreButton.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(this);
        hourChartView.setOnClickListener(this);
        dayChartView.setOnClickListener(this);
        dataSourceText.setOnClickListener(this);
        windPath.start();
    }

    private void stopRefresh() {
        // Guarded because the receiver can call this while the view or host is gone.
        if(refreshLayout != null && isAdded())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // The detail intent is built up front; its "style" extra picks the detail page: 1 for
        // hours, 2 for days, 3 for wind.
        Intent  intent =new Intent(getAppContext(), DataExpandActivity.class);
        switch (v.getId()){
            case R.id.tv_alert_content:
                ((MainAppActivity)getAppContext()).openedBrowser = true;
                EventTracker.getInstance(getAppContext()).logEvent("todayFragment","滚动_alert点击");
                EventTracker.getInstance(getAppContext()).sendEvent("todayFragment","滚动_alert点击");
                String url = currently.getUri();
                Intent alertIntent = new Intent();
                alertIntent.setAction("android.intent.action.VIEW");
                alertIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(alertIntent, "please select a Browser"));
                break;

            case R.id.windLayout:
                intent.putExtra("style",3);
                startActivity(intent);
                break;
            case R.id.data_source:
                ((MainAppActivity)getAppContext()).openedBrowser = true;
                EventTracker.getInstance(getAppContext()).sendEvent("todayFragment","weather_source点击");
                EventTracker.getInstance(getAppContext()).logEvent("todayFragment","weather_source点击");
                Intent sourceIntent =new Intent();
                sourceIntent.setAction("android.intent.action.VIEW");
                sourceIntent.setData(Uri.parse("https://darksky.net/poweredby/"));
                startActivity(Intent.createChooser(sourceIntent,"please select a Browser"));
                break;
            case R.id.feature_more:
                EventTracker.getInstance(getAppContext()).sendEvent("todayFragment","future_more点击");
                EventTracker.getInstance(getAppContext()).logEvent("todayFragment","future_more点击");
                // Passes the data the chart currently holds, so the detail page matches what is
                // drawn.
                intent.putParcelableArrayListExtra("data",dayChartView.getDayData());
                intent.putExtra("style",2);
                startActivity(intent);
                break;
            case R.id.hour_more:
                EventTracker.getInstance(getAppContext()).sendEvent("todayFragment","hourly_more点击");
                EventTracker.getInstance(getAppContext()).logEvent("todayFragment","hourly_more点击");
                intent.putParcelableArrayListExtra("data",hourChartView.getHourData());
                intent.putExtra("style",1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        checkAdVisibility();
    }

    /**
     * getGlobalVisibleRect returns false when the slot is off screen. The slot counts as shown
     * only when its top is below 0 and its bottom is above screenThreshold. With a threshold of
     * 1620, a rect spanning 900 to 1500 reveals the ad, while one spanning 900 to 1700 waits. The
     * tag is cleared before the animation starts, so each loaded ad is revealed once.
     */
    private void checkAdVisibility() {
        final FrameLayout adlayout1 = rootView.findViewById(R.id.adView);
        Rect ad1Rect = new Rect();
        // 广告位1完全进入屏幕时播放一次展开动画
        if(adlayout1.getGlobalVisibleRect(ad1Rect) && !adShown && ad1Rect.top > 0 && ad1Rect.bottom < screenThreshold){
            EventTracker.getInstance(getAppContext()).logEvent("todayFragment","显示native广告位1");
            final View adView = (View)adlayout1.getTag();
            if(adView != null){
                adlayout1.setTag(null);
                adView.setVisibility(View.INVISIBLE);
                // Scales the container vertically from 0 to full height over 300 ms while the ad
                // stays invisible. When that ends, the ad is made visible and a 300 ms FlipInX
                // plays on the container.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 1.f, 0.0f, 1.0f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        adView.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FlipInX).duration(300)
                                .interpolate(new AccelerateDecelerateInterpolator()).playOn(adlayout1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                adlayout1.startAnimation(scaleAnimation);
                adShown = true;
            }
        }
    }
}
