/*
 * Callback contract for short and long presses of the Home key.
 */
package com.lantatix.alarm.util;

/**按Home键*/
public interface ListenerOnHomePressed {
	void onHomePressed();
	void onHomeLongPressed();
}
