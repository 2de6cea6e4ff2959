// Stand-in for BGA QRCode (cn.bingoogolapple:bga-qrcode, not served): the scanner view. The camera is a
// device, so this holds a plain stand-in camera: while spotting it takes a frame every half second from the
// image file named by the system property "stub.camera.frame" (unset: no frame), and the first frame that
// decodes ends the spot and goes to the Delegate. Opening the camera fails without the CAMERA permission.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    public static final String FRAME_PROPERTY = "stub.camera.frame";
    private static final long FRAME_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable takeFrame = this::takeFrame;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Delegate mDelegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean showScanRect;
    private boolean flashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (cameraOpen) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        cameraOpen = true;
        invalidate();
    }

    public void stopCamera() {
        stopSpot();
        cameraOpen = false;
        flashlightOn = false;
        showScanRect = false;
        invalidate();
    }

    public void showScanRect() {
        showScanRect = true;
        invalidate();
    }

    /** Starts looking for a code; the first frame comes after one frame interval. */
    public void startSpot() {
        if (!cameraOpen) {
            return;
        }
        spotting = true;
        handler.removeCallbacks(takeFrame);
        handler.postDelayed(takeFrame, FRAME_INTERVAL_MS);
    }

    public void stopSpot() {
        spotting = false;
        handler.removeCallbacks(takeFrame);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public void openFlashlight() {
        flashlightOn = cameraOpen;
        invalidate();
    }

    public void closeFlashlight() {
        flashlightOn = false;
        invalidate();
    }

    /** Decodes one camera frame; null when it holds no code. */
    protected abstract String processBitmapData(Bitmap frame);

    private void takeFrame() {
        if (!spotting) {
            return;
        }
        String path = System.getProperty(FRAME_PROPERTY);
        Bitmap frame = null;
        if (!TextUtils.isEmpty(path)) {
            try (InputStream in = new FileInputStream(path)) {
                frame = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                frame = null;
            }
        }
        String result = frame == null ? null : processBitmapData(frame);
        if (TextUtils.isEmpty(result)) {
            handler.postDelayed(takeFrame, FRAME_INTERVAL_MS);
            return;
        }
        spotting = false;
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stand-in preview: dark while the camera is open, lighter with the flashlight on.
        canvas.drawColor(!cameraOpen ? Color.BLACK : flashlightOn ? Color.GRAY : Color.DKGRAY);
        if (cameraOpen && showScanRect) {
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, boxPaint);
        }
    }
}
