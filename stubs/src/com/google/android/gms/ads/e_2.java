/*
 * Stand-in for the ad service, which is not rebuilt here: the full-screen ad. It loads and
 * shows none.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class e_2 {

    public e_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(b_2 request) {
    }

    public void a(a_2 listener) {
    }

    public void a() {
    }
}
