/*
 * Backs a photo grid with its own copy of the photos, plus an add cell at the end when
 * config.isTakePhoto. getView builds every cell anew, and loadPhoto picks the source: an existing
 * local file, else the url. With config.isLoadAsFile the url goes through fetchFile, where the
 * fetching set and the fetchTargets map keep one fetch per photo and send its file to the newest
 * image view. Selection lives in selectedPosition and selectedView. A long press, a tap, a delete,
 * clearSelection and refresh change it and call notifyDataSetChanged so the delete mark is
 * redrawn.
 */
package cn.nordalix.inspectionframework.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter of a photo grid. Each photo shows its local file when that exists, else its url. With
 * config.takePhoto the grid ends with an add cell, and a long press selects a photo and shows its
 * delete mark. As a ui.callback.PhotoInfoCallback it takes in a photo that has been taken and shows
 * it at the end.
 */
public class PhotoInfoCallback extends BaseAdapter implements cn.nordalix.inspectionframework.ui.callback.PhotoInfoCallback {

    private final Context context;
    /**
     * The adapter's own list; every position the listeners get is an index into it.
     */
    private final List<PhotoInfo> photoInfoList;
    /**
     * Read on each getCount and getView, so changes to it show at the next redraw.
     */
    private final BasePhotoAdapterConfig config;
    /**
     * Photos whose file is being fetched, so a redraw does not fetch them again.
     */
    private final Set<PhotoInfo> fetching = new HashSet<>();
    /**
     * The latest image view of each photo being fetched, where its file is shown when ready.
     */
    private final Map<PhotoInfo, ImageView> fetchTargets = new HashMap<>();

    private OnPhotoClickListener onPhotoClickListener;
    private OnItemClickListener onItemClickListener;
    private OnAddPhotoListener onAddPhotoListener;
    /**
     * Told only about fetches made through fetchFile.
     */
    private PhotoUploadListener callback;

    /**
     * -1 when no photo is selected.
     */
    private int selectedPosition = -1;
    /**
     * Set while the selected cell is built in getView, and cleared together with the selection.
     */
    private View selectedView;

    public PhotoInfoCallback(Context context, List<PhotoInfo> photoInfoList) {
        this(context, photoInfoList, new BasePhotoAdapterConfig());
    }

    /**
     * The photos are copied, so the caller's list is never changed. A null list is taken as empty.
     */
    public PhotoInfoCallback(Context context, List<PhotoInfo> photoInfoList, BasePhotoAdapterConfig config) {
        this.context = context;
        // Copying also makes an immutable list such as Collections.emptyList usable, since
        // onPhotoInfo and removePhoto change this list.
        this.photoInfoList = photoInfoList == null ? new ArrayList<PhotoInfo>() : new ArrayList<>(photoInfoList);
        this.config = config;
    }

    @Override
    public int getCount() {
        // E.g. 3 photos with takePhoto give 4 cells: positions 0 to 2 are photos and 3 is the add
        // cell.
        return photoInfoList.size() + (config.isTakePhoto() ? 1 : 0);
    }

