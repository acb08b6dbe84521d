<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
<jmx:isRegistered mbean="${param.m}">registered</jmx:isRegistered>
<jmx:isNotRegistered mbean="${param.m}">unknown</jmx:isNotRegistered>
