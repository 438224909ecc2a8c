/*
 * Runs a camera barcode scanner inside a centred scan box, and can also decode a barcode from a
 * picture picked in the gallery. onCreate builds the scan kit's RemoteView with the box bounds,
 * registers the result and torch-visibility callbacks, and adds the view to the container. After
 * that, each activity lifecycle callback is forwarded to the RemoteView. Either path returns the
 * first result with a non-empty original value as the "scanResult" extra, with RESULT_OK, and
 * finishes.
 */
package com.talsazo.utility;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

public class ScanActivity extends BaseActivity {
    public ImageView albumButton;
    public ImageView backButton;
    public FrameLayout container;
    public ImageView flushButton;
    /**
     * Index 0 is shown after the light is switched on, and index 1 after it is switched off.
     */
    public int[] flashIcons;
    public RemoteView remoteView;
    /**
     * Side of the scan box in dp. onCreate converts it to pixels with the display density.
     */
    public final int scanBoxSize;
    public int screenWidth;
    public int screenHeight;

    public ScanActivity() {
        this.scanBoxSize = 240;
        flashIcons = new int[]{R.drawable.flashlight_on, R.drawable.flashlight_off};
    }

    public final void initBackButton() {
        backButton = findViewById(R.id.back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * flushButton must already be found. onCreate does that before calling this.
     */
    public final void initFlushButton() {
        flushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The light status is read before switching, so the icon set afterwards matches
                // the new state. On becomes off and shows flashIcons[1]; off becomes on and shows
                // flashIcons[0].
                if (remoteView.getLightStatus()) {
                    remoteView.switchLight();
                    flushButton.setImageResource(
                            flashIcons[1]);
                } else {
                    remoteView.switchLight();
                    flushButton.setImageResource(
                            flashIcons[0]);
                }
            }
        });
    }

    public final void initAlbumButton() {
        albumButton = findViewById(R.id.img_btn);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code passed here must match the one checked in onActivityResult, or
                // the picked image is never decoded.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 0x1113);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or any other request code is ignored, and the live scanner keeps
        // running.
        if (resultCode == RESULT_OK && requestCode == 0x1113) {
            try (InputStream picture = getContentResolver().openInputStream(intent.getData())) {
                // The picked bitmap is decoded in photo mode. A picture that cannot be read finds
                // nothing, and the screen stays open.
                HmsScan[] decodeResult = ScanUtil.decodeWithBitmap(this, BitmapFactory.decodeStream(picture),
                        new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
                // Only the first decoded code is examined. The whole HmsScan object is returned,
                // not just its text, so the caller can read its other fields.
                if (decodeResult != null && decodeResult.length > 0) {
                    HmsScanBase hmsScanBase = decodeResult[0];
                    if (hmsScanBase != null && !TextUtils.isEmpty(hmsScanBase.getOriginalValue())) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("scanResult", decodeResult[0]);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            } catch (IOException e) {
                // A stream that fails to open or close is only logged. The activity stays open and
                // scanning continues.
                LogUtils.d(e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan);
        container = findViewById(R.id.rim);
        float density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Scan box centered on the screen
        Rect rect = new Rect();
        // Worked example: with density 2.0 on a 1080x1920 screen, halfBoxSize 120 becomes 240 px.
        // That gives left 300, right 780, top 720 and bottom 1200, a 480 px square in the middle.
        int halfBoxSize = this.scanBoxSize / 2;
        rect.left = (this.screenWidth / 2) - ((int) (halfBoxSize * density));
        rect.right = (this.screenWidth / 2) + ((int) (halfBoxSize * density));
        rect.top = (this.screenHeight / 2) - ((int) (density * halfBoxSize));
        rect.bottom = (this.screenHeight / 2) + ((int) (halfBoxSize * density));
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();
        flushButton = findViewById(R.id.flush_btn);
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                if (visible) {
                    // The button is never hidden again here.
                    flushButton.setVisibility(View.VISIBLE);
                }
            }
        });
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Null, empty or blank results are skipped, so the activity stays open and the
                // camera keeps scanning.
                if (result != null && result.length > 0) {
                    HmsScanBase hmsScanBase = result[0];
                    if (hmsScanBase != null && !TextUtils.isEmpty(hmsScanBase.getOriginalValue())) {
                        Intent intent = new Intent();
                        intent.putExtra("scanResult", result[0]);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // The RemoteView receives onCreate with the activity's saved-state bundle before it is
        // added to the container.
        remoteView.onCreate(bundle);

        // The camera view fills the container.
        FrameLayout.LayoutParams rimLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(remoteView, rimLayoutParams);
        // The back and album buttons look up their own views here. The flash button was found
        // earlier because the light-visibility callback already refers to it.
        initBackButton();
        initAlbumButton();
        initFlushButton();
    }

    @Override
    public void onDestroy() {
        // From here on, each lifecycle callback passes the same event to remoteView so the scan
        // view follows the activity's state.
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
