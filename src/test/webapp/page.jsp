<%@ taglib uri="http://www.brarotro.com/tags" prefix="b" %>
<b:sanitized/>
<html><head><title>Example</title></head>
<body>
<p>In a transaction: <%= request.getAttribute("inTransaction") %></p>
<b:refresh secs="10"/>
<b:url><a href="controller?e=page">again</a></b:url>
</body></html>
