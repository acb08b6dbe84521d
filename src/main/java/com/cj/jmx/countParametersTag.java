/*
 * Reports the number of parameters in one MBean operation's signature, printing it or storing it
 * as an Integer in page scope. Without a method name, the operation is the current one of an
 * enclosing forEachOperation tag. With a method name, it is the first operation of the named MBean
 * with that name. A missing mbean or server is taken from that enclosing tag, and all fields are
 * reset through release() after output.
 */
package com.cj.jmx;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class countParametersTag extends TagSupport {

	private PageContext pageContext;
	private Tag parent;

	//--- Tag attribute values - setters/getters follow
	private String id = null;
	private String mbean = null;
	private String method = null;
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

	public void setMethod(String name) {
		method = name;
	}

	public String getMethod() {
		return method;
	}

	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		int count = 0;

		forEachOperationTag foet = null;
		MBeanOperationInfo oi = null;

		// The ancestor is needed only to supply a missing mbean or method. When both are set it is
		// not looked up, and its absence is not an error.
		if (mbean == null || method == null) {
			foet = (forEachOperationTag) findAncestorWithClass(this, com.cj.jmx.forEachOperationTag.class);
			if (foet == null)
				throw new JspException("countParameters: could not find ancestor forEachOperation.");
		}

		if (server == null) {
			// When an enclosing forEachOperation was found, its server is used instead of querying
			// the JMX factory.
			if (foet != null)
				server = foet.getServer();
			else {
				ArrayList servers = MBeanServerFactory.findMBeanServer(null);
				if (servers == null)
					throw new JspException("countParameters: no MBeanServer found.");
				if (servers.size() == 0)
					throw new JspException("countParameters: no MBeanServer found.");
				server = (MBeanServer) servers.get(0);
			}
		}

		if (mbean == null)
			mbean = foet.getMbean();

		// Without a method name the operation comes straight from the ancestor. Any mbean value,
		// set or inherited, then plays no part in the count.
		if (method == null)
			oi = foet.getOperationInfo();

		else {
			try {
				ObjectName objectName = new ObjectName(mbean);
				MBeanOperationInfo[] operations = server.getMBeanInfo(objectName).getOperations();
				if (operations != null) {
					for (int i= 0; i < operations.length; i++) {
						// The first operation with that exact name wins, so for overloaded
						// operations the count is that of whichever overload the MBean lists
						// first. No match leaves oi null and the count at 0.
						if (method.equals(operations[i].getName())) {
							oi = operations[i];
							break;
						}
					}
				}
			}
			catch (Exception e) {
				throw new JspException("countParameters: " + e.toString());
			}
		}

		if (oi != null) {
			MBeanParameterInfo[] parameters = oi.getSignature();
			if (parameters != null)
				count = parameters.length;
		}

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
				throw new JspException("countParameters: " + e.getMessage());
			}
		}
		release();
		return EVAL_PAGE;
	}

	public void release() {
		id = null;
		mbean = null;
		method = null;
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
