/*
 * Turns the trimmed body text into a value of the type named by the type attribute, then appends
 * the value and the type name to the nearest enclosing invokeTag through addParameter. Since
 * invokeTag clears its lists in doInitBody and passes them to invoke in doEndTag, the setParameter
 * tags in its body define the arguments and signature in document order.
 */
package com.cj.jmx;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

/** custom tag to set the value of one parameter for an operation
 */
public class setParameterTag extends BodyTagSupport {

    /** the parameter type
     */
    private String type = String.class.getName();

    /** sets the parameter type
     *
     * @param type the parameter type
     */
    public void setType(String type) {
        this.type = type;
    }

    /** returns the parameters class
     *
     * @return the paramter class
     */
    public String getType() {
        return this.type;
    }

   /** {@inheritDoc}
    */
    public int doAfterBody() throws JspException {
        BodyContent body = this.getBodyContent();
        String content = null;
        if (body == null) {
            content = "";
        } else {
           content = body.getString();
        }
        content = content.trim();
        // Clearing the body keeps its text out of the page output.
        if (body != null) {
            body.clearBody();
        }

        invokeTag parentTag = (invokeTag)TagSupport.
            findAncestorWithClass(this, invokeTag.class);
        if (parentTag == null) {
            throw new JspException(
                "setParameter: could not find ancestor invoke");
        }

        // The type string is passed on unchanged as the signature entry, so type="int" and
        // type="java.lang.Integer" both yield an Integer but select different operation
        // signatures. Text that does not parse, such as "abc" for int, raises
        // NumberFormatException, not JspException.
        if (this.type.equals(String.class.getName())) {
            parentTag.addParameter(content,this.type);
        } else if (this.type.equals("int")
                || this.type.equals(Integer.class.getName())) {
            parentTag.addParameter(Integer.valueOf(content),this.type);
        } else if (this.type.equals("long")
                || this.type.equals(Long.class.getName())) {
            parentTag.addParameter(Long.valueOf(content),this.type);
        } else if (this.type.equals("float")
                || this.type.equals(Float.class.getName())) {
            parentTag.addParameter(Float.valueOf(content),this.type);
        } else if (this.type.equals("boolean")
                || this.type.equals(Boolean.class.getName())) {
            // Boolean.valueOf gives true only for "true" in any case; other text, such as "yes",
            // becomes false.
            parentTag.addParameter(Boolean.valueOf(content),this.type);
        } else if (this.type.equals("short")
                || this.type.equals(Short.class.getName())) {
            parentTag.addParameter(Short.valueOf(content),this.type);
        } else if (this.type.equals("char")
                || this.type.equals(Character.class.getName())) {
            // Only the first character is kept, so "xyz" gives 'x'; empty content throws
            // StringIndexOutOfBoundsException.
            parentTag.addParameter(new Character(content.charAt(0)),this.type);
        } else if (this.type.equals("double")
                || this.type.equals(Double.class.getName())) {
            parentTag.addParameter(Double.valueOf(content),this.type);
        } else {
            throw new JspException(
                "jmx:setParameter - unsupported type " + this.type);
        }
        return SKIP_BODY;
    }

   /** resets the parameter type
    */
    public void release() {
        this.type = String.class.getName();
    }
}
