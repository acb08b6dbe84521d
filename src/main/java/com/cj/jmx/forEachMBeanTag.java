/*
 * Iterates over the MBeans registered in an MBeanServer, running the tag body once per object name
 * in ascending string order. doStartTag picks the server, queries the names matching the optional
 * pattern and builds a sorted iterator. doInitBody and doAfterBody each advance that iterator,
 * publishing the current name through getMbean and, when id is set, as a page-scope String
 * attribute. Output from all passes is buffered and written to the enclosing writer only once the
 * iterator is exhausted.
 */
package com.cj.jmx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class forEachMBeanTag extends BodyTagSupport {

	private String pattern=null;
	private String id=null;
	/**
	 * When not supplied, this is filled with the first server MBeanServerFactory finds, and it is
	 * kept until release.
	 */
	private MBeanServer server=null;
	Iterator iterator=null;
	private String mbean=null;

	public forEachMBeanTag() {
		super();
		}

	public void setPattern(String pattern) {
		this.pattern=pattern;
		}

	public String getPattern() {
		return this.pattern;
		}

	public void setServer(MBeanServer server) {
		this.server=server;
		}

	public MBeanServer getServer() {
		return this.server;
		}

	public void setId(String id) {
		this.id=id;
		}

	public String getId() {
		return this.id;
		}

	public String getMbean() {
		return this.mbean;
		}

	public int doStartTag() throws JspException {
		try {
			if (server == null) {
				ArrayList servers=MBeanServerFactory.findMBeanServer(null);
				if (servers == null) {
					throw new JspException("forEachMBean: no MBeanServer found.");
					}
				if (servers.size() == 0) {
					throw new JspException("forEachMBean: no MBeanServer found.");
					}
				server=(MBeanServer)servers.get(0);
				}
			Set names=null;
			try {
				// A null pattern makes queryNames return every name. A malformed pattern or a
				// failed query leaves names null, which silently skips the body instead of failing
				// the page.
				names=server.queryNames((pattern==null ? null : new ObjectName(pattern)),null);
				}
			catch (Exception ex) {
				names=null;
				}
			if (names == null) {
				return SKIP_BODY;
				}
			iterator=names.iterator();
			if (iterator == null) {
				return SKIP_BODY;
				}
			// The TreeSet orders the names by their toString forms, so for example "a:type=X"
			// comes before "b:type=A".
			Set sorted=new TreeSet();
			while (iterator.hasNext()) {
				sorted.add("" + iterator.next());
				}
			iterator=sorted.iterator();
			}
		catch (Exception ex) {
			throw new JspException("getMBeans: " + ex.toString());
			}
		if (! iterator.hasNext()) {
			return SKIP_BODY;
			}
		return EVAL_BODY_BUFFERED;
		}

	public void doInitBody() throws JspException {
		Object mbeanObject=iterator.next();
		mbean="" + mbeanObject;
		if (id != null) {
			pageContext.setAttribute(id,mbeanObject.toString(),PageContext.PAGE_SCOPE);
			}
		}

	public int doAfterBody() throws JspException {
		if (iterator.hasNext()) {
			Object mbeanObject=iterator.next();
			mbean="" + mbeanObject;
			if (id != null) {
				pageContext.setAttribute(id,mbeanObject.toString(),PageContext.PAGE_SCOPE);
				}
			return BodyTag.EVAL_BODY_AGAIN;
			}
		try {
			bodyContent.writeOut(getPreviousOut());
			}
		catch (Exception ex) {
			throw new JspException(ex.toString());
			}
		return SKIP_BODY;
		}

	public void release() {
		server=null;
		pattern=null;
		id=null;
		iterator=null;
		mbean=null;
		}

	}
