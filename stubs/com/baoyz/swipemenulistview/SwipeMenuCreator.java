/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator (not served here): fills a row's
 * swipe menu with its buttons.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
