/*
 * Turns the caller's list into GalleryPhoto objects, sends them as a Serializable extra and reads
 * them back in onCreate. A ViewPager shows them through an adapter that builds a fresh ImageView
 * per page, loads it with Glide and removes it when the page is destroyed. A page listener keeps
 * the index text in step.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.databinding.ActivityPhotoGalleryBinding;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows photos full screen, one per page, starting at the given position, with "n/count" below.
 * A photo shows its local file when that exists, else its url. A tap closes the gallery.
 */
public class PhotoGalleryActivity extends AppCompatActivity {

    private static final String EXTRA_PHOTOS = "PHOTOS";
    private static final String EXTRA_POSITION = "POSITION";

    private ActivityPhotoGalleryBinding binding;
    private List<GalleryPhoto> photos;

    /**
     * photos holds GalleryPhoto items or local paths (Strings).
     */
    public static void start(Context context, ArrayList<?> photos, int position) {
        ArrayList<GalleryPhoto> galleryPhotos = new ArrayList<>();
        // An element that is neither a GalleryPhoto nor a String makes the cast throw
        // ClassCastException; a null element becomes a GalleryPhoto with both arguments null.
        for (Object photo : photos) {
            if (photo instanceof GalleryPhoto) {
                galleryPhotos.add((GalleryPhoto) photo);
            } else {
                galleryPhotos.add(new GalleryPhoto(null, (String) photo));
            }
        }
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra(EXTRA_PHOTOS, galleryPhotos);
        intent.putExtra(EXTRA_POSITION, position);
        // A non-Activity context has no task of its own to start into, so Android requires
        // NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startGallery(Context context, ArrayList<String> photoPaths, int position) {
        start(context, photoPaths, position);
    }

    public static void startGalleryWithPhotos(Context context, ArrayList<GalleryPhoto> photos, int position) {
        start(context, photos, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_gallery);
        // A missing extra gives an empty list, so the adapter shows no pages and the index text
        // stays empty.
        photos = (List<GalleryPhoto>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        binding.vpPhotoGallery.setAdapter(new GalleryAdapter());
        binding.vpPhotoGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // The switch is made without animation, and ViewPager clamps an out-of-range position to
        // the valid pages.
        binding.vpPhotoGallery.setCurrentItem(position, false);
        // The position is read back from the pager, so the text matches the page it actually
        // chose. When that page was already current, such as 0, no onPageSelected arrives, so this
        // call sets the first text; for example, position 2 of 5 photos shows 3/5.
        showIndex(binding.vpPhotoGallery.getCurrentItem());
    }

    private void showIndex(int position) {
        binding.tvPhotoGalleryIndex.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds a new ImageView rather than reusing one; destroyItem drops it.
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            GalleryPhoto photo = photos.get(position);
            String path = photo.getPath();
            // The local file wins when it exists; a missing file falls back to the url, and with
            // neither the page stays blank.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                Glide.with(PhotoGalleryActivity.this).load(new File(path)).into(image);
            } else if (!TextUtils.isEmpty(photo.getUrl())) {
                Glide.with(PhotoGalleryActivity.this).load(photo.getUrl()).into(image);
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page key that isViewFromObject and destroyItem receive.
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
