/*
 * Iterates over the operations an MBean exposes, running the tag body once per operation after
 * sorting them with OperationComparator. doStartTag resolves the server and the MBean's metadata
 * and publishes the first operation before the body runs. doAfterBody publishes each later one and
 * flushes the accumulated body output after the last. setVars is the single place that updates the
 * current operation: it stores the MBeanOperationInfo and its name for getOperationInfo and
 * getMethod, and writes name, return type and description to page attributes named by idName,
 * idType and idDescription. A nested forEachParameter tag reads getMbean, getServer and
 * getOperationInfo from this tag.
 */
package com.cj.jmx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class forEachOperationTag extends BodyTagSupport {

	/**
	 * This is set through this class's own setPageContext, and it is the context that setVars
	 * writes attributes to.
	 */
	private PageContext pageContext;
	private Tag parent;
	private String mbean=null;
	private MBeanServer server=null;
	private String method=null;
	private MBeanOperationInfo info=null;
	private String idName="operationName";
	private String idType="returnType";
	private String idDescription="operationDescription";
	private ObjectName objectName=null;
	private Iterator it=null;

	public forEachOperationTag() {
		super();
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

	public void setIdName(String idName) {
		this.idName=idName;
		}

	public String getIdName() {
		return this.idName;
		}

	public void setIdType(String idType) {
		this.idType=idType;
		}

	public String getIdType() {
		return this.idType;
		}

	public void setIdDescription(String idDescription) {
		this.idDescription=idDescription;
		}

	public String getIdDescription() {
		return this.idDescription;
		}

	public String getMethod() {
		return this.method;
		}

	public MBeanOperationInfo getOperationInfo() {
		return this.info;
		}

	public int doStartTag() throws JspException {
		if (server == null) {
			ArrayList servers=MBeanServerFactory.findMBeanServer(null);
			if (servers == null) {
				throw new JspException("forEachOperation: No MBeanServer found.");
				}
			if (servers.size() == 0) {
				throw new JspException("forEachOperation: No MBeanServer found.");
				}
			server=(MBeanServer)servers.get(0);
			}
		try {
			objectName=new ObjectName(mbean);
			MBeanInfo info=server.getMBeanInfo(objectName);
			MBeanOperationInfo[] operations=info.getOperations();
			// With no operations the body never runs and setVars is never called, so none of the
			// page attributes is set.
			if (operations.length == 0) {
				return SKIP_BODY;
				}
			// Arrays.asList gives a fixed-size list backed by the array, which is enough here
			// because sorting only reorders elements.
			List list=Arrays.asList(operations);
			Collections.sort(list,new OperationComparator());
			it=list.iterator();
			// The first operation is published here rather than in doInitBody, so its attributes
			// already exist when the body is first evaluated.
			MBeanOperationInfo information=(MBeanOperationInfo)it.next();
			setVars(information);
			return BodyTag.EVAL_BODY_BUFFERED;
			}
		catch (Exception ex) {
			throw new JspException("forEachOperation: " + ex.toString());
			}
		}

	public int doAfterBody() throws JspException {
		if (it.hasNext()) {
			MBeanOperationInfo information=(MBeanOperationInfo)it.next();
			try {
				setVars(information);
				return BodyTag.EVAL_BODY_AGAIN;
				}
			catch (Exception ex) {
				throw new JspException("forEachOperation: " + ex.toString());
				}
			}
		try {
			bodyContent.writeOut(getPreviousOut());
			return SKIP_BODY;
			}
		catch (Exception ex) {
			throw new JspException(ex.toString());
			}
		}

	public void release() {
		mbean=null;
		server=null;
		method=null;
		// Restores the default attribute names as well as clearing the per-use state.
		idName="operationName";
		idType="returnType";
		idDescription="operationDescription";
		objectName=null;
		info=null;
		it=null;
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

	public void setVars(MBeanOperationInfo information) throws MBeanException,AttributeNotFoundException,InstanceNotFoundException,ReflectionException {
		String description=information.getDescription();
		info=information;
		method=info.getName();
		pageContext.setAttribute(idName,method,PageContext.PAGE_SCOPE);
		pageContext.setAttribute(idType,information.getReturnType(),PageContext.PAGE_SCOPE);
		// A missing description is published as an empty string, so pages can print it without
		// null checks.
		pageContext.setAttribute(idDescription,(description==null ? "" : description),PageContext.PAGE_SCOPE);
		}

	}
