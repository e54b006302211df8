/*
 * A mutable holder for the x, y, xBan, yBan and rotate integers.
 */
package com.dravebex.ctb.paintpanel.common;

public class PointXY {
    public int x;
    public int y;
    public int xBan;
    public int yBan;
    public int rotate;

}
