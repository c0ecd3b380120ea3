/*
 * Shows a forecast for the city stored in preferences as a temperature chart above a list, in
 * either an hourly or an extended-day style. onCreateView inflates the layout, injects the
 * annotated view fields, sets up the list and listeners, then calls loadForecast, which pulls data
 * from WeatherDataManager for the current style. The style field is shared state: the popup's
 * radio group and setForecastStyle both change it and then reload. Pull-to-refresh only asks
 * WeatherDataManager for new data; updateWeatherData and finishRefresh take the results and do
 * nothing unless the fragment is added.
 */
package com.brivanix.weather.weatherproject.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.view.FullyLinearLayoutManager;
import com.brivanix.weather.weatherproject.view.TempGraphView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobile.weatherlite.R;

import common.util.EventTracker;
import common.util.PrefsUtils;
import common.util.ForecastAdapter;
import common.util.WeatherDataManager;

import java.util.ArrayList;

public class ForecastFragment extends Fragment implements View.OnClickListener{

    /**
     * HOUR selects hourly beans and the hour title; EXTENDED selects day beans and the extended
     * title.
     */
    public static enum  ForecastStyle {HOUR,EXTENDED}
    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Not injected: a new popup is built on each showStylePopup call and kept here so the radio
     * listener and dismiss path can reach it.
     */
    PopupWindow stylePopup;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.forecast_style_text)
    TextView styleText;
    @ViewInject(R.id.chart_view)
    TempGraphView chartView;
    @ViewInject(R.id.forecast_style_btn)
    ImageButton styleButton;

    /**
     * Starts at HOUR, so the first load in onCreateView shows hourly data.
     */
    private ForecastStyle style = ForecastStyle.HOUR;
    private ForecastAdapter adapter = null;
    private View contentView;

    /**
     * Uses contentView and the injected refreshLayout, so it must run after ViewUtils.inject. Both
     * the title bar and the style button go to onClick.
     */
    private void initListeners(){
        contentView.findViewById(R.id.title_layout).setOnClickListener(this);
        contentView.findViewById(R.id.forecast_style_btn).setOnClickListener(this);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.tabIndicatorColor));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The city id is read when the refresh fires, so a city changed in preferences
                // since the last load is the one requested. The spinner keeps going until
                // finishRefresh is called.
                int cityId = PrefsUtils.getCityId(getActivity());
                WeatherDataManager.requestWeather(getActivity(),cityId);
            }
        });
    }

    /**
     * Rebuilds the chart data, title and adapter from WeatherDataManager for the current city and
     * style. A new adapter replaces the old one on every call. It needs the injected views, so
     * call it only after onCreateView.
     */
    private void loadForecast(){
        int cityId = PrefsUtils.getCityId(getActivity());
        if(style==ForecastStyle.HOUR){
            ArrayList<WeatherHourBean> list =
                    WeatherDataManager.getInstance().getHourList(getActivity(),cityId);

            chartView.setWeatherHourData(list);
            styleText.setText(R.string.hour);
            adapter = new ForecastAdapter(getActivity(),list,ForecastStyle.HOUR);
        }else{
            ArrayList<WeatherDayBean> list =
                    WeatherDataManager.getInstance().getDayList(getActivity(),cityId);

            chartView.setWeatherDayData(list);
            styleText.setText(R.string.extended_title);
            adapter = new ForecastAdapter(getActivity(),list,ForecastStyle.EXTENDED);
        }
        recyclerView.setAdapter(adapter);
    }

    private void showStylePopup(){
        styleButton.setImageResource(R.drawable.forecast_expand_press_bg);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.forecast_select_style_pop_layout,null);
        RadioButton hourRadioButton = view.findViewById(R.id.hour_radiobtn);
        RadioButton extendedRadioButton = view.findViewById(R.id.extended_radiobtn);
        // The matching radio is checked before the change listener is attached, so this preset
        // does not trigger a reload or dismiss.
        if(style==ForecastStyle.HOUR) {
            hourRadioButton.setChecked(true);
        }else{
            extendedRadioButton.setChecked(true);
        }

        ((RadioGroup)view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the hour radio maps to EXTENDED.
                if(checkedId==R.id.hour_radiobtn){
                    style = ForecastStyle.HOUR;
                }else{
                    style = ForecastStyle.EXTENDED;
                }

                // Reloads before dismissing; dismiss runs the OnDismissListener, which restores
                // the normal button icon.
                loadForecast();
                stylePopup.dismiss();
            }
        });

        // Sizes are in dp scaled by density: at density 2.0 the popup is 300 by 160 pixels.
        float density = getResources().getDisplayMetrics().density;
        stylePopup = new PopupWindow(view,(int)(150*density),(int)(80*density));
        stylePopup.setBackgroundDrawable(new BitmapDrawable());
        stylePopup.setOutsideTouchable(true);
        // Outside-touchable and focusable let an outside touch or the back key close the popup,
        // which also runs the dismiss listener.
        stylePopup.setFocusable(true);
        stylePopup.setAnimationStyle(R.style.forecast_pop_anim);
        stylePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                styleButton.setImageResource(R.drawable.forecast_expand_normal_bg);
            }
        });

        // The popup is placed 120 dp left and 7 dp up from the button's drop-down anchor; at
        // density 2.0 that is -240 and -14 pixels.
        int offsetX = -(int)(120*density);
        int offsetY = (int)(-7*density);
        stylePopup.showAsDropDown(styleButton,offsetX,offsetY);
    }

    /*********************************public interface***********************/
    /**
     * 设置显示的style
     */
    public void setForecastStyle(ForecastStyle style){
        // When the fragment is not added, the call is ignored entirely, including the style
        // change, so a style set before attach is lost.
        if(isAdded()) {
            this.style = style;
            loadForecast();
            // Returns to the top after the chart and list are rebuilt.
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * 更新数据
     */
    public void updateWeatherData(ArrayList<WeatherHourBean> hourList,ArrayList<WeatherDayBean> dayList){
        // Only the list for the current style reaches the chart. loadForecast then reloads chart
        // and adapter from WeatherDataManager, not from these arguments.
        if(isAdded()) {
            if (style == ForecastStyle.HOUR) {
                chartView.setWeatherHourData(hourList);
            } else {
                chartView.setWeatherDayData(dayList);
            }

            loadForecast();
        }
    }

    /**
     * 结束下拉刷新
     */
    public void finishRefresh(boolean isSuccess){
        // The null check covers calls made before onCreateView has injected the views. The toast
        // shows only if a pull-refresh spinner was active and the request succeeded.
        if(refreshLayout!=null && isAdded()){
            if(refreshLayout.isRefreshing() && isSuccess){
                Toast.makeText(getActivity(),getString(R.string.refresh_success),Toast.LENGTH_SHORT).show();
            }
            refreshLayout.setRefreshing(false);
        }
    }


    /***************************************************************/
    @Override
    public void onClick(View view) {
        // Both the title bar and the style button open the popup and send the same tracking event.
        switch (view.getId()){
            case R.id.title_layout:
            case R.id.forecast_style_btn:
                showStylePopup();
                EventTracker.getInstance(getActivity()).sendEvent("按钮点击", "forecast页面spinner按钮");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.forecast_layout,container,false);

        // Must come before any use of the annotated fields; initListeners and loadForecast depend
        // on them.
        ViewUtils.inject(ForecastFragment.this,contentView);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list leaves scrolling to the enclosing ScrollView.
        recyclerView.setNestedScrollingEnabled(false);

        initListeners();

        loadForecast();

        return contentView;
    }
}
