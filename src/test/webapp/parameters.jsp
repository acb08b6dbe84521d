<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<jmx:forEachOperation mbean="test.jmx:type=Sample,name=a">${operationName}(<jmx:countParameters/>)[<jmx:forEachParameter>${parameterIndex}:${parameterType} </jmx:forEachParameter>]
</jmx:forEachOperation>
standalone:<jmx:countParameters mbean="test.jmx:type=Sample,name=a" method="describe"/>;<jmx:forEachParameter mbean="test.jmx:type=Sample,name=a" method="add" idType="t">${t},</jmx:forEachParameter>
pooled:<jmx:forEachOperation mbean="test.ops:type=Ops"><jmx:forEachParameter method="greet">${parameterType},</jmx:forEachParameter></jmx:forEachOperation>|<jmx:forEachOperation mbean="test.jmx:type=Sample,name=a"><jmx:forEachParameter method="greet">${parameterType},</jmx:forEachParameter></jmx:forEachOperation>;
