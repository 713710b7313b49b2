/*
 * Stand-in for the ad service, which is not rebuilt here: a banner size.
 */
package com.google.android.gms.ads;

public class c_2 {

    public static final c_2 g = new c_2();
}
