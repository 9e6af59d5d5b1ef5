package com.lorvarex.mfoot.sdk.data;

/**
 * A point in photo pixels; serialised as {x, y}.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
