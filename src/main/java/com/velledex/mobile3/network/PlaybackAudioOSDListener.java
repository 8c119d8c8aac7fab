/*
 * Declares a single callback that takes a group index and a child index.
 */
package com.velledex.mobile3.network;

public interface PlaybackAudioOSDListener {

	void PlaybackAudioOSDEvent( int iGroup, int iChild );
}
