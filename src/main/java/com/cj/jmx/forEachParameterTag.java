/*
 * Iterates over the parameters of one MBean operation, running the tag body once per parameter in
 * signature order. The operation is either named by the mbean and method attributes or, when
 * either is missing, taken from the enclosing forEachOperation tag, which also supplies a fallback
 * server. doStartTag resolves the operation and publishes the first parameter. doAfterBody
 * advances a 1-based index through the signature array and flushes the buffered body after the
 * last one. setVars writes each parameter's name, type, description and index to page attributes
 * named by the id fields.
 */
package com.cj.jmx;

import java.util.ArrayList;
import java.util.Iterator;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class forEachParameterTag extends BodyTagSupport {

	private PageContext pageContext;
	private Tag parent;
	private String mbean=null;
	private MBeanServer server=null;
	private MBeanParameterInfo[] ap=null;
	private String method=null;
	/**
	 * This is the 1-based position of the current parameter; ap[index - 1] is the entry being
	 * published.
	 */
	private int index=1;
	private String idName="parameterName";
	private String idType="parameterType";
	private String idDescription="parameterDescription";
	private String idIndex="parameterIndex";
	private ObjectName objectName=null;
	private Iterator it=null;

	public forEachParameterTag() {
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

	public void setMethod(String method) {
		this.method=method;
		}

	public String getMethod() {
		return this.method;
		}

	public void setIdIndex(String idIndex) {
		this.idIndex=idIndex;
		}

	public String getIdIndex() {
		return this.idIndex;
		}

	public int doStartTag() throws JspException {
		forEachOperationTag parent=null;
		MBeanOperationInfo info=null;
		// Locals, so what is taken from the ancestor does not stay in the attributes of a reused
		// handler.
		String mbean=this.mbean;
		MBeanServer server=this.server;
		if (mbean == null || method == null) {
			// The enclosing forEachOperation is needed only when mbean or method is left out. With
			// both set, this tag works on its own.
			parent=(forEachOperationTag)TagSupport.findAncestorWithClass(this,forEachOperationTag.class);
			if (parent == null) {
				throw new JspException("forEachParameter: could not find ancestor forEachOperation");
				}
			}
		// When a parent exists, its server is already non-null here, because the parent's own
		// doStartTag ran first and filled it in if it was unset.
		if (server == null) {
			if (parent != null) {
				server=parent.getServer();
				}
			else {
				ArrayList servers=MBeanServerFactory.findMBeanServer(null);
				if (servers == null) {
					throw new JspException("forEachParameter: no MBeanServer found.");
					}
				if (servers.size() == 0) {
					throw new JspException("forEachParameter: no MBeanServer found.");
					}
				server=(MBeanServer)servers.get(0);
				}
			}
		if (mbean == null) {
			mbean=parent.getMbean();
			}
		// Only the first operation with a matching name is used, so for an overloaded operation
		// the parameters are those of whichever overload getOperations lists first. If no name
		// matches, info stays null and the body is skipped.
		if (method != null) {
			try {
				objectName=new ObjectName(mbean);
				MBeanInfo mbeanInfo=server.getMBeanInfo(objectName);
				MBeanOperationInfo[] operations=mbeanInfo.getOperations();
				if (operations.length == 0) {
					return SKIP_BODY;
					}
				for (int i=0; i < operations.length; i++) {
					if (method.equals(operations[i].getName())) {
						info=operations[i];
						break;
						}
					}
				}
			catch (Exception ex) {
				throw new JspException("forEachParameter: " + ex.toString());
				}
			}
		else {
			// Without method, the parameters are those of the operation the enclosing
			// forEachOperation is currently on, as last set by its setVars.
			info=parent.getOperationInfo();
			}
		if (info == null) {
			return SKIP_BODY;
			}
		ap=info.getSignature();
		// A null or empty signature leaves nothing to iterate, so the body is skipped.
		if (ap == null) {
			return SKIP_BODY;
			}
		if (ap.length == 0) {
			return SKIP_BODY;
			}
		index=1;
		try {
			setVars(ap[index - 1]);
			return BodyTag.EVAL_BODY_BUFFERED;
			}
		catch (Exception ex) {
			throw new JspException("forEachParameter: " + ex.toString());
			}
		}

	public int doAfterBody() throws JspException {
		// For a two-parameter signature, doStartTag published ap[0] at index 1. Here index becomes
		// 2 and ap[1] is published. On the next call index 3 exceeds ap.length, and the collected
		// output is written.
		index++;
		if (index <= ap.length) {
			MBeanParameterInfo information=ap[index - 1];
			try {
				setVars(information);
				return BodyTag.EVAL_BODY_AGAIN;
				}
			catch (Exception ex) {
				throw new JspException("forEachParameter: " + ex.toString());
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
		ap=null;
		idName="parameterName";
		idType="parameterType";
		idDescription="parameterDescription";
		// This resets the counter to its start value; doStartTag also sets it to 1, so each
		// iteration begins from the first parameter either way.
		index=1;
		objectName=null;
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

	public void setVars(MBeanParameterInfo information) throws MBeanException,AttributeNotFoundException,InstanceNotFoundException,ReflectionException {
		String name=information.getName();
		String description=information.getDescription();
		pageContext.setAttribute(idName,(name==null ? "" : name),PageContext.PAGE_SCOPE);
		pageContext.setAttribute(idType,information.getType(),PageContext.PAGE_SCOPE);
		pageContext.setAttribute(idDescription,(description==null ? "" : description),PageContext.PAGE_SCOPE);
		// The index is published as an Integer, giving pages the 1-based position, for example 2
		// for the second parameter.
		pageContext.setAttribute(idIndex,new Integer(index),PageContext.PAGE_SCOPE);
		}
	}
