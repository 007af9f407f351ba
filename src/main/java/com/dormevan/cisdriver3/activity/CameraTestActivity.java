/*
 * Camera test screen: the layout supplies a preview frame, showPreviewScreen adds a camera surface
 * view to it, and onTakePhotoClick captures a picture whose callback only prints a message.
 */
package com.dormevan.cisdriver3.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.camera.CameraSurfaceView;

public class CameraTestActivity extends AppCompatActivity {

    CameraSurfaceView cameraSurfaceView;
    FrameLayout preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_test);

        preview = (FrameLayout)findViewById(R.id.preview);
    }

    private void showPreviewScreen() throws Exception{
        cameraSurfaceView = new CameraSurfaceView(this);
        preview.addView(cameraSurfaceView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.camera_test, menu);
        return true;
    }


    public void onTakePhotoClick(View view){
        // Nothing happens until a preview view has been created and added.
        if (cameraSurfaceView != null){
            Camera camera = cameraSurfaceView.getCamera();
            camera.takePicture(null, null, new HandlePictureStorage());
        }
    }


    /**
     * Receives the JPEG data and only prints the array reference; nothing is saved.
     */
    private class HandlePictureStorage
            implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data,
                                   Camera camera) {



            System.out.println("Picture successfully taken: " + data);
        }
    }
}
