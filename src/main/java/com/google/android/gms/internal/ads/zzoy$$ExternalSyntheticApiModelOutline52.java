/*
 * Returns a new, empty builder for Android media metrics playback metrics on every call.
 */
package com.google.android.gms.internal.ads;

import android.media.metrics.PlaybackMetrics;

public final /* synthetic */ class zzoy$$ExternalSyntheticApiModelOutline52 {
    public static /* synthetic */ PlaybackMetrics.Builder m() {
        return new PlaybackMetrics.Builder();
    }
}
