/*
 * Mutable holder grouping the description text with a photo list and three audio lists for one
 * save; setters store the given list reference as is, so the list passed in is the same list the
 * getter returns later.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;

import java.util.List;

/**
 * The description part of an issue save: text, photos, description audio, and the memo audio
 * added and removed. The lists are null until set.
 */
public class SaveDescInfo {
    private String desc;
    private List<PhotoInfo> photoInfoList;
    /**
     * Audio attached to the description itself, kept apart from the two memo audio lists below.
     */
    private List<AudioInfo> audioInfoList;
    /**
     * Added and removed memo clips travel in separate lists, so one save can carry both kinds of
     * memo change at once.
     */
    private List<AudioInfo> addMemoAudioInfoList;
    private List<AudioInfo> deleteMemoAudioInfoList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }

    public List<AudioInfo> getAudioInfoList() {
        return audioInfoList;
    }

    public void setAudioInfoList(List<AudioInfo> audioInfoList) {
        this.audioInfoList = audioInfoList;
    }

    public List<AudioInfo> getAddMemoAudioInfoList() {
        return addMemoAudioInfoList;
    }

    public void setAddMemoAudioInfoList(List<AudioInfo> addMemoAudioInfoList) {
        this.addMemoAudioInfoList = addMemoAudioInfoList;
    }

    public List<AudioInfo> getDeleteMemoAudioInfoList() {
        return deleteMemoAudioInfoList;
    }

    public void setDeleteMemoAudioInfoList(List<AudioInfo> deleteMemoAudioInfoList) {
        this.deleteMemoAudioInfoList = deleteMemoAudioInfoList;
    }
}
