/*
 * Popup callbacks: HeadService calls onUpdate with a private copy of the head's data, and Popup
 * calls onClick on a tap.
 */
package com.dalnonix.dashdow.engine;

import android.os.Parcelable;

/** Fills a popup; onUpdate shows it through Dashdow.show() when it wants it seen. */
public abstract class PopupListener extends DashdowListener {

    public abstract boolean onUpdate(Dashdow dashdow, Parcelable parcel);

    public abstract boolean onClick(Dashdow dashdow);
}
