<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<jmx:forEachOperation mbean="test.jmx:type=Sample,name=a">${operationName}:${returnType}:${operationDescription};</jmx:forEachOperation>
count:<jmx:countOperations mbean="test.jmx:type=Sample,name=a"/>
