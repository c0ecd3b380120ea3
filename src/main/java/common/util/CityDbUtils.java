/*
 * Reads the bundled city list from assets, one comma-separated line per city. getCity scans a
 * fresh read for one id.
 */
package common.util;

import android.content.Context;

import com.brivanix.weather.weatherproject.bean.SearchCityBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The cities shipped in assets/cities.csv: id,name,country,lat,lon a line.
 */
public class CityDbUtils {

	public static ArrayList<SearchCityBean> getCities(Context ctx) {
		ArrayList<SearchCityBean> cities = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open("cities.csv"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split(",");
				// A line that doesn't split into exactly five fields is skipped, so a name holding
				// a comma drops its line. A non-numeric id throws NumberFormatException.
				if (f.length == 5) cities.add(new SearchCityBean(Integer.parseInt(f[0]), f[1], f[2], f[3], f[4]));
			}
		} catch (IOException e) {
			// A list that can't be read is raised as an unchecked exception, not returned empty.
			throw new IllegalStateException(e);
		}
		return cities;
	}

	/** The city with this id, or null where the list has none. */
	public static SearchCityBean getCity(Context ctx, int cityId) {
		for (SearchCityBean city : getCities(ctx)) {
			if (city.getId() == cityId) return city;
		}
		return null;
	}
}