    /**
     * Null for the add cell.
     */
    @Override
    public PhotoInfo getItem(int position) {
        // Any position at or past the photo count, i.e. the add cell, gives null.
        return position < photoInfoList.size() ? photoInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cells are built new on every call: a fetched file is shown in the image view it was asked
     * for, which a recycled cell may no longer be.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SquareCell cell = new SquareCell(context);
        // photoSize is in dp, e.g. 80 gives 160 px at density 2; at 0 or below the cell takes the
        // column width, and SquareCell makes its height match.
        int size = config.getPhotoSize() > 0 ? dp(config.getPhotoSize()) : ViewGroup.LayoutParams.MATCH_PARENT;
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final PhotoInfo photoInfo = getItem(position);
        // The add cell: a centred plus icon whose tap asks onAddPhotoListener for a new photo; it
        // is never selected or deleted.
        if (photoInfo == null) {
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(android.R.drawable.ic_input_add);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddPhotoListener != null) {
                        onAddPhotoListener.onAddPhoto(PhotoInfoCallback.this);
                    }
                }
            });
            return cell;
        }

        loadPhoto(photoInfo, image);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a photo is selected, a tap only drops the selection.
                if (selectedPosition != -1) {
                    clearSelection();
                    return;
                }
                // Both listeners hear the same tap, the photo listener first.
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onPhotoClick(PhotoInfoCallback.this, position);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(PhotoInfoCallback.this, position);
                }
            }
        });
        // Selection, and so deletion, exists only in a grid that can take photos.
        if (config.isTakePhoto()) {
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // position is the one this cell was built for; the redraw puts the delete mark
                    // on the cell at that position.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    return true;
                }
            });
        }
        // A tap on the mark removes the photo at once, with no confirmation.
        if (position == selectedPosition) {
            selectedView = cell;
            ImageView delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePhoto(position);
                }
            });
            cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        return cell;
    }

    private void loadPhoto(final PhotoInfo photoInfo, final ImageView image) {
        String path = photoInfo.getPath();
        final String url = photoInfo.getUrl();
        // The local file wins only if it still exists on disk; with neither a file nor a url the
        // image stays empty.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Glide.with(context).load(new File(path)).into(image);
        } else if (!TextUtils.isEmpty(url)) {
            if (config.isLoadAsFile()) {
                fetchFile(photoInfo, url, image);
            } else {
                Glide.with(context).load(url).into(image);
            }
        }
    }

    /**
     * Fetches the photo as a file, shows it and hands the file to the PhotoUploadListener, which
     * may keep a copy and set the photo's path.
     */
    private void fetchFile(final PhotoInfo photoInfo, final String url, final ImageView image) {
        // Recorded before the duplicate check, so a redraw during a fetch points the result at the
        // newest image view rather than a discarded cell.
        fetchTargets.put(photoInfo, image);
        // Set.add returns false when the photo is already being fetched; then only the target was
        // updated.
        if (!fetching.add(photoInfo)) {
            return;
        }
        Glide.with(context).asFile().load(url).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // Both entries are dropped on failure, so the next redraw tries again.
                fetching.remove(photoInfo);
                fetchTargets.remove(photoInfo);
                if (callback != null) {
                    callback.onPhotoError(url, e);
                }
                // Returning false lets Glide go on with its usual failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets the file go on to the target below, where the work is done.
                return false;
            }
        }).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // fetchTargets.remove returns the newest image view for this photo and clears its
                // entry in one step.
                fetching.remove(photoInfo);
                Glide.with(context).load(resource).into(fetchTargets.remove(photoInfo));
                if (callback != null) {
                    // The listener gets the adapter and the photo, so it can set the path; later
                    // draws then take the local-file branch if that file exists.
                    callback.onPhotoCopied(PhotoInfoCallback.this, photoInfo, resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private int dp(int value) {
        // Truncated to whole pixels, e.g. 50 dp at density 1.5 gives 75.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private void removePhoto(int position) {
        // Later photos move up one, e.g. removing position 1 of A, B, C leaves A, C with C at
        // position 1.
        photoInfoList.remove(position);
        selectedPosition = -1;
        selectedView = null;
        notifyDataSetChanged();
        // Reported after the redraw is requested, with the position the photo had.
        if (onAddPhotoListener != null) {
            onAddPhotoListener.onPhotoDeleted(this, position);
        }
    }

    /**
     * Adds a taken or imported photo at the end.
     */
    @Override
    public void onPhotoInfo(PhotoInfo photoInfo) {
        // Lands before the add cell, since getCount and getItem put the add cell after all photos.
        photoInfoList.add(photoInfo);
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list, in grid order.
     */
    public List<PhotoInfo> getPhotoInfoList() {
        // The live list, not a copy: changes made by the caller reach the grid at the next redraw.
        return photoInfoList;
    }

    public ArrayList<String> getPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoInfo photoInfo : photoInfoList) {
            // One entry per photo in grid order, holding the stored path even when it is null or
            // empty.
            paths.add(photoInfo.getPath());
        }
        return paths;
    }

    public ArrayList<GalleryPhoto> getPhotos() {
        ArrayList<GalleryPhoto> photos = new ArrayList<>();
        for (PhotoInfo photoInfo : photoInfoList) {
            // Each GalleryPhoto gets the photo's url and path, in grid order.
            photos.add(new GalleryPhoto(photoInfo.getUrl(), photoInfo.getPath()));
        }
        return photos;
    }

    public boolean hasNoPhotos() {
        return photoInfoList.isEmpty();
    }

    /**
     * The cell of the selected photo, or null when none is selected.
     */
    public View getPhotoView() {
        // Right after a long press this can still be null, until the grid has redrawn and built
        // the selected cell.
        return selectedPosition == -1 ? null : selectedView;
    }

    /**
     * Hides the delete mark of the selected photo, if any.
     */
    public void clearSelection() {
        // Nothing is redrawn when no photo was selected.
        if (selectedPosition != -1) {
            selectedPosition = -1;
            selectedView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the selection and redraws the grid.
     */
    public void refresh() {
        // Unlike clearSelection, it redraws even with no selection, e.g. after the caller changed
        // getPhotoInfoList.
        selectedPosition = -1;
        selectedView = null;
        notifyDataSetChanged();
    }

    public void setCallback(PhotoUploadListener callback) {
        this.callback = callback;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    /**
     * Same as setOnPhotoClickListener.
     */
    public void setOnItemClickListener(OnPhotoClickListener onPhotoClickListener) {
        // This overload and the OnItemClickListener one set different fields, so both listeners
        // can be set at once.
        setOnPhotoClickListener(onPhotoClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnAddPhotoListener(OnAddPhotoListener onAddPhotoListener) {
        this.onAddPhotoListener = onAddPhotoListener;
    }

    /**
     * A tap on a photo; position is its index in getPhotoInfoList.
     */
    public interface OnPhotoClickListener {
        void onPhotoClick(PhotoInfoCallback adapter, int position);
    }

    /**
     * A tap on a photo, like OnPhotoClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(PhotoInfoCallback adapter, int position);
    }

    /**
     * The add cell and the removal of a photo. A removal is reported to onPhotoDeleted, which
     * passes it on to onPhotoRemoved; override either.
     */
    public abstract static class OnAddPhotoListener {

        public abstract void onAddPhoto(PhotoInfoCallback adapter);

        public void onPhotoRemoved(PhotoInfoCallback adapter, int removeIndex) {
        }

        public void onPhotoDeleted(PhotoInfoCallback adapter, int position) {
            // By default a removal goes on to onPhotoRemoved, so a subclass that overrides only
            // that still hears every removal.
            onPhotoRemoved(adapter, position);
        }
    }

    /**
     * Photos fetched as files (config.loadAsFile): the file Glide fetched, which the listener may
     * copy, or the url that could not be fetched.
     */
    public interface PhotoUploadListener {
        void onPhotoCopied(PhotoInfoCallback adapter, PhotoInfo photoInfo, File destFile);

        void onPhotoError(String photoPath, Throwable throwable);
    }

    /**
     * A cell as tall as it is wide.
     */
    private static class SquareCell extends FrameLayout {

        SquareCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed as the height spec too, so a cell 200 px wide is measured
            // 200 px tall.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
