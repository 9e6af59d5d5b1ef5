package com.lorvarex.mfoot.sdk.data;

/**
 * A segment from start to end, as the measuring server returns it.
 */
public class Line {
    public Point start;
    public Point end;
}
