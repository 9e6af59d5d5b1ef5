/*
 * Uploads the whole tail photo, tail_whole.jpg, to the "uploadWholePhoto" endpoint as one
 * multipart POST, in the same way as the crop upload. The parameter object extends
 * InputParam_base, not the card-marking parameter. The constructor parses the session's measure
 * JSON for the given photo type, attaches the photo bytes and builds the request. handleResponse
 * parses the reply into a ResponseData_uploadFile.
 */
package com.lorvarex.mfoot.sdk.data;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MeasureSession.InputParam_base;
import com.lorvarex.mfoot.sdk.data.MeasureTask.PhotoType;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MHttpTask_UploadWholePhoto extends MHttpTask
{
	protected InputParam_uploadWholePhoto _inputParam_uploadFile;
	protected MeasureSession        _measureSession;
	protected Request               request;
	
	private ResponseData_uploadFile _responseData_uploadFile;
	
	/**
	 * With this constructor a subclass must assign _measureSession before calling init, because
	 * init reads its cookie and context.
	 */
	protected MHttpTask_UploadWholePhoto()
	{
	}
	
	public MHttpTask_UploadWholePhoto(MeasureSession measureSession, PhotoType photoType) throws IOException
	{
		super();
		_measureSession      = measureSession;
		_inputParam_uploadFile = createInputParam_uploadWholePhoto(measureSession, photoType);
		init(_inputParam_uploadFile);
	}
	
	protected void init(InputParam_uploadWholePhoto param)
	{
		MediaType      fileType = MediaType.parse("multipart/form-originalData");
		// The bytes go in the "file" part named src.jpg and the JSON of the parameter goes in
		// "inputParam"; photoData is transient, so the JSON does not include it.
		MultipartBody bodyData = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", "src.jpg", RequestBody.create(fileType, param.photoData))
				.addFormDataPart("inputParam", Utils.getGson().toJson(param))
				.build();
		request = new Request.Builder()
				.url(getUrlPrefix() + "uploadWholePhoto")
				.addHeader("Cookie", _measureSession.getCookie())
				.post(bodyData)
				.build();
		progressDesc = _measureSession.getContext().getString(R.string.uploadDataHint);
	}
	
	@Override public Request getHttpRequest()
	{
		return request;
	}
	
	@Override public String handleResponse(MDataService_Sync dataServiceSync, Response response) throws IOException
	{
		String responseData = response.body().string();
		// Uses the same reply type as the crop upload, so code, error, step2_spendTime and
		// srcFilePath are read here as well.
		_responseData_uploadFile = Utils.getGson().fromJson(responseData, ResponseData_uploadFile.class);
		return responseData;
	}
	
	public ResponseData_uploadFile get_responseData_uploadFile()
	{
		return _responseData_uploadFile;
	}
	
	public InputParam_uploadWholePhoto get_inputParam_uploadFile()
	{
		return _inputParam_uploadFile;
	}
	
	/**
	 * photoType only chooses whether tail.json or head.json is parsed; the attached photo does not
	 * depend on it.
	 */
	private InputParam_uploadWholePhoto createInputParam_uploadWholePhoto(MeasureSession measureSession, PhotoType photoType) throws IOException
	{
		String json = measureSession.getMeasureJson(photoType);
		InputParam_uploadWholePhoto inputParam_uploadFile = Utils.getGson().fromJson(json, InputParam_uploadWholePhoto.class);
		// Always tail_whole.jpg in the session's base directory, whatever photoType was passed.
		inputParam_uploadFile.photoData = Utils.toByteArray(new File(measureSession.getBaseDir(), "tail_whole.jpg"));
		return inputParam_uploadFile;
	}
	
	public static class InputParam_uploadWholePhoto extends InputParam_base
	{
		/**
		 * Transient so it is sent only as the file part, never inside the JSON.
		 */
		public transient         byte[]        photoData;
	}
}
