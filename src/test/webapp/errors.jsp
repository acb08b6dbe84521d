<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<% String c = request.getParameter("c"); %>
<% if ("registered".equals(c)) { %><jmx:isRegistered mbean="bad"/><% } %>
<% if ("countAttributes".equals(c)) { %><jmx:countAttributes/><% } %>
<% if ("getAttribute".equals(c)) { %><jmx:getAttribute mbean="test.jmx:type=View" attribute="Nope"/><% } %>
<% if ("setAttribute".equals(c)) { %><jmx:setAttribute mbean="test.jmx:type=Sample,name=b" attribute="Enabled">yes</jmx:setAttribute><% } %>
<% if ("countParameters".equals(c)) { %><jmx:countParameters mbean="test.jmx:type=Sample,name=a"/><% } %>
<% if ("forEachParameter".equals(c)) { %><jmx:forEachParameter mbean="test.jmx:type=Sample,name=a">x</jmx:forEachParameter><% } %>
<% if ("setParameter".equals(c)) { %><jmx:invoke mbean="test.jmx:type=Sample,name=b" method="first"><jmx:setParameter type="java.util.List">x</jmx:setParameter></jmx:invoke><% } %>
