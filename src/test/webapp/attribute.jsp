<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
value:<jmx:getAttribute mbean="test.jmx:type=Sample,name=a" attribute="Total"/>;
<jmx:getAttribute mbean="test.jmx:type=Sample,name=a" attribute="Count" id="c"/>stored:${c + 1};
<jmx:getAttribute mbean="test.jmx:type=Sample,name=a" attribute="Nope" id="e"/>error:${e};
type:<jmx:getAttributeType mbean="test.jmx:type=Sample,name=a" attribute="Ratio"/>;
description:<jmx:getAttributeDescription mbean="test.jmx:type=Sample,name=a" attribute="Name"/>;
