/*
 * Lets the user pick an image from a gallery grid or take a new photo, then finishes. With type
 * extra 1 it first opens ImageClipActivity with the chosen path; with type 0 it posts the path
 * directly as an ImageEvent with 1. Background work runs through ImageLoadThread, whose action is
 * chosen by the shared loadState field: "加载" registers the gallery callback and "保存" writes the
 * captured bitmap with ImageSaver. Its follow-up step goes through the main-thread handler. A
 * camera capture runs permission check, openCamera, onActivityResult, then the save thread.
 */
package com.sytatec.commemorationday.ui.activity.commemorationday;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sytatec.commemorationday.R;
import com.sytatec.commemorationday.adapter.AddImageAdapter;
import com.sytatec.commemorationday.event.ImageEvent;
import com.sytatec.commemorationday.util.ImageFileUtil;
import com.sytatec.commemorationday.util.ImageSaver;
import com.sytatec.commemorationday.util.PhotoLoader;
import com.sytatec.commemorationday.util.UiUtils;
import com.sytatec.commemorationday.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectImageActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private PhotoLoader photoLoader;
    private AddImageAdapter adapter;
    /**
     * Created while the activity is constructed on the main thread, so runnables that
     * ImageLoadThread posts to it run on the UI thread.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;
    /**
     * Backing list handed to AddImageAdapter; index 0 holds an empty placeholder for the camera
     * tile.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * File path the camera app is told to write to; it is read back in onActivityResult.
     */
    private String cameraImagePath;
    /**
     * Selects what the next ImageLoadThread does, so it must be set before start().
     */
    private String loadState;
    private Bitmap bitmap;
    private String savedPath;
    /**
     * With any value other than 0 or 1, including the default -1, picking an image only closes the
     * screen.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        UiUtils.setStatusBar(getWindow());

        //1: 先裁剪图片     0：直接发送图片
        type = getIntent().getIntExtra("type",-1);
        // The capture path outlives a recreation while the camera app is open.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    private void initViews() {
        photoLoader = new PhotoLoader(this);
        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.image_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        loadState = "加载";
        loadingDialog.show();
        new ImageLoadThread().start();

    }


    class ImageLoadThread extends Thread{
        @Override
        public void run() {
            switch (loadState){
                case "加载":
                    loadImages();
                    break;
                case "保存":
                    savedPath = ImageSaver.saveBitmap(SelectImageActivity.this,bitmap);
                    break;
            }
            // For a load, the runnable only dismisses the dialog, and the grid is filled whenever
            // PhotoLoader delivers its result through the callback set in loadImages. For a save,
            // it routes savedPath the same way a picked gallery image is routed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (loadState){
                        case "保存":
                            if (type == 1){
                                Intent intent = new Intent(SelectImageActivity.this,ImageClipActivity.class);
                                intent.putExtra("path",savedPath);
                                startActivity(intent);
                            }else if (type == 0){
                                EventBus.getDefault().post(new ImageEvent(1,savedPath));
                            }
                            finish();
                            break;
                    }
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void loadImages() {
        photoLoader.setCallback(new PhotoLoader.LoadCallback() {
            @Override
            public void onImagesLoaded(List<String> images) {
                imagePaths.clear();
                // The empty string takes position 0 so that adapter positions match list indices,
                // with position 0 meaning the camera.
                imagePaths.add(0,"");
                for (int i = 0;i < images.size();i++){
                    // Example: from [a, b, c] where b is a zero-length file, imagePaths becomes
                    // ["", a, c] and position 2 picks c; each kept entry also needs
                    // ImageFileUtil.checkImage to return 0.
                    if (new File(images.get(i)).length() != 0 && ImageFileUtil.checkImage(images.get(i)) == 0){
                        imagePaths.add(images.get(i));
                    }
                }
                // A new adapter is made on each delivery, so a repeated loader result rebuilds the
                // grid from the refilled list.
                adapter = new AddImageAdapter(SelectImageActivity.this,imagePaths);
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new AddImageAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if(pos == 0){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Request code 1 is matched in onRequestPermissionsResult.
                                if (ContextCompat.checkSelfPermission(SelectImageActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                                    ActivityCompat.requestPermissions(SelectImageActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                                } else {
                                    openCamera();
                                }
                            } else {
                                openCamera();
                            }
                        }else{
                            if (type == 1){
                                Intent intent = new Intent(SelectImageActivity.this,ImageClipActivity.class);
                                intent.putExtra("path",imagePaths.get(pos));
                                startActivity(intent);
                            }else if (type == 0){
                                EventBus.getDefault().post(new ImageEvent(1,imagePaths.get(pos)));
                            }
                            finish();
                        }
                    }
                });
            }
        });

    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            // The millisecond timestamp gives each capture its own file name.
            cameraImagePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
                    (cameraImagePath)));
            // Request code 2 is matched in onActivityResult.
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(this, "sdcard不可用", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result is checked, since a single permission was requested.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
                //允许了权限，执行打开相机操作
                openCamera();
            } else {
                //拒绝，则提示
                Toast.makeText(this, "请先打开权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {

            Log.i("bm","返回了");
            // Success is judged by whether the file at cameraImagePath decodes; a null bitmap
            // leaves the screen open with nothing started.
            bitmap = BitmapFactory.decodeFile(cameraImagePath);
            if (bitmap != null){
                // The full-size bitmap is kept in a field so the save thread can read it.
                loadState = "保存";
                loadingDialog.show();
                new ImageLoadThread().start();
            }
        }

    }
}
