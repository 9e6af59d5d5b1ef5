/*
 * Card-marking reply with two extra indicator lines, one for the tail photo and one for the head
 * photo.
 */
package com.lorvarex.mfoot.sdk.data;

public class ResponseData_markFoot extends ResponseData_markCard
{
	public Line indicatorLine_tail;
	public Line indicatorLine_head;
}
