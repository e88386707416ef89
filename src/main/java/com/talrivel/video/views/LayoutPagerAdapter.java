/*
 * Base ViewPager adapter whose pages are fresh inflations of one layout. Subclasses fill each page
 * in populatePage, and the inflated view itself is the page key that destroyItem removes and
 * isViewFromObject matches by identity.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talrivel.video.R;

public abstract class LayoutPagerAdapter extends PagerAdapter {
	
	final LayoutInflater inflater;
	
	public LayoutPagerAdapter(@NonNull Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}
	
	@Override
	@NonNull
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// attachToRoot is false so the page itself is returned and populated before addView; with
		// true, inflate would return the container instead.
		ViewGroup holder = (ViewGroup) inflater.inflate(R.layout.media_pager_item_view, container, false);
		populatePage(position, holder);
		container.addView(holder);
		
		return holder;
	}
	
	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
	
	protected abstract void populatePage(int position, ViewGroup createdView);
	
}
