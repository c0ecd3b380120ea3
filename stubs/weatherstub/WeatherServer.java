/*
 * Stand-in for the weather service, which can't be reached here: an HTTP server on 127.0.0.1 that
 * answers /weather, /forecast (3-hourly) and /forecast/daily in the service's JSON, by ?id= or by
 * ?lat=&lon= (the nearest city), in &units=metric or imperial. The answers are computed from a data
 * file, read anew for each request; a line per city (# starts a comment):
 *   id,name,country,lat,lon,temp °C,humidity %,pressure hPa,wind m/s,wind deg,clouds %,visibility m,
 *   weather id,main,description,icon (01..50; d or n follows from sunrise and sunset)
 */
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds an HttpServer to a free loopback port. For each request, answer reads the coordinates from
 * the path or the query string, finds the city, and builds the reply with one of four JSON
 * builders. Each builder uses String.format with Locale.US, so decimals always use a dot. City
 * holds one parsed line and derives every time-dependent value from the longitude, the latitude
 * and the given seconds: local midnight, the daily wave, sunrise and sunset, and day or night.
 * Replies therefore change with the wall clock.
 */
public class WeatherServer {
    private static final double SWING = 4;
    private static final long HOUR = 3600, DAY = 24 * HOUR;
    private static final Pattern COORDINATES = Pattern.compile("/forecast/(-?[0-9.]+),(-?[0-9.]+)$");

    private HttpServer server;

