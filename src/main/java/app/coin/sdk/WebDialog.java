/*
 * Shows the SDK's WebView inside a dialog sized in dp, scaled down when the screen is too small.
 * The constructor builds and configures the WebView, connects a Bridge whose callback refers back
 * to this dialog, loads the home URL and registers the bridge as a JavaScript interface. onCreate
 * then places the hidden WebView in a centered layout and calls updateLayout, which resizes it and
 * posts a LayoutRunnable with a scale value. release tears down the bridge's SensorRecorder and
 * destroys the WebView, and dismiss also removes any overlay.
 */
package app.coin.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lucky.coin.sdk.R;

/**
 * SDK 内置 WebView 弹窗
 */
public class WebDialog extends Dialog implements AppWebView.Listener {

    public AppWebView webView;
    public Listener listener;

    /**
     * Requested content size in dp; onCreate and updateLayout multiply it by the display density
     * to get pixels.
     */
    public int width;
    public int height;
    public Bridge bridge;

    public WebDialog(Context context, int width, int height) {
        super(context, R.style.WebDialogTheme);

        this.width = width;
        this.height = height;

        // Android 5.x 上用新的 Configuration 上下文创建 WebView
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.webView = new AppWebView(context.createConfigurationContext(new Configuration()));
        } else {
            this.webView = new AppWebView(context);
        }
        webView.configure(SdkSettings.get());
        this.bridge = new Bridge(webView, new BridgeCallback(this));
        webView.setListener(this);

