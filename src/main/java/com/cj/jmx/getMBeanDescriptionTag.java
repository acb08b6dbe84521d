/*
 * Fetches the description of a whole MBean from its metadata and either stores it as a page-scope
 * attribute or writes it into the page. The tag has no body; doEndTag resolves the server, reads
 * the MBeanInfo description and turns null into an empty string.
 */
package com.cj.jmx;

import java.io.IOException;
import java.util.ArrayList;

import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class getMBeanDescriptionTag implements Tag {

	private PageContext pageContext;
	private Tag parent;
	private String id=null;
	private String mbean=null;
	private MBeanServer server=null;

	public getMBeanDescriptionTag() {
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
				throw new JspException("getMBeanDescription: No MBeanServer found.");
				}
			if (servers.size() == 0) {
				throw new JspException("getMBeanDescription: No MBeanServer found.");
				}
			// The first server found is cached in the field until release, so repeated uses of
			// this handler resolve to the same server.
			server=(MBeanServer)servers.get(0);
			}
		try {
			ObjectName name=new ObjectName(mbean);
			MBeanInfo info=server.getMBeanInfo(name);
			result=info.getDescription();
			if (result == null) {
				result="";
				}
			}
		catch (Exception ex) {
			// An unknown or malformed MBean name aborts the page through this JspException. Unlike
			// getAttribute, there is no id-based fallback.
			throw new JspException("getMBeanDescription: " + ex.toString());
			}
		// A set id suppresses output entirely; the page reads the description from the attribute
		// instead.
		if (id != null) {
			pageContext.setAttribute(id,result,PageContext.PAGE_SCOPE);
			}
		else {
			try {
				JspWriter out=pageContext.getOut();
				out.write(result);
				}
			catch (IOException ex) {
				throw new JspException("getMBeanDescription: " + ex.getMessage());
				}
			}
		return EVAL_PAGE;
		}

	public void release() {
		id=null;
		mbean=null;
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
