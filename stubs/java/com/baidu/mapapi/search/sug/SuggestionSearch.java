/*
 * Stand-in for the Baidu map SDK's SuggestionSearch (Baidu's suggestion server, not served here), as
 * far as the app calls it: it makes one and sets its listener, but never asks for suggestions, so
 * no answer ever comes.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
