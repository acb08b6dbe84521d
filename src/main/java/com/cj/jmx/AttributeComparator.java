package com.cj.jmx;

import java.util.Comparator;

import javax.management.MBeanAttributeInfo;

/**
 * Orders MBeanAttributeInfo objects by attribute name, as forEachAttribute lists them.
 */
public class AttributeComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return ((MBeanAttributeInfo) o1).getName().compareTo(((MBeanAttributeInfo) o2).getName());
	}

}
