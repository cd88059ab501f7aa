/*
 * Returns a new, empty builder for an Android media metrics playback state event on every call.
 */
package com.google.android.gms.internal.ads;

import android.media.metrics.PlaybackStateEvent;

public final /* synthetic */ class zzoy$$ExternalSyntheticApiModelOutline50 {
    public static /* synthetic */ PlaybackStateEvent.Builder m() {
        return new PlaybackStateEvent.Builder();
    }
}
