package com.lorvarex.mfoot.sdk.api;

import com.lorvarex.mfoot.sdk.data.Point;

import java.util.ArrayList;

/**
 * A list of points.
 */
public class PointList extends ArrayList<Point> {
}
