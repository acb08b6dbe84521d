<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<jmx:canReadAttribute mbean="test.jmx:type=Sample,name=a" attribute="Version">readVersion</jmx:canReadAttribute>
<jmx:canReadAttribute mbean="test.jmx:type=Sample,name=a" attribute="Secret">readSecret</jmx:canReadAttribute>
<jmx:canWriteAttribute mbean="test.jmx:type=Sample,name=a" attribute="Version">writeVersion</jmx:canWriteAttribute>
<jmx:canWriteAttribute mbean="test.jmx:type=Sample,name=a" attribute="Secret">writeSecret</jmx:canWriteAttribute>
