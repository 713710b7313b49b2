/*
 * Stand-in for the ad service, which is not rebuilt here: the listener that the app hands to
 * e_2. Nothing calls it, since the stand-in loads no ad.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }
}
