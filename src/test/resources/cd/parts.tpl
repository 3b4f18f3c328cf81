<html><head><!-- @@BASE --><title>Parts</title></head><body>
<!-- @@TABLE -->
</body></html>
