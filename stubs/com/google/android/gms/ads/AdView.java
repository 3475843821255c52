/*
 * Stand-in for AdMob's banner, which cannot be had here: a plain, empty View of a banner's
 * height that shows no ads. The game only shows and hides it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
        // Fixed 50dp; the real AdView takes its height from its AdSize.
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
