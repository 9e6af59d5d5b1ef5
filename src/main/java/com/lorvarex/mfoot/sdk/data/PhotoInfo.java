/*
 * Describes a captured photo: its virtual size, rotation, camera angle, and the visible view
 * region as 0–1 fractions. The getters turn that region into rounded pixel values.
 */
package com.lorvarex.mfoot.sdk.data;

import android.graphics.PointF;
import android.graphics.RectF;

public class PhotoInfo
{
	/**
	 * Transient, so the raw bytes stay out of any Gson JSON.
	 */
	public transient byte[] originalData;
	
	public int virtualPhotoWidth;
	public int virtualPhotoHeight;
	public CameraAngle cameraAngle;
	public int cShotRawDataIndex; //用于标记照片是基于raw或jpeg
	public int rotation;
	//拍摄时的手机视图区域,在照片中的相对位置.(即 virtualPhotoWidth * (xEnd - xStart) = 拍摄时的手机视图区域 width)
	//X 0~1
	public RectF normalizationViewRectInPhoto;
	
	public PointF normalizationFocusPoint;
	public PointF normalizationAnchorPoint;
	
	public int getLeft()
	{
		return Math.round(normalizationViewRectInPhoto.left * virtualPhotoWidth);
	}
	
	public int getTop()
	{
		return Math.round(normalizationViewRectInPhoto.top * virtualPhotoHeight);
	}
	
	/**
	 * Example: left 0.1, right 0.9 and virtualPhotoWidth 1000 give round(0.8 × 1000) = 800.
	 */
	public int getPhotoWidth()
	{
		return Math.round((normalizationViewRectInPhoto.right - normalizationViewRectInPhoto.left) * virtualPhotoWidth);
	}
	
	public int getPhotoHeight()
	{
		return Math.round((normalizationViewRectInPhoto.bottom - normalizationViewRectInPhoto.top) * virtualPhotoHeight);
	}
}