    /** Starts serving the readings of dataFile and returns the base address, http://127.0.0.1:PORT/. */
    public String start(final String dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> answer(exchange, dataFile));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String dataFile) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> query = new HashMap<>();
            Matcher coordinates = COORDINATES.matcher(exchange.getRequestURI().getPath());
            boolean forecast = coordinates.find();
            if (forecast) {
                query.put("lat", coordinates.group(1));
                query.put("lon", coordinates.group(2));
            } else for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            City city = find(dataFile, query);
            boolean imperial = "imperial".equals(query.get("units"));
            long now = System.currentTimeMillis() / 1000;
            String path = exchange.getRequestURI().getPath();
            if (forecast) body = forecast(city, now);
            else if (path.endsWith("/forecast/daily")) body = daily(city, now, imperial);
            else if (path.endsWith("/forecast")) body = hourly(city, now, imperial);
            else if (path.endsWith("/weather")) body = current(city, now, imperial);
            else throw new IllegalArgumentException("no such request: " + path);
        } catch (RuntimeException e) {
            status = 404;
            body = "{\"cod\":\"404\",\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The city of the id asked for, or the one nearest to the coordinates asked for. */
    private static City find(String dataFile, Map<String, String> query) throws IOException {
        City found = null;
        double best = Double.MAX_VALUE;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            City city = new City(line.split(","));
            if (query.containsKey("id")) {
                if (city.id == Integer.parseInt(query.get("id"))) return city;
            } else {
                double dLat = city.lat - Double.parseDouble(query.get("lat"));
                double dLon = city.lon - Double.parseDouble(query.get("lon"));
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    found = city;
                }
            }
        }
        if (found == null) throw new IllegalArgumentException("city not found");
        return found;
    }

    private static String current(City c, long now, boolean imperial) {
        long midnight = c.midnight(now);
        return String.format(Locale.US, "{\"coord\":{\"lon\":%s,\"lat\":%s},%s,\"base\":\"stations\","
                        + "\"main\":{\"temp\":%.1f,\"pressure\":%.0f,\"humidity\":%.0f,\"temp_min\":%.1f,\"temp_max\":%.1f,"
                        + "\"sea_level\":%.0f,\"grnd_level\":%.0f},\"visibility\":%.0f,%s,\"clouds\":{\"all\":%.0f},\"dt\":%d,"
                        + "\"sys\":{\"country\":\"%s\",\"sunrise\":%d,\"sunset\":%d},\"id\":%d,\"name\":\"%s\",\"cod\":200}",
                c.lon, c.lat, c.weather(now), c.temp(now, now, imperial), c.pressure, c.humidity,
                c.temp(midnight + 3 * HOUR, now, imperial), c.temp(midnight + 15 * HOUR, now, imperial),
                c.pressure, c.pressure, c.visibility, c.wind(imperial), c.clouds, now,
                c.country, midnight + c.noon() - c.halfDay(now), midnight + c.noon() + c.halfDay(now), c.id, c.name);
    }

    /** 40 entries, 3 hours apart, from the next 3-hour mark. */
    private static String hourly(City c, long now, boolean imperial) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<String> list = new ArrayList<>();
        for (long t = (now / (3 * HOUR) + 1) * 3 * HOUR; list.size() < 40; t += 3 * HOUR) {
            double temp = c.temp(t, now, imperial);
            list.add(String.format(Locale.US, "{\"dt\":%d,\"main\":{\"temp\":%.1f,\"temp_min\":%.1f,\"temp_max\":%.1f,"
                            + "\"pressure\":%.0f,\"sea_level\":%.0f,\"grnd_level\":%.0f,\"humidity\":%.0f},%s,"
                            + "\"clouds\":{\"all\":%.0f},%s,\"dt_txt\":\"%s\"}",
                    t, temp, temp, temp, c.pressure, c.pressure, c.pressure, c.humidity, c.weather(t),
                    c.clouds, c.wind(imperial), format.format(new Date(t * 1000))));
        }
        return c.withList(list);
    }

    /** 7 days from today, dated at local noon. */
    private static String daily(City c, long now, boolean imperial) {
        List<String> list = new ArrayList<>();
        for (long day = c.midnight(now); list.size() < 7; day += DAY) {
            list.add(String.format(Locale.US, "{\"dt\":%d,\"temp\":{\"day\":%.1f,\"min\":%.1f,\"max\":%.1f,\"night\":%.1f,"
                            + "\"eve\":%.1f,\"morn\":%.1f},\"pressure\":%.0f,\"humidity\":%.0f,%s,\"speed\":%.1f,"
                            + "\"deg\":%.0f,\"clouds\":%.0f,\"rain\":%.1f}",
                    day + 12 * HOUR, c.temp(day + 13 * HOUR, now, imperial), c.temp(day + 3 * HOUR, now, imperial),
                    c.temp(day + 15 * HOUR, now, imperial), c.temp(day + 23 * HOUR, now, imperial),
                    c.temp(day + 19 * HOUR, now, imperial), c.temp(day + 7 * HOUR, now, imperial), c.pressure,
                    c.humidity, c.weather(day + 12 * HOUR), c.speed(imperial), c.deg, c.clouds,
                    c.weatherId < 600 ? c.clouds / 20 : 0));
        }
        return c.withList(list);
    }

    /** The other service's answer: °F, mph, miles, humidity as a fraction, times in seconds. */
    private static String forecast(City c, long now) {
        List<String> hours = new ArrayList<>(), days = new ArrayList<>();
        for (long t = now - now % HOUR; hours.size() < 48; t += HOUR) {
            hours.add(String.format(Locale.US, "{\"time\":%d,\"summary\":\"%s\",\"icon\":\"%s\",\"temperature\":%.2f}",
                    t, c.description, c.forecastIcon(t), c.temp(t, now, true)));
        }
        for (long day = c.midnight(now); days.size() < 7; day += DAY) {
            days.add(String.format(Locale.US, "{\"time\":%d,\"summary\":\"%s\",\"icon\":\"%s\",\"temperatureMin\":%.2f,"
                            + "\"temperatureMax\":%.2f,\"sunriseTime\":%d,\"sunsetTime\":%d}", day, c.description,
                    c.forecastIcon(day + 12 * HOUR), c.temp(day + 3 * HOUR, now, true), c.temp(day + 15 * HOUR, now, true),
                    day + c.noon() - c.halfDay(day), day + c.noon() + c.halfDay(day)));
        }
        // Apparent temperature (°C, humidity's vapour pressure in hPa, wind in m/s), then in °F.
        double celsius = (c.temp(now, now, true) - 32) * 5 / 9;
        double vapour = c.humidity / 100 * 6.105 * Math.exp(17.27 * celsius / (237.7 + celsius));
        double apparent = (celsius + 0.33 * vapour - 0.7 * c.wind - 4) * 9 / 5 + 32;
        String alert = c.wind < 10 ? "" : String.format(Locale.US, ",\"alerts\":[{\"title\":\"Wind Advisory\","
                + "\"description\":\"Winds of %.0f mph near %s.\",\"uri\":\"https://alerts.example.com/%d\"}]",
                c.speed(true), c.name, c.id);
        return String.format(Locale.US, "{\"latitude\":%s,\"longitude\":%s,\"currently\":{\"time\":%d,\"summary\":\"%s\","
                        + "\"icon\":\"%s\",\"temperature\":%.2f,\"apparentTemperature\":%.2f,\"humidity\":%.2f,"
                        + "\"pressure\":%.1f,\"windSpeed\":%.2f,\"windBearing\":%.0f%s},\"hourly\":{\"data\":[%s]},"
                        + "\"daily\":{\"data\":[%s]}%s}",
                c.lat, c.lon, now, c.description, c.forecastIcon(now), c.temp(now, now, true), apparent, c.humidity / 100,
                c.pressure, c.speed(true), c.deg, c.visibility < 0 ? "" : String.format(Locale.US, ",\"visibility\":%.2f",
                        c.visibility / 1609.344), String.join(",", hours), String.join(",", days), alert);
    }

    /** One line of the data file: a city and its current readings. */
    private static class City {
        final int id, weatherId;
        final String name, country, main, description, icon;
        final double lat, lon, temp, humidity, pressure, wind, deg, clouds, visibility;

        City(String[] f) {
            id = Integer.parseInt(f[0]);
            name = f[1];
            country = f[2];
            lat = Double.parseDouble(f[3]);
            lon = Double.parseDouble(f[4]);
            temp = Double.parseDouble(f[5]);
            humidity = Double.parseDouble(f[6]);
            pressure = Double.parseDouble(f[7]);
            wind = Double.parseDouble(f[8]);
            deg = Double.parseDouble(f[9]);
            clouds = Double.parseDouble(f[10]);
            visibility = Double.parseDouble(f[11]);
            weatherId = Integer.parseInt(f[12]);
            main = f[13];
            description = f[14];
            icon = f[15];
        }

        /** Seconds since the local midnight, in the whole-hour zone nearest the longitude. */
        long sinceMidnight(long t) {
            return Math.floorMod(t + Math.round(lon / 15) * HOUR, DAY);
        }

        long midnight(long t) {
            return t - sinceMidnight(t);
        }

        /** The swing of the day, from -1 at 03:00 to 1 at 15:00 local time. */
        double wave(long t) {
            return Math.cos(2 * Math.PI * (sinceMidnight(t) - 15 * HOUR) / DAY);
        }

        /** The temperature at t: the reading now, following the day's swing and a slow drift between days. */
        double temp(long t, long now, boolean imperial) {
            // Unlike a real forecast, every future value is computed from the single reading. The
            // swing adds up to 8 °C (SWING times a wave difference of at most 2), plus a drift of
            // at most 1 °C between days.
            double celsius = temp + SWING * (wave(t) - wave(now)) + Math.sin((t - now) / (double) DAY);
            return imperial ? celsius * 9 / 5 + 32 : celsius;
        }

        double speed(boolean imperial) {
            return imperial ? wind * 2.23694 : wind;
        }

        String wind(boolean imperial) {
            return String.format(Locale.US, "\"wind\":{\"speed\":%.1f,\"deg\":%.0f}", speed(imperial), deg);
        }

        String weather(long t) {
            return String.format(Locale.US, "\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s%s\"}]",
                    weatherId, main, description, icon, daytime(t) ? "d" : "n");
        }

        /** Local time of solar noon, in seconds after midnight. */
        long noon() {
            return 12 * HOUR + Math.round(lon / 15) * HOUR - Math.round(lon / 15 * HOUR);
        }

        /** Half the daylight of the day of t: the sunrise equation, the sun's declination by the day of the year. */
        long halfDay(long t) {
            double declination = Math.toRadians(-23.44) * Math.cos(2 * Math.PI * ((t / DAY) % 365.2422 + 10) / 365.2422);
            double cos = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
            return Math.round(Math.acos(Math.max(-1, Math.min(1, cos))) / Math.PI * 12 * HOUR);
        }

        boolean daytime(long t) {
            return Math.abs(sinceMidnight(t) - noon()) < halfDay(t);
        }

        /** The other service's icon name for the reading's icon at t. */
        String forecastIcon(long t) {
            boolean day = daytime(t);
            switch (icon) {
                case "01": return day ? "clear-day" : "clear-night";
                case "02": return day ? "partly-cloudy-day" : "partly-cloudy-night";
                case "09": case "10": return "rain";
                case "11": return "thunderstorm";
                case "13": return "snow";
                case "50": return "fog";
                default: return "cloudy";
            }
        }

        String withList(List<String> list) {
            return String.format(Locale.US, "{\"cod\":\"200\",\"city\":{\"id\":%d,\"name\":\"%s\",\"coord\":{\"lat\":%s,"
                            + "\"lon\":%s},\"country\":\"%s\"},\"cnt\":%d,\"list\":[%s]}",
                    id, name, lat, lon, country, list.size(), String.join(",", list));
        }
    }
}
