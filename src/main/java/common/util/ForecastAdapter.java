/*
 * Binds forecast rows for a RecyclerView from a list whose element type follows the style:
 * WeatherHourBean for HOUR, WeatherDayBean otherwise. Each row's time, temperature and icon come
 * from its bean, and the unit sign comes from the settings on each bind.
 */
package common.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.fragment.ForecastFragment;
import com.mobile.weatherlite.R;

import java.util.ArrayList;

/**
 * The forecast list: one row per hour (time, icon, temperature) or per day (weekday, icon,
 * max/min), as the style says.
 */
public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.Holder> {

	private final Context context;
	/**
	 * The list is held as given; if its elements don't match the style, binding a row fails with
	 * ClassCastException.
	 */
	private final ArrayList<?> list;
	private final ForecastFragment.ForecastStyle style;

	public ForecastAdapter(Context context, ArrayList<?> list, ForecastFragment.ForecastStyle style) {
		this.context = context;
		this.list = list;
		this.style = style;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.forecast_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		String unit = AppUtils.getTempUnit(context);
		String icon;
		if (style == ForecastFragment.ForecastStyle.HOUR) {
			WeatherHourBean hour = (WeatherHourBean) list.get(position);
			// Hour times are in seconds and are made milliseconds for the formatter; formatWeekDay
			// takes the day's seconds as they are.
			holder.time.setText(DateUtils.formatTime(hour.getDt() * 1000L));
			holder.temp.setText(hour.getTemp() + unit);
			icon = hour.getIcon();
		} else {
			WeatherDayBean day = (WeatherDayBean) list.get(position);
			holder.time.setText(DateUtils.formatWeekDay(day.getDt(), context, false));
			holder.temp.setText(day.getMax() + unit + "/" + day.getMin() + unit);
			icon = day.getIcon();
		}
		// The icon code picks a drawable by name, so code x gives weather_icon_x; a name with no
		// drawable resolves to id 0.
		holder.icon.setImageResource(context.getResources().getIdentifier("weather_icon_" + icon, "drawable", context.getPackageName()));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Looks up the three views once per row view, so binding only sets their contents.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final TextView time;
		final ImageView icon;
		final TextView temp;

		Holder(View row) {
			super(row);
			time = row.findViewById(R.id.tv_forecast_time);
			icon = row.findViewById(R.id.iv_forecast_icon);
			temp = row.findViewById(R.id.tv_forecast_temp);
		}
	}
}
