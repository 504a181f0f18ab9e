package com.obbelix.courseplay;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbelix.parent_lib.web.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The courseware pages, one image each (the page's key is its image url).
 */
public class CoursewarePagerAdapter extends PagerAdapter {
    private Context context;
    private List<PenEventBuffer> pages = new ArrayList<>();

    public CoursewarePagerAdapter(Context context) {
        this.context = context;
    }

    public void setPages(List<PenEventBuffer> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance(context).display(pages.get(position).getKey(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
