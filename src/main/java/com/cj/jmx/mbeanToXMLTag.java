package com.cj.jmx;

import java.io.IOException;
import java.util.ArrayList;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/** custom tag that dumps information about an MBean as XML
 *
 */
public class mbeanToXMLTag implements Tag {

    /** the id of the attribute or null if the tag writes to the out
     * stream
     */
    private String id = null;

    /** the MBean to use
     */
    private String mbean = null;

    /** the server to use
     */
    private MBeanServer server = null;

    /** sets the id of the attribute to hold the XML
     */
    public void setId(String id) {
        this.id = id;
    }

    /** returns the attribute id
     */
    public String getId() {
        return this.id;
    }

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

    /** start tag; returns SKIP_BODY
     */
    public int doStartTag() throws JspException {
        // The tag has no body; all output is produced in doEndTag.
        return SKIP_BODY;
    }

    /** end tag; prints the current XML representation of the MBean
     */
    public int doEndTag() throws JspException {
        // The whole document is built first, so a failure while reading any attribute produces
        // neither a page attribute nor partial output.
        StringBuffer out = new StringBuffer();

        out.append("<?xml version=\"1.0\"?>\n");

        // if we do not have a server yet get one from
        // the MBeanServerFactory
        if (this.server == null) {

            ArrayList mlist =
                MBeanServerFactory.findMBeanServer(null);
            if (mlist == null) {
                throw new JspException(
                    "mbeanToXML: no MBeanServer found.");
            }
            if (mlist.size() == 0) {
                throw new JspException(
                    "mbeanToXML: no MBeanServer found.");
            }
            this.server =
                (MBeanServer)mlist.get(0);
        }

        try {
            ObjectName on =
                new ObjectName(this.mbean);
            MBeanInfo info =
                this.server.getMBeanInfo(on);
            MBeanAttributeInfo[] ainfos =
                info.getAttributes();

            out.append("<MBean name=\"");
            out.append(escape(this.mbean));
            out.append("\"");
            String desc = info.getDescription();
            // The description attribute is left out when the MBean info has none.
            if (desc != null) {
                out.append(" description=\"");
                out.append(escape(desc));
                out.append("\"");
            }
            out.append(">\n");

            // One attribute element per entry in the MBean info, in the order the info lists them.
            for (int i = 0; i < ainfos.length; i++) {
                MBeanAttributeInfo ainfo =
                    ainfos[i];
                out.append("<attribute name=\"");
                out.append(escape(ainfo.getName()));
                out.append("\"");
                out.append(" type=\"");
                out.append(escape(ainfo.getType()));
                out.append("\"");
                out.append(" read=\"");
                out.append(ainfo.isReadable());
                out.append("\"");
                out.append(" write=\"");
                out.append(ainfo.isWritable());
                out.append("\"");
                out.append(">\n");
                // The current value of a readable attribute is read from the server and appended in
                // its string form; a null value appears as "null". Any exception from getAttribute
                // aborts the whole tag through the catch below.
                if (ainfo.isReadable()) {
                    out.append(escape("" + this.server.
                        getAttribute(on,
                        ainfo.getName())));
                }
                out.append("\n</attribute>\n");
            }
            out.append("</MBean>\n");
        } catch(Exception e) {
            throw new JspException(
                e.toString());
        }

        // With id set, the XML text goes into page scope; without id, it is written to the page.
        if (this.id != null) {
            this.pageContext.setAttribute(
                    this.id,
                    out.toString(),
                    PageContext.PAGE_SCOPE);
        } else {
            try {
                JspWriter writer =
                    pageContext.getOut();
                writer.write(out.toString());
            } catch(IOException e) {
                throw new JspException(
                        "IO Error: " + e.getMessage());
            }
        }

        return EVAL_PAGE;
    }

    /** replaces the characters that XML gives a meaning to by their entities
     */
    private static String escape(String text) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                out.append("&amp;");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '"') {
                out.append("&quot;");
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** {@inheritDoc}
     */
    public void release() {
        this.id = null;
        this.mbean = null;
        this.server = null;
    }

    /**
     * Tag is implemented directly, so the page context and parent are kept in these fields.
     */
    private PageContext pageContext;

    /** {@inheritDoc}
     */
    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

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
}
