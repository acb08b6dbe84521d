/*
 * Looks up the description of one named attribute of an MBean and either stores it as a page-scope
 * attribute or writes it into the page. The tag has no body, so all work happens in doEndTag. It
 * resolves the server, scans the MBean's attribute metadata for the name and falls back to an
 * empty string. Any failure in the lookup, including an unknown MBean or a malformed name, is
 * rethrown as a JspException.
 */
package com.cj.jmx;

import java.io.IOException;
import java.util.ArrayList;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class getAttributeDescriptionTag implements Tag {

	private PageContext pageContext;
	private Tag parent;
	private String id=null;
	private String mbean=null;
	private String attribute=null;
	/**
	 * When not supplied, this is filled in doEndTag with the first server MBeanServerFactory
	 * finds, and it is kept until release.
	 */
	private MBeanServer server=null;

	public getAttributeDescriptionTag() {
		super();
		}

	public void setId(String id) {
		this.id=id;
		}

	public String getId() {
		return this.id;
		}

	public void setMbean(String mbean) {
		this.mbean=mbean;
		}

	public String getMbean() {
		return this.mbean;
		}

	public void setServer(MBeanServer server) {
		this.server=server;
		}

	public MBeanServer getServer() {
		return this.server;
		}

	public void setAttribute(String attribute) {
		this.attribute=attribute;
		}

	public String getAttribute() {
		return this.attribute;
		}

	public int doStartTag() throws JspException {
		return SKIP_BODY;
		}

	public int doEndTag() throws JspException {
		String result="";
		// test whether the server was set
		// if not, try to get one.
		if (server == null) {
			ArrayList servers=MBeanServerFactory.findMBeanServer(null);
			if (servers == null) {
				throw new JspException("getAttributeDescription: No MBeanServer found.");
				}
			if (servers.size() == 0) {
				throw new JspException("getAttributeDescription: No MBeanServer found.");
				}
			server=(MBeanServer)servers.get(0);
			}
		ObjectName name=null;
		try {
			name=new ObjectName(mbean);
			MBeanInfo info=server.getMBeanInfo(name);
			MBeanAttributeInfo[] attributes=info.getAttributes();
			// Names are compared exactly and the first match wins; if none matches, result stays
			// the empty string it started as. With attribute null, the equals call throws as soon
			// as there is an attribute to compare, and the catch below reports that as a
			// JspException.
			for (int i=0; i < attributes.length; i++) {
				MBeanAttributeInfo information=attributes[i];
				if (attribute.equals(information.getName())) {
					result=information.getDescription();
					break;
					}
				}
			if (result == null) {
				result="";
				}
			}
		catch (Exception ex) {
			throw new JspException("getAttributeDescription: " + ex.toString());
			}
		if (id != null) {
			pageContext.setAttribute(id,result,PageContext.PAGE_SCOPE);
			}
		else {
			try {
				JspWriter out=pageContext.getOut();
				out.write(result);
				}
			catch (IOException ex) {
				throw new JspException("getAttributeDescription: " + ex.getMessage());
				}
			}
		return EVAL_PAGE;
		}

	public void release() {
		id=null;
		mbean=null;
		attribute=null;
		server=null;
		}

	public void setPageContext(PageContext pageContext) {
		this.pageContext=pageContext;
		}

	public void setParent(Tag parent) {
		this.parent=parent;
		}

	public Tag getParent() {
		return this.parent;
		}

	}
