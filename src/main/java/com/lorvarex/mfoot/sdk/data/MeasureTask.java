/*
 * Groups the enums shared by measuring tasks and sessions; it holds no state. The constant names
 * appear in the JSON that the upload tasks build through Gson, so renaming one changes what the
 * server receives.
 */
package com.lorvarex.mfoot.sdk.data;

public class MeasureTask
{
	public enum MeasureTaskStatus
	{
		init,
		requesting,
		ok,
		error,
	}
	
	public enum MeasureRequestType
	{
		measure_tail,
		measure_head,
		measure_result, //测量结果
		measure_onephoto,   //只有一张脚部照片时调用此接口
	}
	
	public enum PhotoType
	{
		forHead,
		forTail,
	}
	
	public enum MarkerType
	{
		card,
		paper,
	}
	
	public enum FootType
	{
		left,
		right
	}
	
	public enum TargetType
	{
		self,
		other,
		ruler,
		foot_model
	}
	
	public enum MeasurePhotoCount{
		onePhoto,
		twoPhoto
	}
}
