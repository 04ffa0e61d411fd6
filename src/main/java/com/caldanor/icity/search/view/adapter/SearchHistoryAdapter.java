package com.caldanor.icity.search.view.adapter;

/**
 * The search history list of the search home: the history adapter of the grouped search, the same
 * rows, expand toggle and click listener.
 */
public class SearchHistoryAdapter extends HzSearchHistoryAdapter {
}
