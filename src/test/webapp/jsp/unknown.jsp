<%@ page contentType="text/html" %>
<html><head><title>Unknown request</title></head>
<body><h2>Unknown request</h2><p>The page you asked for does not exist.</p></body></html>
