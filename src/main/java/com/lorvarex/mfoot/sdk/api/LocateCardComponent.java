/*
 * A FrameLayout that shows a measurement photo and lets the user edit the four card corners found
 * on it. start registers an HTTP listener with SDKManager and also tries to render at once, from a
 * result already held in the MeasureSession or from the photo, parameter and result files on disk.
 * Rendering builds a PhotoView and a LocateCardController over it, and each result's cardScore
 * goes to the OnStateChangeListener. A contour bitmap is read from the session's canny file and
 * toggleCanny swaps it with the source photo. stop unregisters the listener and recycles both
 * bitmaps.
 */
package com.lorvarex.mfoot.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MDataService_Sync;
import com.lorvarex.mfoot.sdk.data.MHttpTask;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadCanny;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistExplorerPhotoJson;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistJson;
import com.lorvarex.mfoot.sdk.data.MHttpTask_DownloadExistPhoto;
import com.lorvarex.mfoot.sdk.data.MHttpTask_ExplorerPhoto;
import com.lorvarex.mfoot.sdk.data.MeasureSession;
import com.lorvarex.mfoot.sdk.data.PhotoInfo;
import com.lorvarex.mfoot.sdk.data.Point;
import com.lorvarex.mfoot.sdk.data.ResponseData;
import com.lorvarex.mfoot.sdk.data.ResponseData_markCard;
import com.lorvarex.mfoot.sdk.widget.IndicatorFourPoint;
import com.lorvarex.mfoot.sdk.widget.LocateCardController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocateCardComponent extends FrameLayout {

	private PhotoView photoView;
	/**
	 * Set only by initMarkCard for a response with code 200, so toggleIsAutoAdjust,
	 * isCardExpandOk, atleastOneCornerExpandOk and refreshView need a rendered result first.
	 */
	private LocateCardController locateCardController;
	/**
	 * Owned by this view: loaded in initPhotoView and recycled in stop.
	 */
	private Bitmap srcBitmap;
	private Bitmap cannyBitmap;
	private Activity activity;
	/**
	 * Tells toggleCanny which bitmap the PhotoView currently shows.
	 */
	private boolean isShowCanny = false;
	private OnStateChangeListener onStateChangeListener;
	private boolean isAutoAdjust = true;

	public void start(final Activity activity,OnStateChangeListener onStateChangeListener) {
		this.activity = activity;
		this.onStateChangeListener = onStateChangeListener;
		// The listener is shared through SDKManager, so a later start or stop replaces or clears
		// it; view work inside it is moved to the UI thread with runOnUiThread.
		SDKManager.setOnHttpDataListener(new MDataService_Sync.OnHttpDataListener() {
			@Override
			public void onProgress(MHttpTask mHttpTask, int i, String s) {

			}
			@Override
			public void onError(MHttpTask mHttpTask, String s) {
				if(LocateCardComponent.this.onStateChangeListener!=null){
					LocateCardComponent.this.onStateChangeListener.onError(s);
				}
			}
			@Override
			public void onOk(final MHttpTask mHttpTask, String s) {
				// The score is reported right after the render is queued, so onOk can arrive
				// before the corners are on screen.
				if(mHttpTask instanceof MHttpTask_ExplorerPhoto){
					final MHttpTask_ExplorerPhoto mHttpTask_explorerPhoto = (MHttpTask_ExplorerPhoto) mHttpTask;
					LocateCardComponent.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							doOnExplorerPhotoOk(mHttpTask_explorerPhoto);
						}
					});
					if(LocateCardComponent.this.onStateChangeListener!=null){
						int cardScore =  mHttpTask_explorerPhoto.get_responseData_explorerPhoto().cardScore;
						LocateCardComponent.this.onStateChangeListener.onOk(cardScore);
					}
				}else if(mHttpTask instanceof MHttpTask_DownloadExistPhoto){
					doOnDownloadExistPhotoOrJson();
				}else if(mHttpTask instanceof MHttpTask_DownloadExistJson){
					doOnDownloadExistPhotoOrJson();
				}else if(mHttpTask instanceof MHttpTask_DownloadExistExplorerPhotoJson){
					doOnDownloadExistPhotoOrJson();
				}else if(mHttpTask instanceof MHttpTask_DownloadCanny){
					// Loads the contour file; a read failure is rethrown unchecked from the
					// callback.
					try {
						doOnDownloadCanny();
					} catch (IOException e) {
						e.printStackTrace();
						throw new IllegalStateException(e);
					}
				}
			}
		});

		// Resumes a result held in the session; post defers the render until this view's message
		// queue runs it.
		final MeasureSession measureSession =  ApiManager.getMeasureSession();
		if(measureSession.mHttpTask_explorerPhoto!=null && measureSession.mHttpTask_explorerPhoto.get_responseData_explorerPhoto()!=null){
			post(new Runnable() {
				@Override
				public void run() {
					doOnExplorerPhotoOk(measureSession.mHttpTask_explorerPhoto);
				}
			});
			if(LocateCardComponent.this.onStateChangeListener!=null){
				int cardScore =  measureSession.mHttpTask_explorerPhoto.get_responseData_explorerPhoto().cardScore;
				LocateCardComponent.this.onStateChangeListener.onOk(cardScore);
			}
		}
		// May render a second time from files; initPhotoView clears the first render.
		doOnDownloadExistPhotoOrJson();
	}

	public void toggleIsAutoAdjust() {
		locateCardController.toggleIsAutoAdjust();
	}

	public boolean isCardExpandOk() {
		return locateCardController.getIndicatorFourPoint().cornerIsOk();
	}

	public boolean atleastOneCornerExpandOk() {
		return locateCardController.getIndicatorFourPoint().atleastOneCornerOk();
	}

	public Bitmap getCannyBitmap() {
		return cannyBitmap;
	}

	private void doOnDownloadExistPhotoOrJson() {

		File photoFile = ApiManager.getPhotoFile();
		File inputParamFile = ApiManager.getPhotoInfoFile();
		File explorerFile = ApiManager.getExplorerPhotoFile();

		// All three files are needed; with any missing nothing happens, and the next download
		// callback checks again.
		if(photoFile.exists() && inputParamFile.exists() && explorerFile.exists()){
			LocateCardComponent.this.post(new Runnable() {
				@Override
				public void run() {
					try {
						String inputJson =  Utils.readTxt(inputParamFile);
						String explorerJson =  Utils.readTxt(explorerFile);
						doOnExplorerPhotoOk_json(inputJson,explorerJson);
						// The rebuilt task is stored in the session by doOnExplorerPhotoOk_json,
						// so the contour request uses it; its completion reaches the
						// MHttpTask_DownloadCanny branch.
						ApiManager.downloadCanny(ApiManager.getMeasureSession().mHttpTask_explorerPhoto);//获取轮廓图
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}


	/**
	 * Clearing the listener first keeps late callbacks from reaching a view whose bitmaps are
	 * being recycled.
	 */
	public void stop() {
		SDKManager.setOnHttpDataListener(null);
		if(srcBitmap!=null){
			srcBitmap.recycle();
			srcBitmap=null;
		}
		if(cannyBitmap!=null){
			cannyBitmap.recycle();
			cannyBitmap=null;
		}
	}

	public void refreshView() {
		locateCardController.refreshView();
	}

	/**
	 * Starts a new measure with the footType parsed from the input JSON before rebuilding, so the
	 * result is stored in a fresh session.
	 */
	public void doOnExplorerPhotoOk_json_test(String inputJson,String explorerJson) throws IOException {
		Gson gson = Utils.getGson();
		MHttpTask_ExplorerPhoto.InputParam_explorerPhoto  inputParam_explorerPhoto = gson.fromJson(inputJson,MHttpTask_ExplorerPhoto.InputParam_explorerPhoto.class);
		ApiManager.startNewMeasure(inputParam_explorerPhoto.footType);
		doOnExplorerPhotoOk_json(inputJson, explorerJson);
	}

	/**
	 * Rebuilds an MHttpTask_ExplorerPhoto from saved input and response JSON and stores it in the
	 * session, so a later start or downloadCanny finds it. It creates views, so it must run on the
	 * UI thread.
	 */
	public void doOnExplorerPhotoOk_json(String inputJson, String explorerJson) throws IOException {
		Gson gson = Utils.getGson();
		MHttpTask_ExplorerPhoto.InputParam_explorerPhoto  inputParam_explorerPhoto_json = gson.fromJson(inputJson,MHttpTask_ExplorerPhoto.InputParam_explorerPhoto.class);
		MeasureSession measureSession = ApiManager.getMeasureSession();
		MHttpTask_ExplorerPhoto mHttpTask_explorerPhoto = new MHttpTask_ExplorerPhoto(measureSession,inputParam_explorerPhoto_json.photoType);
		measureSession.mHttpTask_explorerPhoto=mHttpTask_explorerPhoto;
		ResponseData_markCard responseData_explorerPhoto = gson.fromJson(explorerJson, ResponseData_markCard.class);
		mHttpTask_explorerPhoto.setInputParam_explorerPhoto(inputParam_explorerPhoto_json);
		mHttpTask_explorerPhoto.setResponseData_markCard(responseData_explorerPhoto);
		if(LocateCardComponent.this.onStateChangeListener!=null){
			int cardScore =  mHttpTask_explorerPhoto.get_responseData_explorerPhoto().cardScore;
			LocateCardComponent.this.onStateChangeListener.onOk(cardScore);
		}
		doOnExplorerPhotoOk(mHttpTask_explorerPhoto);
	}

	private void doOnExplorerPhotoOk(MHttpTask_ExplorerPhoto mHttpTask_explorerPhoto) {
		// fourPointList holds the corner points as JSON text; a found card without it leaves nothing
		// to edit. An error answer has none and goes on to initMarkCard, which reports it.
		if(mHttpTask_explorerPhoto.get_responseData_explorerPhoto().fourPointList==null && mHttpTask_explorerPhoto.get_responseData_explorerPhoto().code==200){
			throw new  IllegalArgumentException();
		}else{
			// A TypeToken keeps the generic element type so Gson builds a list of Point instead of
			// raw maps.
			Type listType = new TypeToken<ArrayList<Point>>() {
			}.getType();
			List<Point> fourPointList = Utils.getGson().fromJson(mHttpTask_explorerPhoto.get_responseData_explorerPhoto().fourPointList,listType);
			initMarkCard(mHttpTask_explorerPhoto.get_inputParam_explorerPhoto(),mHttpTask_explorerPhoto.get_inputParam_explorerPhoto().photoInfo,mHttpTask_explorerPhoto.get_responseData_explorerPhoto(),fourPointList);
		}
	}

	/**
	 * A response code of 200 means a card was found; any other code is reported through onError as
	 * the response's toString text, and no controller is built.
	 */
	private void initMarkCard(MeasureSession.InputParam_base inputParam_base,PhotoInfo photoInfo, ResponseData responseData_explorerPhoto,List<Point> fourPointList) {
		if(responseData_explorerPhoto.code==200){
			int w = photoInfo.getPhotoWidth();
			int h = photoInfo.getPhotoHeight();
			initPhotoView(getContext());
			// The controller gets the photo's pixel size from photoInfo alongside the PhotoView.
			locateCardController = new LocateCardController(activity,photoView,w,h);
			// editRect mode lets the user drag the four corners.
			locateCardController.getIndicatorFourPoint().setMode(IndicatorFourPoint.Mode.editRect);
			locateCardController.setResponseData_markCard(inputParam_base,photoInfo,fourPointList);
		}else{
			onStateChangeListener.onError(responseData_explorerPhoto.toString());
		}
	}

	private void initPhotoView(Context context) {
		// A render replaces the photo and marks of an earlier one.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.locate_card_component, this);
		photoView = (PhotoView) findViewById(R.id.photo_view);
		photoView.setOnDoubleTapListener(new PhotoView.OnPhotoDoubleTapListener() {
			@Override
			public void onPhotoDoubleTap(float x, float y) {
				System.out.println("photo scale:" + photoView.getScale() + ",scales:" + locateCardController.getScales()[0] + ",s1:" + locateCardController.getScales()[1]);
					// Double tap zooms at the tapped point through the controller rather than
					// PhotoView's own handling.
					locateCardController.doScale(x,y);
			}
		});

		try {
			// The contour file is checked straight away, so a contour already on disk is usable
			// before its download callback fires.
			srcBitmap = Utils.loadBitmap(ApiManager.getPhotoFile());
			photoView.setImageBitmap(srcBitmap);
			doOnDownloadCanny();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}

	private void doOnDownloadCanny() throws IOException {
		// A missing file leaves cannyBitmap as it was, so toggleCanny keeps showing its loading
		// message until the file arrives.
		File canny = ApiManager.getMeasureSession().getCannyMoreFile();
		if(canny.exists()){
			cannyBitmap = Utils.loadBitmap(canny);
		}
	}


	public void toggleCanny() {
		if(cannyBitmap!=null){
			// Saves the current zoom and pan and restores them after the swap, so switching images
			// does not reset the view.
			Matrix matrix = new Matrix();
			photoView.getSuppMatrix(matrix);
			if (!isShowCanny) {
				isShowCanny = true;
				photoView.setImageBitmap(cannyBitmap);
			} else {
				isShowCanny = false;
				photoView.setImageBitmap(srcBitmap);
			}
			photoView.setDisplayMatrix(matrix);
		}else{
			// Shown while no contour bitmap has been loaded yet.
			Toast.makeText(getContext(), "轮廓图正在加载中，稍等", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * onOk receives the cardScore of the result; onError receives the error text or the failed
	 * response's toString.
	 */
	public interface OnStateChangeListener{
		void onError(String s);
		void onOk(int score);
	}



	public LocateCardComponent(Context context) {
		this(context, null);
	}

	public LocateCardComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocateCardComponent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
