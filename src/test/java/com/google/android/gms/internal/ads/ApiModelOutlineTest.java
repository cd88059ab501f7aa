/*
 * Checks that the static m() methods of zzoy$$ExternalSyntheticApiModelOutline50, 51 and 52 return
 * platform media-metrics builders whose built events keep what was given to them: a playback state
 * set on the builder, a track type passed to m itself, and a dropped video frame count of 7.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;

import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiModelOutlineTest {
    @Test
    public void outlinesReturnPlatformBuilders() {
        assertEquals(PlaybackStateEvent.STATE_PLAYING,
                zzoy$$ExternalSyntheticApiModelOutline50.m().setState(PlaybackStateEvent.STATE_PLAYING).build().getState());
        assertEquals(TrackChangeEvent.TRACK_TYPE_VIDEO,
                zzoy$$ExternalSyntheticApiModelOutline51.m(TrackChangeEvent.TRACK_TYPE_VIDEO).build().getTrackType());
        assertEquals(7, zzoy$$ExternalSyntheticApiModelOutline52.m().setVideoFramesDropped(7).build().getVideoFramesDropped());
    }
}
