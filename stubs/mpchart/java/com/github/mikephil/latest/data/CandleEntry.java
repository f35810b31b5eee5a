// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.CandleEntry), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

/** A candle: shadow from low to high, body from open to close. */
public class CandleEntry extends Entry {
    private float shadowHigh, shadowLow, open, close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
        this.shadowLow = shadowL;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return shadowHigh;
    }

    public float getLow() {
        return shadowLow;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }
}
