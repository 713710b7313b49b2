/*
 * Stand-in for the ad service, which is not rebuilt here: an ad request, built by b_2.a_2.
 */
package com.google.android.gms.ads;

public class b_2 {

    public static class a_2 {

        public b_2 a() {
            return new b_2();
        }
    }
}
