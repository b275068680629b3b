/*
 * Supplies the cities the app supports: getSupportCityList builds a fixed two-city list in memory,
 * and updateSupportCityList returns without using its listener.
 */
package com.fenvetix.hicard.location;

import java.util.ArrayList;
import java.util.List;

public class CityManager {
	public interface SupportCityListUpdateListener{
	}

	public static void updateSupportCityList(SupportCityListUpdateListener listener) {

		return;
	}

	public static List<City> getSupportCityList() {

		// A new list is built on each call, so callers get their own list.
		List<City> supportCities = new ArrayList<City>();
		City city1 = new City();
		city1.setCityCode("1");
		city1.setCityName("北京");
		City city2 = new City();
		city2.setCityCode("2");
		city2.setCityName("上海");
		supportCities.add(city1);
		supportCities.add(city2);
		return supportCities;
	}
}
