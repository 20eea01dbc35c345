/*
 * Pages through a list of images full screen in a ViewPager. Paths ending in ".gif" get a
 * Glide-loaded ImageView page, and all other paths get a SubsamplingScaleImageView page. Each page
 * built records its image view by position in a static pool that callers read through
 * getCacheItemView. Entries leave the pool on destroyItem and delete, and the whole pool is
 * emptied on releaseResources. A tap on any photo goes to the optional tap listener.
 */
package com.darsh.multipleimageselect.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.helpers.FileUtils;
import com.darsh.multipleimageselect.helpers.SceneTransitionAnimationUtils;
import com.darsh.multipleimageselect.models.Image;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalnedor.base.glide.GlideHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrowserPagerAdapter extends PagerAdapter {
    private static final String TAG = "BrowserPagerAdapter";
    /**
     * Static, so the pool is shared by every adapter instance; it holds the image view of each
     * page, not the page root.
     */
    public static final Map<Integer, View> VIEW_CACHE_POOL = new HashMap<>();
    private ArrayList<Image> images;
    private OnPhotoTapActionListener onPhotoTapActionListener;
	enum Type {
		Common,
        Gif
	}

    public interface OnPhotoTapActionListener {
        void onPhotoTapped(View v);
    }

	public BrowserPagerAdapter(ArrayList<Image> images){
		this.images = images;
	}

    public void setOnPhotoTapActionListener(OnPhotoTapActionListener onPhotoTapActionListener) {
        this.onPhotoTapActionListener = onPhotoTapActionListener;
    }

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page root view itself, so the key object and the view are
        // the same.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so after delete the pages show the shifted list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View){
            container.removeView((View) object);
            VIEW_CACHE_POOL.remove(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView.ViewHolder holder;
        if (getItemType(position) == Type.Common){
            // The layout is inflated with a null root, so its size comes from the params used in
            // addView below.
            holder = new BrowserItemVH(LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_image, null));
            onBindViewHolder((BrowserItemVH) holder, position);
        }else{
            holder = new BrowserGifItemVH(LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_gif_image, null));
            onBindGifViewHolder((BrowserGifItemVH) holder, position);
        }

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(holder.itemView, layoutParams);
        return holder.itemView;
    }

    public void onBindGifViewHolder(BrowserGifItemVH holder, int position){
        Image photo = images.get(position);
        SceneTransitionAnimationUtils.setTransitionName(holder.gifPhoto, photo);
        VIEW_CACHE_POOL.put(position, holder.gifPhoto);
        // The GIF page gets no load callback, so its loading bar is hidden at once.
        holder.loading.setVisibility(View.GONE);
        GlideHelper.with(holder.itemView.getContext()).load(photo.path).into(holder.gifPhoto);
        holder.gifPhoto.setOnClickListener((v) -> {
           if (onPhotoTapActionListener != null)
               onPhotoTapActionListener.onPhotoTapped(v);
        });
    }

    public void onBindViewHolder(BrowserItemVH holder, int position) {
        Image photo = images.get(position);
        SceneTransitionAnimationUtils.setTransitionName(holder.hugePhoto, photo);
        VIEW_CACHE_POOL.put(position, holder.hugePhoto);
        // The loading bar stays visible until the image has loaded or one of the error callbacks
        // hides it; each of those callbacks swallows any exception thrown while hiding it.
        holder.loading.setVisibility(View.VISIBLE);
        holder.hugePhoto.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {}
            @Override
            public void onImageLoaded() {
                try {
                    holder.loading.setVisibility(View.GONE);
                }catch (Exception ignored){}
            }
            @Override
            public void onPreviewLoadError(Exception e) {
                try {
                    holder.loading.setVisibility(View.GONE);
                }catch (Exception ignored){}
            }
            @Override
            public void onImageLoadError(Exception e) {
                try {
                    holder.loading.setVisibility(View.GONE);
                }catch (Exception ignored){}
            }
            @Override
            public void onTileLoadError(Exception e) {
                try {
                    holder.loading.setVisibility(View.GONE);
                }catch (Exception ignored){}
            }
            @Override
            public void onPreviewReleased() {}
        });
        // For a remote path, Glide first downloads the image to a file, and the scale view is then
        // given that file's absolute path.
        if (FileUtils.isRemoteFile(photo.path)) {
            GlideHelper.with(holder.itemView.getContext())
                    .asFile()
                    .load(photo.path)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            holder.hugePhoto.setImage(ImageSource.uri(resource.getAbsolutePath()));
                        }
                    });
        } else {
            holder.hugePhoto.setOrientation(photo.orin != -1 ? photo.orin : -1);
            holder.hugePhoto.setImage(ImageSource.uri(photo.path));
        }

        holder.hugePhoto.setOnClickListener(v -> {
            if (onPhotoTapActionListener != null)
                onPhotoTapActionListener.onPhotoTapped(v);
        });
    }
	
	public void delete(int position){
        // Does nothing when the list is empty or the position is at or past the end. After the
        // removal, every page is rebuilt through POSITION_NONE.
        int size = getCount();
        if (size > 0 && position < size){
            images.remove(position);
            VIEW_CACHE_POOL.remove(position);
            notifyDataSetChanged();
        }
	}

	/**
	 * 获取缓存中的view
	 */
	public View getCacheItemView(int position){
		return VIEW_CACHE_POOL.get(position);
	}

	public Type getItemType(int position){
		// The check is a case-sensitive suffix test, so a path ending in ".GIF" is shown as a
		// Common page.
		return images.get(position).path.endsWith(".gif") ? Type.Gif : Type.Common;
	}
	
	/**
	 * After this call, getCount returns 0, and the static pool is emptied for every adapter
	 * instance.
	 */
	public void releaseResources(){
        if (images != null){
            images.clear();
        }
        images = null;
        onPhotoTapActionListener = null;
        VIEW_CACHE_POOL.clear();
	}
}
