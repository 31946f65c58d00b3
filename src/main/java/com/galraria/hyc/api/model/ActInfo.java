/*
 * Plain record of a type string with start and end time strings.
 */
package com.galraria.hyc.api.model;

public class ActInfo {
	public String type;
	public String startTime;
	public String endTime;
}
