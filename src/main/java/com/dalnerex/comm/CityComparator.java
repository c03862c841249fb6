package com.dalnerex.comm;

@SuppressWarnings("all")
public class CityComparator implements java.util.Comparator {

	@Override
	public int compare(Object first, Object second) {
		return compareCities((CityEntry) first, (CityEntry) second);
	}

	/**
	 * Orders "常用" and "Common" groups first, "#" last, and the rest by natural string order.
	 * Entries of the same group compare equal, so the sort keeps their order.
	 */
	public int compareCities(CityEntry first, CityEntry second) {
		int result;
		if (first.getGroup().equals(second.getGroup())) {
			result = 0;
		} else if (second.getGroup().equals("#")) {
			result = -1;
		} else if (first.getGroup().equals("#")) {
			result = 1;
		} else if (second.getGroup().equals("常用")) {
			result = 1;
		} else if (first.getGroup().equals("常用")) {
			result = -1;
		} else if (second.getGroup().equals("Common")) {
			result = 1;
		} else if (first.getGroup().equals("Common")) {
			result = -1;
		} else {
			result = first.getGroup().compareTo(second.getGroup());
		}
		return result;
	}

}
