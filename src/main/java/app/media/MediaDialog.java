/*
 * Shows a file or remote resource full screen in a dialog built from dialog_media. The string's
 * ending and form decide whether it goes to an image view, a video view, an external PDF viewer or
 * a web page. showMedia decodes local image-like names into a bitmap and plays anything else in
 * the video view. showMediaOrDocument adds remote image loading, hands PDFs to another app through
 * an ACTION_VIEW intent, and opens bare server names in a web view. Both methods size the dialog
 * window to the screen width and height before filling it.
 */
package app.media;

import app.util.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.WebView_Activity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.io.File;

public abstract class MediaDialog {

    public static void showMedia(
            Context context, final int iconResid, final String media
    ) {

        final WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);

        //Screen Width
        final int width = wm.getDefaultDisplay().getWidth();
        //Screen Height
        final int height = wm.getDefaultDisplay().getHeight();

        Dialog dialog = new Dialog(context);
        // The feature request must come before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_media);

        // Copies the current window attributes and overrides only width and height with the screen
        // size in pixels, so every other attribute is kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        // Passing 1024 as both value and mask sets only that bit and leaves the other window flags
        // unchanged.
        dialog.getWindow().setFlags(1024, 1024);

        TextView closeText = (TextView) dialog.findViewById(R.id.textview_close);
        final ImageView mediaImage = (ImageView) dialog.findViewById(R.id.imageview_image);
        final VideoView mediaVideo = (VideoView) dialog.findViewById(R.id.videoview_media);

