/*
 * Returns a new Android media metrics track change event builder, passing the caller's track type
 * straight to its constructor.
 */
package com.google.android.gms.internal.ads;

import android.media.metrics.TrackChangeEvent;

public final /* synthetic */ class zzoy$$ExternalSyntheticApiModelOutline51 {
    public static /* synthetic */ TrackChangeEvent.Builder m(int tracktype) {
        return new TrackChangeEvent.Builder(tracktype);
    }
}
