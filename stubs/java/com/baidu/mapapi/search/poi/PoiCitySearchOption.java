/*
 * Stand-in for the Baidu map SDK's PoiCitySearchOption (Baidu's place search server is not served
 * here): a keyword to look for in a city, and the page of the answer (PoiSearch.PAGE places each).
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String city;
    String keyword;
    int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
