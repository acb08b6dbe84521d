/*
 * Reports how many attributes an MBean declares, either as text in the page or as an Integer
 * page-scope variable. The body is ignored and all work happens in doEndTag. That method resolves
 * the server, takes the MBean name from its own attribute or else from an enclosing forEachMBean
 * tag, counts the attribute metadata, then resets its fields through release().
 */
package com.cj.jmx;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class countAttributesTag extends TagSupport {

	private PageContext pageContext;
	private Tag parent;

	//--- Tag attribute values - setters/getters follow
	private String id = null;
	private String mbean = null;
	private MBeanServer server = null;

	public void setId(String id) {
		this.id= id;
	}

	public String getId() {
		return id;
	}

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

	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		int count = 0;

		// With no server set, the first MBeanServer the JMX factory reports in this JVM is used.
		if (server == null) {
			ArrayList servers = MBeanServerFactory.findMBeanServer(null);
			if (servers == null)
				throw new JspException("countAttributes: no MBeanServer found.");
			if (servers.size() == 0)
				throw new JspException("countAttributes: No MBeanServer found.");
			server = (MBeanServer) servers.get(0);
		}

		if (mbean == null) {
			// findAncestorWithClass walks up through getParent(), which returns the parent stored
			// by setParent below. An explicit mbean attribute therefore takes priority over the
			// enclosing loop.
			forEachMBeanTag fet = (forEachMBeanTag) findAncestorWithClass(this, com.cj.jmx.forEachMBeanTag.class);
			if (fet == null)
				throw new JspException("countAttributes: could not find ancestor forEachMBean.");
			mbean = fet.getMbean();
		}

		// A malformed name or an MBean the server does not know becomes a JspException here,
		// before anything is output.
		try {
			ObjectName objectName = new ObjectName(mbean);
			MBeanAttributeInfo[] attributes = server.getMBeanInfo(objectName).getAttributes();

			if (attributes != null)
				count = attributes.length;
		}
		catch (Exception e) {
			throw new JspException("countAttributes: " + e.toString());
		}

		// For an MBean with three attributes and id "n", the Integer 3 is stored under "n" in page
		// scope and nothing is printed. Without id, the text "3" is written to the page instead.
		if (id != null)
			pageContext.setAttribute(id, new Integer(count), PageContext.PAGE_SCOPE);
		else {
			try {
				Writer out = pageContext.getOut();
				out.write("" + count);
			}
			catch (IOException e) {
				throw new JspException("countAttributes: " + e.getMessage());
			}
		}
		// Clearing id, mbean and server means the next use of this instance looks up the server
		// and the enclosing MBean again, unless they are set anew.
		release();
		return EVAL_PAGE;
	}

	public void release() {
		id = null;
		mbean = null;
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
