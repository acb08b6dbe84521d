/*
 * Repeats its body once per attribute of an MBean, in AttributeComparator order. Each pass exposes
 * the attribute's name, type, description, readable and writable flags and current value as
 * page-scope variables, whose names can be changed through the setters below. doStartTag resolves
 * the server, sorts the metadata, sets the variables for the first attribute and starts a buffered
 * body. doAfterBody advances the shared iterator until it runs out, then writes the accumulated
 * output to the enclosing writer.
 */
package com.cj.jmx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class forEachAttributeTag extends BodyTagSupport {

	private PageContext pageContext;
	private Tag parent;

	//--- Tag attribute values - setters/getters follow
	private String mbean = null;
	private MBeanServer server = null;
	/**
	 * These are the default variable names, and release() restores them. Renaming them lets two
	 * loops on one page keep separate variables.
	 */
	private String idName = "attributeName";
	private String idType = "attributeType";
	private String idValue = "attributeValue";
	private String idDescription = "attributeDescription";
	private String idWritable = "isWritable";
	private String idReadable = "isReadable";

	//--- Local tag storage
	private ObjectName objectName = null;
	/**
	 * objectName and it are set in doStartTag and read again by doAfterBody and setVars on every
	 * later pass.
	 */
	private Iterator it = null;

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

	public void setIdName(String name) {
		idName = name;
	}

	public String getIdName() {
		return idName;
	}

	public void setIdType(String name) {
		idType = name;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdValue(String name) {
		idValue = name;
	}

	public String getIdValue() {
		return idValue;
	}

	public void setIdWritable(String name) {
		idWritable = name;
	}

	public String getIdWritable() {
		return idWritable;
	}

	public void setIdReadable(String name) {
		idReadable = name;
	}

	public String getIdReadable() {
		return idReadable;
	}

	public void setIdDescription(String name) {
		idDescription = name;
	}

	public String getIdDescription() {
		return idDescription;
	}

	public int doStartTag() throws JspException {
		if (server == null) {
			ArrayList servers = MBeanServerFactory.findMBeanServer(null);
			if (servers == null)
				throw new JspException("forEachAttribute: No MBeanServer found.");
			if (servers.size() == 0)
				throw new JspException("forEachAttribute: No MBeanServer found.");
			server = (MBeanServer) servers.get(0);
		}

		try {
			objectName = new ObjectName(mbean);
			MBeanAttributeInfo[] attributes = server.getMBeanInfo(objectName).getAttributes();
			// With no attributes the body is skipped and doAfterBody is never reached, so it stays
			// null and is not read.
			if (attributes.length == 0)
				return SKIP_BODY;		// Bypass tags between below
			// Arrays.asList is backed by the metadata array, so the sort reorders that array in
			// place before iteration.
			List list = Arrays.asList(attributes);
			Collections.sort(list, new AttributeComparator());
			it = list.iterator();
			// The first attribute's variables must exist before the body first runs. That is why
			// one element is consumed here and doAfterBody continues from the second.
			setVars((MBeanAttributeInfo) it.next());
			// This is buffered evaluation, so each pass writes into bodyContent rather than
			// straight into the page.
			return EVAL_BODY_TAG;			// Will evaluate tags between its start and end
		}
		catch (Exception e) {
			throw new JspException("forEachAttribute: " + e.toString());
		}
	}

	/************************************************* BODY METHODS *************************************************/

	public int doAfterBody() throws JspException {
		if(it.hasNext()) {
			MBeanAttributeInfo ai = (MBeanAttributeInfo) it.next();
			try {
				setVars(ai);
				return EVAL_BODY_TAG;		// Can using EVAL_BODY_BUFFERED do anything interesting to us here?
			}
			catch (Exception e) {
				throw new JspException("forEachAttribute: " + e.toString());
			}
		}
		try {
			// bodyContent is not cleared between passes, so it holds every pass's output. Three
			// attributes give three rendered copies of the body, written out once here.
			bodyContent.writeOut(getPreviousOut());
			return SKIP_BODY;
		}
		catch (Exception e) {
			throw new JspException (e.toString());
		}
	}

	public void release() {
		mbean = null;
		server = null;
		idName = "attributeName";
		idType = "attributeType";
		idValue = "attributeValue";
		idDescription = "attributeDescription";
		idWritable = "isWritable";
		idReadable = "isReadable";

		objectName = null;
		it = null;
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

	/**
	 * Overwrites all six page-scope variables for one attribute. After the loop, the last
	 * attribute's values remain set.
	 */
	public void setVars(MBeanAttributeInfo ai) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
		String s = ai.getDescription();
		pageContext.setAttribute(idName, ai.getName(), PageContext.PAGE_SCOPE);
		pageContext.setAttribute(idType, ai.getType(), PageContext.PAGE_SCOPE);
		pageContext.setAttribute(idDescription, s == null ? "" : s, PageContext.PAGE_SCOPE);
		pageContext.setAttribute(idReadable, new Boolean(ai.isReadable()), PageContext.PAGE_SCOPE);
		pageContext.setAttribute(idWritable, new Boolean(ai.isWritable()), PageContext.PAGE_SCOPE);
		// Only readable attributes are fetched from the server, and a null value becomes "". A
		// non-readable attribute gets a fresh plain Object, so the value variable never holds
		// null. Errors from getAttribute propagate to the caller, which wraps them in a
		// JspException.
		if (ai.isReadable()) {
			Object o = server.getAttribute(objectName, ai.getName());
			if (o == null)
				o = "";
			pageContext.setAttribute(idValue, o, PageContext.PAGE_SCOPE);
		}
		else {
			pageContext.setAttribute(idValue, new Object(), PageContext.PAGE_SCOPE);
		}
	}

}
