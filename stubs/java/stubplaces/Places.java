/*
 * The place list of the stand-ins for Baidu's map servers (own data, not Baidu's): named places in
 * 武汉市 (湖北省) with BD-09 coordinates (bd09ll, the system the app asks for), approximate. The
 * search stand-ins (GeoCoder, PoiSearch, RoutePlanSearch), the GPS stand-in (LocationClient) and
 * the stub server's seed data take their coordinates from here.
 *
 *   name            district  address        lat      lon
 *   光谷广场        洪山区    珞喻路766号    30.5116  114.4046   (DEFAULT: the GPS fix when ebus.gps is unset)
 *   关山大道软件园  洪山区    关山大道1号    30.4857  114.4136
 *   华中科技大学    洪山区    珞喻路1037号   30.5187  114.4206
 *   光谷金融港      江夏区    光谷大道77号   30.4657  114.4336
 *   光谷生物城      洪山区    高新大道666号  30.4913  114.4924
 *   未来科技城      洪山区    高新大道999号  30.4999  114.5215
 *   街道口          洪山区    珞喻路         30.5333  114.3594
 *   武汉站          洪山区    白云路         30.6123  114.4306
 *   汉口火车站      江汉区    发展大道       30.6242  114.2620
 *   武昌火车站      武昌区    中山路         30.5348  114.3216
 *   徐东            武昌区    徐东大街       30.5962  114.3474
 *   江汉路          江汉区    江汉路         30.5857  114.2976
 *   楚河汉街        武昌区    中北路         30.5622  114.3454
 *   黄鹤楼          武昌区    武珞路1号      30.5507  114.3086
 *   武汉大学        武昌区    八一路299号    30.5433  114.3714
 *   中南路          武昌区    中南路         30.5451  114.3395
 *   钟家村          汉阳区    汉阳大道       30.5570  114.2755
 *   王家湾          汉阳区    龙阳大道       30.5632  114.2274
 *   武汉天地        江岸区    中山大道       30.6087  114.3196
 *   后湖            江岸区    后湖大道       30.6617  114.3076
 *
 * The map servers know the area within COVERED metres of some place; farther points are not found.
 */
package stubplaces;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Places {

    public static final String PROVINCE = "湖北省";
    public static final String CITY = "武汉市";
    /** Metres from the nearest place within which the servers know a point. */
    public static final double COVERED = 50000;

    public static final class Place {
        public final String name;
        public final String district;
        /** Street and number, e.g. 珞喻路766号. */
        public final String address;
        public final double lat;
        public final double lon;

        Place(String name, String district, String address, double lat, double lon) {
            this.name = name;
            this.district = district;
            this.address = address;
            this.lat = lat;
            this.lon = lon;
        }

        /** The street, without its number. */
        public String street() {
            return address.replaceAll("[0-9].*$", "");
        }

        /** Province, city, district, street and number, e.g. 湖北省武汉市洪山区珞喻路766号. */
        public String fullAddress() {
            return PROVINCE + CITY + district + address;
        }

        public double distanceTo(double lat, double lon) {
            return distance(this.lat, this.lon, lat, lon);
        }
    }

    public static final List<Place> ALL = Collections.unmodifiableList(Arrays.asList(
            new Place("光谷广场", "洪山区", "珞喻路766号", 30.5116, 114.4046),
            new Place("关山大道软件园", "洪山区", "关山大道1号", 30.4857, 114.4136),
            new Place("华中科技大学", "洪山区", "珞喻路1037号", 30.5187, 114.4206),
            new Place("光谷金融港", "江夏区", "光谷大道77号", 30.4657, 114.4336),
            new Place("光谷生物城", "洪山区", "高新大道666号", 30.4913, 114.4924),
            new Place("未来科技城", "洪山区", "高新大道999号", 30.4999, 114.5215),
            new Place("街道口", "洪山区", "珞喻路", 30.5333, 114.3594),
            new Place("武汉站", "洪山区", "白云路", 30.6123, 114.4306),
            new Place("汉口火车站", "江汉区", "发展大道", 30.6242, 114.2620),
            new Place("武昌火车站", "武昌区", "中山路", 30.5348, 114.3216),
            new Place("徐东", "武昌区", "徐东大街", 30.5962, 114.3474),
            new Place("江汉路", "江汉区", "江汉路", 30.5857, 114.2976),
            new Place("楚河汉街", "武昌区", "中北路", 30.5622, 114.3454),
            new Place("黄鹤楼", "武昌区", "武珞路1号", 30.5507, 114.3086),
            new Place("武汉大学", "武昌区", "八一路299号", 30.5433, 114.3714),
            new Place("中南路", "武昌区", "中南路", 30.5451, 114.3395),
            new Place("钟家村", "汉阳区", "汉阳大道", 30.5570, 114.2755),
            new Place("王家湾", "汉阳区", "龙阳大道", 30.5632, 114.2274),
            new Place("武汉天地", "江岸区", "中山大道", 30.6087, 114.3196),
            new Place("后湖", "江岸区", "后湖大道", 30.6617, 114.3076)));

    public static final Place DEFAULT = ALL.get(0);

    private Places() {
    }

    /** The place with this exact name, or null. */
    public static Place get(String name) {
        for (Place p : ALL) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    public static Place nearest(double lat, double lon) {
        Place best = null;
        for (Place p : ALL) {
            if (best == null || p.distanceTo(lat, lon) < best.distanceTo(lat, lon)) {
                best = p;
            }
        }
        return best;
    }

    public static boolean covers(double lat, double lon) {
        return nearest(lat, lon).distanceTo(lat, lon) <= COVERED;
    }

    /** Whether a city name given to a search names the places' city (empty or null: any city). */
    public static boolean inCity(String city) {
        return city == null || city.isEmpty() || CITY.equals(city) || CITY.equals(city + "市");
    }

    /** Great-circle distance in metres (earth radius 6378137 m). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.toRadians(lat1 - lat2);
        double b = Math.toRadians(lon1 - lon2);
        double h = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
        return 2 * Math.asin(Math.sqrt(h)) * 6378137;
    }
}
