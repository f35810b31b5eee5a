// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.highlight.Highlight), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.highlight;

/** A selected value: where it is and which data set it belongs to. */
public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float drawX, drawY;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    public boolean equalTo(Highlight h) {
        return h != null && h.x == x && h.dataSetIndex == dataSetIndex;
    }
}
