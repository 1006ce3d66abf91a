/*
 * Native part of com.torvalin.docscanlibrary.OpenCV (library "Scanner"): page edge detection,
 * perspective crop and colour filters, done with OpenCV core and imgproc.
 *
 * Pixels travel through android.graphics.Bitmap's own methods: getPixels reads them as ARGB ints
 * and Bitmap.createBitmap(int[], width, height, ARGB_8888) makes the results. On a little-endian
 * machine an ARGB int lies in memory as B, G, R, A, so the ints are used as a BGRA Mat.
 */
#include <jni.h>

#include <algorithm>
#include <cmath>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace {

// Copies the bitmap's pixels into a BGRA Mat; an empty Mat when a Java call failed.
cv::Mat bitmapToMat(JNIEnv *env, jobject bitmap) {
    jclass bitmapClass = env->GetObjectClass(bitmap);
    jint width = env->CallIntMethod(bitmap, env->GetMethodID(bitmapClass, "getWidth", "()I"));
    jint height = env->CallIntMethod(bitmap, env->GetMethodID(bitmapClass, "getHeight", "()I"));
    if (env->ExceptionCheck()) return cv::Mat();

    jintArray pixels = env->NewIntArray(width * height);
    if (pixels == nullptr) return cv::Mat();
    env->CallVoidMethod(bitmap, env->GetMethodID(bitmapClass, "getPixels", "([IIIIIII)V"),
                        pixels, 0, width, 0, 0, width, height);
    if (env->ExceptionCheck()) return cv::Mat();

    cv::Mat mat(height, width, CV_8UC4);
    env->GetIntArrayRegion(pixels, 0, width * height, reinterpret_cast<jint *>(mat.data));
    env->DeleteLocalRef(pixels);
    return mat;
}

