package cn.nordalix.inspectionframework.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.domain.biz.ShowDescAndPhotoInfo;
import cn.nordalix.inspectionframework.utils.AttachmentTemplateRenderer;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

import java.util.List;

/**
 * Shows a description with its attachments (text and photo each), as the page
 * AttachmentTemplateRenderer renders. When the page cannot be rendered, only the description is
 * shown.
 */
public class ShowDescAndPhotoDialogFragment extends DialogFragment {

    private final String title;
    private final String desc;
    private final List<ShowDescAndPhotoInfo> infoList;

    public ShowDescAndPhotoDialogFragment(String title, String desc, List<ShowDescAndPhotoInfo> infoList) {
        this.title = title;
        this.desc = desc;
        this.infoList = infoList;
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public ShowDescAndPhotoDialogFragment() {
        this(null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(R.string.common_ok, null);
        String page = AttachmentTemplateRenderer.render(getActivity(), title, desc, infoList);
        if (page == null) {
            builder.setMessage(desc);
        } else {
            WebView webView = new WebView(getActivity());
            // A file base lets the page show the attachments given as "file://" paths.
            webView.loadDataWithBaseURL("file:///", page, "text/html", "utf-8", null);
            builder.setView(webView);
        }
        return builder.create();
    }
}
