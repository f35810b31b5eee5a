// Stand-in for AndroidSwipeLayout 1.2.0 (com.daimajia.swipe.util.Attributes), which no registry
// reachable here serves.
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: at most one row open at a time; Multiple: any number. */
    public enum Mode {
        Single, Multiple
    }
}
