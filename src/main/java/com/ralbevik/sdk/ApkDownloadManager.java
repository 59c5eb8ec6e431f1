/*
 * Fetches a JSON list of apps, shows it in a full-screen dialog, and for each entry launches the
 * app if it is installed, installs its APK if the file is present, or downloads it into an "apks"
 * folder under the app's external files directory, named by package name. All state is static. The
 * downloading map, keyed by download URL, marks in-flight tasks and blocks duplicate downloads.
 * pendingAction holds an install deferred until the install permission is granted and runs on the
 * next onActivityResumed. Dialog buttons show their progress on the bound view, while
 * startDownload reports through the single static DownloadListener.
 */
package com.ralbevik.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.report2.HttpError;
import util.AppUtils;
import util.TaskScheduler;
import util.TextBadgeBuilder;
import util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApkDownloadManager {
    /**
     * Never reset in this class, so loadFeed retries at most three times over the life of the
     * process, even across successes.
     */
    private static int retryCount = 0;

    // Install deferred until the install permission has been granted
    private static Runnable pendingAction;
    /**
     * Receives events only from downloads started by startDownload. Downloads started from dialog
     * buttons update their buttons instead.
     */
    private static DownloadListener listener;
    /**
     * Held weakly so the static field does not keep a closed dialog or its activity alive.
     * onDialogDismissed clears it.
     */
    private static WeakReference<ApkFeedDialog> dialogRef;

    /**
     * A percent instance turns a fraction into whole-percent text, for example 0.25 into "25%" in
     * most locales.
     */
    private static final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    /**
     * Resolved when the class is first loaded, so RewardSdkManager must already have a context by
     * then.
     */
    private static File apkDir = new File(RewardSdkManager.getInstance().getContext().getExternalFilesDir(null), "apks");

    static {
        if (!apkDir.exists())
            apkDir.mkdirs();
    }

    /**
     * The last percent text reported per URL. With 100 and 101 bytes done of 10000, both format as
     * "1%", so only the first is passed on.
     */
    private static final Map<String, String> lastProgress = new HashMap<>();
    /**
     * An entry exists only while a task for that URL is running. It is removed on success, on
     * error, or when the app or file is found to be present.
     */
    private static final Map<String, DownloadTask> downloading = new HashMap<>();
    /**
     * Cleared and refilled in place by each successful fetch.
     */
    private static List<ApkFeedItem> feedList = new ArrayList<>();

    public interface DownloadListener {
        void onComplete(String downloadUrl);

        void onError(String downloadUrl);

        void onProgress(String downloadUrl, String progress);
    }

    /**
     * Gson fills these fields from the feed's JSON keys shown in the annotations, and getFeedJson
     * writes them back out under the same keys.
     */
    public static class ApkFeedItem {
        @SerializedName("name")
        public String appName;

        @SerializedName("desc")
        public String description;

        @SerializedName("pkg")
        public String packageName;

        @SerializedName("icon")
        public String iconUrl;

        @SerializedName("url")
        public String downloadUrl;
    }

    /**
     * Sets the button's text, icon and colors from the app's current state (installed, APK
     * present, or neither) and attaches a click handler that rechecks that state when tapped. A
     * non-null plain tag marks the featured header button, which gets padding 20 and the
     * R.string.t text instead of 10 and R.string.u.
     */
    private static void bindButton(TextView v, ApkFeedItem apk) {
        boolean featured = v.getTag() != null;
        int badgePadding = featured ? 20 : 10;

        TextBadgeBuilder badgeBuilder;
        if (AppUtils.isAppInstalled(RewardSdkManager.getInstance().getContext(), apk.packageName)) {
            // An installed app needs no download, so any leftover task entry is dropped.
            downloading.remove(apk.downloadUrl);
            v.setText(new TextBadgeBuilder()
                    .icon(R.drawable.h)
                    .padding(badgePadding)
                    .text(v.getContext().getString(R.string.C))
                    .build());
            v.setBackgroundResource(R.drawable.i);
            v.setTextColor(ContextCompat.getColor(v.getContext(), R.color.a));
        } else {
            // A present APK file means the download finished, so the task entry is dropped and the
            // R.string.w text is shown.
            if (AppUtils.fileExists(apkDir.getAbsolutePath(), apk.packageName + ".apk")) {
                downloading.remove(apk.downloadUrl);
                badgeBuilder = new TextBadgeBuilder()
                        .icon(R.drawable.g)
                        .padding(badgePadding)
                        .text(v.getContext().getString(R.string.w));
            } else {
                badgeBuilder = new TextBadgeBuilder()
                        .icon(R.drawable.g)
                        .padding(badgePadding)
                        .text(v.getContext().getString(featured ? R.string.t : R.string.u));
            }
            v.setText(badgeBuilder.build());

            v.setBackgroundResource(R.drawable.j);
            v.setTextColor(Color.WHITE);
        }

        // Keyed, so the plain tag keeps telling the featured header button apart.
        v.setTag(v.getId(), apk.downloadUrl);
        // When a download for this URL is already running, the task is pointed at this button, so
        // progress reaches the view after refreshList rebuilds the rows.
        if (downloading.get(apk.downloadUrl) != null)
            downloading.get(apk.downloadUrl).bindView(v);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = apk.packageName + ".apk";
                final Context context = RewardSdkManager.getInstance().getContext();
                // State is checked again at click time, because installs or downloads may have
                // finished since the button was bound.
                if (AppUtils.isAppInstalled(context, apk.packageName)) {
                    AppUtils.launchApp(context, apk.packageName);
                } else if (AppUtils.fileExists(apkDir.getAbsolutePath(), name)) {
                    boolean permit = AppUtils.canRequestPackageInstalls(context);
                    if (permit) {
                        AppUtils.installApk(context, apkDir.getAbsolutePath() + File.separator + name);
                    } else {
                        // Only one deferred install is kept, so a later one replaces an earlier
                        // one that has not run yet.
                        AppUtils.requestInstallPermission(context);
                        pendingAction = () -> installApk(context, name);
                    }
                } else if (downloading.containsKey(apk.downloadUrl)) {
                    ToastUtils.show(R.string.v);
                } else {
                    DownloadTask task = new DownloadTask(apk.downloadUrl,
                            apkDir.getAbsolutePath(),
                            name, new DownloadTask.DownloadListener() {
                        // Used by the deferred install so it installs from the directory the task
                        // reports, not from apkDir.
                        private static void installFile(Context context, String directory, String fileName) {
                            AppUtils.installApk(context, directory + File.separator + fileName);
                        }

                        @Override
                        public void onProgress(DownloadTask task, long length, long completed) {
                            View view = task.getView();
                            if (view != null) {
                                if (view instanceof TextView) {
                                    TextView button = (TextView) view;
                                    // Multiplying by 1.0 avoids integer division. For example, 512
                                    // of 2048 bytes gives 0.25, shown as "25%".
                                    double fraction = completed * 1.0 / length;
                                    button.setText(percentFormat.format(fraction));
                                }
                            }
                        }

                        @Override
                        public void onSuccess(DownloadTask task, String directory, String name) {
                            // Removed first, so a tap after this point finds the file and takes
                            // the install path.
                            downloading.remove(task.getUrl());
                            View view = task.getView();
                            if (view != null) {
                                if (view instanceof TextView) {
                                    TextView button = (TextView) view;
                                    button.setText(new TextBadgeBuilder()
                                            .icon(R.drawable.g)
                                            .padding(button.getTag() != null ? 20 : 10)
                                            .text(button.getContext().getString(R.string.w))
                                            .build());
                                }
                            }
                            boolean permit = AppUtils.canRequestPackageInstalls(context);
                            if (permit) {
                                AppUtils.installApk(context, directory + File.separator + name);
                            } else {
                                AppUtils.requestInstallPermission(context);
                                pendingAction = () -> installFile(context, directory, name);
                            }
                        }

                        @Override
                        public void onError(DownloadTask task, Exception e) {
                            // With the entry gone, the next tap starts a new download. The button
                            // goes back to the not-downloaded text.
                            downloading.remove(task.getUrl());
                            View view = task.getView();
                            if (view != null) {
                                if (view instanceof TextView) {
                                    TextView button = (TextView) view;
                                    button.setText(new TextBadgeBuilder()
                                            .icon(R.drawable.g)
                                            .padding(button.getTag() != null ? 20 : 10)
                                            .text(button.getContext().getString(R.string.u))
                                            .build());
                                }
                            }
                        }
                    });
                    // Bound before start, so the first progress callback already has a view to
                    // update.
                    task.bindView(v);
                    task.start();
                    downloading.put(apk.downloadUrl, task);
                }
            }
        });
    }

    /**
     * Loads the feed and reports true only when the result is a string that was parsed into
     * feedList. Any other result type or an HTTP error reports false and leaves feedList as it
     * was. The empty JSONObject body makes JsonRequest send a GET.
     */
    private static void fetchFeed(@NonNull Callback<Boolean> callback) {
        new JsonRequest("https://res.example/config/apk-feed-v2.json", new JSONObject(), new JsonRequest.JsonCallback() {
            @Override
            public void onSuccess(@NonNull Object result) {
                if (result instanceof String) {
                    List<ApkFeedItem> items = AppUtils.parseJsonArray((String) result, ApkFeedItem[].class);

                    feedList.clear();
                    // Skips the host app's own package, so the feed never offers the running app.
                    for (ApkFeedItem item : items) {
                        if (!TextUtils.equals(item.packageName,
                                RewardSdkManager.getInstance().getContext().getPackageName())) {
                            feedList.add(item);
                        }
                    }

                    callback.call(true);
                } else {
                    callback.call(false);
                }
            }

            @Override
            public void onError(HttpError error) {
                callback.call(false);
            }
        }).execute();
    }

    /**
     * Uses the same order as bindButton: installed first, then APK present, then the R.string.u
     * text.
     */
    public static String getStatusText(String packageName) {
        final Context context = RewardSdkManager.getInstance().getContext();
        return context.getString(AppUtils.isAppInstalled(context, packageName) ? R.string.C :
                isDownloaded(packageName) ? R.string.w : R.string.u);
    }

    /**
     * Returns "[]" while the list is empty.
     */
    public static String getFeedJson() {
        return new Gson().toJson(feedList);
    }

    /**
     * On failure, calls itself again after 3000 ms, up to three retries in all. A success
     * schedules nothing.
     */
    public static void loadFeed() {
        fetchFeed((success) -> {
            if (!success) {
                if (retryCount < 3) {
                    retryCount++;
                    TaskScheduler.postDelayed(ApkDownloadManager::loadFeed, 3000L);
                }
            }
        });
    }

    /**
     * Only checks whether <packageName>.apk exists in apkDir.
     */
    public static boolean isDownloaded(String packageName) {
        return AppUtils.fileExists(apkDir.getAbsolutePath(),
                packageName + ".apk");
    }

    private static void installApk(Context context, String fileName) {
        AppUtils.installApk(context, apkDir.getAbsolutePath() + File.separator + fileName);
    }

    /**
     * After this, onActivityResumed stops refreshing a dialog that is gone.
     */
    private static void onDialogDismissed(DialogInterface dialog) {
        dialogRef = null;
    }

    /**
     * Follows the same launch, install or download choice as the button click handler, but reports
     * download events to the static listener keyed by download URL instead of updating a view.
     */
    public static void startDownload(String packageName, String downloadUrl) {
        final Context context = RewardSdkManager.getInstance().getContext();
        final String name = packageName + ".apk";

        if (AppUtils.isAppInstalled(context, packageName)) {
            AppUtils.launchApp(context, packageName);
        } else {
            if (isDownloaded(packageName)) {
                boolean permit = AppUtils.canRequestPackageInstalls(context);
                if (permit) {
                    AppUtils.installApk(context, apkDir.getAbsolutePath() + File.separator + name);
                } else {
                    AppUtils.requestInstallPermission(context);
                    pendingAction = () -> installApk(context, name);
                }
            } else {
                if (downloading.containsKey(downloadUrl)) {
                    ToastUtils.show(R.string.v);
                } else {
                    DownloadTask task = new DownloadTask(downloadUrl,
                            apkDir.getAbsolutePath(),
                            name, new DownloadTask.DownloadListener() {
                        private static void installFile(Context context, String directory, String fileName) {
                            AppUtils.installApk(context, directory + File.separator + fileName);
                        }

                        @Override
                        public void onProgress(DownloadTask task, long length, long completed) {
                            // Nothing is computed or stored while no listener is set.
                            if (listener != null) {
                                String key = task.getUrl();
                                String val = percentFormat.format(completed * 1.0 / length);
                                String last = lastProgress.get(key);
                                // Passes on a value only when the formatted percent differs from
                                // the last one sent for this URL.
                                if (last == null || !TextUtils.equals(val, last)) {
                                    lastProgress.put(task.getUrl(), val);
                                    listener.onProgress(task.getUrl(), val);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(DownloadTask task, String directory, String name) {
                            downloading.remove(task.getUrl());
                            // Clearing the entry lets a later download of the same URL report from
                            // the start.
                            lastProgress.remove(task.getUrl());
                            if (listener != null)
                                listener.onComplete(task.getUrl());
                            boolean permit = AppUtils.canRequestPackageInstalls(context);
                            if (permit) {
                                AppUtils.installApk(context, directory + File.separator + name);
                            } else {
                                AppUtils.requestInstallPermission(context);
                                pendingAction = () -> installFile(context, directory, name);
                            }
                        }

                        @Override
                        public void onError(DownloadTask task, Exception e) {
                            downloading.remove(task.getUrl());
                            lastProgress.remove(task.getUrl());
                            if (listener != null)
                                listener.onError(task.getUrl());
                        }
                    });
                    task.start();
                    // Recorded after start. Until a callback removes it, both this method and the
                    // dialog buttons treat the URL as downloading.
                    downloading.put(downloadUrl, task);
                }
            }
        }
    }

    /**
     * Meant to be called on each activity resume, for example after returning from the
     * install-permission screen. The deferred install runs only if permission is now granted, and
     * it is dropped either way, so a denial discards it. The open dialog is then refreshed to
     * reflect installs that happened in the meantime.
     */
    public static void onActivityResumed(Activity activity) {
        if (pendingAction != null) {
            boolean permit = AppUtils.canRequestPackageInstalls(activity.getApplicationContext());
            if (permit)
                pendingAction.run();
        }
        pendingAction = null;

        if (dialogRef != null && dialogRef.get() != null)
            dialogRef.get().refreshList();
    }

    /**
     * Replaces any earlier listener. Null stops the reports.
     */
    public static void setListener(DownloadListener listener) {
        ApkDownloadManager.listener = listener;
    }

    /**
     * A finishing or destroyed activity cannot host a dialog, so the call does nothing then. The
     * dismiss listener is set before show so the reference is always cleared.
     */
    public static void showFeedDialog(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ApkFeedDialog dialog = new ApkFeedDialog(activity);
            dialog.setOnDismissListener(ApkDownloadManager::onDialogDismissed);
            dialog.show();
            dialogRef = new WeakReference<>(dialog);
        }
    }

    /**
     * Full-screen immersive list of feed apps. The first entry is shown as a featured header and
     * the rest as rows. Each show() starts a new fetch, while onStart immediately renders whatever
     * feedList already holds.
     */
    public static class ApkFeedDialog extends Dialog {
        private ProgressBar progressBar;
        private Group contentGroup;
        private Group moreGroup;
        private ScrollView scrollView;
        private LinearLayout listContainer;

        public ApkFeedDialog(@NonNull Context context) {
            super(context);

            setContentView(R.layout.a);
            progressBar = findViewById(R.id.H);
            contentGroup = findViewById(R.id.r);
            moreGroup = findViewById(R.id.D);
            scrollView = findViewById(R.id.x);
            listContainer = findViewById(R.id.w);

            findViewById(R.id.o).setOnClickListener(this::onCloseClicked);

            // Outside taps never close it, and refreshList switches the back key on only while the
            // list is loading.
            setCanceledOnTouchOutside(false);

            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable());
        }

        private void onCloseClicked(View v) {
            dismiss();
        }

        /**
         * Closes only when the fetch failed and nothing is cached. After a failure with a cached
         * list, that cached list is shown.
         */
        private void onFeedLoaded(Boolean success) {
            if (!success && feedList.isEmpty())
                dismiss();
            else
                refreshList();
        }

        public void refreshList() {
            // While empty, a spinner shows and back is allowed so the user can leave. Once content
            // shows, only the close button dismisses the dialog.
            if (feedList.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                contentGroup.setVisibility(View.GONE);
                setCancelable(true);
            } else {
                progressBar.setVisibility(View.GONE);
                contentGroup.setVisibility(View.VISIBLE);
                setCancelable(false);
            }
            if (!feedList.isEmpty()) {
                // The first item is shown as the header, the rest go into the list
                List<ApkFeedItem> remain = new ArrayList<>(feedList);
                ApkFeedItem item = remain.remove(0);
                ImageView iconIv = findViewById(R.id.B);
                Glide.with(RewardSdkManager.getInstance().getContext())
                        .load(item.iconUrl)
                        .transform(new RoundedCorners(AppUtils.dp2px(5)))
                        .into(iconIv);
                ((TextView) findViewById(R.id.C)).setText(item.appName);
                ((TextView) findViewById(R.id.A)).setText(item.description);

                TextView actionTv = findViewById(R.id.z);
                // A true plain tag marks this as the featured button for bindButton, which then
                // replaces this text.
                actionTv.setText(R.string.t);
                actionTv.setTag(true);
                ApkDownloadManager.bindButton(actionTv, item);

                // Cleared first, so repeated refreshes rebuild the rows instead of appending
                // duplicates.
                listContainer.removeAllViews();

                if (!remain.isEmpty()) {
                    moreGroup.setVisibility(View.VISIBLE);

                    // For example, a feed of 5 gives 4 rows after the header, which exceeds 3, so
                    // the scroll area is fixed at 210 dp. With 3 rows or fewer it wraps its
                    // content.
                    boolean exceed = remain.size() > 3;
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                    lp.height = exceed ? AppUtils.dp2px(210) : ViewGroup.LayoutParams.WRAP_CONTENT;
                    scrollView.setLayoutParams(lp);

                    for (ApkFeedItem dataItem : remain) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.b,
                                listContainer, false);
                        iconIv = view.findViewById(R.id.v);
                        Glide.with(RewardSdkManager.getInstance().getContext())
                                .load(dataItem.iconUrl)
                                .transform(new RoundedCorners(AppUtils.dp2px(5)))
                                .into(iconIv);
                        ((TextView) view.findViewById(R.id.E)).setText(dataItem.appName);
                        ((TextView) view.findViewById(R.id.s)).setText(dataItem.description);
                        TextView downloadTv = view.findViewById(R.id.m);
                        // Row buttons have no plain tag, so they get the non-featured padding and
                        // text.
                        ApkDownloadManager.bindButton(downloadTv, dataItem);
                        listContainer.addView(view);
                    }
                }
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Renders the cached list at once, before the fetch started in show() returns.
            refreshList();
        }

        @Override
        public void show() {
            super.show();
            // Fetches after the window is shown, so onFeedLoaded's dismiss or refresh acts on a
            // visible dialog.
            ApkDownloadManager.fetchFeed(this::onFeedLoaded);
        }
    }
}
