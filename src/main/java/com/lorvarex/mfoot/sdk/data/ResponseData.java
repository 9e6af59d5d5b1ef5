/*
 * Base reply holding a status code and error text; because of the field initializer, code stays
 * 200 when Gson gets a reply without it.
 */
package com.lorvarex.mfoot.sdk.data;

public class ResponseData
{
	public String error;
	public int code         = 200;
	
	@Override public String toString()
	{
		return "code:" + code + ",error:" + error;
	}
}
