/*
 * Renders a timeline of issue description log entries. Each entry has a header with sender name
 * and creation time, optional text, a photo grid and a list of audio clips. convert fills one row:
 * it hides the connecting line on the last entry and makes the header tap-to-collapse when there
 * is more than one entry. It also turns the entry's relative photo and audio paths into full URLs
 * with a server base URL. Tapping a photo opens the gallery at that photo with all of the entry's
 * photos.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.EnterpriseManager;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.buildingqm.domain.statistics.StatisticsDescLog;
import cn.nordalix.buildingqm.widget.MyMp3LinearLayout;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.adapter.PhotoInfoCallback;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DescLogAdapter extends BaseQuickAdapter<StatisticsDescLog, BaseViewHolder> {


    /**
     * Used for resource colours, for the photo grid adapter and for starting the gallery; assigned
     * after the superclass constructor has run.
     */
    private Context context;


    /**
     * The same list handed to the superclass, kept so convert can tell which position is the last
     * one.
     */
    private List<StatisticsDescLog> logs;
    /**
     * Optional playback listener, passed to each row's audio view only when it is not null.
     */
    private MyMp3LinearLayout.PlayListener audioListener;

    public DescLogAdapter(Context context, List<StatisticsDescLog> logs) {
        // Chains to the private constructor so the row layout is fixed to the issue description
        // item.
        this(R.layout.item_issue_desc, logs);
        this.context = context;
        this.logs = logs;
    }

    private DescLogAdapter(int layoutResId, List<StatisticsDescLog> logs) {
        super(layoutResId, logs);
    }

    @Override
    protected void convert(final BaseViewHolder helper, StatisticsDescLog item) {
        // The connector line under the final entry is hidden so the timeline ends there.
        if (helper.getAdapterPosition() == logs.size() - 1) {
            helper.setVisible(R.id.line, false);
        }
        String s = buildSenderInfo(item);
        helper.setText(R.id.tv_title, s);
        // With a single entry there is nothing to collapse, so the expand indicator is hidden and
        // no click listener is attached.
        if (getItemCount() == 1) {
            helper.setVisible(R.id.iv_indicator, false);
        } else {
            final LinearLayout titleLayout = (LinearLayout) helper.getView(R.id.ll_title);
            final LinearLayout contentLayout = (LinearLayout) helper.getView(R.id.ll_content);
            // Each click toggles the content. Collapsing shows the up icon and the primary text
            // colour on the title; expanding shows the down icon and the theme colour.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentLayout.getVisibility() == View.VISIBLE) {
                        contentLayout.setVisibility(View.GONE);
                        helper.setImageResource(R.id.iv_indicator, R.drawable.ic_expandup1);
                        helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.primary_text_color));
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.iv_indicator, R.drawable.ic_expanddown1);
                        helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.theme_primary));
                    }
                }
            });
        }

        String desc = item.getDesc();
        // Null and empty descriptions both hide the text view.
        if (TextUtils.isEmpty(desc)) {
            helper.setVisible(R.id.tv_text, false);
        } else {
            helper.setVisible(R.id.tv_text, true);
            helper.setText(R.id.tv_text, desc);
        }

        NoScrollGridView gvPhoto = (NoScrollGridView) helper.getView(R.id.gv_photo);
        final List<PhotoInfo> photos = getPhotoInfos(item);
        // getPhotoInfos returns null when the entry has no attachments, and the grid is then
        // hidden.
        if (!CollectionUtils.isEmpty(photos)) {
            PhotoInfoCallback adapter = new PhotoInfoCallback(context, photos);
            adapter.setOnPhotoClickListener(new PhotoInfoCallback.OnPhotoClickListener() {
                @Override
                public void onPhotoClick(final PhotoInfoCallback adapter, int position) {
                    // The gallery list is rebuilt from the entry's photos on each tap, pairing
                    // each URL with its local path, and opens at the tapped position.
                    ArrayList<GalleryPhoto> galleryPhotos = new ArrayList<>();
                    for (PhotoInfo photoInfo : photos) {
                        galleryPhotos.add(new GalleryPhoto(photoInfo.getUrl(), photoInfo.getPath()));
                    }
                    PhotoGalleryActivity.start(context, galleryPhotos, position);
                }
            });
            gvPhoto.setAdapter(adapter);
            gvPhoto.setVisibility(View.VISIBLE);
        } else {
            gvPhoto.setVisibility(View.GONE);
        }


        List<AudioInfo> audios = getAudioInfos(item);
        if (!CollectionUtils.isEmpty(audios)) {
            // The audio view is made read-only and set to hide creation times before its list is
            // assigned.
            MyMp3LinearLayout voice = (MyMp3LinearLayout) helper.getView(R.id.linl_desc_mp3s);
            voice.setDeletable(false);
            voice.setShouldShowCreateTime(false);
            voice.setAudioInfoList(audios);
            voice.setShouldShowCreateTime(false);
            if (audioListener != null) {
                voice.setListener(audioListener);
            }
            voice.setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.linl_desc_mp3s).setVisibility(View.GONE);
        }
    }

    /**
     * Adds a single space only after a non-empty sender name, then the time formatted as
     * yyyy-MM-dd HH:mm. A name alone gives the name plus a trailing space, a time alone gives just
     * the date, and neither gives an empty title.
     */
    private String buildSenderInfo(StatisticsDescLog item) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(item.getSender_name())) {
            stringBuilder.append(item.getSender_name());
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            stringBuilder.append(" ");
        }
        if (item.getClient_create_at() != null) {
            // 服务端时间为秒
            stringBuilder.append(DateUtils.formatDate(item.getClient_create_at() * 1000, "yyyy-MM-dd HH:mm"));
        }
        return stringBuilder.toString();
    }

    /**
     * Builds one remote PhotoInfo per attachment path by joining it to the enterprise URL, or to
     * the API URL when the enterprise URL is empty. A slash is added only when the base lacks a
     * trailing one; for example, a base ending in /api and the path img/a.jpg give
     * .../api/img/a.jpg. Returns null when the item is null or has no attachments.
     */
    private List<PhotoInfo> getPhotoInfos(StatisticsDescLog item) {
        List<PhotoInfo> photoInfoList = null;
        if (item != null && !CollectionUtils.isEmpty(item.getAttachment_url_list())) {
            List<String> photos = item.getAttachment_url_list();
            photoInfoList = new ArrayList<>();
            String baseUrl = EnterpriseManager.getInstance().getEnterpriseUrl();
            for (String photo : photos) {
                PhotoInfo photoInfo = new PhotoInfo();
                if (TextUtils.isEmpty(baseUrl)) {
                    baseUrl = BuildingConstants.API_URL;
                }
                String newUrl = baseUrl.endsWith("/") ? baseUrl + photo : baseUrl + "/" + photo;
                photoInfo.setShowType(2);
                photoInfo.setUrl(newUrl);
                photoInfoList.add(photoInfo);
            }
        }
        return photoInfoList;
    }

    /**
     * Audio paths are always joined to the API URL, not the enterprise URL. A slash is inserted
     * only when the path does not start with one and the base does not end with one. Returns null
     * when there are no audio paths.
     */
    private List<AudioInfo> getAudioInfos(StatisticsDescLog item) {
        List<AudioInfo> audios = null;
        if (!CollectionUtils.isEmpty(item.getAudio_url_list())) {
            audios = new ArrayList<>();
            for (String audio : item.getAudio_url_list()) {
                AudioInfo audioInfo = new AudioInfo();
                if (audio.startsWith("/") || BuildingConstants.API_URL.endsWith("/")) {
                    audioInfo.setPath(BuildingConstants.API_URL + audio);
                } else {
                    audioInfo.setPath(BuildingConstants.API_URL + "/" + audio);
                }
                audios.add(audioInfo);
            }
        }
        return audios;
    }
}
