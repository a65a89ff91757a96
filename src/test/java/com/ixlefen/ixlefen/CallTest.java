/*
 * Robolectric tests that walk the app from StartActivity through SetGenderActivity and
 * DataMakingActivity into VideoCallActivity by clicking its views. They check the saved gender,
 * the link handed to the call, video loading and playback, the front camera preview, the mute and
 * speaker toggles and each way a call ends. The helpers build on StartActivityTest.launch, which
 * resets static fields first, and on next, which checks and sets up the activity started last.
 * Every test calls them afresh, so no test depends on another's screens.
 */
package com.ixlefen.ixlefen;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.ixlefen.ixlefen.makeConnection.SaveSharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowVideoView;

import static com.ixlefen.ixlefen.StartActivityTest.launch;
import static com.ixlefen.ixlefen.StartActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Tapping the main layout must lead to SetGenderActivity; next fails the test if any other
     * activity was started.
     */
    static SetGenderActivity setGender() {
        StartActivity start = launch();
        start.mainLayout.performClick();
        return next(start, SetGenderActivity.class).get();
    }

    /**
     * Chooses "Male" on the way, and returns the controller rather than the activity so that a
     * test can destroy it later.
     */
    static ActivityController<VideoCallActivity> call() {
        SetGenderActivity gender = setGender();
        gender.findViewById(R.id.male).performClick();
        DataMakingActivity data = next(gender, DataMakingActivity.class).get();
        data.findViewById(R.id.call).performClick();
        return next(data, VideoCallActivity.class);
    }

    /**
     * Registers camera info under the given id with ShadowCamera, so that Camera.getCameraInfo and
     * Camera.open work for that id during the test.
     */
    static void camera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void choosingAGenderSavesItAndOpensDataMaking() {
        SetGenderActivity activity = setGender();
        activity.findViewById(R.id.female).performClick();
        assertEquals("Female", new SaveSharedPrefrence().getKeyGender(activity));
        next(activity, DataMakingActivity.class);
    }

    @Test
    public void callPlaysTheRemoteConfigLink() {
        // The expected URL is the remote config default that StartActivity stores in webLink
        // during launch.
        VideoCallActivity activity = call().get();
        assertEquals("https://example.com/call.mp4", activity.getIntent().getStringExtra("Videocall_item"));
    }

    @Test
    public void callScreenWaitsForTheVideoThenPlaysIt() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The volume of 5 set above tells apart two things: muting to 0 while the video loads, and
        // restoring 5 when the activity is destroyed.
        ActivityController<VideoCallActivity> controller = call();
        VideoCallActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IOSDialog && dialog.isShowing());
        assertEquals(View.GONE, activity.endImage.getVisibility());
        assertEquals(0, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals("https://example.com/call.mp4", video.getVideoPath());

        // The video shadow never prepares by itself, so the prepared callback is fired by hand,
        // with null passed for the MediaPlayer.
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.endImage.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        controller.destroy();
        // Destroying the activity must put back the 5 it found at start, not keep the 0 it set.
        assertEquals(5, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void frontCameraPreviewFollowsTheSurface() {
        // Back camera 0 and front camera 1 are registered, so a cameraId of 1 proves the front one
        // was chosen.
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        VideoCallActivity activity = call().get();
        SurfaceHolder holder = activity.surfaceHolder;
        // No real surface exists under Robolectric, so the activity's holder callback is taken
        // from the fake holder and driven by hand.
        SurfaceHolder.Callback callback = shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks().iterator().next();

        callback.surfaceCreated(holder);
        Camera camera = activity.camera;
        assertEquals(1, activity.cameraId);
        callback.surfaceChanged(holder, 0, 120, 160);
        assertTrue(activity.previewing && shadowOf(camera).isPreviewing());
        // This is a front camera at 270 on an unrotated display. The expected 90 fits mirroring
        // 270 as 360 - 270.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // Destroying the surface must release the camera and clear both the camera field and the
        // previewing flag.
        callback.surfaceDestroyed(holder);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(activity.camera);
        assertFalse(activity.previewing);
    }

    @Test
    public void cameraOrientationAndMissingFrontCamera() {
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        VideoCallActivity activity = call().get();
        // A marker id of 7 shows that openFrontCamera leaves cameraId alone when only a back
        // camera exists.
        activity.cameraId = 7;
        assertNull(activity.openFrontCamera());
        assertEquals(7, activity.cameraId);
        SurfaceHolder.Callback callback = shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks().iterator().next();
        // With no front camera, the surface callbacks run with a null camera and must neither
        // throw nor open one.
        callback.surfaceCreated(activity.surfaceHolder);
        callback.surfaceChanged(activity.surfaceHolder, 0, 120, 160);
        callback.surfaceDestroyed(activity.surfaceHolder);
        assertNull(activity.camera);

        // Rotation 1 is Surface.ROTATION_90, so 90 degrees enter the sums. A back camera at 90
        // gives 90 - 90 = 0. A front camera at 90 gives 90 + 90 = 180, and mirroring that as 360 -
        // 180 leaves 180.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(1);
        Camera back = Camera.open(0);
        VideoCallActivity.setCameraDisplayOrientation(activity, 0, back);
        assertEquals(0, shadowOf(back).getDisplayOrientation());
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);
        Camera front = Camera.open(1);
        VideoCallActivity.setCameraDisplayOrientation(activity, 1, front);
        assertEquals(180, shadowOf(front).getDisplayOrientation());
    }

    @Test
    public void muteAndSpeakerToggleOnAndBackOff() {
        VideoCallActivity activity = call().get();
        ImageView mute = activity.findViewById(R.id.mute_btn);
        ImageView speaker = activity.findViewById(R.id.voice_btn);
        // Each click flips the state, and the resource id the drawable was created from shows
        // which icon is now set.
        mute.performClick();
        assertEquals(R.drawable.ic_mike_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals(R.drawable.ic_mike_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        speaker.performClick();
        assertTrue(activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        assertEquals(R.drawable.speaker_on, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        speaker.performClick();
        assertEquals(0, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.speaker_off, shadowOf(speaker.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void endBackCompletionAndErrorReturnToDataMaking() {
        // Each pass builds a new call, since the previous activity has finished. Pass 0 taps end,
        // 1 presses back, 2 completes the video and 3 reports an error.
        for (int way = 0; way < 4; way++) {
            VideoCallActivity activity = call().get();
            ShadowVideoView video = shadowOf(activity.videoView);
            if (way == 0) activity.endImage.performClick();
            if (way == 1) activity.onBackPressed();
            if (way == 2) video.getOnCompletionListener().onCompletion(null);
            // The what value 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN, with extra 0. The call is
            // expected to end on such an error like any other ending.
            if (way == 3) video.getOnErrorListener().onError(null, 1, 0);
            next(activity, DataMakingActivity.class);
            assertTrue(activity.isFinishing());
        }
    }
}
