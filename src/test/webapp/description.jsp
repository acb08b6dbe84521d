<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
description:<jmx:getMBeanDescription mbean="test.jmx:type=View"/>;
