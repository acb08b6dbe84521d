/*
 * Decides whether every parameter of one MBean operation has a type from a fixed set of simple
 * types. The answer is stored as a page-scope Boolean under the id when one is given, and the body
 * is included only when the answer is true. The MBean name, operation and server come from the
 * tag's attributes where set; when the MBean or operation is missing, they are taken from an
 * enclosing forEachOperationTag. All the work happens in doStartTag, which calls release before
 * returning, so each use starts from null fields.
 */
package com.cj.jmx;

import java.util.ArrayList;

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/** checks if all paramter types of an operation are basic types
 *
 */
public class isBasicParamTypesTag
         extends BodyTagSupport {

    /** the MBean
     */
    private String mbean = null;

    /** the MBeanServer
     */
    private MBeanServer server = null;

    /** the operation
     */
    private String method = null;

    /** the id of the boolean value
     */
    private String id = null;

    /** sets the MBean name
     */
    public void setMbean(String mbean) {
        this.mbean = mbean;
    }

    /** returns the MBean name
     */
    public String getMbean() {
        return this.mbean;
    }

    /** sets the MBeanServer to use
     */
    public void setServer(MBeanServer server) {
        this.server = server;
    }

    /** returns the MBeanServer
     */
    public MBeanServer getServer() {
        return this.server;
    }

    /** sets the id to be used
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /** returns the id to be used
     *
     * @return the id
     */
    public String getId() {
        return this.id;
    }

    /** sets the operation's name
     *
     * @param method the operation's name
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /** returns the operation's name
     *
     * @return the operation's name
     */
    public String getMethod() {
        return this.method;
    }

    public int doStartTag() throws JspException {
        forEachOperationTag fe = null;
        MBeanOperationInfo moi = null;
        MBeanParameterInfo[] params = null;

        // see if we are nested in a forEachOperation tag
        if ((this.mbean == null) || (this.method == null)) {
            // The ancestor is searched only when the MBean or the operation attribute is missing;
            // with both set, fe stays null and the tag works alone.
            fe = (forEachOperationTag)TagSupport.
                findAncestorWithClass(this, forEachOperationTag.class);

            if (fe == null) {
                throw new JspException("isBasicParamTypes: could not find ancestor forEachOperation");
            }
        }

        // if we do not have a server yet try to get
        // one from the forEachOperation tag or the
        // MBeanServerFactory
        if (this.server == null) {

            // if we were called from the forEachOperation
            // tag get the server from it
            if (fe != null) {
                // Once an ancestor was found, its server is used in preference to a factory
                // lookup.
                this.server = fe.getServer();
            } else {

                ArrayList mlist =
                    MBeanServerFactory.findMBeanServer(null);
                if (mlist == null) {
                    throw new JspException(
                        "isBasicParamTypes: no MBeanServer found.");
                }
                if (mlist.size() == 0) {
                    throw new JspException(
                        "isBasicParamTypes: no MBeanServer found.");
                }
                this.server = (MBeanServer)mlist.get(0);
            }
        }

        if (this.mbean == null) {
            // Reached only with fe set, because a null mbean forced the ancestor search above.
            this.mbean = fe.getMbean();
        }
        // With an explicit operation name, the first operation of that name in the MBeanInfo is
        // taken, so for overloaded operations only the first listed signature is checked. Without
        // a name, the ancestor's current operation is used and the mbean value plays no part.
        if (this.method != null) {
            try {
                ObjectName on =
                    new ObjectName(this.mbean);
                MBeanInfo info = this.server.getMBeanInfo(on);
                MBeanOperationInfo[] operations = info.getOperations();
                if (operations == null) {
                    if (this.id != null) {
                        this.pageContext.setAttribute(this.id,
                            new Boolean(false),
                            PageContext.PAGE_SCOPE);
                    }
                    this.release();
                    return SKIP_BODY;
                }

                for (int i = 0; i < operations.length; i ++) {
                    if (this.method.equals(operations[i].getName())) {
                        moi = operations[i];
                        break;
                    }
                }
            } catch(Exception e) {
                // Any failure, such as a malformed object name or an unregistered MBean, is
                // rethrown as a JspException carrying the original exception's text.
                throw new JspException(
                    "isBasicParamTypes: " + e.toString());
            }
        } else {
            moi = fe.getOperationInfo();
        }
        // A name not found among the operations is treated like a non-basic signature: false is
        // stored and the body is skipped.
        if (moi == null) {
            if (this.id != null) {
                this.pageContext.setAttribute(this.id,
                        new Boolean(false),
                        PageContext.PAGE_SCOPE);
            }
            this.release();
            return SKIP_BODY;
        }

        // check if all param types are basic
        boolean basic = true;
        params = moi.getSignature();
        // A null or empty signature leaves basic true, so an operation without parameters counts
        // as basic. The loop stops at the first rejected type; for example, (int,
        // java.lang.String) stays true while (int, java.lang.Integer) turns false at the second
        // entry.
        if (params != null) {
            for (int i = 0; i < params.length; i ++) {
                String type = params[i].getType();

                if (!(isBasic(type))) {
                    basic = false;
                    break;
                }
            }
        }

        if (this.id != null) {
            this.pageContext.setAttribute(this.id,
                    new Boolean(basic),
                    PageContext.PAGE_SCOPE);
        }

        // The server and MBean name copied from the ancestor are cleared here, so they do not
        // carry into the next use of this handler.
        this.release();
        if (basic == false) {
            return SKIP_BODY;
        }
        return EVAL_BODY_INCLUDE;
    }

    public void release() {
        this.mbean = null;
        this.server = null;
        this.method = null;
        this.id = null;
    }

    /**
     * This private field hides the pageContext inherited from TagSupport; the overriding
     * setPageContext below fills it, and the setAttribute calls above read it.
     */
    private PageContext pageContext;

    /** {@inheritDoc} 
     */
    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /**
     * The parent is kept here and returned by the overriding getParent, which
     * findAncestorWithClass walks.
     */
    private Tag parent;

    /** {@inheritDoc} 
     */
    public void setParent(Tag parent) {
        this.parent = parent;
    }

    /** {@inheritDoc} 
     */
    public Tag getParent() {
        return this.parent;
    }

    /**
     * Accepts java.lang.String, java.lang.Boolean and the bare names char, short, int, long,
     * boolean, float and double, since Class.toString of a primitive returns its name; the
     * "java.class." forms also match literally. Byte and wrappers other than Boolean return false.
     */
    private boolean isBasic(String name) {
        if (name.equals(String.class.getName())) return true;
        if (name.equals(Boolean.class.getName())) return true;
        if (name.equals(char.class.toString())) return true;
        if (name.equals("java.class.char")) return true;
        if (name.equals(short.class.toString())) return true;
        if (name.equals("java.class.short")) return true;
        if (name.equals(int.class.toString())) return true;
        if (name.equals("java.class.int")) return true;
        if (name.equals(long.class.toString())) return true;
        if (name.equals("java.class.long")) return true;
        if (name.equals(boolean.class.toString())) return true;
        if (name.equals("java.class.boolean")) return true;
        if (name.equals(float.class.toString())) return true;
        if (name.equals("java.class.float")) return true;
        if (name.equals(double.class.toString())) return true;
        if (name.equals("java.class.double")) return true;
        return false;
    }
}
