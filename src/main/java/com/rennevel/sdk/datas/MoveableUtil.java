/*
 * Plain mutable record of public fields for one listed item, with its image references kept as a
 * list of strings.
 */
package com.rennevel.sdk.datas;

import java.util.List;

public class MoveableUtil {
	public String id;
	public String name;
	public String address;
	public int status;
	public String createdate;
	public String expiredate;
	public int priority;
	public int clickcount;
	public int recommended;
	public List<String> image;
}
