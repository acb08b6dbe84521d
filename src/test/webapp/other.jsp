<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<jmx:forEachMBean server="${applicationScope.other}" pattern="other.jmx:*" id="n">${n}=<jmx:getAttribute server="${applicationScope.other}" mbean="${n}" attribute="Version"/>;</jmx:forEachMBean>count:<jmx:countMBeans server="${applicationScope.other}" pattern="other.jmx:*"/>
greet:<jmx:invoke server="${applicationScope.other}" mbean="other.jmx:name=x" method="greet"><jmx:setParameter>other</jmx:setParameter></jmx:invoke>;
<jmx:setAttribute server="${applicationScope.other}" mbean="other.jmx:name=x" attribute="Count">99</jmx:setAttribute>
