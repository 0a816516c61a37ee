<%@ page contentType="text/html" %>
<html><head><title>Error</title></head>
<body><h2>Error</h2>
<p><%= String.valueOf(request.getAttribute("error")).replaceAll("&", "&amp;").replaceAll("<", "&lt;") %></p>
</body></html>
