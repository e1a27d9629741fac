<% pageContext.setAttribute("currentObject", request.getAttribute("currentObject")); %>
<%-- Example preview page for the stand-ins: open /preview.jsp?eomid=1.0.101 (or ?path=/Sport/match-report.xml). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="p" uri="http://evmefen.com/preview-tags" %>
<p:loadConfig/>
<p:getPageConfig page="preview" cfg="${config}" source="${currentObject}"/>
<p:initializeStrings/>
<p:loadInfoBean obj="${currentObject.eomDbObject.eomObject}" var="info"/>
<p:objectInfoWidget config="${dom}" bundle="${bundle}" source="${currentObject}" var="objectInfo"/>
<html>
<head><title>${info.name}</title></head>
<body>
<h1>${info.name}</h1>
<p>${info.path} (${info.type}, <span style="color:${info.status_color}">${info.status}</span>)</p>
${objectInfo}
</body>
</html>
