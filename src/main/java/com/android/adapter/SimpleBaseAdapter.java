/*
 * Base list adapter that holds a list and a LayoutInflater, counts a null list as zero rows and
 * uses the position as the item id. Subclasses still supply getView.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，持有数据列表和LayoutInflater
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	private LayoutInflater mInflater;

	public SimpleBaseAdapter(Context context) {
		this(context, null);
	}

	public SimpleBaseAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	/**
	 * Keeps the given list object itself, so later changes to it show after the next
	 * notifyDataSetChanged.
	 */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this has no null guard. It expects positions below getCount, which is
		// zero while the list is null.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
