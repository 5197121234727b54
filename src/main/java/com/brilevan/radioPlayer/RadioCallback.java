/*
 * Callback with one no-argument method, onStationChange, returning nothing.
 */
package com.brilevan.radioPlayer;

public interface RadioCallback {
	void onStationChange();
}
