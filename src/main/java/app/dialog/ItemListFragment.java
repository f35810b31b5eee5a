package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.fragment.BaseFragment;
import app.media.MediaDialog;
import model.InboxDetailData;
import network.MessageResponse;

import com.solsavo.scm_mobile.R;

/**
 * Base of the message detail and reply screens: sets up the BaseFragment helpers, gives the
 * arguments, the host and its strings, and opens the attachments of a message of the open thread
 * (MessageDetailFragment.messages).
 */
public abstract class ItemListFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDependencies();
    }

    public Bundle getArgs() {
        return getArguments();
    }

    public Context getIntentContext() {
        return getActivity();
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    /**
     * Lists the attachments of the message at position; the chosen one opens in the media dialog.
     */
    public void showAttachments(int position) {
        try {
            InboxDetailData message = MessageDetailFragment.messages.get(position);
            final ArrayList<MessageResponse.AttachmentData> attachments = message.getAttachments();
            if (attachments == null || attachments.isEmpty()) {
                return;
            }
            String[] names = new String[attachments.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = attachments.get(i).getAttachmentName();
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle(getDbHelper().getConfigValue(getString(R.string.attachment), getLanguageCode()))
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MediaDialog.showMediaOrDocument(getActivity(), 0, attachments.get(which).getAttachmentName());
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(int position) {
        showAttachments(position);
    }
}
