package com.app.listener;

import java.util.List;

/**
 * Receives the volumes of the speakers heard now.
 */
public interface AudioVolumeListener {
    /**
     * Called with one volume entry for each speaker heard now.
     */
    void onAudioVolumeIndication(List<Integer> volume_infos);
}
