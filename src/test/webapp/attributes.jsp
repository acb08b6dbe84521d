<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<jmx:forEachAttribute mbean="test.jmx:type=Sample,name=a">${attributeName}|${attributeType}|${attributeDescription}|${isReadable}|${isWritable}|${attributeValue};
</jmx:forEachAttribute>
renamed:<jmx:forEachAttribute mbean="test.jmx:type=View" idName="n" idValue="v">${n}=${v},</jmx:forEachAttribute>
count:<jmx:countAttributes mbean="test.jmx:type=View"/>
nested:<jmx:forEachMBean pattern="test.jmx:type=Sample,*">[<jmx:countAttributes/>]</jmx:forEachMBean>
