package com.galmebex.feast.launcher.ui.bean;

import com.galmebex.feast.launcher.network.bean.CityWeather;

/**
 * The server's weather answer, as CityWeather reads it.
 */
public class WeatherReponse extends CityWeather {
}
