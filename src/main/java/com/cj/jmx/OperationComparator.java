package com.cj.jmx;

import java.util.Comparator;

import javax.management.MBeanOperationInfo;

/**
 * Orders MBeanOperationInfo objects by operation name, as forEachOperation lists them. Overloads
 * compare equal, so the stable sort keeps them in their original order.
 */
public class OperationComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return ((MBeanOperationInfo) o1).getName().compareTo(((MBeanOperationInfo) o2).getName());
	}

}
