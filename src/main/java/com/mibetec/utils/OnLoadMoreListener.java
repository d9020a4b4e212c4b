/*
 * Single no-argument callback, onLoadMore, for implementers to supply.
 */
package com.mibetec.utils;

public interface OnLoadMoreListener {
    void onLoadMore();
}
