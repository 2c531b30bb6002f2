/*
 * Pager adapter over a list of items of type T that recycles page views: destroyItem parks removed
 * views in mViewCache, and instantiateItem either builds a new view via getView or takes one back
 * from the cache, then has bindData fill it. The addData overloads append to the list and notify
 * the pager.
 */
package com.pelsalio.qbox_ble.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * PageAdapter基类
 * 
 * @param <T>
 *            数据结构具体类型
 * @param <V>
 *            页卡对应View类型
 */
public abstract class CLPagerAdapter<T, V extends View> extends PagerAdapter {

	protected LinkedList<V> mViewCache;
	protected List<T> data = new ArrayList<T>();

	protected Context context;

	public CLPagerAdapter(Context context) {
		mViewCache = new LinkedList<V>();
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		@SuppressWarnings("unchecked")
		V contentView = (V) object;
		container.removeView(contentView);
		mViewCache.add(contentView);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		V convertView;
		CLPagerAdapter<T, V>.Holder holder;
		// New views are built while fewer than three are cached; from three on the oldest cached
		// view is reused, e.g. with three cached, the first is removed and rebound.
		if (mViewCache.size() < 3) {
			convertView = getView();
			holder = new Holder(convertView);
		} else {
			convertView = mViewCache.removeFirst();
			// The Holder constructor stored itself as the view's tag, so a recycled view yields
			// its holder here.
			holder = (Holder) convertView.getTag();
		}
		bindData(holder.view, getItem(position), position);
		container.addView(convertView);
		return convertView;
	}

	public class Holder {
		public V view;

		public Holder(V view) {
			this.view = view;
			this.view.setTag(this);
		}
	}

	protected View inflater(int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public void addData(T t) {
		data.add(t);
		notifyDataSetChanged();
	}

	public void addData(int i, T t) {
		data.add(i, t);
		notifyDataSetChanged();
	}

	public void addData(T[] t) {
		data.addAll(Arrays.asList(t));
		notifyDataSetChanged();
	}

	public void addData(List<T> t) {
		data.addAll(t);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are keyed by the view itself, since instantiateItem returns the view as the key
		// object.
		return arg0 == arg1;
	}

	public T getItem(int position) {
		return data.get(position);
	}

	protected abstract V getView();

	protected abstract void bindData(V view, T t, int position);

}
