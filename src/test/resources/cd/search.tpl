<html><head><!-- @@BASE --><title>Parametric results</title></head><body>
<!-- @@TABLE -->
</body></html>
