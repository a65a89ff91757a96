/*
 * Plays a full-screen video from the "Videocall_item" intent extra, draws the front camera's live
 * preview on top of it, and adds end, mute and speaker buttons. onCreate saves the music volume
 * and silences that stream, then shows a spinner dialog that stays until the video is prepared or
 * fails. PreviewSurfaceCallback ties the camera to the preview surface: it opens the camera when
 * the surface is created, starts and orients the preview on each change, and releases it when the
 * surface is destroyed. Playback completion, an error, the end button and back all lead to
 * DataMakingActivity, and onDestroy restores the saved volume.
 */
package com.ixlefen.ixlefen;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.samehadar.iosdialog.IOSDialog;

import java.util.Random;

public class VideoCallActivity extends AppCompatActivity {
    public AudioManager audioManager;
    public Camera camera;
    /**
     * Used by setCameraDisplayOrientation. It stays 0 until openFrontCamera finds a front-facing
     * camera.
     */
    public int cameraId = 0;
    public ImageView endImage;
    public MediaController mediaController;
    /**
     * Toggled between 0 and 1 by the mute button, which swaps its icon to match.
     */
    public int micMuted = 0;
    public int musicVolume;
    /**
     * True only between a successful startPreview and the next stopPreview or surface destruction.
     * surfaceChanged checks it so that stopPreview runs only on a running preview.
     */
    public boolean previewing;
    /**
     * Starts at 0 to match the stream that onCreate silenced. The speaker button flips it between
     * 0 and 1.
     */
    public int speakerOn = 0;
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    /**
     * Overwritten in onCreate by the intent extra, which is null if the caller put none.
     */
    public String videoUrl = "";
    public VideoView videoView;

    /**
     * rotation is the display rotation, turned into degrees. For a front-facing camera the
     * degrees are added and the result negated: orientation 270 at ROTATION_90 gives (360 -
     * (270+90)%360)%360 = 0. Otherwise they are subtracted: orientation 90 at ROTATION_0 gives 90.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // A rotation value outside the four Surface constants leaves degrees at 0.
        if (rotation != Surface.ROTATION_0) {
            if (rotation == Surface.ROTATION_90) {
                degrees = 90;
            } else if (rotation == Surface.ROTATION_180) {
                degrees = 180;
            } else if (rotation == Surface.ROTATION_270) {
                degrees = 270;
            }
        }
        // The +360 before % keeps the back-camera result non-negative. For example, orientation 90
        // at ROTATION_270 gives (90 - 270 + 360) % 360 = 180.
        camera.setDisplayOrientation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - ((cameraInfo.orientation + degrees) % 360)) % 360 : ((cameraInfo.orientation - degrees) + 360) % 360);
    }

    /**
     * Surface events drive the whole camera lifecycle: when the surface is destroyed the camera is
     * released, and a new surface reopens it.
     */
    public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        public void surfaceCreated(SurfaceHolder holder) {
            // This is null when no camera faces the front, so the later callbacks check for null
            // before using it.
            VideoCallActivity.this.camera = VideoCallActivity.this.openFrontCamera();
            if (camera != null) camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // surfaceChanged can run more than once, so a running preview is stopped before the
            // new holder is attached.
            if (VideoCallActivity.this.previewing) {
                VideoCallActivity.this.camera.stopPreview();
                VideoCallActivity.this.previewing = false;
            }
            if (VideoCallActivity.this.camera != null) {
                try {
                    VideoCallActivity.this.camera.setPreviewDisplay(holder);
                    VideoCallActivity.this.camera.startPreview();
                    VideoCallActivity.this.previewing = true;
                    // The orientation is recomputed from the current display rotation each time
                    // the surface changes.
                    setCameraDisplayOrientation(VideoCallActivity.this, VideoCallActivity.this.cameraId, VideoCallActivity.this.camera);
                } catch (Exception e) {
                    // A failure here is logged and leaves previewing false, so the next
                    // surfaceChanged does not call stopPreview.
                    Log.e("VideoCallActivity", "Camera preview failed", e);
                }
            }
        }

