/*
 * Reads the current value of one MBean attribute and either stores it as a page-scope attribute or
 * writes its toString into the page. The tag has no body; doEndTag resolves the server, asks it
 * for the attribute and turns a null value into an empty string.
 */
package com.cj.jmx;

import java.io.IOException;
import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class getAttributeTag implements Tag {

	private PageContext pageContext;
	private Tag parent;
	private String id=null;
	private String attribute=null;
	private String mbean=null;
	private MBeanServer server=null;
	private String type="java.lang.Object";

	public getAttributeTag() {
		super();
		}

	public void setId(String id) {
		this.id=id;
		}

	public String getId() {
		return this.id;
		}

	public void setAttribute(String attribute) {
		this.attribute=attribute;
		}

	public String getAttribute() {
		return this.attribute;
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

	public void setType(String type) {
		this.type=type;
		}

	public String getType() {
		return this.type;
		}

	public int doStartTag() throws JspException {
		return SKIP_BODY;
		}

	// ATTENTION: if the id is not set, for errors an exception is thrown.
	public int doEndTag() throws JspException {
		Object result=null;
		// test whether the server was set
		// if not, try to get one.
		if (server == null) {
			ArrayList servers=MBeanServerFactory.findMBeanServer(null);
			if (servers == null) {
				throw new JspException("getAttribute: no MBeanServer found.");
				}
			if (servers.size() == 0) {
				throw new JspException("getAttribute: no MBeanServer found.");
				}
			// The found server stays in the field, so later uses of this handler skip the lookup
			// until release clears it.
			server=(MBeanServer)servers.get(0);
			}
		ObjectName name=null;
		try {
			name=new ObjectName(mbean);
			// The value comes back as the MBean's own object. With id set, the page attribute
			// keeps its real type, such as an Integer; without id, only its toString reaches the
			// output.
			result=server.getAttribute(name,attribute);
			if (result == null) {
				result="";
				}
			}
		catch (Exception ex) {
			if (id == null) {
				throw new JspException(ex.toString());
				}
			// With id set, a failed lookup does not stop the page. The attribute then holds a
			// JspException whose message is the cause's text, in place of a value.
			result=new JspException(ex.toString());
			}
		if (id != null) {
			pageContext.setAttribute(id,result,PageContext.PAGE_SCOPE);
			}
		else {
			try {
				JspWriter out=pageContext.getOut();
				out.write(result.toString());
				}
			catch (IOException ex) {
				throw new JspException("IO Error: " + ex.getMessage());
				}
			}
		return EVAL_PAGE;
		}

	public void release() {
		id=null;
		mbean=null;
		attribute=null;
		server=null;
		type="java.lang.Object";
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