        webView.loadUrl(Constants.homeUrl);
        // Page scripts see the bridge under the name returned by decodeBase64Xor.
        webView.addJavascriptInterface(bridge, decodeBase64Xor(""));
        boolean isReady;
        // buildLayer needs the view attached to a window and throws otherwise, so attachment is
        // checked first, by window token below KitKat, where isAttachedToWindow is not available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            isReady = webView.getWindowToken() != null;
        } else {
            isReady = webView.isAttachedToWindow();
        }
        if (isReady) {
            webView.buildLayer();
        }
    }

    /**
     * Base64 解码后做 XOR 异或解密
     *
     * @param value Base64 编码的密文
     * @return 解密后的明文，失败返回 null
     */
    public static String decodeBase64Xor(String value) {
        try {
            byte[] decoded = Base64.decode(value, Base64.DEFAULT);
            int dataLen = decoded.length;
            byte[] keyBytes = "".getBytes();
            int keyLen = keyBytes.length;
            for (int i = 0; i < dataLen; i++) {
                decoded[i] = (byte) (decoded[i] ^ keyBytes[i % keyLen]);
            }
            return new String(decoded, "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解扰算法
     *
     * @param value 十六进制编码的密文
     * @param shift 参与生成密钥的偏移值
     * @return 解扰后的明文，失败返回 null
     */
    public static String unscramble(String value, int shift) {
        try {
            // An input under two characters gives an empty array, and reading data[0] then throws,
            // which the catch turns into null.
            int halfLen = value.length() / 2;
            char[] hexChars = value.toCharArray();
            byte[] data = new byte[halfLen];
            for (int i = 0; i < halfLen; i++) {
                int high = "".indexOf(hexChars[i * 2]) << 4;
                int low = "".indexOf(hexChars[i * 2 + 1]);
                data[i] = (byte) (high | low);
            }

            // 动态密钥生成
            int derivedKey = shift ^ 0x0B;

            // 解扰（逆向操作）
            int prev = data[0] ^ 0x0F;
            // prev starts as the decoded first byte, so byte 1 is combined with it, and from byte
            // 2 on prev holds the preceding byte before it was changed; for example, a shift of 7
            // gives a derived key of 12.
            data[0] = (byte) prev;
            for (int i = 1; i < halfLen; i++) {
                int saved = data[i];
                data[i] = (byte) (prev ^ data[i] ^ derivedKey);
                prev = saved;
            }

            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void updateLayout() {
        if (this.webView != null) {
            DisplayMetrics d = getContext().getResources().getDisplayMetrics();
            float contentWidth = this.width * d.density;
            float contentHeight = this.height * d.density;
            float padding = 20 * d.density * 2;
            int px = d.widthPixels;
            int py = d.heightPixels;
            // 手机是否处于横屏
            boolean landscape = px > py;
            // 屏幕放不下时按比例缩小 WebView 的尺寸
            if (px - contentWidth < padding || py - contentHeight < padding) {
                // Scaling happens only when either side would leave less than a 20 dp margin at
                // each edge. Landscape fits by height and portrait by width, and both keep the
                // width-to-height ratio.
                if (landscape) {
                    contentHeight = py - padding;
                    contentWidth = contentHeight / height * width;
                } else {
                    contentWidth = px - padding;
                    contentHeight = contentWidth / width * height;
                }
            }
            // With width 300, height 400, density 2 and a 640x1280 screen, 640 minus 600 is under
            // the 80 px margin. Width becomes 560, scale about 0.933, and scaleValue (int)(186.7 +
            // 1), which is 187.
            float scale = contentWidth / (width * d.density);
            int scaleValue = (int) (scale * 100 * d.density + 1);
            // Existing params are updated in place so the type the parent assigned is kept; new
            // plain params are made only when none exist.
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams((int) contentWidth, (int) contentHeight);
            } else {
                params.height = (int) contentHeight;
                params.width = (int) contentWidth;
            }
            webView.setLayoutParams(params);
            // The scale value is applied by a runnable queued on the view rather than at once.
            webView.post(new LayoutRunnable(this, scaleValue));
        }
    }

    /**
     * The recorder is reset and unregistered before its references are cleared, and
     * bridge.callback is cleared only when a recorder exists. Every step is null-checked and the
     * fields are nulled, so a second call does nothing.
     */
    public void release() {
        if (this.bridge != null) {
            SensorRecorder recorder = bridge.recorder;
            if (recorder != null) {
                recorder.reset();
                recorder.stopListening();
                recorder.webView = null;
                recorder.appContext = null;
                bridge.recorder = null;
                bridge.callback = null;
            }
            this.bridge = null;
        }
        if (this.webView != null) {
            this.webView.destroy();
            this.webView.clearAnimation();
            this.webView = null;
        }
        this.listener = null;
    }

    @Override
    public void dismiss() {
        // 关闭时移除浮层
        super.dismiss();
        removeOverlay();
    }

    /**
     * 移除浮层并清除其图片动画
     */
    public void removeOverlay() {
        if (overlay != null) {
            // 清除图片上的动画
            if (overlay.image != null) {
                overlay.image.clearAnimation();
                overlay.image = null;
            }
            // The view is detached only when it has a parent, but the holder is dropped either
            // way, and a later call finds overlay null and returns.
            if (overlay.view != null && overlay.view.getParent() != null) {
                ((ViewGroup) overlay.view.getParent()).removeView(overlay.view);
                overlay.view = null;
            }
            overlay = null;
        }
    }

    public OverlayHolder overlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams wp = getWindow().getAttributes();
        wp.windowAnimations = R.style.WebDialogAnimation;

        this.webView.setVisibility(View.INVISIBLE);

        RelativeLayout contentView = new RelativeLayout(getContext());
        contentView.setGravity(Gravity.CENTER);
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        float contentWidth = this.width * d.density;
        float contentHeight = this.height * d.density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) contentWidth, (int) contentHeight);
        lp.gravity = Gravity.CENTER;
        setContentView(contentView, lp);

        contentView.addView(this.webView);

        // Adding the WebView first gives it layout params from the RelativeLayout, so updateLayout
        // adjusts those instead of creating new ones.
        updateLayout();

        setOnCancelListener(new CancelListener(this));
    }

    public interface Listener {
    }
}
