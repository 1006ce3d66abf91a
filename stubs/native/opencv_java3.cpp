/*
 * Stand-in for libopencv_java3.so, OpenCV's Android bundle library, which
 * com.torvalin.docscanlibrary.OpenCV loads before its own library "Scanner".
 * Here OpenCV comes from Debian's packages: this library holds no code of its own and is linked
 * (with --no-as-needed) against Debian's opencv_core and opencv_imgproc, so loading it loads them.
 */
