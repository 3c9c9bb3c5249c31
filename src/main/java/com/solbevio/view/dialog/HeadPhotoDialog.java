/*
 * Shows a dialog with camera, album and cancel options, all handled by one click method. That
 * method records the picked source before passing the click to the base listener, which can read
 * getMode() during the call; every click, cancel included, ends with dismiss.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.view.R;

/**
 * Asks where a new avatar comes from. A pick sets the mode (0 camera, 1 album), calls the click
 * listener and closes.
 */
public class HeadPhotoDialog extends BaseDialog implements View.OnClickListener {

    private View camera;
    private View album;
    /**
     * Stays 0 until a pick is made, so it reads as camera if queried before any choice.
     */
    private int mode;

    public HeadPhotoDialog(Context context, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_head_photo, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        camera = view.findViewById(R.id.head_photo_dialog_camera);
        album = view.findViewById(R.id.head_photo_dialog_album);
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        view.findViewById(R.id.head_photo_dialog_cancel).setOnClickListener(this);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onClick(View v) {
        if (v == camera || v == album) {
            mode = v == camera ? 0 : 1;
            if (l != null) {
                l.onClick(v);
            }
        }
        dismiss();
    }
}
