/*
 * Segmentation output as two point lists, foot points and the four card points.
 */
package com.lorvarex.mfoot.sdk.data;

import java.util.List;

public class SegmentResult
{
	public List<Point> footPoints;
	public List<Point> cardPoints;//测量卡的四个点
}
