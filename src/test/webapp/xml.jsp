<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
written:<jmx:mbeanToXML mbean="test.jmx:type=View"/>;<jmx:mbeanToXML mbean="test.jmx:type=View" id="x"/>stored:${x};
ops:<jmx:mbeanToXML mbean="test.ops:type=Ops"/>;
