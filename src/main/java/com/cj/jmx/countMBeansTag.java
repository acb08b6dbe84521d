/*
 * Counts the MBeans whose names match an optional ObjectName pattern, then prints the number or
 * stores it as an Integer in page scope. The class implements Tag directly, so its page context
 * and parent arrive only through the setters below. doStartTag skips the body, and doEndTag
 * resolves the server, runs the query and emits the count.
 */
package com.cj.jmx;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class countMBeansTag implements Tag {

	private PageContext pageContext;
	private Tag parent;

	//--- Tag attribute values - setters/getters follow
	private String id = null;
	private String pattern = null;
	private MBeanServer server = null;

	public void setId(String id) {
		this.id= id;
	}

	public String getId() {
		return id;
	}

	public void setPattern(String name) {
		pattern = name;
	}

	public String getPattern() {
		return pattern;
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

		if (server == null) {
			// With no server set, the first MBeanServer the JMX factory reports in this JVM is
			// used.
			ArrayList servers = MBeanServerFactory.findMBeanServer(null);
			if (servers == null)
				throw new JspException("countMBeans: no MBeanServer found.");
			if (servers.size() == 0)
				throw new JspException("countMBeans: no MBeanServer found.");
			server = (MBeanServer) servers.get(0);
		}

		Set mbeans = null;
		try {
			// A null pattern passes a null name, which matches every registered MBean. A pattern
			// such as "java.lang:*" matches all names in that domain.
			mbeans = server.queryNames(pattern == null ? null : new ObjectName(pattern), null);
		}
		catch (Exception e) {
			// an invalid pattern counts as no matches
		}


		// If anything in the query block threw, mbeans is still null here and the count stays 0,
		// not only for a bad pattern.
		if (mbeans != null)
			count = mbeans.size();

		// With id set, the count is stored as an Integer in page scope and nothing is printed.
		// Otherwise its decimal text is written to the page.
		if (id != null)
			pageContext.setAttribute(id, new Integer(count), PageContext.PAGE_SCOPE);
		else {
			try {
				Writer out = pageContext.getOut();
				out.write("" + count);
			}
			catch (IOException e) {
				throw new JspException("countMBeans: " + e.getMessage());
			}
		}
		// The fields set for this use keep their values after this returns. Only release() resets
		// them to null.
		return EVAL_PAGE;
	}

	public void release() {
		id = null;
		pattern = null;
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
