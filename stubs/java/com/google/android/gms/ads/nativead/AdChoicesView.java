// Stand-in for the Google Mobile Ads SDK: no ad service is reached and no real ads are served.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/** A solid grey square in place of the AdChoices icon. */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
        setBackgroundColor(0xFF546E7A);
    }
}
