/*
 * Server reply for the card-marking step. It gives points and lines in the perspective-corrected
 * image and in the source image, the card's corrected size and millimetre scale, segmentation
 * points, and point lists for the perspective transform. It inherits code and error from
 * ResponseData.
 */
package com.lorvarex.mfoot.sdk.data;

import java.util.List;

public class ResponseData_markCard extends ResponseData
{
	public String srcFilePath;             //透视处理后的照片
	public Point centerPointInPerspective; //卡宽与卡高交点
	public Point centerPointInSrc;         //上面的点，再Src中的坐标
	public Point markerLocationPoint;
	public Point anchorPointInPerspective; //卡左上点
	public Point anchorPointInSrc;         //上面的点，再Src中的坐标
	public Line anchorLineInPerspective_X;  //卡宽度方向上的线
	public Line anchorLineInPerspective_Y;  //卡高度方向上的线
	public double markerWidth;          //卡片宽度(就是用户手动标记的卡片在透视后纠正后的宽度)
	public double markerHeight;         //卡片的高度(透视纠正后的卡片的高度)
	/**
	 * Multiply a pixel distance by this to get millimetres, e.g. 200 px × 0.5 = 100 mm.
	 */
	public double mmPerPixel;           //卡片(实际物体)每个像素代表多少毫米
	public SegmentResult segmentResult;
	public List<String> cannyImagePaths;
	public List<Point> photoPointsInSrc;   //每一个载点,在Src中的坐标
	public double paperMatWidth;
	public double paperMatHeight;
	public long step2_spendTime;           //传输时间
	public List<Point> perspectiveFourPointList;   //透视后的四个点
	public List<Point> perspectiveSrcPoints;
	public List<Point> perspectiveDstPoints;
	/**
	 * Kept as a string, while srcFourPointList holds source points as a list.
	 */
	public String fourPointList;
	public List<Point> srcFourPointList;    //源点
	public int srcMatHeight;//录入的图像的mat高度
	public int srcMatWidth;  //录入的图像的mat宽度
	public String photoUrl;   //传输图片url地址
	public List<Point> manualLocateMarkerPointsForEditRect;
	public Point normalizationFootKeyPoint;
	/**
	 * The same distance is given in millimetres here and in pixels on the next line.
	 */
	public double distanceOfCameraAndPhotoCenter_mm;
	public double distanceOfCameraAndPhotoCenter_pixel;
	public int cardScore;
	
}
