/*
 * Holds one city's name, pinyin and group label; the comparator sorts entries by the group alone.
 */
package com.dalnerex.comm;

public class CityEntry {
	private String name;
	private String pinyin;
	private String group;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
     
}