        // Matching is case-sensitive on the exact ending, so a name like "photo.PNG" falls through
        // to the video branch.
        if (media.endsWith(".png") || media.endsWith(".jpg") || media.endsWith(".jpeg") || media.endsWith(".txt") || media.endsWith(".pdf")) {
            mediaVideo.setVisibility(View.GONE);
            mediaImage.setVisibility(View.VISIBLE);
            try {
                // media is read as a local file path here, not as a uri.
                Bitmap queryBitmap = BitmapFactory.decodeFile(new File(media).getAbsolutePath()); 
                mediaImage.setImageBitmap(queryBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mediaVideo.setVisibility(View.VISIBLE);
            mediaImage.setVisibility(View.GONE);

            MediaController mediaController = new MediaController(context);
            mediaController.setAnchorView(mediaVideo);
            mediaController.setMediaPlayer(mediaVideo);
            try {
                mediaVideo.setMediaController(mediaController);
                // Uri.parse keeps whatever scheme the string has, so media can be a content, file
                // or http uri; a plain path gives a uri with no scheme.
                mediaVideo.setVideoURI(Uri.parse(media));
                mediaVideo.requestFocus();
                mediaVideo.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        closeText.setOnClickListener(v -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * isUriProvider is optional. Only a first value of true makes a PDF path go straight to
     * FileProvider, and when the argument is omitted the array is empty, not null.
     */
    public static void showMediaOrDocument(
            Context context, final int iconResid, final String media, final boolean... isUriProvider
    ) {

        final WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);

        //Screen Width
        final int width = wm.getDefaultDisplay().getWidth();
        //Screen Height
        final int height = wm.getDefaultDisplay().getHeight();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_media);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setFlags(1024, 1024);

        TextView closeText = (TextView) dialog.findViewById(R.id.textview_close);
        final ImageView mediaImage = (ImageView) dialog.findViewById(R.id.imageview_image);
        final ProgressBar mediaProgressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final VideoView mediaVideo = (VideoView) dialog.findViewById(R.id.videoview_media);


        // Unlike showMedia, the dialog is shown only in the image and video branches; the PDF
        // branch dismisses it without ever showing it.
        closeText.setOnClickListener(v -> dialog.dismiss());
        // This check also accepts upper-case endings, but not mixed case such as ".Png"; .pdf has
        // its own branch below.
        if (media.endsWith(".png") || media.endsWith(".jpg") || media.endsWith(".PNG") || media.endsWith(".JPG") || media.endsWith(".JPEG") || media.endsWith(".jpeg")) {
            mediaVideo.setVisibility(View.GONE);
            mediaImage.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);
            dialog.show();

              try{
                // There are three routes. Strings starting with "http" and bare names with no '/'
                // both go through Utils.buildImageUrl with "Notification", and anything containing
                // '/' is loaded as a local file uri. For example, "a.png" splits into one part and
                // is built into a url, while "/data/x/a.png" splits into several parts and loads
                // from the file.
                if (media.startsWith("http")) {
                    String url=Utils.buildImageUrl(media,"Notification");
                    ScmAppSettings.utilities.loadImageWithPicasso(context, url, mediaProgressBar, mediaImage);
                } else if (media.split("/").length > 1) {
                    ScmAppSettings.utilities.loadImageWithPicasso(context, Uri.fromFile(new File(media)).toString(), mediaProgressBar, mediaImage);
                } else {
                    String url=Utils.buildImageUrl(media,"Notification");
                    ScmAppSettings.utilities.loadImageWithPicasso(context, url, mediaProgressBar, mediaImage);
                }

            }catch(Exception e){
                e.printStackTrace();
            }


        } else if (media.endsWith(".pdf")) {
            try {
                dialog.dismiss();
                Uri uri;
                // With the flag set, media is a local path. The authority, package name +
                // ".FileProvider", must match a provider the app declares, or getUriForFile
                // throws.
                if (isUriProvider != null && isUriProvider.length > 0 && isUriProvider[0]) {
                    uri = FileProvider.getUriForFile(GlobalAccess.getInstance().getApplicationContext(), GlobalAccess.getInstance().getPackageName() + ".FileProvider", new File(media));
                }else {
                    // The built url is kept as is only when its scheme starts with "http"; any
                    // other result is treated as a file path and wrapped by FileProvider.
                    String url = Utils.buildImageUrl(media, "Notification");
                      uri = Uri.parse(url);
                    if(uri==null || uri.getScheme()==null || !uri.getScheme().startsWith("http")) {
                        File file = new File(url);
                        uri = FileProvider.getUriForFile(GlobalAccess.getInstance().getApplicationContext(), GlobalAccess.getInstance().getPackageName() + ".FileProvider", file);
                    }
                }
                // NEW_TASK is required because the intent is started from the application context
                // rather than an activity, and the read grant lets the viewer open a FileProvider
                // uri.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // setDataAndType is needed here because setType alone would clear the data set in
                // the constructor.
                intent.setDataAndType(uri, "application/pdf");
                // When no installed app handles PDFs, resolveActivity returns null and nothing is
                // opened or shown.
                if (intent.resolveActivity(GlobalAccess.getInstance().getApplicationContext().getPackageManager()) != null) {
                    GlobalAccess.getInstance().getApplicationContext().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Every other ending, case-sensitive, lands here; bare names go to the web view, and
            // paths play in the video view.
            dialog.setCancelable(true);
            dialog.show();
            mediaVideo.setVisibility(View.VISIBLE);
            mediaImage.setVisibility(View.GONE);
            mediaProgressBar.setVisibility(View.GONE);
            MediaController mediaController = new MediaController(context);
            mediaController.setAnchorView(mediaVideo);
            mediaController.setMediaPlayer(mediaVideo);
            try {
                // A name without path separators is opened as a server file in the web view
                int urlLengthCheck=media.split("/").length;
                if (urlLengthCheck <= 1) {
                    dialog.dismiss();
                    String url=Utils.buildImageUrl(media,"Notification");
                    // The web view activity gets the built url and an empty title under keys from
                    // ScmAppSettings.utilities.
                    Intent intent = new Intent(mediaVideo.getContext(), WebView_Activity.class);
                    intent.putExtra(ScmAppSettings.utilities.getWebUrlKey(), url);
                    intent.putExtra(ScmAppSettings.utilities.getTitleKey(), "");
                    mediaVideo.getContext().startActivity(intent);
                } else {
                    mediaVideo.setMediaController(mediaController);
                    // Unlike showMedia, which parses media as a uri string, a path here is
                    // converted with Uri.fromFile.
                    mediaVideo.setVideoURI(Uri.fromFile(new File(media)));
                    mediaVideo.requestFocus();
                    mediaVideo.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
