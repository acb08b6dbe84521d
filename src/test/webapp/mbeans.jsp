<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<jmx:forEachMBean pattern="test.jmx:*" id="n">[${n}]</jmx:forEachMBean>
none:<jmx:forEachMBean pattern="none.jmx:*">X</jmx:forEachMBean>;
count:<jmx:countMBeans pattern="test.jmx:*"/>
<jmx:countMBeans pattern="test.jmx:type=Sample,*" id="c"/>stored:${c}
bad:<jmx:countMBeans pattern="bad"/>
