/*
 * Includes its body in a JSP only when a named MBean exposes a writable attribute of the given
 * name. doStartTag first resolves an MBeanServer, using the one set on the tag or else the first
 * one the JMX factory reports. It then reads the MBean's metadata and scans its attributes,
 * returning EVAL_BODY_INCLUDE on a match and SKIP_BODY otherwise.
 */
package com.cj.jmx;

import java.util.ArrayList;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class canWriteAttributeTag extends TagSupport {

	private PageContext pageContext;
	private Tag parent;

	//--- Tag attribute values - setters/getters follow
	private String mbean = null;
	private String attribute = null;
	private MBeanServer server = null;

	public void setMbean(String name) {
		mbean = name;
	}

	public String getMbean() {
		return mbean;
	}

	public void setServer(MBeanServer server) {
		this.server = server;
	}

	public MBeanServer getServer() {
		return server;
	}

	public void setAttribute(String name) {
		attribute = name;
	}

	public String getAttribute() {
		return attribute;
	}

	public int doStartTag() throws JspException {

		if (server == null) {
			// A null query returns every MBeanServer registered in this JVM, and only the first is
			// used. It stays in the field, so later starts on this instance skip the lookup until
			// release() clears it.
			ArrayList servers = MBeanServerFactory.findMBeanServer(null);
			if (servers == null)
				throw new JspException("canWriteAttribute: No MBeanServer found.");
			if (servers.size() == 0)
				throw new JspException("canWriteAttribute: No MBeanServer found.");
			server = (MBeanServer) servers.get(0);
		}

		// Any failure in this block is rethrown as a JspException prefixed with the tag name, such
		// as a missing or malformed mbean name or an MBean the server does not know.
		try {
			ObjectName objectName = new ObjectName(mbean);
			MBeanAttributeInfo[] attributes = server.getMBeanInfo(objectName).getAttributes();
			for (int i = 0; i < attributes.length; i++) {
				MBeanAttributeInfo ai = attributes[i];
				// Names must match exactly, so an attribute of that name that is readable but not
				// writable does not open the body.
				if (attribute.equals(ai.getName()) && ai.isWritable())
					return EVAL_BODY_INCLUDE;			// Will evaluate tags between its start and end
			}
			return SKIP_BODY;
		}
		catch (Exception e) {
			throw new JspException("canWriteAttribute: " + e.toString());
		}
	}

	public void release() {
		mbean = null;
		attribute = null;
		server = null;
	}

	/************************************************* TAG INTERFACES *************************************************/

	public void setPageContext(PageContext pc){
		pageContext = pc;
	}

	public void setParent(Tag t){
		parent = t;
	}

	public Tag getParent(){
		return parent;
	}

}
