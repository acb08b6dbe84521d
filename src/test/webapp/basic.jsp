<%@ taglib prefix="jmx" uri="urn:com.cj.jmx" %>
[<jmx:isBasicParamTypes mbean="test.jmx:type=Sample,name=a" method="describe" id="b1">basic</jmx:isBasicParamTypes>]${b1};[<jmx:isBasicParamTypes mbean="test.jmx:type=Sample,name=a" method="first" id="b2">basic</jmx:isBasicParamTypes>]${b2};
<jmx:forEachOperation mbean="test.jmx:type=Sample,name=a">${operationName}:<jmx:isBasicParamTypes>yes</jmx:isBasicParamTypes>;</jmx:forEachOperation>
pooled:<jmx:forEachOperation mbean="test.ops:type=Ops"><jmx:isBasicParamTypes method="greet">g</jmx:isBasicParamTypes></jmx:forEachOperation>|<jmx:forEachOperation mbean="test.jmx:type=Sample,name=a"><jmx:isBasicParamTypes method="greet">g</jmx:isBasicParamTypes></jmx:forEachOperation>;