// Makes a new ARGB_8888 bitmap of a BGRA, BGR or gray Mat.
jobject matToBitmap(JNIEnv *env, const cv::Mat &mat) {
    cv::Mat bgra;
    if (mat.channels() == 1) {
        cv::cvtColor(mat, bgra, cv::COLOR_GRAY2BGRA);
    } else if (mat.channels() == 3) {
        cv::cvtColor(mat, bgra, cv::COLOR_BGR2BGRA);
    } else {
        bgra = mat.isContinuous() ? mat : mat.clone();
    }

    jint count = bgra.cols * bgra.rows;
    jintArray pixels = env->NewIntArray(count);
    if (pixels == nullptr) return nullptr;
    env->SetIntArrayRegion(pixels, 0, count, reinterpret_cast<const jint *>(bgra.data));

    jclass bitmapClass = env->FindClass("android/graphics/Bitmap");
    jclass configClass = env->FindClass("android/graphics/Bitmap$Config");
    if (bitmapClass == nullptr || configClass == nullptr) return nullptr;
    jobject argb8888 = env->GetStaticObjectField(configClass,
            env->GetStaticFieldID(configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jmethodID createBitmap = env->GetStaticMethodID(bitmapClass, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    return env->CallStaticObjectMethod(bitmapClass, createBitmap, pixels, bgra.cols, bgra.rows, argb8888);
}

// Orders four points top-left, top-right, bottom-left, bottom-right: the two upper ones first,
// each pair left to right.
std::vector<cv::Point2f> orderCorners(std::vector<cv::Point2f> points) {
    std::sort(points.begin(), points.end(),
              [](const cv::Point2f &a, const cv::Point2f &b) { return a.y < b.y; });
    auto byX = [](const cv::Point2f &a, const cv::Point2f &b) { return a.x < b.x; };
    std::sort(points.begin(), points.begin() + 2, byX);
    std::sort(points.begin() + 2, points.end(), byX);
    return points;
}

// The largest convex quadrilateral among the outlines of the white regions of the mask that covers
// at least a tenth of the mask, and less than nearly all of it (that is the mask's own border, as
// a threshold of a plain picture gives); else an empty vector.
std::vector<cv::Point> largestQuad(const cv::Mat &mask) {
    std::vector<std::vector<cv::Point>> contours;
    cv::findContours(mask, contours, cv::RETR_LIST, cv::CHAIN_APPROX_SIMPLE);

    std::vector<cv::Point> best;
    double bestArea = mask.cols * mask.rows / 10.0;
    double maxArea = mask.cols * mask.rows * 0.95;
    std::vector<cv::Point> approx;
    for (const auto &contour : contours) {
        cv::approxPolyDP(contour, approx, 0.02 * cv::arcLength(contour, true), true);
        if (approx.size() != 4 || !cv::isContourConvex(approx)) continue;
        double area = std::fabs(cv::contourArea(approx));
        if (area > bestArea && area < maxArea) {
            bestArea = area;
            best = approx;
        }
    }
    return best;
}

}  // namespace

extern "C" {

/*
 * Corners of the page as [x0, x1, x2, x3, y0, y1, y2, y3] in the bitmap's pixels, ordered
 * top-left, top-right, bottom-left, bottom-right. The search runs on a copy at most 500 px wide
 * or high: edges (Canny) first, then the bright regions (Otsu threshold). Without a page the
 * corners of the whole bitmap are returned.
 */
JNIEXPORT jfloatArray JNICALL
Java_com_torvalin_docscanlibrary_OpenCV_getPoints(JNIEnv *env, jclass, jobject bitmap) {
    cv::Mat src = bitmapToMat(env, bitmap);
    if (src.empty()) return nullptr;

    double scale = std::min(1.0, 500.0 / std::max(src.cols, src.rows));
    cv::Mat gray;
    cv::cvtColor(src, gray, cv::COLOR_BGRA2GRAY);
    cv::resize(gray, gray, cv::Size(), scale, scale, cv::INTER_AREA);
    cv::GaussianBlur(gray, gray, cv::Size(5, 5), 0);

    cv::Mat mask;
    cv::Canny(gray, mask, 50, 150);
    cv::dilate(mask, mask, cv::Mat());
    std::vector<cv::Point> quad = largestQuad(mask);
    if (quad.empty()) {
        cv::threshold(gray, mask, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
        quad = largestQuad(mask);
    }

    std::vector<cv::Point2f> corners;
    if (quad.empty()) {
        float w = static_cast<float>(src.cols), h = static_cast<float>(src.rows);
        corners = {{0, 0}, {w, 0}, {0, h}, {w, h}};
    } else {
        for (const cv::Point &p : quad) {
            corners.emplace_back(static_cast<float>(p.x / scale), static_cast<float>(p.y / scale));
        }
        corners = orderCorners(corners);
    }

    jfloat values[8];
    for (int i = 0; i < 4; i++) {
        values[i] = corners[i].x;
        values[i + 4] = corners[i].y;
    }
    jfloatArray result = env->NewFloatArray(8);
    if (result != nullptr) env->SetFloatArrayRegion(result, 0, 8, values);
    return result;
}

/*
 * The quadrilateral with corners top-left (x1, y1), top-right (x2, y2), bottom-left (x3, y3) and
 * bottom-right (x4, y4) warped to a rectangle as wide as its longer horizontal edge and as high
 * as its longer vertical edge.
 */
JNIEXPORT jobject JNICALL
Java_com_torvalin_docscanlibrary_OpenCV_getScannedBitmap(JNIEnv *env, jclass, jobject bitmap,
        jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3, jfloat x4, jfloat y4) {
    cv::Mat src = bitmapToMat(env, bitmap);
    if (src.empty()) return nullptr;

    cv::Point2f tl(x1, y1), tr(x2, y2), bl(x3, y3), br(x4, y4);
    int width = std::max(1, cvRound(std::max(cv::norm(tr - tl), cv::norm(br - bl))));
    int height = std::max(1, cvRound(std::max(cv::norm(bl - tl), cv::norm(br - tr))));

    cv::Point2f from[] = {tl, tr, bl, br};
    cv::Point2f to[] = {{0, 0}, {static_cast<float>(width), 0},
                        {0, static_cast<float>(height)},
                        {static_cast<float>(width), static_cast<float>(height)}};
    cv::Mat warped;
    cv::warpPerspective(src, warped, cv::getPerspectiveTransform(from, to), cv::Size(width, height));
    return matToBitmap(env, warped);
}

JNIEXPORT jobject JNICALL
Java_com_torvalin_docscanlibrary_OpenCV_getGrayBitmap(JNIEnv *env, jclass, jobject bitmap) {
    cv::Mat src = bitmapToMat(env, bitmap);
    if (src.empty()) return nullptr;

    cv::Mat gray;
    cv::cvtColor(src, gray, cv::COLOR_BGRA2GRAY);
    return matToBitmap(env, gray);
}

/*
 * Contrast raised by half around mid-gray and brightness lifted by 30: v * 1.5 - 34, saturated.
 * Opaque alpha stays 255.
 */
JNIEXPORT jobject JNICALL
Java_com_torvalin_docscanlibrary_OpenCV_getMagicColorBitmap(JNIEnv *env, jclass, jobject bitmap) {
    cv::Mat src = bitmapToMat(env, bitmap);
    if (src.empty()) return nullptr;

    cv::Mat lifted;
    src.convertTo(lifted, -1, 1.5, 128 * (1 - 1.5) + 30);
    return matToBitmap(env, lifted);
}

/*
 * Pure black and white: each pixel against the mean of its neighbourhood (a window of about a
 * fortieth of the shorter side), so shadows across the page do not turn it black.
 */
JNIEXPORT jobject JNICALL
Java_com_torvalin_docscanlibrary_OpenCV_getBWBitmap(JNIEnv *env, jclass, jobject bitmap) {
    cv::Mat src = bitmapToMat(env, bitmap);
    if (src.empty()) return nullptr;

    cv::Mat gray, bw;
    cv::cvtColor(src, gray, cv::COLOR_BGRA2GRAY);
    int blockSize = std::max(3, std::min(src.cols, src.rows) / 40 | 1);
    cv::adaptiveThreshold(gray, bw, 255, cv::ADAPTIVE_THRESH_MEAN_C, cv::THRESH_BINARY, blockSize, 10);
    return matToBitmap(env, bw);
}

}  // extern "C"
