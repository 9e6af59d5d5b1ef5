/*
 * Reply parsed by both upload tasks: the inherited status plus step time and a source file path
 * string.
 */
package com.lorvarex.mfoot.sdk.data;

public class ResponseData_uploadFile extends ResponseData
{
	public long step2_spendTime;
	public String srcFilePath;
}
