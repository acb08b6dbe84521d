package com.cj.jmx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** custom tag to invoke an operation on an MBean
 */
public class invokeTag extends BodyTagSupport {

    /** the operation name
     */
    private String method = null;

    /** the object name
     */
    private String mbean = null;

    /** the id of the attribute holding the result (optional)
     */
    private String id = null;

    /**  the MBeanServer to use;
     *   if not set it is looked up via {@link javax.management.MBeanServerFactory MBeanServerFactory}
     */
    private MBeanServer server = null;

    /** the return type
     */
    private String type = "java.lang.Object";

    /** the parameter types (used to find the right operation)
     */
    private List signature = null;

    /** the parameter values
     */
    private List params = null;

    /** sets the operation name
     *
     * @param method the operation name
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /** returns the operation name
     *
     * @return the operation name
     */
    public String getMethod() {
        return this.method;
    }

    /** sets the object name
     *
     * @param mbean the object name
     */
    public void setMbean(String mbean) {
        this.mbean = mbean;
    }

   /** returns the object name
    *
    * @return the object name
    */
   public String getMbean() {
       return this.mbean;
   }

    /** sets the MBeanServer to use;
     *  if not set it is looked up via {@link javax.management.MBeanServerFactory MBeanServerFactory}
     *
     * @param server the MBeanServer
     */
    public void setServer(MBeanServer server) {
        this.server = server;
    }

    /** returns the MBeanServer
     *
     * @return the MBeanServer or null if it is yet to be set
     */
    public MBeanServer getServer() {
        return this.server;
    }

    /** sets the id of the attribute to hold the result of the operation
     *  <p>
     *  If this attribute is not set, the result will be dumped to the
     *  {@link javax.servlet.jsp.JspWriter JspWriter}.
     *
     * @param id the attribute id
     */
    public void setId(String id) {
        this.id = id;
    }

    /** returns the attribute id
     *
     * @return the attribute id
     */
    public String getId() {
        return this.id;
    }

    /** set the expected return type
     *
     * @param type the return type
     */
    public void setType(String type) {
        this.type = type;
    }

    /** return the expected return type
     *
     * @return the return type
     */
    public String getType() {
        return this. type;
    }

    /** add a parameter; called by the nested {@link setParameterTag setParameter} tag
     *
     * @param param a parameter value
     * @param type the parameter type
     */
    public void addParameter(Object param, String type) {
        // params and signature always grow together, so each value sits at the same index as its
        // type, and the invoke call depends on both lists having equal length.
        if (this.params == null) {
            this.params = new ArrayList();
        }
        this.params.add(param);
        if (this.signature == null) {
            this.signature = new ArrayList();
        }
        this.signature.add(type);
    }

   /** init (called before body processing)
    *
    * @throws JspException if an error occurs
    */
    public void doInitBody() throws JspException {
        // Drops parameters left from an earlier use of this tag instance before the nested
        // setParameter tags add new ones.
        this.params = null;
        this.signature = null;
    } 

   /** {@inheritDoc}
    */
    public int doAfterBody() throws JspException {
        BodyContent body = this.getBodyContent();

        // just clear the body; we are not interested in it
        body.clearBody();
        // The body is evaluated only once, so each nested setParameter adds its value a single
        // time.
        return SKIP_BODY;
    }

    /** does the JMX invocation and adds the result to the {@link javax.servlet.jsp.PageContext PageContext}
     */
    public int doEndTag() throws JspException {
        Object value = null;

        // if we do not have a server yet get it from
        // the MBeanServerFactory
        if (this.server == null) {
            // The first MBeanServer the factory knows of is kept in the field, so later uses of
            // this instance call the same server until release.
            ArrayList mlist =
                MBeanServerFactory.findMBeanServer(null);
            if (mlist == null) {
                throw new JspException(
                    "invoke: no MBeanServer found.");
            }
            if (mlist.size() == 0) {
                throw new JspException(
                    "invoke: no MBeanServer found.");
            }
            this.server = (MBeanServer)mlist.get(0);
        }

        try {
            ObjectName on =
                new ObjectName(this.mbean);
            // signature is non-null only after addParameter ran, which also filled params, so
            // params.toArray() matches sig in length and order.
            if (this.signature != null) {
                Object[] array = this.signature.toArray();
                // MBeanServer.invoke takes a String[], but toArray() returns Object[], so the type
                // names are copied one by one.
                String[] sig = new String[array.length];
                for (int i = 0; i < array.length; i++) {
                    sig[i] = (String)array[i]; 
                }
                value = this.server.invoke(
                        on,
                        this.method,
                        this.params.toArray(),
                        sig);
            } else {
                // With no nested parameters, the operation is invoked with null params and a null
                // signature, which selects a no-argument operation.
                value = this.server.invoke(
                        on,
                        this.method,
                        null,
                        null);
            }
        } catch(Exception e) {
            // Any JMX failure, including a malformed object name, surfaces as a JspException
            // carrying only the cause's text.
            throw new JspException(
                    "invoke: " + e.toString());
        }

        // A void or null result becomes an empty string, so the page attribute is never null and
        // nothing visible is written.
        if (value == null) {
            value = "";
        }

        // With id set, the result object goes into page scope unchanged; without id, its string
        // form is written to the page.
        if (this.id != null) {
            this.pageContext.setAttribute(
                    this.id,
                    value,
                    PageContext.PAGE_SCOPE);
        } else {
            try {
                JspWriter out = pageContext.getOut();
                if (value != null) {
                    out.write(value+"");
                }
            } catch(IOException e) {
                throw new JspException(
                        "IO Error: " + e.getMessage());
            }
        }

        // Cleared so the parameters do not carry over into the next invocation on a reused
        // instance.
        this.signature = null;
        this.params = null;

        return EVAL_PAGE;
    }     

   /** {@inheritDoc}
    */
    public void release() {
        this.method = null;
        this.mbean = null;
        this.server = null;
        this.id = null;
        // Restores the same default as the field initializer.
        this.type = "java.lang.Object";
        this.signature = null;
        this.params = null;
    }
}
