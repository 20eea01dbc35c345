/*
 * Callback contract for a volume report, with or without an int volume.
 */
package com.zaltatro.interphone.listener;

public interface OnVolumeListener {

    void onVolume();

    void onVolume(int volume);

}