        /**
         * Release frees the camera for other users. camera and previewing are reset even when
         * camera was already null.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (VideoCallActivity.this.camera != null) {
                VideoCallActivity.this.camera.stopPreview();
                VideoCallActivity.this.camera.release();
            }
            VideoCallActivity.this.camera = null;
            VideoCallActivity.this.previewing = false;
        }
    }

    /**
     * Returns null when no camera faces the front. cameraId keeps the index of the camera returned,
     * which setCameraDisplayOrientation needs.
     */
    public Camera openFrontCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera camera = null;
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera = Camera.open(i);
                this.cameraId = i;
            }
        }
        return camera;
    }

    /**
     * super.onBackPressed is not called. Playback is stopped, DataMakingActivity is started and
     * this screen finishes. The end button and the error listener reuse this path.
     */
    @Override
    public void onBackPressed() {
        if (this.videoView.isPlaying()) {
            this.videoView.pause();
            this.videoView.stopPlayback();
        }
        Intent intent = new Intent(getApplicationContext(), DataMakingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        setContentView(R.layout.activity_camera);
        this.videoUrl = getIntent().getStringExtra("Videocall_item");
        System.out.println("LLL_lis-->" + this.videoUrl);
        this.audioManager = (AudioManager) getSystemService( AUDIO_SERVICE );
        // The music stream starts at volume 0 with no flags, so no volume UI appears. The speaker
        // button raises it, and onDestroy puts back the volume kept here.
        this.musicVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, 0, 0);
        this.surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        this.surfaceHolder = this.surfaceView.getHolder();
        // The callback is added before the surface exists, so surfaceCreated opens the camera once
        // the view is laid out.
        this.surfaceHolder.addCallback(new PreviewSurfaceCallback());
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Puts the camera surface above the VideoView, so the preview stays visible over the
        // playing video.
        this.surfaceView.setZOrderOnTop(true);
        this.videoView = (VideoView) findViewById(R.id.video);
        this.endImage = (ImageView) findViewById(R.id.end);
        final IOSDialog iosDialog = new IOSDialog.Builder(this)
                .setSpinnerColorRes(R.color.colorPrimary)
                .setMessageColorRes(R.color.white)
                .setTitleColorRes(R.color.white)
                .setTitle("Please Wait")
                .setMessageContent("Connecting Call")
                .setCancelable(false)
                .setSpinnerClockwise(false)
                .setSpinnerDuration(120)
                .setMessageContentGravity(Gravity.END)
                .build();
        // Not cancelable. It is dismissed once the video is prepared, or on a playback error.
        iosDialog.show();
        // With a null MediaController the VideoView shows no playback controls.
        this.mediaController = null;
        this.endImage.setVisibility(View.GONE);
        int random_time = new Random().nextInt(5001);
        this.videoView.setVideoPath(this.videoUrl);
        this.videoView.setMediaController(this.mediaController);
        this.videoView.requestFocus();
        // The end image appears only after the video is prepared, so it cannot end the call while
        // the spinner is showing.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                iosDialog.dismiss();

                VideoCallActivity.this.endImage.setVisibility(View.VISIBLE);
                VideoCallActivity.this.videoView.start();
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                VideoCallActivity.this.startActivity(new Intent(VideoCallActivity.this.getApplicationContext(), DataMakingActivity.class));
                VideoCallActivity.this.finish();
            }
        });
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The spinner is dismissed here too, because the not-cancelable dialog would
                // otherwise stay up.
                iosDialog.dismiss();
                VideoCallActivity.this.onBackPressed();
                return false;
            }
        });
        this.endImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoCallActivity.this.onBackPressed();
            }
        });
        final ImageView muteButton = (ImageView) findViewById(R.id.mute_btn);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoCallActivity.this.micMuted == 0) {
                    VideoCallActivity.this.micMuted = 1;
                    muteButton.setImageResource(R.drawable.ic_mike_off);
                    return;
                }
                VideoCallActivity.this.micMuted = 0;
                muteButton.setImageResource(R.drawable.ic_mike_on);
            }
        });
        final ImageView speakerButton = (ImageView) findViewById(R.id.voice_btn);
        // Sets the music stream to 100 or 0 with flags 0, so no volume UI appears, and swaps the
        // icon to match speakerOn.
        speakerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (VideoCallActivity.this.speakerOn == 0) {
                    VideoCallActivity.this.speakerOn = 1;
                    VideoCallActivity.this.audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, 100, 0 );
                    speakerButton.setImageResource(R.drawable.speaker_on);
                    return;
                }
                VideoCallActivity.this.speakerOn = 0;
                VideoCallActivity.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                speakerButton.setImageResource(R.drawable.speaker_off);
            }
        });
    }

    /**
     * Runs after any speaker toggle, so the volume saved in onCreate replaces whichever value, 0
     * or 100, was last set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.musicVolume, 0);
    }
}
