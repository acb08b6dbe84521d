package com.cj.jmx;

import java.util.ArrayList;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** custom tag to set the value of one attribute on one MBean
 */
public class setAttributeTag extends BodyTagSupport {

    /** the attribute name
     */
    private String attribute = null;

    /** the MBean name
     */
    private String mbean = null;

    /** the MBeanServer to use
     */
    private MBeanServer server = null;

    /** sets the attribute name
     *
     * @param attribute the attribute name
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /** returns the attribute name
     *
     * @return the attribute name
     */
    public String getAttribute() {
        return this.attribute;
    }

    /** sets the MBean name
     *
     * @param mbean the MBean name
     */
    public void setMbean(String mbean) {
        this.mbean = mbean;
    }

   /** returns the MBean name
    *
    * @return the MBean name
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
     *
     * @return the MBeanServer or null if it is yet to be set
     */
    public MBeanServer getServer() {
        return this.server;
    }

   /** {@inheritDoc}
    */
    public int doAfterBody() throws JspException {
        // The body text is the new value, converted according to the attribute's declared type. An
        // empty tag with no body gives an empty string.
        BodyContent body = this.getBodyContent();
        String content = null;

        if (body == null) {
            content = "";
        } else {
            content = body.getString();
        }

        // Surrounding whitespace is dropped, so " 42 " sets 42.
        content = content.trim();

        // if we do not have a server yet get it
        // from the MBeanServerFactory
        if (this.server == null) {
            ArrayList mlist =
                MBeanServerFactory.findMBeanServer(null);
            if (mlist == null) {
                throw new JspException(
                    "setAttribute: no MBeanServer found.");
            }
            if (mlist.size() == 0) {
                throw new JspException(
                    "setAttribute: no MBeanServer found.");
            }
            this.server = (MBeanServer)mlist.get(0);
        }

        try {
            ObjectName on =
                new ObjectName(this.mbean);
            Object value = null;

            // null covers both an unknown attribute name and any failure reading the MBean info.
            String type = this.getType(on);
            if (type == null) {
                throw new JspException(
                    "setAttribute: could not get type for attribute "
                    + this.attribute);
            }
            Attribute a = null;
            // Only the exact texts "true" and "false" are accepted; "TRUE" or "yes" are rejected.
            if ("boolean".equals(type)) {
                if ("true".equals(content)) {
                    a = new Attribute(
                        this.attribute, new Boolean(true));
                } else if ("false".equals(content)) {
                    a = new Attribute(
                        this.attribute, new Boolean(false));
                } else {
                    throw new JspException(
                        "setAttribute: invalid value " + content);
                }
            } else if ("int".equals(type)) {
                // Non-numeric text throws NumberFormatException, which the catch below reports as
                // a JspException.
                a = new Attribute(
                    this.attribute, Integer.valueOf(content));
            } else if ("long".equals(type)) {
                a = new Attribute(
                    this.attribute, Long.valueOf(content));
            } else if ("float".equals(type)) {
                a = new Attribute(
                    this.attribute, Float.valueOf(content));
            } else if (type.endsWith(".String")) {
                a = new Attribute(
                    this.attribute, content);
            } else {
                throw new JspException(
                    "setAttribute: unsupported type "  + type); //NOI18N
            }

            this.server.setAttribute(on, a);
        } catch(Exception e) {
            throw new JspException(e.toString());
        }
        // reset the body so it wont be included in output
        if (body != null) {
            // Cleared so the value text does not appear in the page output.
            body.clearBody();
        }
        return SKIP_BODY;
    }

   /** resets the tag
    */
    public void release() {
        this.attribute = null;
        this.mbean = null;
        this.server = null;
    }

    /**
     * Returns the declared type of the named attribute, or null if the attribute is absent or the
     * MBean info cannot be read.
     */
    private String getType(ObjectName on) {
        try {
            MBeanInfo info =
                this.server.getMBeanInfo(on);
            MBeanAttributeInfo[] ainfos =
                info.getAttributes();
            
            for (int i = 0; i < ainfos.length; i++) {
                MBeanAttributeInfo ainfo =
                    ainfos[i];
                if (this.attribute.equals(ainfo.getName())) {
                    return ainfo.getType();
                }
            }
            return null;
        } catch(Exception e) {
            return null;
        }
    }
}
