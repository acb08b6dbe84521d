<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<html><body>
<jmx:forEachMBean server="<%= java.lang.management.ManagementFactory.getPlatformMBeanServer() %>" pattern="java.lang:*" id="name">
${name}: <jmx:countAttributes/> attributes, <jmx:countOperations/> operations<br>
</jmx:forEachMBean>
<p>HeapMemoryUsage of java.lang:type=Memory: <jmx:getAttribute mbean="java.lang:type=Memory" attribute="HeapMemoryUsage"/></p>
</body></html>
