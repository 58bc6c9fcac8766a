/*
 * Lists the log entries of one issue, one card each, showing the sender's name with the update
 * time, the description text, a photo grid and a row of audio clips. Audio clips are read once in
 * the constructor into audioInfoLists, one list per entry in the same order, and convert picks a
 * list by adapter position; photos are looked up again on every bind from the entry's attachment
 * md5 list. When there is more than one entry, tapping a card's title opens or closes its content.
 * The play listener and the photo upload listener are read when a row binds, while the photo click
 * listener is read at click time and is passed the log entry along with the photo.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.UserManager;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.buildingqm.widget.MyMp3LinearLayout;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;
import cn.nordalix.inspectionframework.ui.adapter.PhotoInfoCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IssueLogAdapter extends BaseQuickAdapter<IssueLog, BaseViewHolder> {

    private Context context;

    /**
     * The list given to the constructor; its size marks which row is last.
     */
    private List<IssueLog> issues;

    /**
     * Holds one audio list per log entry, in the same order as issues, filled once by
     * loadAudioInfos.
     */
    private List<List<AudioInfo>> audioInfoLists;

    private MyMp3LinearLayout.PlayListener mp3Listener;
    private OnIssuePhotoClickListener photoClickListener;
    private PhotoInfoCallback.PhotoUploadListener photoAdapterListener;

    private IssueLogAdapter(int layoutResId, List<IssueLog> data) {
        super(layoutResId, data);
    }

    public IssueLogAdapter(Context context, List<IssueLog> data) {
        this(R.layout.item_issue_desc, data);
        this.context = context;
        this.issues = data;
        // Must come after issues is set, since loadAudioInfos walks that list.
        loadAudioInfos();
    }

    /**
     * Looks up the audio for every entry up front so that binding can read it by position; every
     * entry gets a slot, which keeps the indexes aligned with issues.
     */
    private void loadAudioInfos() {
        audioInfoLists = new ArrayList<>();
        for (IssueLog issue : issues) {
            List<AudioInfo> audioInfos = FileResourceHelper.getInstance().getAudioInfosFromLog(
                    issue);
            audioInfoLists.add(audioInfos);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, IssueLog item) {
        // This position indexes both issues and audioInfoLists.
        int position = helper.getAdapterPosition();
        // Hides the divider under the final entry.
        if (position == issues.size() - 1) {
            helper.setVisible(R.id.line, false);
        }

        List<AudioInfo> audioInfos = audioInfoLists.get(position);

        User user = UserManager.getInstance().getUserById(item.getSender_id());

        // The title is set only when UserManager knows the sender; otherwise this bind leaves the
        // title text alone.
        if (user != null) {
            helper.setText(R.id.tv_title,
                    user.getReal_name() + " " + DateUtils.formatDate(item.getUpdate_at(),
                            "yyyy-MM-dd HH:mm"));
        }

        // A single entry has nothing to collapse against, so its indicator is hidden and no toggle
        // is attached.
        if (getItemCount() == 1) {
            helper.setVisible(R.id.iv_indicator, false);
        } else {
            final LinearLayout title = (LinearLayout) helper.getView(R.id.ll_title);
            final LinearLayout content = (LinearLayout) helper.getView(R.id.ll_content);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing shows the up arrow with the normal text colour; expanding shows
                    // the down arrow with the theme colour.
                    if (content.getVisibility() == View.VISIBLE) {
                        content.setVisibility(View.GONE);
                        helper.setImageResource(R.id.iv_indicator, R.drawable.ic_expandup1);
                        helper.setTextColor(R.id.tv_title, context.getResources().getColor(
                                R.color.primary_text_color));
                    } else {
                        content.setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.iv_indicator, R.drawable.ic_expanddown1);
                        helper.setTextColor(R.id.tv_title, context.getResources().getColor(
                                R.color.theme_primary));
                    }
                }
            });
        }

        String logText = item.getDesc();
        if (TextUtils.isEmpty(logText)) {
            helper.setVisible(R.id.tv_text, false);
        } else {
            helper.setVisible(R.id.tv_text, true);
            helper.setText(R.id.tv_text, logText);
        }

        final NoScrollGridView gridView = (NoScrollGridView) helper.getView(R.id.gv_photo);
        final List<PhotoInfo> photoInfos;
        // Resolved on every bind, so each bind builds a fresh grid adapter for the entry's photos.
        photoInfos = FileResourceHelper.getInstance().getPhotoInfosByMd5s(
                item.getAttachment_md5_list());

        if (!CollectionUtils.isEmpty(photoInfos)) {
            BasePhotoAdapterConfig config = new BasePhotoAdapterConfig();
            config.setLoadAsFile(true);
            final PhotoInfoCallback adapter = new PhotoInfoCallback(this.context,
                    photoInfos, config);
            adapter.setCallback(this.photoAdapterListener);
            // Wraps the grid click so the listener also receives the log entry; because the field
            // is read at click time, the listener can be set after rows are bound.
            adapter.setOnItemClickListener(new PhotoInfoCallback.OnPhotoClickListener() {
                @Override
                public void onPhotoClick(PhotoInfoCallback adapter, int position) {
                    if (photoClickListener != null) {
                        photoClickListener.onPhotoClick(item, adapter, position);
                    }
                }
            });
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }

        MyMp3LinearLayout mp3Linl = (MyMp3LinearLayout) helper.getView(R.id.linl_desc_mp3s);
        if (!CollectionUtils.isEmpty(audioInfos)) {
            // Audio here cannot be deleted and shows no creation time.
            mp3Linl.setDeletable(false);
            mp3Linl.setShouldShowCreateTime(false);
            mp3Linl.setAudioInfoList(audioInfos);
            mp3Linl.setShouldShowCreateTime(false);
            // The play listener reaches this row only if it was set before the row binds.
            if (mp3Listener != null) {
                mp3Linl.setListener(mp3Listener);
            }
            mp3Linl.setVisibility(View.VISIBLE);
        } else {
            mp3Linl.setVisibility(View.GONE);
        }
    }

    public void setMp3Listener(MyMp3LinearLayout.PlayListener mp3Listener) {
        this.mp3Listener = mp3Listener;
    }

    public void setPhotoClickListener(OnIssuePhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setPhotoAdapterListener(PhotoInfoCallback.PhotoUploadListener photoAdapterListener) {
        this.photoAdapterListener = photoAdapterListener;
    }

    /**
     * Receives the log entry, the photo grid's adapter and the position of the tapped photo.
     */
    public interface OnIssuePhotoClickListener {
        void onPhotoClick(IssueLog item, PhotoInfoCallback adapter,
                          int position);
    }
}
