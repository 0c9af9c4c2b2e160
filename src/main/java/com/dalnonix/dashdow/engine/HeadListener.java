/*
 * Head callbacks: HeadService calls onUpdate with each new data item, and Head calls onMove for
 * every drag or snap step and onSnapEnd after a snap.
 */
package com.dalnonix.dashdow.engine;

import android.os.Parcelable;

/** Fills a head: it is shown when onUpdate returns false, and a step applied unless onMove returns true. */
public abstract class HeadListener extends DashdowListener {

    public abstract boolean onUpdate(Dashdow dashdow, Parcelable parcel);

    public abstract boolean onMove(Dashdow dashdow, int dx, int dy);

    public abstract boolean onSnapEnd(Dashdow dashdow);
}
