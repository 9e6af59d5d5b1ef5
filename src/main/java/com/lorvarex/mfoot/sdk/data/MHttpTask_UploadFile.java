/*
 * Builds one multipart POST to the "uploadFile" endpoint for the tail or head photo of a measuring
 * session. The constructor reads the session's measure JSON for the photo type and parses it into
 * an input parameter. It attaches the bytes of tail.jpg or head.jpg from the session's base
 * directory, then init builds the request once. getHttpRequest hands out that prepared request,
 * and handleResponse parses the reply into a ResponseData_uploadFile kept for the getter.
 */
package com.lorvarex.mfoot.sdk.data;

import com.lorvarex.mfoot.sdk.R;
import com.lorvarex.mfoot.sdk.Utils;
import com.lorvarex.mfoot.sdk.data.MHttpTask_MarkCard.InputParam_markCard;
import com.lorvarex.mfoot.sdk.data.MeasureTask.PhotoType;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MHttpTask_UploadFile extends MHttpTask
{
	protected InputParam_uploadFile _inputParam_uploadFile;
	protected MeasureSession        _measureSession;
	protected Request               request;
	
	private ResponseData_uploadFile _responseData_uploadFile;
	
	/**
	 * Leaves every field null, so a subclass using it must set _measureSession and then call init
	 * before getHttpRequest returns a request.
	 */
	protected MHttpTask_UploadFile()
	{
	}
	
	public MHttpTask_UploadFile(MeasureSession measureSession, PhotoType photoType) throws IOException
	{
		super();
		_measureSession      = measureSession;
		_inputParam_uploadFile = createInputParam_uploadFile(measureSession, photoType);
		init(_inputParam_uploadFile);
	}
	
	/**
	 * Reads the session's cookie and context, so _measureSession must already be assigned when
	 * this runs.
	 */
	protected void init(InputParam_uploadFile param)
	{
		MediaType      fileType = MediaType.parse("multipart/form-originalData");
		// The photo bytes go in the "file" part under the fixed name src.jpg, and the parameter
		// object goes as JSON in "inputParam"; Gson skips transient fields, so the bytes are not
		// repeated inside that JSON.
		MultipartBody bodyData = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", "src.jpg", RequestBody.create(fileType, param.cropPhotoData))
				.addFormDataPart("inputParam", Utils.getGson().toJson(param))
				.build();
		request = new Request.Builder()
				.url(getUrlPrefix() + "uploadFile")
				.addHeader("Cookie", _measureSession.getCookie())
				.post(bodyData)
				.build();
		// progressDesc comes from the session's context, so that context must not be null.
		progressDesc = _measureSession.getContext().getString(R.string.uploadDataHint);
	}
	
	@Override public Request getHttpRequest()
	{
		return request;
	}
	
	@Override public String handleResponse(MDataService_Sync dataServiceSync, Response response) throws IOException
	{
		// The body can be read only once, so the raw text is kept and returned while the parsed
		// copy is stored.
		String responseData = response.body().string();
		_responseData_uploadFile = Utils.getGson().fromJson(responseData, ResponseData_uploadFile.class);
		return responseData;
	}
	
	public ResponseData_uploadFile get_responseData_uploadFile()
	{
		return _responseData_uploadFile;
	}
	
	public InputParam_uploadFile get_inputParam_uploadFile()
	{
		return _inputParam_uploadFile;
	}
	
	private InputParam_uploadFile createInputParam_uploadFile(MeasureSession measureSession, PhotoType photoType) throws IOException
	{
		String json = measureSession.getMeasureJson(photoType);
		InputParam_uploadFile inputParam_uploadFile = Utils.getGson().fromJson(json, InputParam_uploadFile.class);
		// forTail picks tail.jpg and any other type picks head.jpg; a missing JSON file ends in
		// IllegalArgumentException from the session, and unreadable photo bytes can end in
		// IOException.
		if (photoType == PhotoType.forTail)
		{
			inputParam_uploadFile.cropPhotoData = Utils.toByteArray(new File(measureSession.getBaseDir(), "tail.jpg"));
		}
		else
		{
			inputParam_uploadFile.cropPhotoData = Utils.toByteArray(new File(measureSession.getBaseDir(), "head.jpg"));
		}
		return inputParam_uploadFile;
	}
	
	public static class InputParam_uploadFile extends InputParam_markCard
	{
		/**
		 * Transient so Gson leaves it out of the inputParam JSON; it is sent only as the file
		 * part.
		 */
		public transient         byte[]        cropPhotoData;
	}
}
