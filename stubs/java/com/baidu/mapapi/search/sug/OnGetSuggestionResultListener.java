/*
 * Stand-in for the Baidu map SDK's OnGetSuggestionResultListener (Baidu's suggestion server is not
 * served here): SuggestionSearch's answers.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
