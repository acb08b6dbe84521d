package com.cj.jmx;

import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** skips the tag body if the particular MBean is registered with the MBeanServer
 *
 */
public class isNotRegisteredTag extends TagSupport {

    /** the MBean name
     */
    private String mbean = null;

    /** the server
     */
    private MBeanServer server = null;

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

    /**
     * Includes the body only when no MBean is registered under mbean. A name that cannot be parsed
     * raises a JspException rather than counting as unregistered.
     */
    public int doStartTag() throws JspException {
        ObjectName on = null;

        // if we do not have a server yet try to get
        // one from the MBeanServerFactory
        if (this.server == null) {

            // The first server found is kept in the field, so this instance checks the same server
            // until release.
            ArrayList mlist =
                MBeanServerFactory.findMBeanServer(null);
            if (mlist == null) {
                throw new JspException(
                    "isNotRegistered: No MBeanServer found.");
            }
            if (mlist.size() == 0) {
                throw new JspException(
                    "isNotRegistered: No MBeanServer found.");
            }
            this.server = (MBeanServer)mlist.get(0);
        }

        try {
            on = new ObjectName(this.mbean);
        } catch (Exception e) {
            throw new JspException(
                "isNotRegistered: " + e.toString());
        }

        // Registration is checked afresh on every start tag.
        if (this.server.isRegistered(on) == true) {
            return SKIP_BODY;
        } else {
            return EVAL_BODY_INCLUDE;
        }
    }

    public void release() {
        this.server = null;
        this.mbean = null;
    }
}
