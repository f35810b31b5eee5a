// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.components;

/** Text drawn in the bottom right corner of a chart. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public Description() {
        textSize = 8f;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
