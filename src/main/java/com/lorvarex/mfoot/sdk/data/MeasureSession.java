/*
 * Holds the state of one measurement: a session id built from the current time, a user id, and the
 * chosen foot, target and photo count. It also holds the directory for this measurement's files,
 * the cookie sent with requests, points the user adjusted, and the HTTP task of each step. Upload
 * tasks read JSON and photos from baseDir and read the cookie and context, so baseDir must point
 * at the right folder before those tasks are built. After mHttpTask_explorerPhoto is set, foot and
 * target type are taken from its input parameter instead of the constructor values. Measure JSON
 * is read once for each photo type and then cached.
 */
package com.lorvarex.mfoot.sdk.data;

import android.content.Context;
import android.provider.Settings;

import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MarkCard.InputParam_markCard;
import com.lorvarex.mfoot.sdk.data.MeasureTask.FootType;
import com.lorvarex.mfoot.sdk.data.MeasureTask.MarkerType;
import com.lorvarex.mfoot.sdk.data.MeasureTask.MeasurePhotoCount;
import com.lorvarex.mfoot.sdk.data.MeasureTask.PhotoType;
import com.lorvarex.mfoot.sdk.data.MeasureTask.TargetType;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MeasureSession
{
	private Context _context;
	public Context getContext()
	{
		return _context;
	}
	
	/**
	 * Fields sent as request JSON. Defaults are card marker, tail photo, left foot, self target
	 * and one photo; customerName is read from SDKManager each time an instance is made.
	 */
	public static class InputParam_base
	{
		public String    sessionId;
		public String    userId;
		public MarkerType markerType = MarkerType.card;
		public PhotoType  photoType  = PhotoType.forTail;
		public FootType   footType   = FootType.left;
		public TargetType targetType = TargetType.self;
		public String customerName = SDKManager.getCustomerName();
		public MeasurePhotoCount measurePhotoCount= MeasurePhotoCount.onePhoto;
	}
	
	public MHttpTask_MeasureResult.FootWidth footWidth;
	public Point footWidthPoint0;
	public Point footWidthPoint1;
	public List<Point> manualLocateMarkerPoints_tail;//原图中的四个点位置(用户微调的)
	public List<Point> manualLocateMarkerPoints_head;
	public List<Point> manualLocateMarkerRectPoints_tail;//原图中的四个点位置(用户微调的)
	public List<Point> manualLocateMarkerRectPoints_head;//原图中的四个点位置(用户微调的)
	public Point       manualDragNormalizationKeyPoint_tail;//原图中的脚的归一化关键点(用户微调的)
	public Point       manualDragNormalizationKeyPoint_head;//原图中的脚的归一化关键点(用户微调的)
	public Point       manualDragNormalizationKeyPoint_widthPoint0;
	public Point       manualDragNormalizationKeyPoint_widthPoint1;
	public MHttpTask_ExplorerPhoto mHttpTask_explorerPhoto;//上传你摆拍照片或标准照,获取信息
	public MHttpTask_MarkCard      mHttpTask_markCard_tail;//标记卡片
	public MHttpTask_MarkCard      mHttpTask_markCard_head;//标记卡片
	public MHttpTask_UploadFile    mHttpTask_uploadFile_tail;//上传标记好的图片,获取噪点矩阵与透视位图信息
	public MHttpTask_UploadFile    mHttpTask_uploadFile_head;
	public MHttpTask_MeasureResult mHttpTask_measureResult;//算法计算
	
	/**
	 * null means not read yet. After the first read the text is cached, so a later change of
	 * baseDir does not refresh it.
	 */
	private String tailJson = null;//上传中的json
	private String headJson = null;
	/**
	 * Set when the session is created; setBaseDir and setExistPhotoUrl replace it.
	 */
	private File baseDir = Utils.getBaseDir(); //本次测量的存储地址
	/**
	 * Passed to addHeader by the upload tasks, and OkHttp rejects a null header value, so
	 * setCookie must not be given null.
	 */
	private String cookie = "";
	private Boolean isSaveWholePhoto = false;
	private String _existPhotoUrl = null;
	public String getExistPhotoUrl()
	{
		return _existPhotoUrl;
	}
	public void setExistPhotoUrl(String existPhotoUrl)
	{
		// Also moves baseDir, so the JSON and photos are then read from the folder named after
		// this URL.
		this._existPhotoUrl = existPhotoUrl;
		this.baseDir = buildExistPhotoDir();
	}
	private File buildExistPhotoDir()
	{
		// Takes the text after the last '/' and drops its last four characters, assuming a
		// four-character extension: "img/abc123.jpg" gives "abc123". The URL must be non-null.
		String fileDir = _existPhotoUrl.substring(_existPhotoUrl.lastIndexOf('/')+1,_existPhotoUrl.length()-4);
		return new File(SDKManager.getContext().getFilesDir(),fileDir);
	}
	public void setIsSaveWholePhoto(Boolean isSaveWholePhoto) {
	    this.isSaveWholePhoto = isSaveWholePhoto;
	}
	public Boolean getIsSaveWholePhoto() {
	   return isSaveWholePhoto;
	}
	public String getCookie()
	{
		return cookie;
	}
	public void setCookie(String cookie)
	{
		this.cookie = cookie;
	}
	public void setBaseDir(File baseDir)
	{
		this.baseDir = baseDir;
	}
	private TargetType _targetType;
	private FootType   _footType;
	private MeasurePhotoCount _measurePhotoCount;
	private String _sessionId;
	private String _userId;
	
	public MeasureSession(Context context,FootType footType, TargetType targetType,MeasurePhotoCount measurePhotoCount)
	{
		_targetType = targetType;
		_footType = footType;
		_measurePhotoCount =measurePhotoCount;
		_sessionId = "session-" + System.currentTimeMillis();
		_userId = getUserId(context);
		this._context = context;
	}
	
	public static String getUserId(Context context)
	{
		// On an emulator every session gets the same fixed id instead of ANDROID_ID.
		if (Utils.isEmulator())
		{
			return "emulator";
		}
		return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	}
	
	public String get_userId()
	{
		return _userId;
	}
	
	public String get_sessionId()
	{
		return _sessionId;
	}
	
	public TargetType get_targetType()
	{
		// The explorer task's parameter takes priority once that task exists.
		if (mHttpTask_explorerPhoto != null)
		{
			return mHttpTask_explorerPhoto.get_inputParam_explorerPhoto().targetType;
		}
		return _targetType;
	}
	
	public FootType get_footType()
	{
		if (mHttpTask_explorerPhoto != null)
		{
			return mHttpTask_explorerPhoto.get_inputParam_explorerPhoto().footType;
		}
		return _footType;
	}
	
	public File getBaseDir()
	{
		return baseDir;
	}
	
	public File getPhotoFile()
	{
		return new File(baseDir, "tail.jpg");
	}
	/**
	 * Uses Utils.getBaseDir rather than the session's baseDir, so it differs from getPhotoFile
	 * after setBaseDir or setExistPhotoUrl.
	 */
	public File getBaseDirPhotoFile()
	{
		return new File(Utils.getBaseDir(), "tail.jpg");
	}
	public static File getBaseDirPhotoInfoFile()
	{
		return new File(Utils.getBaseDir(), "tail.json");
	}
	
	public File getPhotoInfoFile()
	{
		return new File(baseDir, "tail.json");
	}
	
	public File getCannyFile()
	{
		return new File(baseDir, "canny.png");
	}
	
	public File getCannyMoreFile()
	{
		return new File(baseDir, "canny-more.png");
	}

	public File getExplorerPhotoFile(){
		return new File(baseDir,"explorePhoto.json");
	}
	
	/**
	 * forTail reads tail.json, and any other type reads head.json; each result is cached for later
	 * calls.
	 */
	public String getMeasureJson(PhotoType photoType) throws IOException
	{
		if (photoType == PhotoType.forTail)
		{
			if (tailJson == null)
			{
				tailJson = getMeasureJson("tail.json");
			}
			return tailJson;
		}
		if(headJson == null)
		{
			headJson = getMeasureJson("head.json");
		}
		return headJson;
	}
	
	public MeasurePhotoCount get_measurePhotoCount()
	{
		return _measurePhotoCount;
	}
	
	private String getMeasureJson(String fileName) throws IOException
	{
		File jsonFile = new File(baseDir, fileName);
		// A missing file raises the unchecked IllegalArgumentException, not IOException.
		if (jsonFile.exists() == false)
		{
			throw new IllegalArgumentException();
		}
		return Utils.readTxt(jsonFile);
	}
	
	//获取剪裁的那部分数据
	public byte[] getCropData(PhotoType photoType)
	{
		// For tail, the upload task's bytes win and the explorer task is the fallback, so one of
		// the two must be set; for head, mHttpTask_uploadFile_head must be set.
		if (photoType == PhotoType.forTail)
		{
			if (mHttpTask_uploadFile_tail != null)
			{
				return mHttpTask_uploadFile_tail.get_inputParam_uploadFile().cropPhotoData;
			}
			else
			{
				return mHttpTask_explorerPhoto.get_inputParam_explorerPhoto().cropPhotoData;
			}
		}
		return mHttpTask_uploadFile_head.get_inputParam_uploadFile().cropPhotoData;
	}
	
	//手工设置归一化后的关键点
	public void setManualAdjustedKeyPoint(PhotoType photoType, Point keyPoint)
	{
		if (photoType == PhotoType.forTail)
		{
			manualDragNormalizationKeyPoint_tail = keyPoint;
		}
		else
		{
			manualDragNormalizationKeyPoint_head = keyPoint;
		}
	}
	
	public void setManualAdjustCardRectPoints(InputParam_markCard inputParam_markCard, List<Point> manualAdjustRectPoints)
	{
		// Chooses the tail or head field by the photoType carried in the parameter, not by a
		// separate argument.
		if (inputParam_markCard.photoType == PhotoType.forTail)
		{
			manualLocateMarkerRectPoints_tail = manualAdjustRectPoints;
		}
		else
		{
			manualLocateMarkerRectPoints_head = manualAdjustRectPoints;
		}
	}
	
	/**
	 * Writes footWidthPoint0/1; the manualDragNormalizationKeyPoint_widthPoint fields stay as they
	 * are.
	 */
	public void setManualAdjustedWidthKeyPoint(Point footWidthPoint0,Point footWidthPoint1){
		this.footWidthPoint0 = footWidthPoint0;
		this.footWidthPoint1 = footWidthPoint1;
	}
}
