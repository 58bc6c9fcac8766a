/*
 * Shows a dialog that starts audio recording through the custom recorder layout as soon as the
 * dialog is built. When the recorder reports a saved recording, it passes the result to the
 * registered listener and closes the dialog. Any other change of record state just closes the
 * dialog. Cancelling the dialog deletes the recording in progress. The caller must call
 * setFileNamePrefix and setListener before the dialog is created, because onCreateDialog reads the
 * prefix and the record callbacks read the listener.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.buildingqm.widget.MyRecorderRelativeLayout;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

public class AudioRecordDialogFragment extends DialogFragment {

    private MyRecorderRelativeLayout recorderLayout;
    private Activity activity;
    private View rootView;
    private OnAudioRecordedListener listener;
    private String fileNamePrefix;

    public AudioRecordDialogFragment() {
    }

    /**
     * Takes no arguments and fills no bundle, so the prefix and listener exist only in fields set
     * through the setters.
     */
    public static AudioRecordDialogFragment newInstance() {
        AudioRecordDialogFragment f = new AudioRecordDialogFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is handed to RestoredDialogHelper so a dialog recreated by the framework
        // can be closed instead of recording again with its setter-supplied fields gone.
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_audio_record, null);
        recorderLayout = (MyRecorderRelativeLayout) rootView.findViewById(R.id.linl_my_record);
        // The prefix is set before startRecording so the new file is named with it; a null prefix
        // is passed on unchanged.
        recorderLayout.setFileNamePrefix(fileNamePrefix);
        recorderLayout.setMaxDuration(0L);
        // Recording begins while the dialog is being built, before it is shown.
        recorderLayout.startRecording();
        recorderLayout.setListener(new MyRecorderRelativeLayout.RecordListener() {
            @Override
            public void onRecordStateChanged() {
                dismiss();
            }

            @Override
            public void onRecordSaved(AudioInfo audioInfo) {
                // A result is forwarded only when both the listener and the AudioInfo are
                // non-null, but the dialog is dismissed in every case.
                if (listener != null && audioInfo != null) {
                    listener.onAudioRecorded(audioInfo);
                }
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(rootView);

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel (back key or touch outside) throws the recording away; the null check covers a
        // cancel that arrives before onCreateDialog has created the layout.
        if (recorderLayout != null) {
            recorderLayout.deleteRecording();
        }
    }

    public void setFileNamePrefix(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    public void setListener(OnAudioRecordedListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the recorder without dismissing the dialog; it does nothing if the dialog was never
     * created.
     */
    public void stopRecording() {
        if (recorderLayout != null) {
            recorderLayout.release();
        }
    }

    public interface OnAudioRecordedListener {
        void onAudioRecorded(AudioInfo audioInfo);
    }


}
