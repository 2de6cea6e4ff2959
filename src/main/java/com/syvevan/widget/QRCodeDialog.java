/*
 * Builds a titleless dialog whose only content is a white ImageView holding a QR code, generated
 * from the given text when the dialog is created.
 */
package com.syvevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * Shows a text as a QR code for a lock's reader to scan; a tap anywhere closes it.
 */
public class QRCodeDialog extends Dialog {

    private final String content;

    public QRCodeDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        // The code is 240dp square, and the padding is a twelfth of that as a white margin; at
        // density 3 this gives 720 px with 60 px on each side.
        int size = (int) (240 * getContext().getResources().getDisplayMetrics().density);
        int padding = size / 12;
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setPadding(padding, padding, padding, padding);
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, size);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }
}
