/*
 * Shows the bitmap named by the "path" intent extra in a crop view. On the save button it crops
 * the image, writes the result under StoragePaths.IMAGE_DIR with ImageSaver, posts the saved path
 * on the default EventBus as an ImageEvent with 0, and closes. SelectImageActivity opens this
 * screen when its type extra is 1.
 */
package com.sytatec.commemorationday.ui.activity.commemorationday;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.sytatec.commemorationday.R;
import com.sytatec.commemorationday.event.ImageEvent;
import com.sytatec.commemorationday.util.BitmapUtil;
import com.sytatec.commemorationday.util.ImageSaver;
import com.sytatec.commemorationday.util.UiUtils;
import com.sytatec.commemorationday.util.StoragePaths;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.greenrobot.eventbus.EventBus;

public class ImageClipActivity extends AppCompatActivity {
    private String path;
    private CropImageView cropImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_clip);
        path = getIntent().getStringExtra("path");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initCropView();
        UiUtils.setStatusBar(getWindow());
    }

    private void initCropView() {
        cropImageView = findViewById(R.id.iv_crop);
        //禁用放大镜
        cropImageView.setShowMagnifier(false);
        // 禁用初始化自动扫描
        cropImageView.setAutoScanEnable(false);
        // The bitmap is handed to the crop view once here; the save handler later calls crop() on
        // this same view.
        cropImageView.setImageToCrop(BitmapUtil.getBitmap(this,path));

        findViewById(R.id.conserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // crop() returns the region currently selected in the view, and the file is
                // written inside the click handler before the event is posted.
                String imagePath = ImageSaver.saveBitmapTo(ImageClipActivity.this, StoragePaths.IMAGE_DIR,cropImageView.crop());
                Log.i("123456",imagePath);
                // It is posted with 0, whereas SelectImageActivity posts 1 for an image sent
                // without cropping, so subscribers can tell the two apart.
                EventBus.getDefault().post(new ImageEvent(0,imagePath));
                finish();
            }
        });
    }

}
