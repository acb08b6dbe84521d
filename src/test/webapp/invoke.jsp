<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
add:<jmx:invoke mbean="test.jmx:type=Sample,name=b" method="add">
	<jmx:setParameter type="int">2</jmx:setParameter>
	<jmx:setParameter type="int"> 3 </jmx:setParameter>
</jmx:invoke>;
<jmx:invoke mbean="test.jmx:type=Sample,name=b" method="greet" id="g"><jmx:setParameter>World</jmx:setParameter></jmx:invoke>stored:${g};
describe:<jmx:invoke mbean="test.jmx:type=Sample,name=b" method="describe">
	<jmx:setParameter type="int">1</jmx:setParameter>
	<jmx:setParameter type="long">2</jmx:setParameter>
	<jmx:setParameter type="float">1.5</jmx:setParameter>
	<jmx:setParameter type="boolean">true</jmx:setParameter>
	<jmx:setParameter>x</jmx:setParameter>
</jmx:invoke>;
<jmx:invoke mbean="test.jmx:type=Sample,name=b" method="reset"/>
