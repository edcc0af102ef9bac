<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Set"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>验证码</title>
</head>
<body>
	<p>${msg}</p>
	<%
		Set<String> errors = (Set<String>) request.getAttribute("errors");
		if (errors != null) {
			for (String error : errors) {
	%>
	<p><%=error%></p>
	<%
			}
		}
	%>
</body>
</html>
