/*
 * One call hands on a taken or imported photo, e.g. to the photo grid adapter.
 */
package cn.nordalix.inspectionframework.ui.callback;

import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;

/**
 * Receives a photo that has been taken or imported, e.g. from PhotoHelper.importPhoto.
 */
public interface PhotoInfoCallback {

    void onPhotoInfo(PhotoInfo photoInfo);
}
