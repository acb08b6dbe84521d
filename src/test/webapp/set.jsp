<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<jmx:setAttribute mbean="test.jmx:type=Sample,name=b" attribute="Count"> 42 </jmx:setAttribute>
<jmx:setAttribute mbean="test.jmx:type=Sample,name=b" attribute="Total">12345678901</jmx:setAttribute>
<jmx:setAttribute mbean="test.jmx:type=Sample,name=b" attribute="Ratio">2.5</jmx:setAttribute>
<jmx:setAttribute mbean="test.jmx:type=Sample,name=b" attribute="Enabled">true</jmx:setAttribute>
<jmx:setAttribute mbean="test.jmx:type=Sample,name=b" attribute="Name">
	beta
</jmx:setAttribute>
