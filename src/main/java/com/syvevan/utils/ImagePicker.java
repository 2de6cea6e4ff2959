/*
 * Starts a gallery pick or a camera capture, sends the chosen image through a uCrop crop screen,
 * and reports the outcome to an ImageCallback. The order of calls matters. A start method first
 * sets the static options and, for the camera, the static cameraUri. The host Activity then
 * forwards its onActivityResult here, which opens the crop for request codes 1 and 3 and passes
 * the cropped Uri back for UCrop.REQUEST_CROP. Because this state is static, starting a second
 * flow overwrites the settings of the first.
 */
package com.syvevan.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Locale;

/**
 * 图片选择器(相册、拍照)
 */
public class ImagePicker {

    /**
     * Camera output location, written by createImageUri and read in onActivityResult for request
     * code 3 to start the crop.
     */
    private static Uri cameraUri;

    /**
     * Replaced on every start call; startCrop and the mode passed to onCropResult read whatever
     * the latest start left here.
     */
    private static PickerConfig options = new PickerConfig();

    /**
     * Mode 1: square crop with output capped at 400x400 and no grid.
     */
    public static void openGallery(Activity activity) {
        startGallery(activity, null, 1);
    }

    public static void openCamera(Activity activity) {
        startCamera(activity, null, 1);
    }

    /**
     * Mode 2: keeps the source image's aspect ratio instead of a fixed one.
     */
    public static void openGalleryOriginalRatio(Activity activity) {
        startGallery(activity, null, 2);
    }

    public static void openCameraOriginalRatio(Activity activity) {
        startCamera(activity, null, 2);
    }

    @SuppressWarnings("WeakerAccess")
    public static void startCamera(Activity activity, PickerConfig config, int mode) { // 调用照相机部分
        // A supplied config is used directly and applyMode changes it, so mode 1 overrides the
        // caller's ratio and size.
        options = config != null ? config : new PickerConfig();
        applyMode(mode);
        Uri uri = createImageUri(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 3 is what onActivityResult matches to crop the photo at the Uri created
        // above.
        activity.startActivityForResult(intent, 3);
    }

    @SuppressWarnings("WeakerAccess")
    public static void startGallery(Activity activity, PickerConfig config, int mode) { // 调用相册
        options = config != null ? config : new PickerConfig();
        applyMode(mode);
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 1 sends the picked content Uri to startCrop in onActivityResult.
        activity.startActivityForResult(Intent.createChooser(galleryIntent, "选择图片"), 1);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, ImageCallback callback) {

        if (resultCode == Activity.RESULT_OK) {
            // 相册图片返回
            if (requestCode == 1) {
                if (data.getData() != null) {
                    startCrop(activity, data.getData());
                } else {
                    Toast.makeText(activity, "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
                }
            }
            // 裁剪图片结果返回
            else if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                // options.mode is passed unchanged. applyMode never writes it, so it holds
                // whatever the config held, which is 0 for a default PickerConfig.
                callback.onCropResult(resultUri, options.mode);
            }
            // 拍照返回
            else if (requestCode == 3) {
                startCrop(activity, cameraUri);
            }
        }

        // 裁剪失败返回
        if (resultCode == UCrop.RESULT_ERROR) {
            // This check is separate from RESULT_OK, so a crop error reaches onResult with its
            // intent whatever the request code.
            callback.onResult(data);
        }
    }

    private static Uri createImageUri(Activity activity) {
        File file = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A millisecond timestamp names the file, so repeated captures get different names.
        String filename = String.format(Locale.getDefault(), "CROP_IMG_%d.jpg", System.currentTimeMillis());
        File imageFile = new File(file, filename);
        // FileProvider.getUriForFile throws IllegalArgumentException unless this authority matches
        // a configured provider that covers this directory.
        cameraUri = FileProvider.getUriForFile(activity, "com.syvevan.yihui.fileprovider", imageFile);
        return cameraUri;
    }

    /**
     * 裁剪图片方法实现
     */
    private static void startCrop(Activity uCropFragment, Uri uri) {
        File file = uCropFragment.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String filename = String.format(Locale.getDefault(), "CROP_IMG_%d.jpg", System.currentTimeMillis());
        // Crop output goes to a new timestamped file in the app's pictures directory;
        // UCrop.getOutput later returns this Uri.
        Uri destUri = Uri.fromFile(new File(file, filename));
        UCrop uCrop = UCrop.of(uri, destUri);
        // useSourceRatio takes priority over aspectRatioX/Y when both are set.
        if (options.useSourceRatio) {
            uCrop.useSourceImageAspectRatio();
        } else {
            uCrop.withAspectRatio(options.aspectRatioX, options.aspectRatioY);
        }
        uCrop.withMaxResultSize(options.maxWidth, options.maxHeight);
        // 设置裁剪图片可操作的手势
        UCrop.Options uCropOptions = new UCrop.Options();
        uCropOptions.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        uCropOptions.setCompressionQuality(options.compressQuality);
        uCropOptions.setAllowedGestures(1, 1, 1);
        // 设置圆形图片
        uCropOptions.setCircleDimmedLayer(options.circleDimmedLayer);
        uCropOptions.setShowCropGrid(options.showCropGrid);
        uCropOptions.setHideBottomControls(options.hideBottomControls);
        uCropOptions.setShowCropFrame(options.showCropFrame);
        uCropOptions.setToolbarColor(options.toolbarColor);
        uCropOptions.setStatusBarColor(options.statusBarColor);
        uCrop.withOptions(uCropOptions);
        uCrop.start(uCropFragment);
    }

    private static void applyMode(int mode) {
        // Other mode values leave the options untouched. Mode 2 sets only useSourceRatio, so a
        // default config keeps its 1080x1920 cap.
        if (mode == 1) {
            // 1:1 正方形裁剪, 最大 400x400
            options.aspectRatioX = 1;
            options.aspectRatioY = 1;
            options.showCropGrid = false;
            options.maxWidth = 400;
            options.maxHeight = 400;
        } else if (mode == 2) {
            // 保持原图比例
            options.useSourceRatio = true;
        }
    }

    public interface ImageCallback {
        void onResult(Intent data); // 剪切失败的回调

        void onCropResult(Uri resultUri, int mode); // 剪切成功的回调
    }

    /**
     * Defaults: 1:1 ratio, output capped at 1080x1920, JPEG quality 80, grid and frame shown.
     */
    public static class PickerConfig {
        public int aspectRatioX = 1;
        public int aspectRatioY = 1;
        public int maxWidth = 1080;
        public int maxHeight = 1920;
        public int mode;
        public boolean circleDimmedLayer = false;
        @SuppressWarnings("WeakerAccess")
        public int compressQuality = 80;
        public boolean hideBottomControls = false;
        public boolean showCropGrid = true;
        public boolean showCropFrame = true;
        public boolean useSourceRatio = false;
        @ColorInt
        public int toolbarColor = Color.parseColor("#68a7fe");
        @ColorInt
        public int statusBarColor = Color.parseColor("#68a7fe");
    }
}
