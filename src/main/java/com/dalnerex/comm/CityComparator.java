package com.dalnerex.comm;

@SuppressWarnings("all")
public class CityComparator implements java.util.Comparator {

	@Override
	public int compare(Object cityEntry1, Object cityEntry2) {
		CityEntry entry1 = (CityEntry) cityEntry1;
		CityEntry entry2 = (CityEntry) cityEntry2;
		return compareCities(entry1, entry2);
	}

	/**
	 * Orders "常用" and "Common" groups first, "#" last, and the rest by natural string order.
	 * Entries of the same group compare equal, so the sort keeps their order.
	 */
	public int compareCities(CityEntry city1, CityEntry city2) {
		int result;
		if (city1.getGroup().equals(city2.getGroup())) {
			result = 0;
		} else if (city2.getGroup().equals("#")) {
			result = -1;
		} else if (city1.getGroup().equals("#")) {
			result = 1;
		} else if (city2.getGroup().equals("常用")) {
			result = 1;
		} else if (city1.getGroup().equals("常用")) {
			result = -1;
		} else if (city2.getGroup().equals("Common")) {
			result = 1;
		} else if (city1.getGroup().equals("Common")) {
			result = -1;
		} else {
			result = city1.getGroup().compareTo(city2.getGroup());
		}
		return result;
	}

}
